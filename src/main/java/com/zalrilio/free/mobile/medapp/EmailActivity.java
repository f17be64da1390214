/*
 * A popup activity where the user enters a mail account and password, prefilled from stored
 * properties, then saves them after a test mail. onCreate sizes and dims the window, binds the
 * views and calls initParams. initParams loads both properties and notes in emailExist and
 * pwdExist whether each is already stored. Save sends the test mail on a worker thread.
 * saveEmailInformation then checks the fields on the UI thread and creates or updates each
 * property before closing. Cancel unchecks the rendezvous fragment's mail switch and closes.
 */
package com.zalrilio.free.mobile.medapp;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;
import com.zalrilio.free.mobile.medapp.service.PropertiesService;
import com.zalrilio.free.mobile.medapp.util.MailRemainder;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.List;

public class EmailActivity extends ActionBarActivity implements OnClickListener {

	private EditText editTextEmail;
	private EditText editTextPwd;

	private Button buttonSave;
	private Button buttonCancel;

	/**
	 * sendMail returns a String that saveEmailInformation treats as error text, where empty means
	 * the mail went out.
	 */
	private MailRemainder mailRemainder;

	/**
	 * Each holds the record written on save: either the first stored entry for its code, or a new
	 * object with only the code set.
	 */
	private PropertiesVO propertiesEMAIL;
	private PropertiesVO propertiesPWD;

	private PropertiesService propertiesService;
	private List<PropertiesVO> propertiesVOsEMAIL;
	private List<PropertiesVO> propertiesVOsPWD;

	/**
	 * Set only when initParams finds a stored entry; saveEmailInformation uses them to choose
	 * between create and update.
	 */
	boolean emailExist = false;
	boolean pwdExist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Keep the popup opaque and dim the content behind it
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

		// The below line will set the width and height of the pop up
		getWindow().setLayout(450, 450);

		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_email);

		editTextEmail = (EditText) findViewById(R.id.editTextEmailRmd);
		editTextPwd = (EditText) findViewById(R.id.editTextPasswordRmd);

		buttonSave = (Button) findViewById(R.id.saveEditButtonRmd);
		buttonCancel = (Button) findViewById(R.id.cancelEditButtonRmd);

		buttonSave.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		// Must run after the findViewById calls, because initParams writes stored values into the
		// edit texts.
		initParams();
	}

	private void initParams() {
		if (propertiesService == null) {
			propertiesService = new PropertiesService();
		}

		if (mailRemainder == null) {
			mailRemainder = new MailRemainder();
		}

		// If getProperties throws, any list not yet read stays null, and the checks below fall
		// back to new records as if nothing were stored.
		try {
			propertiesVOsEMAIL = propertiesService.getProperties(MyPrivateConstants.EMAIL);
			propertiesVOsPWD = propertiesService.getProperties(MyPrivateConstants.PWD);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Only the first entry is used; further entries with the same code are ignored.
		if (propertiesVOsEMAIL != null && propertiesVOsEMAIL.size() > 0) {
			propertiesEMAIL = propertiesVOsEMAIL.get(0);
			editTextEmail.setText(propertiesEMAIL.getValue());
			emailExist = true;
		} else {
			propertiesEMAIL = new PropertiesVO();
			propertiesEMAIL.setCode(MyPrivateConstants.EMAIL);
		}

		if (propertiesVOsPWD != null && propertiesVOsPWD.size() > 0) {
			propertiesPWD = propertiesVOsPWD.get(0);
			editTextPwd.setText(propertiesPWD.getValue());
			pwdExist = true;
		} else {
			propertiesPWD = new PropertiesVO();
			propertiesPWD.setCode(MyPrivateConstants.PWD);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.email, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancelEditButtonRmd:
			// Unchecks the static switch on the rendezvous fragment, so it does not stay on when
			// the popup closes without saving.
			RendezVousActivity.PlaceholderFragmentRendezVous.switchEMAIL
					.setChecked(false);
			finish();
			break;

		case R.id.saveEditButtonRmd:
			// Both values are read here on the UI thread, because the worker must not touch the
			// views.
			final String email = editTextEmail.getText().toString();
			final String pwd = editTextPwd.getText().toString();
			// The test mail waits on the network, so it is sent on its own thread; the form is
			// then checked and saved on the UI thread.
			buttonSave.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With both fields filled, sendMail sends the check body from the account to
					// the same address; otherwise no mail is sent and the result is "".
					final String mailErr = TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd) ? ""
							: mailRemainder.sendMail(email, pwd, email,
									getString(R.string.check_email_body), "");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The button is enabled again only after the worker returns, which
							// blocks a second save while a mail is pending.
							buttonSave.setEnabled(true);
							saveEmailInformation(email, pwd, mailErr);
						}
					});
				}
			}).start();
			break;

		default:
			break;
		}
	}

	private void saveEmailInformation(String email, String pwd, String mailErr) {
		editTextEmail.setError(null);
		editTextPwd.setError(null);

		boolean cancel = false;
		View focusView = null;

		// Every check runs even after one fails, so each field shows its own error, and focus ends
		// on the last field flagged. For example, an empty email with an empty password focuses
		// the password.
		if (TextUtils.isEmpty(email)) {
			editTextEmail.setError(getString(R.string.error_field_required));
			focusView = editTextEmail;
			cancel = true;
		}

		if (!TextUtils.isEmpty(email) && !UtilsPrivate.isEmailValid(email)) {
			editTextEmail.setError(getString(R.string.invalide_format_error));
			focusView = editTextEmail;
			cancel = true;
		}

		if (TextUtils.isEmpty(pwd)) {
			editTextPwd.setError(getString(R.string.error_field_required));
			focusView = editTextPwd;
			cancel = true;
		}

		// The test mail checked the account; an empty result means success, and an empty field
		// sent none and gives an empty result too
		if (mailErr == null || !mailErr.isEmpty()) {
			// A failed test mail flags the email field but keeps any focus already chosen.
			editTextEmail
					.setError(getString(R.string.error_field_required));
			if (focusView == null) {
				focusView = editTextEmail;
			}
			cancel = true;
		}
		// focusView is never null here, because every branch that sets cancel also sets it.
		if (cancel) {
			focusView.requestFocus();
		} else {
			propertiesEMAIL.setValue(email);
			propertiesPWD.setValue(pwd);
			try {
				// emailExist is not set after a create, so this choice holds only because finish
				// closes the popup after a successful save.
				if (!emailExist) {
					propertiesService.createProperties(propertiesEMAIL);
				} else {
					propertiesService.updateProperties(propertiesEMAIL);
				}
				if (!pwdExist) {
					propertiesService.createProperties(propertiesPWD);
				} else {
					propertiesService.updateProperties(propertiesPWD);
				}
				Toast.makeText(this, getString(R.string.save_email_succed),
						Toast.LENGTH_LONG).show();
				finish();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}
}
