/*
 * Shows appointments as rows with time and date and, outside the patient screen, the patient's
 * name, plus edit, delete and consult buttons. The isPatient flag chosen at construction decides
 * which row fields are bound and which class token goes to the navigation helpers. It also decides
 * which screen's shared static list and adapter are updated after a deletion. Deletion runs
 * through a yes/no dialog whose confirm handler calls the service, then removes the item from that
 * shared list and refreshes its adapter.
 */
package com.zalrilio.free.mobile.medapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.RendezVousActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientActivity;
import com.zalrilio.free.mobile.medapp.dialog.MyDialog;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.util.goToActivity;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.List;

public class ListRendezVousAdapter extends ArrayAdapter<RendezVousVO> {
    private static final String TAG = "ListRendezVousAdapter";
    private int resource;
    private Context context;
    /**
     * True when the list sits in a patient's screen; it is fixed for the adapter's life and read
     * on every bind and click.
     */
    private boolean isPatient;
    private RendezVousService rendezVousService;

    public ListRendezVousAdapter(Context context, int textViewresourceId,
                                 List<RendezVousVO> rdvs, boolean isPat) {
        super(context, textViewresourceId, rdvs);
        resource = textViewresourceId;
        this.context = context;
        this.isPatient = isPat;
        rendezVousService = new RendezVousService();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rendezvousRowView = convertView;
        RendezvousViewHolder rendezvousViewHolder;
        final RendezVousVO rendezvousVO;

        if (rendezvousRowView == null) {
            rendezvousRowView = View.inflate(context, resource, null);

            rendezvousViewHolder = new RendezvousViewHolder(rendezvousRowView);
            // the patient name is only shown outside the patient view
            if (!isPatient) {
                rendezvousViewHolder.textPatient = (TextView) rendezvousRowView
                        .findViewById(R.id.textPatientRdvItem);
            }
            rendezvousViewHolder.textViewHhMm = (TextView) rendezvousRowView
                    .findViewById(R.id.textRdvHhMh);
            rendezvousViewHolder.textViewDate = (TextView) rendezvousRowView
                    .findViewById(R.id.textRdvDate);
            // Stored as the tag so a recycled row, coming back as convertView, returns its holder
            // without new view lookups.
            rendezvousRowView.setTag(rendezvousViewHolder);

        } else {
            rendezvousViewHolder = (RendezvousViewHolder) rendezvousRowView
                    .getTag();
        }

        rendezvousVO = getItem(position);

        if (rendezvousVO != null) {
            // In patient mode textPatient was never looked up and stays null, so this guard must
            // match the one used at inflation.
            if (!isPatient)
                rendezvousViewHolder.textPatient.setText(rendezvousVO
                        .getPatientVO().getfullName());

            rendezvousViewHolder.textViewHhMm.setText(rendezvousVO
                    .getTime(context));
            rendezvousViewHolder.textViewDate.setText(UtilsPrivate
                    .getDateFormatS1(rendezvousVO.getDate()));

            // Listeners are set on every bind, not only at inflation, so a recycled row's buttons
            // act on the item now shown in it rather than the one it held before.
            rendezvousViewHolder.getButtonEdit().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToRdv(rendezvousVO);
                        }
                    });

            rendezvousViewHolder.getButtonDelete().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // deleteRendezVous only shows the dialog and returns, so this refresh
                            // runs before the user answers; the actual removal is refreshed by
                            // updateAdapter in the confirm handler.
                            deleteRendezVous(rendezvousVO);
                            ListRendezVousAdapter.this.notifyDataSetChanged();
                        }
                    });

            rendezvousViewHolder.getButtonConsult().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the class token differs between modes; both open the
                            // consultation screen in CREATE mode for this appointment.
                            if (isPatient)
                                goToActivity.goToConsultationView(context, PatientVO.class,
                                        rendezvousVO, MyPrivateConstants.CREATE);
                            else
                                goToActivity.goToConsultationView(context, RendezVousVO.class,
                                        rendezvousVO, MyPrivateConstants.CREATE);
                        }
                    });
        }
        return rendezvousRowView;
    }

    /**
     * A view holder for the custom view list
     */
    static class RendezvousViewHolder {
        /**
         * The row root, kept so the button getters can find their views by id; they search it on
         * each call rather than caching the buttons.
         */
        private View base;
        TextView textViewHhMm;
        TextView textViewDate;
        TextView textPatient;

        public RendezvousViewHolder(View base) {
            this.base = base;
        }

        public Button getButtonEdit() {
            return (Button) base.findViewById(R.id.btnEditItemRdv);
        }

        public Button getButtonDelete() {
            return (Button) base.findViewById(R.id.btnDeleteItemRdv);
        }

        public Button getButtonConsult() {
            return (Button) base.findViewById(R.id.btnConsultRdvItem);
        }

    }

    private void deleteRendezVous(final RendezVousVO rendezVousVO) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The message is the delete prompt, a space, the patient's full name and the question
        // label joined together, so the appointment's patient must be non-null here.
        final AlertDialog.Builder myDialog = MyDialog.create(context, inflater, context.getString(R.string.supression_rdv_label), context
                .getString(R.string.supprimer_rdv_msg_label) + " " + rendezVousVO.getPatientVO().getfullName() + context
                .getString(R.string.question_label), R.drawable.remove_32);

        // A null negative listener means No just closes the dialog and leaves the appointment
        // untouched.
        myDialog
                .setNegativeButton(context.getString(R.string.no_label),
                        null)
                .setPositiveButton(context.getString(R.string.yes_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Log.v(TAG, "deleteRendezVous " + rendezVousVO.toString());
                                // A new service is built for each confirmed delete, replacing the
                                // one made in the constructor.
                                rendezVousService = new RendezVousService();
                                try {
                                    rendezVousService
                                            .deleteRendezVous(rendezVousVO);
                                    // Reached only when the delete call did not throw, so a
                                    // SQLException leaves the shared list and screen unchanged
                                    // apart from the log.
                                    updateAdapter(rendezVousVO);
                                } catch (SQLException e) {
                                    Log.e(TAG, e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }

    private void updateAdapter(RendezVousVO rendezVousVO) {
        // Removes the deleted item from the static list shared with the owning screen and notifies
        // that screen's static adapter. Patient mode uses the patient screen's pair and the other
        // mode uses the appointments fragment's pair. Those statics must already be set by their
        // screens.
        if (isPatient) {
            PatientActivity.RDV_PATIENT.remove(rendezVousVO);
            PatientActivity.RDV_PATIENT_ADAPTER.notifyDataSetChanged();
        } else {
            RendezVousActivity.PlaceholderFragmentRendezVous.RENDEZVOUS
                    .remove(rendezVousVO);
            RendezVousActivity.PlaceholderFragmentRendezVous.RDVADAPTER
                    .notifyDataSetChanged();
        }
        Toast toast = Toast.makeText(context, R.string.supprimer_rdv_succes_label, Toast.LENGTH_LONG);
        toast.show();
    }

    private void goToRdv(RendezVousVO rendezVousVO) {
        // Opens the appointment screen in UPDATE mode with the item and its date; isPatient only
        // picks the class token handed to goToRdvView.
        if (isPatient)
            goToActivity.goToRdvView(context, PatientVO.class, rendezVousVO.getDate(),
                    MyPrivateConstants.UPDATE, rendezVousVO);
        else
            goToActivity.goToRdvView(context, RendezVousVO.class, rendezVousVO.getDate(),
                    MyPrivateConstants.UPDATE, rendezVousVO);

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
