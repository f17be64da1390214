package com.zalrilio.free.mobile.medapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.adapter.ImageAdapter;
import com.zalrilio.free.mobile.medapp.dialog.MyDialog;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.ImageVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.ConsultationService;
import com.zalrilio.free.mobile.medapp.service.ImageService;
import com.zalrilio.free.mobile.medapp.util.goToActivity;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A consultation: created for a patient (PATIENT_OBJ) or for an appointment (RDV_OBJ), or
 * updated (CONSUTALTION_OBJ). A saved consultation also shows its images.
 */
public class ConsultationActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ConsultationActivity";
	private static final int REQUEST_IMAGE = 1;

	private Button buttonDate;
	private EditText editTextCas;
	private EditText editTextFacture;
	private EditText editTextExamen;
	private EditText editTextDiagnostique;
	private EditText editTextPrescription;

	private ConsultationService consultationService;
	private ImageService imageService;
	private ConsultationVO consultationVO;
	private List<ImageVO> images;
	private ImageAdapter imageAdapter;
	private String role;
	private Object from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);

		buttonDate = (Button) findViewById(R.id.buttonDateConsultation);
		editTextCas = (EditText) findViewById(R.id.editTextCas);
		editTextFacture = (EditText) findViewById(R.id.editTextFacture);
		editTextExamen = (EditText) findViewById(R.id.editTextExamen);
		editTextDiagnostique = (EditText) findViewById(R.id.editTextDiagnostique);
		editTextPrescription = (EditText) findViewById(R.id.editTextPrescription);

		buttonDate.setOnClickListener(this);
		findViewById(R.id.buttonEnregistrerConsultation).setOnClickListener(this);
		findViewById(R.id.buttonSupprimerConsultation).setOnClickListener(this);
		findViewById(R.id.buttonAjouterImage).setOnClickListener(this);

		consultationService = new ConsultationService();
		imageService = new ImageService();

		Intent intent = getIntent();
		role = intent.getStringExtra(MyPrivateConstants.ROLE);
		from = intent.getSerializableExtra(MyPrivateConstants.SEND_FROM);

		if (MyPrivateConstants.UPDATE.equals(role)) {
			consultationVO = (ConsultationVO) intent.getSerializableExtra(MyPrivateConstants.CONSUTALTION_OBJ);
			editTextCas.setText(consultationVO.getCas());
			editTextFacture.setText(String.valueOf(consultationVO.getFacture()));
			editTextExamen.setText(consultationVO.getExamen());
			editTextDiagnostique.setText(consultationVO.getDiagnostique());
			editTextPrescription.setText(consultationVO.getPrescription());
			initImages();
		} else {
			consultationVO = new ConsultationVO();
			RendezVousVO rendezVousVO = (RendezVousVO) intent.getSerializableExtra(MyPrivateConstants.RDV_OBJ);
			if (rendezVousVO != null) {
				consultationVO.setPatientVO(rendezVousVO.getPatientVO());
				consultationVO.setDate(rendezVousVO.getDate());
			} else {
				consultationVO.setPatientVO((PatientVO) intent.getSerializableExtra(MyPrivateConstants.PATIENT_OBJ));
				consultationVO.setDate(new Date());
			}
		}

		setTitle(consultationVO.getPatientVO().getfullName());
		buttonDate.setText(UtilsPrivate.getDateFormatS1(consultationVO.getDate()));
	}

	private void initImages() {
		findViewById(R.id.layoutConsultationSaved).setVisibility(View.VISIBLE);
		try {
			images = imageService.getImagesOfConsultation(consultationVO);
		} catch (SQLException e) {
			Log.e(TAG, "initImages" + e.getMessage());
			e.printStackTrace();
		}
		imageAdapter = new ImageAdapter(this, images);
		GridView gridViewImages = (GridView) findViewById(R.id.gridViewImages);
		gridViewImages.setAdapter(imageAdapter);
		gridViewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				deleteImage(images.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonEnregistrerConsultation:
			saveConsultation();
			break;

		case R.id.buttonSupprimerConsultation:
			deleteConsultation();
			break;

		case R.id.buttonAjouterImage:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_IMAGE);
			break;

		case R.id.buttonDateConsultation:
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(consultationVO.getDate());
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					UtilsPrivate.updateMyDateS1(consultationVO.getDate(), buttonDate, year,
							monthOfYear, dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;

		default:
			break;
		}
	}

	private void saveConsultation() {
		String facture = editTextFacture.getText().toString();
		consultationVO.setFacture(TextUtils.isEmpty(facture) ? 0 : Integer.parseInt(facture));
		consultationVO.setCas(editTextCas.getText().toString());
		consultationVO.setExamen(editTextExamen.getText().toString());
		consultationVO.setDiagnostique(editTextDiagnostique.getText().toString());
		consultationVO.setPrescription(editTextPrescription.getText().toString());

		try {
			if (MyPrivateConstants.UPDATE.equals(role)) {
				consultationService.updateConsultation(consultationVO);
			} else {
				consultationService.createConsultaion(consultationVO);
			}
			Toast.makeText(this, R.string.create_consultation_success_label, Toast.LENGTH_LONG).show();
		} catch (SQLException e) {
			Log.e(TAG, "saveConsultation" + e.getMessage());
			e.printStackTrace();
		}
		back();
	}

	private void deleteConsultation() {
		MyDialog.create(this, getLayoutInflater(), getString(R.string.supression_consultation_label),
				getString(R.string.supprimer_consultation_msg_label) + " "
						+ consultationVO.getPatientVO().getfullName()
						+ getString(R.string.question_label), R.drawable.remove_32)
				.setNegativeButton(getString(R.string.no_label), null)
				.setPositiveButton(getString(R.string.yes_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									consultationService.deleteConsultation(consultationVO);
								} catch (SQLException e) {
									Log.e(TAG, "deleteConsultation" + e.getMessage());
									e.printStackTrace();
								}
								back();
							}
						}).show();
	}

	private void deleteImage(final ImageVO image) {
		MyDialog.create(this, getLayoutInflater(), getString(R.string.supprimer_label),
				getString(R.string.supprimer_image_msg_label) + getString(R.string.question_label),
				R.drawable.remove_32)
				.setNegativeButton(getString(R.string.no_label), null)
				.setPositiveButton(getString(R.string.yes_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									if (imageService.deleteImage(image) > 0) {
										images.remove(image);
										imageAdapter.notifyDataSetChanged();
									}
								} catch (SQLException e) {
									Log.e(TAG, "deleteImage" + e.getMessage());
									e.printStackTrace();
								}
							}
						}).show();
	}

	/**
	 * Stores the picture that the gallery returns as an image of this consultation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();

			ImageVO image = new ImageVO();
			image.setImage(out.toByteArray());
			image.setConsultationVO(consultationVO);
			if (imageService.createImage(image) != null) {
				images.add(image);
				imageAdapter.notifyDataSetChanged();
			}
		} catch (IOException | SQLException e) {
			Log.e(TAG, "onActivityResult" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Goes back to the screen that opened the consultation: the patient, or the day's list.
	 */
	private void back() {
		if (from.equals(PatientVO.class)) {
			goToActivity.goToPatientView(this, PatientVO.class, MyPrivateConstants.UPDATE,
					consultationVO.getPatientVO());
		} else if (from.equals(RendezVousVO.class)) {
			goToActivity.goToListRendezVousView(this, null, consultationVO.getDate());
		}
		finish();
	}
}
