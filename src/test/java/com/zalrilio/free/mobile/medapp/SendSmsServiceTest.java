/*
 * Robolectric tests of the reminder run by SendSmsService. It reads PropertiesService rows (SMS
 * and email flags, account email and password) and tomorrow's rendez-vous. It sends an SMS to
 * patients with a phone and, when email is allowed, a mail to a GreenMail SMTP server, then marks
 * each reminded rendez-vous SMS_SENT so a later run skips it. The first test also follows a boot
 * broadcast to the alarm whose intent starts the service.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.PropertiesService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.service.SendSmsService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class SendSmsServiceTest extends MedAppTestSupport {

	/**
	 * A local SMTP server on a free port per test; mails that reach it are read back with
	 * getReceivedMessages.
	 */
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

	/**
	 * Stores one PropertiesVO row, the form in which the service finds its settings.
	 */
	private static void property(String code, String value) throws Exception {
		PropertiesVO property = new PropertiesVO();
		property.setCode(code);
		property.setValue(value);
		new PropertiesService().createProperties(property);
	}

	@Test
	public void bootAlarmRemindsTomorrowsPatientsOnceBySmsAndEmail() throws Exception {
		useMailServer(greenMail);
		property(MyPrivateConstants.SMS_AUTORISATION, MyPrivateConstants.YES);
		property(MyPrivateConstants.EMAIL_AUTORISATION, MyPrivateConstants.YES);
		property(MyPrivateConstants.EMAIL, "docteur@medapp.fr");
		property(MyPrivateConstants.PWD, "secret");
		PatientVO dupont = patient("DUPONT", "Jean", "0612345678", "jean.dupont@exemple.fr");
		RendezVousVO tomorrow = rdv(dupont, day(1, 10));
		// MARTIN has an empty phone but an email, so she gets a mail and no SMS.
		rdv(patient("MARTIN", "Anne", "", "anne.martin@exemple.fr"), day(1, 11));
		// Today's rendez-vous falls outside the run and must stay unmarked.
		RendezVousVO today = rdv(dupont, day(0, 15));

		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast waits on the main looper; idling it lets the boot receiver schedule its
		// alarm before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped to the Intent it would fire, and the service
		// starts with that intent.
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(SendSmsService.class, alarm).create().startCommand(0, 1);

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("0612345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The SMS text is the label, the date in getDateFormatS2 form and the rendez-vous time;
		// the mail body takes its time from getHHMMofDate.
		assertEquals(app.getString(R.string.sms_msg_send_select_label) + " "
				+ UtilsPrivate.getDateFormatS2(day(1, 10)) + " " + tomorrow.getTime(app),
				sms.getLastSentTextMessageParams().getText());
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(2, mails.length);
		assertEquals("jean.dupont@exemple.fr", mails[0].getAllRecipients()[0].toString());
		assertEquals(app.getString(R.string.sms_msg_send_select_label) + " "
				+ UtilsPrivate.getDateFormatS2(day(1, 10)) + " "
				+ UtilsPrivate.getHHMMofDate(day(1, 10)), mails[0].getContent());
		assertEquals("anne.martin@exemple.fr", mails[1].getAllRecipients()[0].toString());
		// Every rendez-vous of tomorrow is now SMS_SENT; day(1, 0) works because the day query
		// covers the whole day.
		for (RendezVousVO rdv : new RendezVousService().getRendezVousOfDate(day(1, 0))) {
			assertEquals(MyPrivateConstants.SMS_SENT, rdv.getEtat());
		}
		assertNull(new RendezVousService().getRendezVousWithId(today.getId()).getEtat());

		sms.clearLastSentTextMessageParams();
		// A second run with the same intent sends no SMS and no new mail, since both rendez-vous
		// are already marked.
		Robolectric.buildService(SendSmsService.class, alarm).create().startCommand(0, 2);
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	@Test
	public void emailReminderWithNoStoredAccountStillSendsTheSmsAndMarksTheRendezVous()
			throws Exception {
		property(MyPrivateConstants.SMS_AUTORISATION, MyPrivateConstants.YES);
		property(MyPrivateConstants.EMAIL_AUTORISATION, MyPrivateConstants.YES);
		PatientVO gone = patient("MARTIN", "Anne", null, null);
		rdv(gone, day(1, 8));
		// Deleting through the DAO leaves this rendez-vous pointing at a missing patient.
		DatabaseManager.getInstance().getHelper().getPatientDao().delete(gone);
		RendezVousVO tomorrow = rdv(patient("DUPONT", "Jean", "0612345678", "jean@exemple.fr"),
				day(1, 9));

		// No EMAIL or PWD row exists, yet the run still sends Dupont's SMS and marks his
		// rendez-vous.
		Robolectric.buildService(SendSmsService.class).create().startCommand(0, 1);

		assertEquals("0612345678", shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(MyPrivateConstants.SMS_SENT,
				new RendezVousService().getRendezVousWithId(tomorrow.getId()).getEtat());
	}

	@Test
	public void onlyTheSmsFlagStoredRemindsBySms() throws Exception {
		// With no email flag row at all, the SMS reminder still goes out.
		property(MyPrivateConstants.SMS_AUTORISATION, MyPrivateConstants.YES);
		RendezVousVO tomorrow = rdv(patient("DUPONT", "Jean", "0612345678", null), day(1, 9));
		Robolectric.buildService(SendSmsService.class).create().startCommand(0, 1);
		assertEquals(MyPrivateConstants.SMS_SENT,
				new RendezVousService().getRendezVousWithId(tomorrow.getId()).getEtat());
	}
}
