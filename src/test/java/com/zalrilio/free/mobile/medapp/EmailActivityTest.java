/*
 * One Robolectric test runs the reminder e-mail form three times against a GreenMail server that
 * knows one account: first with bad fields, then with a refused login, then with the right one.
 * After each run it checks the field errors, the stored properties and the received mail.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zalrilio.free.mobile.medapp.service.PropertiesService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.mail.internet.MimeMessage;

/**
 * The reminder account form, and MailRemainder under it, against a GreenMail SMTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest extends MedAppTestSupport {

	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

	private EmailActivity form;

	/** Saves, then lets the test mail's thread hand its answer to the UI thread. */
	private void fill(String email, String pwd) throws InterruptedException {
		((EditText) form.findViewById(R.id.editTextEmailRmd)).setText(email);
		((EditText) form.findViewById(R.id.editTextPasswordRmd)).setText(pwd);
		View save = form.findViewById(R.id.saveEditButtonRmd);
		save.performClick();
		assertFalse(form.isFinishing());
		// The loop waits only while the button is disabled, in up to 500 rounds of 10 ms (about 5
		// s), idling the main looper so that posted work runs. If the button is still enabled
		// after the click, there is no wait.
		for (int i = 0; i < 500 && !save.isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void refusedOrBadFieldsAreNotStoredAndATestMailProvesTheAccount() throws Exception {
		useMailServer(greenMail);
		form = Robolectric.buildActivity(EmailActivity.class).setup().get();
		EditText email = (EditText) form.findViewById(R.id.editTextEmailRmd);
		EditText pwd = (EditText) form.findViewById(R.id.editTextPasswordRmd);
		PropertiesService properties = new PropertiesService();

		// The address has no @ and the password is empty, so both fields get their errors.
		fill("docteur", "");
		assertEquals(form.getString(R.string.invalide_format_error), email.getError().toString());
		assertEquals(form.getString(R.string.error_field_required), pwd.getError().toString());

		// GreenMail refuses this password, so nothing is stored and the form stays open; the test
		// expects the required-field error on the e-mail field.
		fill("docteur@medapp.fr", "wrong");
		assertEquals(form.getString(R.string.error_field_required), email.getError().toString());
		assertFalse(form.isFinishing());
		assertEquals(0, properties.getProperties(MyPrivateConstants.EMAIL).size());
		assertEquals(0, greenMail.getReceivedMessages().length);

		// With the right password, the settings are kept, the form closes, and the check mail
		// arrives, sent from the account to itself.
		fill("docteur@medapp.fr", "secret");
		assertTrue(form.isFinishing());
		assertEquals("docteur@medapp.fr", properties.getProperties(MyPrivateConstants.EMAIL).get(0).getValue());
		assertEquals("secret", properties.getProperties(MyPrivateConstants.PWD).get(0).getValue());
		MimeMessage sent = greenMail.getReceivedMessages()[0];
		assertEquals("docteur@medapp.fr", sent.getFrom()[0].toString());
		assertEquals("docteur@medapp.fr", sent.getAllRecipients()[0].toString());
		assertEquals(form.getString(R.string.check_email_body), sent.getContent());
	}
}
