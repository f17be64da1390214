/*
 * Base class for the Robolectric tests. Before each test it resets the DatabaseManager singleton
 * and initialises it on the fresh application. It also gives helpers that create rows through the
 * services, build fixed times, follow started intents into new screens, wait on the main looper
 * and answer dialogs.
 */
package com.zalrilio.free.mobile.medapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;

import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.ConsultationService;
import com.zalrilio.free.mobile.medapp.service.PatientService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;

import com.icegreen.greenmail.junit.GreenMailRule;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;

/**
 * Each test starts on a new, empty database: the one DatabaseHelper is dropped before it.
 */
public abstract class MedAppTestSupport {

	@Before
	public void newDatabase() {
		// init builds a helper only when instance is null, so the static field is cleared by
		// reflection first; otherwise the helper of an earlier test would be kept.
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		DatabaseManager.init(RuntimeEnvironment.getApplication());
	}

	/** Points MailRemainder at the test's GreenMail server, with the doctor's account on it. */
	protected static void useMailServer(GreenMailRule greenMail) {
		greenMail.setUser("docteur@medapp.fr", "secret");
		// System properties stay set for the rest of the JVM, so later sends in the same run also
		// go to this server.
		System.setProperty("medapp.smtp.host", "localhost");
		System.setProperty("medapp.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
	}

	protected static PatientVO patient(String nom, String prenom, String tel, String email)
			throws Exception {
		PatientVO patient = new PatientVO();
		patient.setNom(nom);
		patient.setPrenom(prenom);
		patient.setTelephone(tel);
		patient.setEmail(email);
		// Returns what the service returns, which the tests then use as the foreign patient of
		// appointments and consultations.
		return new PatientService().createPatient(patient);
	}

	protected static RendezVousVO rdv(PatientVO patient, Date date) throws Exception {
		RendezVousVO rdv = new RendezVousVO();
		rdv.setPatientVO(patient);
		rdv.setDate(date);
		return new RendezVousService().createRendezVous(rdv);
	}

	protected static ConsultationVO consultation(PatientVO patient, Date date, int facture)
			throws Exception {
		ConsultationVO consultation = new ConsultationVO();
		consultation.setPatientVO(patient);
		consultation.setDate(date);
		consultation.setFacture(facture);
		// cas follows the facture, so 40 gives "cas 40".
		consultation.setCas("cas " + facture);
		return new ConsultationService().createConsultaion(consultation);
	}

	/** Today, or that many days from today, at the given hour. */
	protected static Date day(int days, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		// The minutes are fixed at 30, and the seconds and milliseconds are cleared, so day(-2, 9)
		// is two days ago at 09:30:00.000, the same value each time it is built.
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Passing the intent lets the screen read its extras; setup runs create, start, resume and
		// visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lets the adapter's filter, which works on its own thread, publish its rows. */
	protected static void waitFor(Adapter adapter, int count) throws InterruptedException {
		// Waits up to 200 rounds of 10 ms, about 2 s. It returns without error when the count
		// never matches, so the caller's own check decides.
		for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Answers the shown dialog with its positive button. */
	protected static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Idling the main looper runs the work that the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
