package com.zalrilio.free.mobile.medapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.adapter.ListRendezVousAdapter;
import com.zalrilio.free.mobile.medapp.adapter.ListRendezVousOKAdapter;
import com.zalrilio.free.mobile.medapp.dialog.MyDialog;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.ConsultationService;
import com.zalrilio.free.mobile.medapp.service.PatientService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.util.goToActivity;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A patient's file, opened with ROLE and PATIENT_OBJ (null in create). A saved patient also shows
 * its appointments and consultations.
 */
public class PatientActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PatientActivity";

	/**
	 * The shown patient's appointments and their adapter; ListRendezVousAdapter removes a
	 * deleted row from them.
	 */
	public static List<RendezVousVO> RDV_PATIENT;
	public static ListRendezVousAdapter RDV_PATIENT_ADAPTER;

	private EditText editTextNom;
	private EditText editTextPrenom;
	private EditText editTextAdresse;
	private EditText editTextTelephone;
	private EditText editTextEmail;
	private RadioGroup radioGroupSexe;
	private Button buttonDateNaissance;

	private PatientService patientService;
	private PatientVO patientVO;
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient);

		editTextNom = (EditText) findViewById(R.id.editTextNom);
		editTextPrenom = (EditText) findViewById(R.id.editTextPrenom);
		editTextAdresse = (EditText) findViewById(R.id.editTextAdresse);
		editTextTelephone = (EditText) findViewById(R.id.editTextTelephone);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		radioGroupSexe = (RadioGroup) findViewById(R.id.radioGroupSexe);
		buttonDateNaissance = (Button) findViewById(R.id.buttonDateNaissance);

		buttonDateNaissance.setOnClickListener(this);
		findViewById(R.id.buttonEnregistrerPatient).setOnClickListener(this);
		findViewById(R.id.buttonSupprimerPatient).setOnClickListener(this);
		findViewById(R.id.buttonNouveauRdv).setOnClickListener(this);
		findViewById(R.id.buttonNouvelleConsultation).setOnClickListener(this);

		patientService = new PatientService();
		role = getIntent().getStringExtra(MyPrivateConstants.ROLE);
		patientVO = (PatientVO) getIntent().getSerializableExtra(MyPrivateConstants.PATIENT_OBJ);

		if (MyPrivateConstants.UPDATE.equals(role)) {
			initViewData();
		} else {
			patientVO = new PatientVO();
		}
	}

	private void initViewData() {
		editTextNom.setText(patientVO.getNom());
		editTextPrenom.setText(patientVO.getPrenom());
		editTextAdresse.setText(patientVO.getAdresse());
		editTextTelephone.setText(patientVO.getTelephone());
		editTextEmail.setText(patientVO.getEmail());
		if (MyPrivateConstants.SEXE_HOMME.equals(patientVO.getSexe())) {
			radioGroupSexe.check(R.id.radioHomme);
		} else if (MyPrivateConstants.SEXE_FEMME.equals(patientVO.getSexe())) {
			radioGroupSexe.check(R.id.radioFemme);
		}
		if (patientVO.getDateDeNaissance() != null) {
			buttonDateNaissance.setText(UtilsPrivate.getDateFormatS1(patientVO.getDateDeNaissance()));
		}

		findViewById(R.id.layoutDossier).setVisibility(View.VISIBLE);
		try {
			RDV_PATIENT = new RendezVousService().getRendezVousOfPatient(patientVO);
			RDV_PATIENT_ADAPTER = new ListRendezVousAdapter(this, R.layout.item_rdv, RDV_PATIENT, true);
			((ListView) findViewById(R.id.listViewRdvPatient)).setAdapter(RDV_PATIENT_ADAPTER);

			final List<ConsultationVO> consultations = new ConsultationService()
					.getConsultationOfPatient(patientVO);
			ListView listConsultations = (ListView) findViewById(R.id.listViewConsultationsPatient);
			listConsultations.setAdapter(new ListRendezVousOKAdapter(this,
					R.layout.item_consultation, consultations, true));
			listConsultations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					goToActivity.goToConsultationView(PatientActivity.this, PatientVO.class,
							consultations.get(position), null);
				}
			});
		} catch (SQLException e) {
			Log.e(TAG, "initViewData" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonEnregistrerPatient:
			validated();
			break;

		case R.id.buttonSupprimerPatient:
			deletePatient();
			break;

		case R.id.buttonDateNaissance:
			showDatePickerDialog();
			break;

		case R.id.buttonNouveauRdv:
			goToActivity.goToRdvView(this, PatientVO.class, new Date(), MyPrivateConstants.CREATE);
			break;

		case R.id.buttonNouvelleConsultation:
			goToActivity.goToConsultationView(this, PatientVO.class, MyPrivateConstants.CREATE,
					patientVO);
			break;

		default:
			break;
		}
	}

	private void showDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		if (patientVO.getDateDeNaissance() != null) {
			calendar.setTime(patientVO.getDateDeNaissance());
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (patientVO.getDateDeNaissance() == null) {
					patientVO.setDateDeNaissance(new Date());
				}
				UtilsPrivate.updateMyDateS1(patientVO.getDateDeNaissance(), buttonDateNaissance,
						year, monthOfYear, dayOfMonth);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Nom and prénom are required; a phone number or e-mail, when given, must be well formed.
	 */
	private void validated() {
		EditText[] required = { editTextNom, editTextPrenom };
		boolean cancel = false;
		View focusView = null;

		for (EditText editText : required) {
			editText.setError(null);
			if (TextUtils.isEmpty(editText.getText())) {
				editText.setError(getString(R.string.error_field_required));
				focusView = editText;
				cancel = true;
			}
		}

		String tel = editTextTelephone.getText().toString();
		editTextTelephone.setError(null);
		if (!TextUtils.isEmpty(tel) && !UtilsPrivate.isPhoneNumberValid(tel)) {
			editTextTelephone.setError(getString(R.string.invalide_format_error));
			focusView = editTextTelephone;
			cancel = true;
		}

		String email = editTextEmail.getText().toString();
		editTextEmail.setError(null);
		if (!TextUtils.isEmpty(email) && !UtilsPrivate.isValidEmailAddress(email)) {
			editTextEmail.setError(getString(R.string.invalide_format_error));
			focusView = editTextEmail;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			savePatient();
		}
	}

	private void savePatient() {
		patientVO.setNom(editTextNom.getText().toString());
		patientVO.setPrenom(editTextPrenom.getText().toString());
		patientVO.setAdresse(editTextAdresse.getText().toString());
		patientVO.setTelephone(editTextTelephone.getText().toString());
		patientVO.setEmail(editTextEmail.getText().toString());
		int sexe = radioGroupSexe.getCheckedRadioButtonId();
		patientVO.setSexe(sexe == R.id.radioHomme ? MyPrivateConstants.SEXE_HOMME
				: sexe == R.id.radioFemme ? MyPrivateConstants.SEXE_FEMME : null);

		try {
			if (MyPrivateConstants.UPDATE.equals(role)) {
				patientService.updatePatient(patientVO);
			} else {
				patientService.createPatient(patientVO);
			}
			Toast.makeText(this, R.string.create_patient_success_label, Toast.LENGTH_LONG).show();
		} catch (SQLException e) {
			Log.e(TAG, "savePatient" + e.getMessage());
			e.printStackTrace();
		}
		back();
	}

	/**
	 * Asks for confirmation; the patient's appointments, consultations and images go with it.
	 */
	private void deletePatient() {
		MyDialog.create(this, getLayoutInflater(), getString(R.string.supression_patient_label),
				getString(R.string.supprimer_patient_msg_label) + " " + patientVO.getfullName()
						+ getString(R.string.question_label), R.drawable.remove_32)
				.setNegativeButton(getString(R.string.no_label), null)
				.setPositiveButton(getString(R.string.yes_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									patientService.deletePatient(patientVO);
								} catch (SQLException e) {
									Log.e(TAG, "deletePatient" + e.getMessage());
									e.printStackTrace();
								}
								back();
							}
						}).show();
	}

	private void back() {
		goToActivity.goToListeDossierView(this, null);
		finish();
	}
}
