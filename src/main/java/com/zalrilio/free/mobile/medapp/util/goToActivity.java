/*
 * Static helpers that build an Intent for each screen, attach extras keyed by MyPrivateConstants,
 * and hand it to one of four private startMyActivity overloads. Each public method only fills the
 * Intent. The shared final step adds the optional sender under SEND_FROM when it is non-null and
 * calls startActivity on the given context. Dates travel as epoch milliseconds and value objects
 * travel as Intent extras, so receiving screens must read the same keys with matching types.
 */
package com.zalrilio.free.mobile.medapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrilio.free.mobile.medapp.EmailActivity;
import com.zalrilio.free.mobile.medapp.MainActivity;
import com.zalrilio.free.mobile.medapp.RendezVousActivity;
import com.zalrilio.free.mobile.medapp.activity.ConsultationActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientsListeActivity;
import com.zalrilio.free.mobile.medapp.activity.RdvActivity;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;

import java.io.Serializable;
import java.util.Date;

public class goToActivity {
    public static  void goToEmailView(Activity from){
        Intent intent = new Intent(from, EmailActivity.class);
        startMyActivity(intent,from,null);
    }

    public static void goToListRendezVousView(Activity from, String sendFrom){
        Intent intent = new Intent(from, RendezVousActivity.class);
        startMyActivity(intent,from,sendFrom);
    }

    /**
     * sendDate must be non-null because getTime is called on it without a check; a date 1,500 ms
     * past the epoch is stored under DATE as the long 1500.
     */
    public static void goToListRendezVousView(Activity from, String sendFrom, Date sendDate){
        Intent intent = new Intent(from, RendezVousActivity.class);
        intent.putExtra(MyPrivateConstants.DATE,sendDate.getTime());
        startMyActivity(intent,from,sendFrom);
    }

    /**
     * Because a String is also Serializable, a call whose sender is typed as String binds to the
     * overload above at compile time; only this overload accepts a null date, and it then leaves
     * DATE unset.
     */
    public static void goToListRendezVousView(Activity from, Serializable sendFrom, Date sendDate){
        Intent intent = new Intent(from, RendezVousActivity.class);
        if(sendDate != null){
            intent.putExtra(MyPrivateConstants.DATE,sendDate.getTime());
        }
        startMyActivity(intent,from,sendFrom);
    }

    public static void goToFullVersion(Activity from, String sendFrom){
        // An implicit view Intent on a web URI: whichever installed app handles that URI opens it,
        // so no activity class is named.
        Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.mobile.medapp"));
        startMyActivity(intent,from,sendFrom);
    }

    public static void goToListeDossierView(Activity from, String sendFrom){
        Intent intent = new Intent(from, PatientsListeActivity.class);
        startMyActivity(intent,from,sendFrom);
    }

    /**
     * Takes any Context rather than an Activity, so it binds to a Context-typed startMyActivity;
     * the Intent it builds is the same as in the Activity overload.
     */
    public static void goToListeDossierView(Context from, String sendFrom){
        Intent intent = new Intent(from, PatientsListeActivity.class);
        startMyActivity(intent,from,sendFrom);
    }

    public static void goToMainView(Activity from, String sendFrom){
        Intent intent = new Intent(from, MainActivity.class);
        startMyActivity(intent,from,sendFrom);
    }


    public static void goToConsultationView(Activity from, Serializable sendFrom, ConsultationVO consultation,String jsonRdv ){
        Intent intent = new Intent(from, ConsultationActivity.class);
        // The role here is always UPDATE, unlike the other consultation overloads, which take the
        // role from the caller.
        intent.putExtra(MyPrivateConstants.ROLE,MyPrivateConstants.UPDATE);
        intent.putExtra(MyPrivateConstants.CONSUTALTION_OBJ,consultation);
        startMyActivity(intent,from,sendFrom);
    }

    public static void goToRdvView(Activity from, Serializable sendFrom,Date dateRdv, String role){
        Intent intent = new Intent(from, RdvActivity.class);
        // dateRdv must be non-null; it is stored as epoch milliseconds under DATE_RDV, next to the
        // caller's role.
        intent.putExtra(MyPrivateConstants.DATE_RDV,dateRdv.getTime());
        intent.putExtra(MyPrivateConstants.ROLE,role);
        startMyActivity(intent,from,sendFrom);
    }

    public static void goToRdvView(Context from, Serializable sendFrom,Date dateRdv, String role, RendezVousVO rendezVousVO){
        Intent intent = new Intent(from, RdvActivity.class);
        intent.putExtra(MyPrivateConstants.RDV_OBJ,rendezVousVO);
        intent.putExtra(MyPrivateConstants.DATE_RDV,dateRdv.getTime());
        intent.putExtra(MyPrivateConstants.ROLE,role);
        startMyActivity(intent,from,sendFrom);
    }

    /** Go to class ConsultationActivity with the given role and a PatientVO object*/
    public static void goToConsultationView(Context from, Serializable sendFrom, String role, PatientVO patientVO){
        Intent intent = new Intent(from, ConsultationActivity.class);
        intent.putExtra(MyPrivateConstants.PATIENT_OBJ,patientVO);
        intent.putExtra(MyPrivateConstants.ROLE,role);
        startMyActivity(intent,from,sendFrom);
    }
    /** Go to class ConsultationActivity with the given role and a RendezVousVO object*/
    public static void goToConsultationView(Context from, Serializable sendFrom, RendezVousVO rendezVousVO, String role){
        Intent intent = new Intent(from, ConsultationActivity.class);
        intent.putExtra(MyPrivateConstants.RDV_OBJ,rendezVousVO);
        intent.putExtra(MyPrivateConstants.ROLE,role);
        startMyActivity(intent,from,sendFrom);
    }

    /**
     * Uses the same ROLE and PATIENT_OBJ keys as the patient-based consultation overload.
     */
    public static void goToPatientView(Context from, Serializable sendFrom, String role, PatientVO patient){
        Intent intent = new Intent(from, PatientActivity.class);
        intent.putExtra(MyPrivateConstants.ROLE,role);
        intent.putExtra(MyPrivateConstants.PATIENT_OBJ,patient);
        startMyActivity(intent,from,sendFrom);
    }


    /**
     * The four overloads share one body, and Java picks one at compile time from the static types
     * of the context and the sender, which decides whether SEND_FROM is stored as a String extra
     * or a Serializable extra. A null sender leaves the key absent instead of storing null.
     */
    private static void startMyActivity(Intent intent, Activity context, String sendFrom){
        if(sendFrom != null){
            intent.putExtra(MyPrivateConstants.SEND_FROM,sendFrom);
        }
        context.startActivity(intent);
    }
    private static void startMyActivity(Intent intent, Activity context, Serializable sendFrom){
        if(sendFrom != null){
            intent.putExtra(MyPrivateConstants.SEND_FROM,sendFrom);
        }
        context.startActivity(intent);
    }
    private static void startMyActivity(Intent intent, Context context, String sendFrom){
        if(sendFrom != null){
            intent.putExtra(MyPrivateConstants.SEND_FROM,sendFrom);
        }
        context.startActivity(intent);
    }
    private static void startMyActivity(Intent intent, Context context, Serializable sendFrom){
        if(sendFrom != null){
            intent.putExtra(MyPrivateConstants.SEND_FROM,sendFrom);
        }
        context.startActivity(intent);
    }
}
