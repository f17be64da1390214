/*
 * Supplies one square image per ImageVO in the list given to the constructor. The count comes from
 * that list's size, getItem returns the entry's bitmap, and getView wraps the same bitmap in a
 * center-cropped ImageView.
 */
package com.zalrilio.free.mobile.medapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrilio.free.mobile.medapp.entity.ImageVO;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<ImageVO> imageVOs = new ArrayList<>();

	public ImageAdapter(Context c, List<ImageVO> imgvo) {
		context = c;
		this.imageVOs = imgvo;
	}

	public int getCount() {
		return imageVOs.size();
	}

	public Object getItem(int position) {
		return imageVOs.get(position).getBitmapImage();
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call, and convertView is not reused.
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(imageVOs.get(position).getBitmapImage());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new AbsListView.LayoutParams(145, 145));

		return imageView;
	}

}
