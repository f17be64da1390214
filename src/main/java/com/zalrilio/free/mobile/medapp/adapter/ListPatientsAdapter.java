/*
 * Lists patients by full name, one inflated row per PatientVO held by the ArrayAdapter base.
 * getView inflates the row layout only when no recycled view is offered, caching its TextView in a
 * holder stored as the row's tag. Otherwise it takes the holder back from the tag before writing
 * the patient's name.
 */
package com.zalrilio.free.mobile.medapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;

import java.util.List;

public class ListPatientsAdapter extends ArrayAdapter<PatientVO> implements
        Filterable {
    private int resource;
    private Context context;

    public ListPatientsAdapter(Context context, int textViewresourceId,
                               List<PatientVO> pv) {
        super(context, textViewresourceId, pv);
        // The layout id is kept so getView can inflate new rows from it.
        resource = textViewresourceId;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View patientRowView = convertView;
        PatientViewHolder patientViewHolder;

        if (patientRowView == null) {
            patientRowView = View.inflate(context, resource, null);
            patientViewHolder = new PatientViewHolder(patientRowView);
            patientViewHolder.textPatient = (TextView) patientRowView
                    .findViewById(R.id.itemTextPatient);
            patientRowView.setTag(patientViewHolder);

        } else {
            patientViewHolder = (PatientViewHolder) patientRowView.getTag();
        }

        PatientVO pt = getItem(position);
        // A null entry skips the text update, so the row keeps whatever text it already had.
        if (pt != null) {
            patientViewHolder.textPatient.setText(pt.getfullName());
        }
        return patientRowView;
    }

    public class PatientViewHolder {
        TextView textPatient;

        public PatientViewHolder(View base) {
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
