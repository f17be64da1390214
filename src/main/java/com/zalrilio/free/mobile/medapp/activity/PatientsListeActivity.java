package com.zalrilio.free.mobile.medapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.adapter.ListPatientsAdapter;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.service.CsvService;
import com.zalrilio.free.mobile.medapp.service.PatientService;
import com.zalrilio.free.mobile.medapp.util.goToActivity;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * All patients by name, with a search field, the add button and the CSV import and export.
 */
public class PatientsListeActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PatientsListeActivity";

	private PatientService patientService;
	private ListPatientsAdapter patientsAdapter;
	private ListView listViewPatients;
	private EditText editTextRecherche;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patients_liste);

		patientService = new PatientService();

		listViewPatients = (ListView) findViewById(R.id.listViewPatients);
		editTextRecherche = (EditText) findViewById(R.id.editTextRecherchePatient);
		findViewById(R.id.buttonNouveauPatient).setOnClickListener(this);

		listViewPatients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goToActivity.goToPatientView(PatientsListeActivity.this,
						PatientsListeActivity.class, MyPrivateConstants.UPDATE,
						patientsAdapter.getItem(position));
			}
		});

		editTextRecherche.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				patientsAdapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		loadPatients();
	}

	/**
	 * Shows the patients as stored now, filtered by the text of the search field.
	 */
	private void loadPatients() {
		try {
			patientsAdapter = new ListPatientsAdapter(this, R.layout.item_patient,
					patientService.getAllPatient());
			listViewPatients.setAdapter(patientsAdapter);
			patientsAdapter.getFilter().filter(editTextRecherche.getText());
		} catch (SQLException e) {
			Log.e(TAG, "loadPatients" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The lite version is limited to 10 patients; the message says so when the limit is reached.
	 */
	private boolean checkLiteVersion() {
		List<PatientVO> patientVOs = null;
		try {
			patientVOs = patientService.getAllPatient();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (patientVOs != null && patientVOs.size() >= 10) {
			Toast.makeText(this, R.string.dispoinfullversion_short_msg_label, Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonNouveauPatient && checkLiteVersion()) {
			goToActivity.goToPatientView(this, PatientsListeActivity.class,
					MyPrivateConstants.CREATE, null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.patients_liste, menu);
		return true;
	}

	/**
	 * Import reads the patients' file when it exists, else writes the template for the user to
	 * fill; export writes all the patients.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {

			case R.id.menuImporter:
				if (!CsvService.fileCsvExist()) {
					CsvService.createTemplateExportToCsv(this);
					Toast.makeText(this, getString(R.string.import_template_msg) + " "
							+ CsvService.path, Toast.LENGTH_LONG).show();
				} else if (checkLiteVersion()) {
					CsvService.importCsv(this);
					loadPatients();
				}
				return true;

			case R.id.menuExporter:
				CsvService.exportToCsv(patientService.getAllPatient());
				Toast.makeText(this, getString(R.string.export_msg) + " " + CsvService.path
						+ "/" + CsvService.fileImport, Toast.LENGTH_LONG).show();
				return true;

			default:
				break;
			}
		} catch (IOException | SQLException e) {
			Log.e(TAG, "onOptionsItemSelected" + e.getMessage());
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}
}
