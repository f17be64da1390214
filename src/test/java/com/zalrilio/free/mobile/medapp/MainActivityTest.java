/*
 * Robolectric test of the start screen: starting it opens the database, schedules the daily
 * reminder alarm, and wires each menu button to its screen.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zalrilio.free.mobile.medapp.activity.PatientsListeActivity;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.service.SendSmsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MedAppTestSupport {

	@Test
	public void startOpensDatabaseSetsAlarmAndLeadsToEachScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The helper built for the test hands out the patient DAO once the screen has started.
		assertNotNull(DatabaseManager.getInstance().getHelper().getPatientDao());

		AlarmManager alarmManager = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		// The alarm repeats with an interval of one day, first goes off in the 22 o'clock hour,
		// and is aimed at SendSmsService.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(SendSmsService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// nextStarted takes each started intent in turn, so each click is checked on its own.
		main.findViewById(R.id.buttonDossiers).performClick();
		assertEquals(PatientsListeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.buttonRendezVous).performClick();
		assertEquals(RendezVousActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// The full-version button opens a VIEW intent rather than a screen of this app.
		main.findViewById(R.id.buttonFullVersion).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
	}
}
