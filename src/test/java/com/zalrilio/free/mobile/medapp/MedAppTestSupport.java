package com.zalrilio.free.mobile.medapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.service.PatientService;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts on a new, empty database: the one DatabaseHelper is dropped before it.
 */
public abstract class MedAppTestSupport {

	@Before
	public void newDatabase() {
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		DatabaseManager.init(RuntimeEnvironment.getApplication());
	}

	protected static PatientVO patient(String nom, String prenom, String tel, String email)
			throws Exception {
		PatientVO patient = new PatientVO();
		patient.setNom(nom);
		patient.setPrenom(prenom);
		patient.setTelephone(tel);
		patient.setEmail(email);
		return new PatientService().createPatient(patient);
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
