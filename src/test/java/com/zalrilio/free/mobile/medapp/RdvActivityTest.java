/*
 * Robolectric tests of the rendez-vous form, reached from MainActivity through the day list's add
 * and edit buttons. The create test walks the form's checks in order (empty name, unknown patient,
 * a picked suggestion), then sets date and time in the pickers and reads the saved row back
 * through RendezVousService. The update test edits an existing row, and the last test covers the
 * add-patient button and the ten-patient lite limit.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrilio.free.mobile.medapp.RendezVousActivity.PlaceholderFragmentRendezVous;
import com.zalrilio.free.mobile.medapp.activity.PatientActivity;
import com.zalrilio.free.mobile.medapp.activity.RdvActivity;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RdvActivityTest extends MedAppTestSupport {

	/**
	 * Reaches the day list as a user does, through the main screen's rendez-vous button.
	 */
	private RendezVousActivity dayList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonRendezVous).performClick();
		return open(nextStarted(main));
	}

	@Test
	public void createChecksTheNameThenSavesThePickedPatientAtTheChosenDayAndTime() throws Exception {
		patient("DUPONT", "Jean", null, null);
		patient("MARTIN", "Anne", null, null);
		RendezVousActivity list = dayList();
		list.findViewById(R.id.buttonAddRendezVous).performClick();
		RdvActivity form = open(nextStarted(list));
		AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.autoCompleteTextViewRdv);

		form.findViewById(R.id.saveEditRdvButton).performClick();
		// With an empty name, saving only sets the required-field error and stores nothing.
		assertEquals(form.getString(R.string.error_field_required), name.getError().toString());

		name.setText("DURAND Paul");
		form.findViewById(R.id.saveEditRdvButton).performClick();
		// A name matching no stored patient gets a different error, reveals the add-patient button
		// and keeps the form open.
		assertEquals(form.getString(R.string.error__patient_required), name.getError().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.buttonAddPatient).getVisibility());
		assertFalse(form.isFinishing());

		name.setText("MAR");
		// "MAR" matches only MARTIN Anne of the two patients, so one suggestion is awaited.
		waitFor(name.getAdapter(), 1);
		// No dropdown appears here, so the choice is delivered by hand: a ListView holding the
		// field's adapter serves as the parent for position 0, and the text is then set as the
		// dropdown would leave it.
		ListView suggestions = new ListView(form);
		suggestions.setAdapter(name.getAdapter());
		name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
		name.setText(name.getAdapter().getItem(0).toString());

		form.findViewById(R.id.buttonEditDateRdv).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2031, Calendar.MARCH, 14);
		confirm();
		// The date button shows the picked day as dd/MM/yyyy.
		assertEquals("14/03/2031", ((TextView) form.findViewById(R.id.buttonEditDateRdv)).getText().toString());
		form.findViewById(R.id.buttonEditTimeRdv).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(15, 45);
		confirm();
		form.findViewById(R.id.saveEditRdvButton).performClick();

		List<RendezVousVO> saved = new RendezVousService().getAllRendezVous();
		assertEquals(1, saved.size());
		// The save joins both picks, 14/03/2031 and 15:45, with the chosen patient into one
		// rendez-vous.
		assertEquals("MARTIN Anne", saved.get(0).getPatientVO().getfullName());
		assertEquals("14/03/2031 15:45", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm")
				.format(saved.get(0).getDate()));
		assertTrue(form.isFinishing());
		// After saving, the form finishes and starts the day list again.
		assertEquals(RendezVousActivity.class.getName(), nextStarted(form).getComponent().getClassName());
	}

	@Test
	public void updateKeepsThePatientAndSavesTheNewTime() throws Exception {
		rdv(patient("DUPONT", "Jean", null, null), day(0, 10));
		RendezVousActivity list = dayList();
		ListView rows = (ListView) list.findViewById(R.id.listViewRendezVous);
		// Row views come from the fragment's static RDVADAPTER; building row 0 gives access to its
		// edit button.
		PlaceholderFragmentRendezVous.RDVADAPTER.getView(0, null, rows)
				.findViewById(R.id.btnEditItemRdv).performClick();
		Intent edit = nextStarted(list);
		assertEquals(MyPrivateConstants.UPDATE, edit.getStringExtra(MyPrivateConstants.ROLE));
		RdvActivity form = open(edit);
		AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.autoCompleteTextViewRdv);
		assertEquals("DUPONT Jean", name.getText().toString());
		// In update mode the patient is shown but locked, so only date and time can change.
		assertFalse(name.isEnabled());

		form.findViewById(R.id.buttonEditTimeRdv).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(11, 5);
		confirm();
		form.findViewById(R.id.saveEditRdvButton).performClick();

		List<RendezVousVO> saved = new RendezVousService().getAllRendezVous();
		assertEquals(1, saved.size());
		// The picker set 11:05 and the expected instant is day(0, 11) less 25 minutes, on the
		// stored day, so the save keeps the day and replaces the time.
		assertEquals(day(0, 11).getTime() - 25 * 60 * 1000, saved.get(0).getDate().getTime());
		assertEquals("DUPONT Jean", saved.get(0).getPatientVO().getfullName());
	}

	@Test
	public void addPatientButtonOpensThePatientFormUnderTheLiteLimit() throws Exception {
		RendezVousActivity list = dayList();
		list.findViewById(R.id.buttonAddRendezVous).performClick();
		Intent create = nextStarted(list);
		RdvActivity form = open(create);
		form.findViewById(R.id.buttonAddPatient).performClick();
		Intent patientForm = nextStarted(form);
		assertEquals(PatientActivity.class.getName(), patientForm.getComponent().getClassName());
		assertEquals(MyPrivateConstants.CREATE, patientForm.getStringExtra(MyPrivateConstants.ROLE));

		// Ten patients reach the lite limit.
		for (int i = 0; i < 10; i++) {
			patient("PATIENT" + i, "Test", null, null);
		}
		// The same create intent opens a second form; now add-patient starts nothing and closes
		// the form.
		RdvActivity full = open(create);
		full.findViewById(R.id.buttonAddPatient).performClick();
		assertNull(nextStarted(full));
		assertTrue(full.isFinishing());
	}
}
