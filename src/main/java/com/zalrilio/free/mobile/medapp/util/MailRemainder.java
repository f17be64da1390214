/*
 * Builds the SMTP settings and a plain-text message inside a worker thread and sends them with the
 * account's own login. The outcome crosses back to the caller through the error field, which is
 * the only state the two threads share.
 */
package com.zalrilio.free.mobile.medapp.util;

import android.util.Log;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the reminder e-mails by SMTP from the doctor's own account. The server is read from the
 * system properties medapp.smtp.host and medapp.smtp.port, Gmail's by default.
 */
public class MailRemainder {

	private static final String TAG = "MailRemainder";

	private String error;

	/**
	 * Sends body from user, logged in with user and pwd, to the address to. Returns "" when the
	 * mail is sent, else the error's message. The work runs on its own thread, since Android
	 * allows no network on the main thread, and this call waits for it.
	 */
	public String sendMail(final String user, final String pwd, final String to,
			final String body, final String subject) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Properties props = new Properties();
				// These are read on every call, so setting the system properties before a send, as
				// the tests do, redirects the next mail.
				props.put("mail.smtp.host", System.getProperty("medapp.smtp.host", "smtp.gmail.com"));
				props.put("mail.smtp.port", System.getProperty("medapp.smtp.port", "587"));
				props.put("mail.smtp.auth", "true");
				props.put("mail.smtp.starttls.enable", "true");
				try {
					MimeMessage message = new MimeMessage(Session.getInstance(props));
					message.setFrom(new InternetAddress(user));
					message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
					message.setSubject(subject);
					message.setText(body, "UTF-8");
					// Passing user and pwd makes Transport log in with them, as mail.smtp.auth
					// asks, after switching to TLS by STARTTLS when the server offers it.
					Transport.send(message, user, pwd);
					error = "";
				} catch (Exception e) {
					Log.e(TAG, "sendMail " + e.getMessage());
					error = e.getMessage();
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// An interrupted wait returns the interruption's message instead of the outcome of the
			// send.
			error = e.getMessage();
		}
		return error;
	}
}
