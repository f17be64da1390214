/*
 * Robolectric tests of the patient file, opened from the main menu through the patient list,
 * either blank or on a saved row. They check field validation before a save and the CSV form of
 * what was stored. They also check that a file shows only that patient's appointments and
 * consultations, the intents of its buttons, that a save updates instead of inserting, and that
 * deletion also removes the patient's appointments, consultations and images.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrilio.free.mobile.medapp.activity.ConsultationActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientsListeActivity;
import com.zalrilio.free.mobile.medapp.activity.RdvActivity;
import com.zalrilio.free.mobile.medapp.db.DatabaseHelper;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.ImageVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.service.ImageService;
import com.zalrilio.free.mobile.medapp.service.PatientService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientActivityTest extends MedAppTestSupport {

	private PatientsListeActivity list;

	/**
	 * A negative position opens the blank form through the new-patient button; any other position
	 * is a row of the list.
	 */
	private PatientActivity openFromList(int position) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonDossiers).performClick();
		list = open(nextStarted(main));
		if (position < 0) {
			list.findViewById(R.id.buttonNouveauPatient).performClick();
		} else {
			((ListView) list.findViewById(R.id.listViewPatients)).performItemClick(null, position, 0);
		}
		return open(nextStarted(list));
	}

	/**
	 * Null text only reads the field, so the same helper either fills a field or fetches it to
	 * check its error.
	 */
	private static EditText field(PatientActivity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		if (text != null) {
			field.setText(text);
		}
		return field;
	}

	@Test
	public void createRequiresTheNamesAndWellFormedContactsThenSaves() throws Exception {
		PatientActivity screen = openFromList(-1);
		// Saving an empty form sets the required error on nom and prenom.
		screen.findViewById(R.id.buttonEnregistrerPatient).performClick();
		String required = screen.getString(R.string.error_field_required);
		assertEquals(required, field(screen, R.id.editTextNom, null).getError().toString());
		assertEquals(required, field(screen, R.id.editTextPrenom, null).getError().toString());

		field(screen, R.id.editTextNom, "DUPONT");
		field(screen, R.id.editTextPrenom, "Claire");
		field(screen, R.id.editTextTelephone, "12ab");
		field(screen, R.id.editTextEmail, "claire@");
		screen.findViewById(R.id.buttonEnregistrerPatient).performClick();
		String invalid = screen.getString(R.string.invalide_format_error);
		// Once the names are filled, their error clears; the malformed phone and e-mail get the
		// format error, and nothing is saved.
		assertNull(field(screen, R.id.editTextNom, null).getError());
		assertEquals(invalid, field(screen, R.id.editTextTelephone, null).getError().toString());
		assertEquals(invalid, field(screen, R.id.editTextEmail, null).getError().toString());
		assertEquals(0, new PatientService().getAllPatient().size());

		field(screen, R.id.editTextTelephone, "06 12 34 56 78");
		field(screen, R.id.editTextEmail, "claire@exemple.fr");
		field(screen, R.id.editTextAdresse, "3 rue des Lilas");
		screen.findViewById(R.id.radioFemme).performClick();
		// The date picker counts months from 0, so Calendar.MAY, which is 4, still reads 05 in the
		// CSV line.
		screen.findViewById(R.id.buttonDateNaissance).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1980, Calendar.MAY, 12);
		confirm();
		screen.findViewById(R.id.buttonEnregistrerPatient).performClick();

		List<PatientVO> saved = new PatientService().getAllPatient();
		// The female radio button stores sexe as f, and the birth date comes out in dd/MM/yyyy.
		assertEquals("DUPONT,Claire,f,12/05/1980,3 rue des Lilas,06 12 34 56 78,claire@exemple.fr",
				saved.get(0).toStringCsv(false));
		assertTrue(screen.isFinishing());
		assertEquals(PatientsListeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void savedPatientShowsItsAppointmentsAndConsultationsAndUpdates() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		rdv(dupont, day(2, 9));
		rdv(dupont, day(3, 9));
		consultation(dupont, day(-1, 9), 40);
		// MARTIN's appointment checks that only DUPONT's two appointments show on DUPONT's file,
		// which is row 0 of the list.
		rdv(patient("MARTIN", "Anne", null, null), day(2, 10));
		PatientActivity screen = openFromList(0);
		assertEquals("DUPONT", field(screen, R.id.editTextNom, null).getText().toString());

		// RDV_PATIENT is a static list on PatientActivity that holds the shown patient's
		// appointments.
		assertEquals(2, PatientActivity.RDV_PATIENT.size());
		ListView rdvs = (ListView) screen.findViewById(R.id.listViewRdvPatient);
		// Row 0's view comes straight from the static adapter, so its delete button can be
		// clicked; after the confirm, one appointment is left.
		PatientActivity.RDV_PATIENT_ADAPTER.getView(0, null, rdvs).findViewById(R.id.btnDeleteItemRdv).performClick();
		confirm();
		assertEquals(1, PatientActivity.RDV_PATIENT_ADAPTER.getCount());

		ListView consultations = (ListView) screen.findViewById(R.id.listViewConsultationsPatient);
		assertEquals(1, consultations.getAdapter().getCount());
		consultations.performItemClick(null, 0, 0);
		Intent consultation = nextStarted(screen);
		// The consultation travels as a Serializable extra, which the entity's Serializable makes
		// possible.
		assertEquals(40, ((ConsultationVO) consultation.getSerializableExtra(MyPrivateConstants.CONSUTALTION_OBJ)).getFacture());

		screen.findViewById(R.id.buttonNouveauRdv).performClick();
		Intent newRdv = nextStarted(screen);
		assertEquals(RdvActivity.class.getName(), newRdv.getComponent().getClassName());
		// A new appointment from here sends PatientVO.class as SEND_FROM, and a new consultation
		// sends ROLE CREATE.
		assertEquals(PatientVO.class, newRdv.getSerializableExtra(MyPrivateConstants.SEND_FROM));
		screen.findViewById(R.id.buttonNouvelleConsultation).performClick();
		Intent newConsultation = nextStarted(screen);
		assertEquals(ConsultationActivity.class.getName(), newConsultation.getComponent().getClassName());
		assertEquals(MyPrivateConstants.CREATE, newConsultation.getStringExtra(MyPrivateConstants.ROLE));

		field(screen, R.id.editTextAdresse, "8 place du Marché");
		screen.findViewById(R.id.buttonEnregistrerPatient).performClick();
		List<PatientVO> saved = new PatientService().getAllPatient();
		// Saving a loaded patient updates its row: there are still two patients, and DUPONT has
		// the new address.
		assertEquals(2, saved.size());
		assertEquals("8 place du Marché", saved.get(0).getAdresse());
	}

	@Test
	public void deleteAfterConfirmationTakesTheAppointmentsConsultationsAndImagesAlong() throws Exception {
		// Each patient gets one appointment tomorrow, one consultation today and one three-byte
		// image on that consultation, so the counts after the delete show what went with DUPONT.
		for (PatientVO patient : new PatientVO[] { patient("DUPONT", "Jean", null, null),
				patient("MARTIN", "Anne", null, null) }) {
			rdv(patient, day(1, 9));
			ImageVO image = new ImageVO();
			image.setImage(new byte[] { 1, 2, 3 });
			image.setConsultationVO(consultation(patient, day(0, 9), 10));
			new ImageService().createImage(image);
		}
		PatientActivity screen = openFromList(0);
		screen.findViewById(R.id.buttonSupprimerPatient).performClick();
		confirm();

		List<PatientVO> left = new PatientService().getAllPatient();
		assertEquals(1, left.size());
		assertEquals("MARTIN Anne", left.get(0).getfullName());
		DatabaseHelper helper = DatabaseManager.getInstance().getHelper();
		// One of each is left, MARTIN's, so the deleted patient's appointments, consultations and
		// images went with it.
		assertEquals(1, helper.getRendezVousDao().countOf());
		assertEquals(1, helper.getConsultationDao().countOf());
		assertEquals(1, helper.getImageDao().countOf());
		assertTrue(screen.isFinishing());
	}
}
