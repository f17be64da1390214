/*
 * Robolectric tests that reach the consultation screen as a user does, from a patient's file or
 * from the day's appointments. Each click is chained to the intent it started, and the next screen
 * is opened from that intent. The assertions read back what ConsultationService stored: the order
 * of saved consultations, an empty facture, updates, deletion after a confirm dialog, and images
 * added through the gallery result.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilio.free.mobile.medapp.RendezVousActivity.PlaceholderFragmentRendezVous;
import com.zalrilio.free.mobile.medapp.activity.ConsultationActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientActivity;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.service.ConsultationService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsultationActivityTest extends MedAppTestSupport {

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Goes through the main menu and the patient files to row 0, the first patient in the list;
	 * open builds each screen from the intent that the click started.
	 */
	private static PatientActivity firstPatient() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.buttonDossiers).performClick();
		Activity list = open(nextStarted(main));
		((ListView) list.findViewById(R.id.listViewPatients)).performItemClick(null, 0, 0);
		return open(nextStarted(list));
	}

	private static ConsultationActivity firstConsultationOf(PatientActivity patient) throws Exception {
		((ListView) patient.findViewById(R.id.listViewConsultationsPatient)).performItemClick(null, 0, 0);
		return open(nextStarted(patient));
	}

	/**
	 * Sets the two text fields that the tests vary, then saves; the other fields keep what the
	 * screen loaded.
	 */
	private static void fill(ConsultationActivity screen, String facture, String cas) {
		((EditText) screen.findViewById(R.id.editTextFacture)).setText(facture);
		((EditText) screen.findViewById(R.id.editTextCas)).setText(cas);
		screen.findViewById(R.id.buttonEnregistrerConsultation).performClick();
	}

	@Test
	public void createdFromAPatientOrAnAppointmentAndBackThere() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		// day(0, 23) gives today at 23:30, and setMinutes moves it to 23:59, which is later than
		// the current time on any run before then. So the list the service returns, expected
		// latest first, puts this appointment's consultation at index 0.
		Date at = day(0, 23);
		at.setMinutes(59);
		rdv(dupont, at);

		PatientActivity patient = firstPatient();
		patient.findViewById(R.id.buttonNouvelleConsultation).performClick();
		ConsultationActivity fromPatient = open(nextStarted(patient));
		assertEquals(UtilsPrivate.getDateFormatS1(new Date()),
				((TextView) fromPatient.findViewById(R.id.buttonDateConsultation)).getText().toString());
		((EditText) fromPatient.findViewById(R.id.editTextPrescription)).setText("Repos");
		fill(fromPatient, "25", "Grippe");
		assertEquals(PatientActivity.class.getName(), nextStarted(fromPatient).getComponent().getClassName());

		MainActivity main = main();
		main.findViewById(R.id.buttonRendezVous).performClick();
		RendezVousActivity day = open(nextStarted(main));
		// The appointment row comes from the fragment's static adapter; asking it for row 0's view
		// gives the consult button without laying out the list.
		PlaceholderFragmentRendezVous.RDVADAPTER.getView(0, null, new ListView(day))
				.findViewById(R.id.btnConsultRdvItem).performClick();
		ConsultationActivity fromRdv = open(nextStarted(day));
		// The facture is saved empty, and the test expects it stored as 0.
		fill(fromRdv, "", "Contrôle");
		Intent back = nextStarted(fromRdv);
		assertEquals(RendezVousActivity.class.getName(), back.getComponent().getClassName());
		// The way back carries the appointment's time in milliseconds under
		// MyPrivateConstants.DATE; -1 is only the default, which would fail the check.
		assertEquals(at.getTime(), back.getLongExtra(MyPrivateConstants.DATE, -1));

		List<ConsultationVO> saved = new ConsultationService().getConsultationOfPatient(dupont);
		assertEquals(2, saved.size());
		// Index 0 is the appointment's consultation at 23:59, and index 1 is the one made earlier
		// today from the patient.
		assertEquals(at, saved.get(0).getDate());
		assertEquals("Contrôle", saved.get(0).getCas());
		assertEquals(0, saved.get(0).getFacture());
		assertEquals("Grippe", saved.get(1).getCas());
		assertEquals(25, saved.get(1).getFacture());
		assertEquals("Repos", saved.get(1).getPrescription());
	}

	@Test
	public void updateThenDeleteAfterConfirmation() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		// day(-2, 9) is two days ago at 09:30, with facture 40, so the screen's facture field
		// shows "40".
		consultation(dupont, day(-2, 9), 40);
		ConsultationActivity screen = firstConsultationOf(firstPatient());
		assertEquals("40", ((EditText) screen.findViewById(R.id.editTextFacture)).getText().toString());
		fill(screen, "45", "Suivi");
		assertEquals(45, new ConsultationService().getConsultationOfPatient(dupont).get(0).getFacture());

		ConsultationActivity again = firstConsultationOf(firstPatient());
		// Delete asks first; only the positive button of that dialog removes the row and finishes
		// the screen.
		again.findViewById(R.id.buttonSupprimerConsultation).performClick();
		confirm();
		assertEquals(0, new ConsultationService().getConsultationOfPatient(dupont).size());
		assertTrue(again.isFinishing());
	}

	@Test
	public void imageFromTheGalleryIsStoredShownAndRemoved() throws Exception {
		consultation(patient("DUPONT", "Jean", null, null), day(-2, 9), 40);
		ConsultationActivity screen = firstConsultationOf(firstPatient());
		GridView grid = (GridView) screen.findViewById(R.id.gridViewImages);
		assertEquals(0, grid.getAdapter().getCount());

		// The add button asks the system for any image through ACTION_GET_CONTENT and waits for a
		// result.
		screen.findViewById(R.id.buttonAjouterImage).performClick();
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		Uri picture = Uri.fromFile(new File("src/main/res/drawable/remove_32.png").getAbsoluteFile());
		// Hands back a real PNG from the app's resources as a file URI, with RESULT_OK, as a
		// gallery would answer.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, DatabaseManager.getInstance().getHelper().getImageDao().countOf());
		assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());

		// Tapping a picture and then confirming removes it from both the grid and the IMAGE table.
		grid.performItemClick(null, 0, 0);
		confirm();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, DatabaseManager.getInstance().getHelper().getImageDao().countOf());
	}
}
