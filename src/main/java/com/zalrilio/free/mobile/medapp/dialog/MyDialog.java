/*
 * Builds an AlertDialog around the dialog_item layout, filling in only the title, text and icon
 * that are supplied. It returns the builder rather than a shown dialog, so the caller can still
 * add buttons and then show it.
 */
package com.zalrilio.free.mobile.medapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilio.free.mobile.medapp.R;

public class MyDialog {

	public static AlertDialog.Builder create(Context context,
			LayoutInflater inflater, String title, String content, Integer imgTitle) {

		// With a null parent, the layout's root parameters are not applied; the dialog attaches
		// the view later through setView.
		View view = inflater.inflate(R.layout.dialog_item, null);

		// Null or empty text leaves whatever the layout already shows in that view.
		if (title != null && !title.isEmpty()) {
			TextView textViewTitleDialog = (TextView) view
					.findViewById(R.id.textViewTitleDialog);
			textViewTitleDialog.setText(title);
		}

		if (content != null && !content.isEmpty()) {
			TextView textViewContentDialog = (TextView) view
					.findViewById(R.id.textViewContentDialog);
			textViewContentDialog.setText(content);
		}

		if (imgTitle != null) {
			ImageView imgViewDialog = (ImageView) view.findViewById(R.id.imgTitle);
			imgViewDialog.setImageResource(imgTitle);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setView(view);

		return builder;

	}

}
