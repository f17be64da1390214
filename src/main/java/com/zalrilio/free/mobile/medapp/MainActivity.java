package com.zalrilio.free.mobile.medapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.service.SmsBootReceiver;
import com.zalrilio.free.mobile.medapp.util.goToActivity;

/**
 * The launcher: opens the database for every later screen and service, sets the daily reminder
 * alarm, and leads to the patients, the day's appointments and the full version.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		DatabaseManager.init(this);
		SmsBootReceiver.startService(this);

		findViewById(R.id.buttonDossiers).setOnClickListener(this);
		findViewById(R.id.buttonRendezVous).setOnClickListener(this);
		findViewById(R.id.buttonFullVersion).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonDossiers:
			goToActivity.goToListeDossierView(this, null);
			break;

		case R.id.buttonRendezVous:
			goToActivity.goToListRendezVousView(this, null);
			break;

		case R.id.buttonFullVersion:
			goToActivity.goToFullVersion(this, null);
			break;

		default:
			break;
		}
	}
}
