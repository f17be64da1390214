/*
 * Robolectric tests of the day list opened from MainActivity. It exposes that day's rendez-vous,
 * its row adapter and the email switch through static members of PlaceholderFragmentRendezVous,
 * which the tests read right after opening the screen they belong to. Its buttons open the form or
 * another day's list. Its SMS and email switches are stored through PropertiesService as Y/N and
 * restored when the screen opens again.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zalrilio.free.mobile.medapp.RendezVousActivity.PlaceholderFragmentRendezVous;
import com.zalrilio.free.mobile.medapp.activity.ConsultationActivity;
import com.zalrilio.free.mobile.medapp.activity.RdvActivity;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.PropertiesService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RendezVousActivityTest extends MedAppTestSupport {

	private RendezVousActivity openFromMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonRendezVous).performClick();
		return open(nextStarted(main));
	}

	@Test
	public void todaysListShowsItsRowsAndDeletesOneAfterConfirmation() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		rdv(dupont, day(0, 10));
		rdv(dupont, day(1, 10));
		consultation(dupont, day(0, 8), 50);
		RendezVousActivity screen = openFromMain();

		// Of the two rendez-vous only today's 10:00 one is listed; tomorrow's stays in the
		// database.
		assertEquals(1, PlaceholderFragmentRendezVous.RENDEZVOUS.size());
		ListView consultations = (ListView) screen.findViewById(R.id.listViewConsultations);
		assertEquals(1, consultations.getAdapter().getCount());
		// Clicking a consultation opens it for update.
		consultations.performItemClick(null, 0, 0);
		Intent consult = nextStarted(screen);
		assertEquals(ConsultationActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals(MyPrivateConstants.UPDATE, consult.getStringExtra(MyPrivateConstants.ROLE));

		ListView list = (ListView) screen.findViewById(R.id.listViewRendezVous);
		View row = PlaceholderFragmentRendezVous.RDVADAPTER.getView(0, null, list);
		assertEquals("DUPONT Jean", ((TextView) row.findViewById(R.id.textPatientRdvItem)).getText());
		row.findViewById(R.id.btnDeleteItemRdv).performClick();
		// Delete waits for the confirmation; after it, the row leaves the adapter and the database
		// count goes from 2 to 1, leaving tomorrow's.
		confirm();

		assertEquals(0, PlaceholderFragmentRendezVous.RDVADAPTER.getCount());
		assertEquals(1, new RendezVousService().getAllRendezVous().size());
	}

	@Test
	public void addAndDateButtonsOpenTheFormAndAnotherDay() throws Exception {
		RendezVousActivity screen = openFromMain();

		screen.findViewById(R.id.buttonAddRendezVous).performClick();
		Intent form = nextStarted(screen);
		assertEquals(RdvActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(MyPrivateConstants.CREATE, form.getStringExtra(MyPrivateConstants.ROLE));
		// SEND_FROM carries the RendezVousVO class itself, not an instance.
		assertEquals(RendezVousVO.class, form.getSerializableExtra(MyPrivateConstants.SEND_FROM));

		screen.findViewById(R.id.buttonDateRendezVous).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2031, Calendar.MARCH, 14);
		// Picking a date does not refresh in place: it starts a new day list for that date and
		// finishes this one.
		confirm();

		Intent other = nextStarted(screen);
		assertEquals(RendezVousActivity.class.getName(), other.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		RendezVousActivity otherDay = open(other);
		assertEquals("14/03/2031",
				((TextView) otherDay.findViewById(R.id.buttonDateRendezVous)).getText().toString());
		// The chosen day also reaches the form opened from that list, as its date button's text.
		otherDay.findViewById(R.id.buttonAddRendezVous).performClick();
		RdvActivity formOfThatDay = open(nextStarted(otherDay));
		assertEquals("14/03/2031",
				((TextView) formOfThatDay.findViewById(R.id.buttonEditDateRdv)).getText().toString());
	}

	@Test
	public void switchesAreStoredAndTheEmailOneAsksForTheAccount() throws Exception {
		RendezVousActivity screen = openFromMain();
		Switch sms = (Switch) screen.findViewById(R.id.switchSms);
		assertFalse(sms.isChecked());

		// Turning SMS on writes both flags, SMS Y and email N, and opens nothing.
		sms.setChecked(true);
		PropertiesService properties = new PropertiesService();
		assertEquals("Y", properties.getProperties(MyPrivateConstants.SMS_AUTORISATION).get(0).getValue());
		assertEquals("N", properties.getProperties(MyPrivateConstants.EMAIL_AUTORISATION).get(0).getValue());
		assertNull(nextStarted(screen));

		// Turning email on opens EmailActivity for the account; cancelling there unchecks the
		// switch and leaves the stored flag at N.
		PlaceholderFragmentRendezVous.switchEMAIL.setChecked(true);
		Intent account = nextStarted(screen);
		assertEquals(EmailActivity.class.getName(), account.getComponent().getClassName());
		EmailActivity email = open(account);
		email.findViewById(R.id.cancelEditButtonRmd).performClick();
		assertFalse(PlaceholderFragmentRendezVous.switchEMAIL.isChecked());
		assertEquals("N", properties.getProperties(MyPrivateConstants.EMAIL_AUTORISATION).get(0).getValue());

		// A reopened screen reads the stored flags: SMS on, email off.
		RendezVousActivity again = openFromMain();
		assertTrue(((Switch) again.findViewById(R.id.switchSms)).isChecked());
		assertFalse(PlaceholderFragmentRendezVous.switchEMAIL.isChecked());
	}
}
