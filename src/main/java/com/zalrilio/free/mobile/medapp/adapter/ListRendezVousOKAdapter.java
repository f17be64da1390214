/*
 * Lists consultations as rows of date, time and one text line. The row layout is inflated only
 * when no recycled view is given, and its three TextViews are cached in a holder kept as the row's
 * tag. The isPatient flag set at construction decides what the text line holds: the consultation's
 * case text on a patient's screen, the patient's full name elsewhere.
 */
package com.zalrilio.free.mobile.medapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.util.List;

public class ListRendezVousOKAdapter extends ArrayAdapter<ConsultationVO> {
    private int resource;
    private Context context;
    private boolean isPatient;

    public ListRendezVousOKAdapter(Context context, int textViewresourceId,
                                   List<ConsultationVO> rdvsok, boolean isPat) {
        super(context, textViewresourceId, rdvsok);
        resource = textViewresourceId;
        this.context = context;
        this.isPatient = isPat;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rendezvousOKRowView = convertView;
        RendezvousOKViewHolder rendezvousViewHolder;
        ConsultationVO consultationVO;

        if (rendezvousOKRowView == null) {
            rendezvousOKRowView = View.inflate(context, resource, null);

            rendezvousViewHolder = new RendezvousOKViewHolder();
            rendezvousViewHolder.textPatient = (TextView) rendezvousOKRowView
                    .findViewById(R.id.textPatient_OK);
            rendezvousViewHolder.textViewHhMm = (TextView) rendezvousOKRowView
                    .findViewById(R.id.textRdvHhMh_OK);
            rendezvousViewHolder.textViewDate = (TextView) rendezvousOKRowView
                    .findViewById(R.id.textConsultationDate);
            rendezvousOKRowView.setTag(rendezvousViewHolder);

        } else {
            rendezvousViewHolder = (RendezvousOKViewHolder) rendezvousOKRowView
                    .getTag();
        }

        consultationVO = getItem(position);

        // A null entry leaves the recycled row's earlier text in place.
        if (consultationVO != null) {
            // Both branches show the date the same way and differ only in what textPatient holds,
            // so getPatientVO is read only outside patient mode and must be non-null there.
            if (isPatient) {
                rendezvousViewHolder.textViewDate.setText(UtilsPrivate.getDateFormatS1(consultationVO.getDate()));
                rendezvousViewHolder.textPatient.setText(consultationVO.getCas());
            } else {
                rendezvousViewHolder.textPatient.setText(consultationVO
                        .getPatientVO().getfullName());
                rendezvousViewHolder.textViewDate.setText(UtilsPrivate.getDateFormatS1(consultationVO.getDate()));
            }
            // The item formats its own time using the context, in either mode.
            rendezvousViewHolder.textViewHhMm.setText(consultationVO.getTime(context));
        }
        return rendezvousOKRowView;
    }

    /**
     * A view holder for the custom view list
     */
    static class RendezvousOKViewHolder {
        /**
         * These fields are filled once at inflation and reused for every later bind of the same
         * row.
         */
        TextView textViewHhMm;
        TextView textViewDate;
        TextView textPatient;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
