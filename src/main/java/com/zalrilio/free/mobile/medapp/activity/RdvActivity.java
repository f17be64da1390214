/*
 * Android screen for creating or editing a patient appointment. onCreate binds the views and seeds
 * date and time from now, then initService builds the services and reads the intent extras (date,
 * role, origin, appointment) before filling the patient autocomplete and, in update mode, loading
 * the existing appointment. The date and time pickers write into shared fields (dateRdv, timeHh,
 * timeMm, myYear/myMonth/myDay) that buildObjRdv later merges into the appointment. Saving runs
 * saveEdit, which validates the patient only in create mode, persists through the service and, on
 * success, navigates according to the origin extra and finishes.
 */
package com.zalrilio.free.mobile.medapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.PatientService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.util.goToActivity;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RdvActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "RdvActivity";

	private Button buttonSave;
	private Button buttonCancel;
	private Button buttonSetDate;
	private Button buttonSetTime;
	private Button buttonAdd;
	private AutoCompleteTextView rdvautoCompltNameText;
	private ArrayAdapter<PatientVO> patientArrayAdapter;
	private PatientService patientService;
	private RendezVousService rendezVousService;
	/**
	 * Set only when the user picks an autocomplete suggestion; typing a name alone leaves it null,
	 * which validated() treats as no patient chosen.
	 */
	private PatientVO patientVO;
	private Intent myIntent = null;
	private boolean initDate = false;
	/**
	 * In update mode this comes from the intent; in create mode saveRdv builds a new one on each
	 * save attempt.
	 */
	private RendezVousVO rendezVousVO = null;
	private TextView textViewDate;
	private String role = null;
	/**
	 * Holds a Class object from the intent; back() compares it with PatientVO.class and
	 * RendezVousVO.class to choose where to go.
	 */
	private Object from = null;

	/**
	 * Hour of day (0 to 23) and minute chosen for the appointment; buildObjRdv copies them onto
	 * dateRdv before saving.
	 */
	private Integer timeHh = null;
	private Integer timeMm = null;

	/**
	 * Shared by both picker dialogs: their Cancel buttons set it so the set listeners skip their
	 * updates, and their Save buttons clear it.
	 */
	private boolean mIgnoreDateSet = false;

	/**
	 * Day parts used to preset the date picker; myMonth is zero-based like Calendar.MONTH.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;

	/**
	 * Starts at now and is moved to the intent date when one is given; it supplies the initial
	 * values passed to both picker constructors.
	 */
	final Calendar calendar = Calendar.getInstance();

	private final Activity activity = this;

	/**
	 * Mutated in place by the pickers and buildObjRdv; in update mode it is the appointment's own
	 * Date object.
	 */
	private Date dateRdv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rdv);

		initElementsView();
	}

	private void initElementsView() {

		buttonSave = (Button) findViewById(R.id.saveEditRdvButton);
		buttonCancel = (Button) findViewById(R.id.cancelEditRdvButton);
		buttonSetDate = (Button) findViewById(R.id.buttonEditDateRdv);
		buttonSetTime = (Button) findViewById(R.id.buttonEditTimeRdv);
		rdvautoCompltNameText = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewRdv);

		buttonAdd = (Button) findViewById(R.id.buttonAddPatient);
		textViewDate = (TextView) findViewById(R.id.dateRdvTextView);

		buttonSave.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		buttonAdd.setOnClickListener(this);
		buttonSetDate.setOnClickListener(this);
		buttonSetTime.setOnClickListener(this);

		dateRdv = Calendar.getInstance().getTime();

		this.myDay = calendar.get(Calendar.DAY_OF_MONTH);
		this.myMonth = calendar.get(Calendar.MONTH);
		this.myYear = calendar.get(Calendar.YEAR);

		// Uses the deprecated Date accessors, which read the hour and minute in the local time
		// zone.
		timeHh = dateRdv.getHours();
		timeMm = dateRdv.getMinutes();

		buttonSetDate.setText(UtilsPrivate.getDateFormatS1(dateRdv));

		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, timeHh);
		datetime.set(Calendar.MINUTE, timeMm);

		updateDateButton(datetime);
		// Stays hidden until validation finds a typed name with no picked patient.
		buttonAdd.setVisibility(View.INVISIBLE);
		// Must run last: it reads the intent and may overwrite the date, time and fields set
		// above.
		initService();
	}

	/**
	 * Despite its name this sets the time button. In 12-hour mode it reads the Calendar argument:
	 * hour-of-day 0 gives HOUR 0, shown as 12 AM, and 13 gives HOUR 1 with PM. In 24-hour mode it
	 * reads timeHh and timeMm instead, so callers must set those first.
	 */
	private void updateDateButton(Calendar datetime) {
		final boolean is24h = DateFormat.is24HourFormat(this.getApplicationContext());

		String am_pm = "";
		if (!is24h) {
			if (datetime.get(Calendar.AM_PM) == Calendar.AM)
				am_pm = "AM";
			else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
				am_pm = "PM";
			String str = (datetime.get(Calendar.HOUR) == 0) ? "12" : "" + datetime.get(Calendar.HOUR);
			 buttonSetTime.setText(UtilsPrivate.getDecimalFormat(str) + ":" + UtilsPrivate.getDecimalFormat(datetime.get(Calendar.MINUTE)) + " " + am_pm);
		}
		else
			buttonSetTime.setText(UtilsPrivate.getDecimalFormat(timeHh) + ":" + UtilsPrivate.getDecimalFormat(timeMm));
	}

	private void initService() {

		patientService = new PatientService();
		rendezVousService = new RendezVousService();

		initActivityParams();

	}

	private void initActivityParams() {
		myIntent = getIntent();

		// -1 marks a missing extra, in which case today's date from initElementsView stays in
		// place.
		long timeDate = myIntent.getLongExtra(MyPrivateConstants.DATE_RDV, -1);

		if (timeDate != -1) {
			dateRdv = new Date();
			dateRdv.setTime(timeDate);
			// The date button and the date picker show the given day, not today.
			buttonSetDate.setText(UtilsPrivate.getDateFormatS1(dateRdv));
			calendar.setTime(dateRdv);
			myDay = calendar.get(Calendar.DAY_OF_MONTH);
			myMonth = calendar.get(Calendar.MONTH);
			myYear = calendar.get(Calendar.YEAR);
		}
		Log.v(TAG, "get value of date :" + dateRdv.toString());

		// Both saveEdit and initViewData call equals on role, so the intent must carry a ROLE
		// extra.
		role = myIntent.getStringExtra(MyPrivateConstants.ROLE);
		from = myIntent.getSerializableExtra(MyPrivateConstants.SEND_FROM);
		textViewDate.setText(getResources().getString(R.string.rdv_edit_label) + " "
		+ UtilsPrivate.getDateFormatS2(dateRdv));

		// The adapter is attached before initViewData fills the name field in update mode.
		initListPatient();

		initViewData();
	}

	private void initViewData() {

		// In update mode the name field is filled and disabled, so patientVO stays null and
		// buildObjRdv keeps the patient already on the appointment.
		if (role.equals(MyPrivateConstants.UPDATE)) {
			rendezVousVO = (RendezVousVO) myIntent.getSerializableExtra(MyPrivateConstants.RDV_OBJ);

			rdvautoCompltNameText.setText(rendezVousVO.getPatientVO().getfullName());
			dateRdv = rendezVousVO.getDate();

			Calendar calendarDate = Calendar.getInstance();
			calendarDate.setTime(dateRdv);

			timeHh = dateRdv.getHours();
			timeMm = dateRdv.getMinutes();

			myDay = calendarDate.get(Calendar.DAY_OF_MONTH);
			myMonth = calendarDate.get(Calendar.MONTH);
			myYear = calendarDate.get(Calendar.YEAR);

			updateDateButton(calendarDate);
			buttonSetDate.setText(UtilsPrivate.getDateFormatS1(dateRdv));
			rdvautoCompltNameText.setEnabled(false);

		} else {
			// Create mode opens the keyboard straight away for typing a patient name.
			getWindow()
			.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			rdvautoCompltNameText.setEnabled(true);
		}
	}

	private void initListPatient() {

		List<PatientVO> patients = getListPatient();
		if (patients == null)
			patients = new ArrayList<PatientVO>();

		// ArrayAdapter shows each PatientVO through its toString, and autocomplete filters on that
		// text.
		patientArrayAdapter = new ArrayAdapter<PatientVO>(this,
				android.R.layout.simple_list_item_1, patients);
		rdvautoCompltNameText.setAdapter(patientArrayAdapter);
		rdvautoCompltNameText
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long rowId) {
				// The chosen patient is kept even if the text is later edited; validated() catches
				// that by comparing its full name with the field text.
				patientVO = (PatientVO) parent
						.getItemAtPosition(position);
				Toast toast = Toast.makeText(activity,
						patientVO.getfullName(), Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Returns null when the service is absent or the query fails; initListPatient then gives
	 * ArrayAdapter an empty list.
	 */
	private List<PatientVO> getListPatient() {
		if (patientService != null) {

			try {
				return patientService.getAllPatient();

			} catch (SQLException e) {
				Log.e(TAG, "getListPatient" + e.getMessage());
				e.printStackTrace();
			}

		}
		return null;
	}

	private void saveEdit() {
		if (role.equals(MyPrivateConstants.CREATE)) {

			validated();

		} else if (role.equals(MyPrivateConstants.UPDATE)) {
			saveRdv();
		}

	}

	/**
	 * Three failing cases: an empty field gives the required-field error, set last so it wins over
	 * the patient error; a typed name with no selection gives the patient error and shows the add
	 * button; a selected patient whose full name no longer matches the text gives the patient
	 * error. Only when none apply is saveRdv called.
	 */
	private void validated() {
		rdvautoCompltNameText.setError(null);
		String nom = rdvautoCompltNameText.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if (patientVO == null) {
			rdvautoCompltNameText.setError(getString(R.string.error__patient_required));
			focusView = rdvautoCompltNameText;
			cancel = true;

			if (!TextUtils.isEmpty(nom)) {
				buttonAdd.setVisibility(View.VISIBLE);
			}

		}

		if (TextUtils.isEmpty(nom)) {
			rdvautoCompltNameText.setError(getString(R.string.error_field_required));
			focusView = rdvautoCompltNameText;
			cancel = true;
		}
		else if (patientVO != null && !patientVO.getfullName().equals(nom)) {

			rdvautoCompltNameText.setError(getString(R.string.error__patient_required));
			focusView = rdvautoCompltNameText;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {

			saveRdv();
		}

	}

	private void saveRdv() {

		// Update mode reuses the appointment read from the intent.
		if (role.equals(MyPrivateConstants.CREATE))
			rendezVousVO = new RendezVousVO();

		saveRendezVous();

	}

	/**
	 * Sets hour and minute on dateRdv itself, so the day chosen in the date picker is kept and
	 * only the time changes.
	 */
	private void buildObjRdv() {
		if (patientVO != null)
			rendezVousVO.setPatientVO(patientVO);

		if ((dateRdv != null) && (timeHh != null) && (timeMm != null)) {
			dateRdv.setHours(timeHh);
			dateRdv.setMinutes(timeMm);

			rendezVousVO.setDate(dateRdv);
		}
	}

	private void saveRendezVous() {

		buildObjRdv();

		Toast toast = null;

		if (rendezVousService != null) {

			try {

				Log.v(TAG, "createNewRdv");

				// The service logs a failed save and returns null or -1; the screen then stays open.
				if (role.equals(MyPrivateConstants.CREATE)) {
					if (rendezVousService.createRendezVous(rendezVousVO) == null)
						return;
					toast = Toast.makeText(activity,getString(R.string.create_rdv_success_label), Toast.LENGTH_LONG);
				} else if (role.equals(MyPrivateConstants.UPDATE)) {
					if (rendezVousService.updateRendezVous(rendezVousVO) == -1)
						return;
					toast = Toast.makeText(activity,getString(R.string.update_rdv_success_label), Toast.LENGTH_LONG);
				}

				// toast is non-null here because saveEdit only reaches this path for CREATE or
				// UPDATE roles.
				toast.show();

			} catch (SQLException e) {
				Log.e(TAG, "createNewRdv" + e.getMessage());
				e.printStackTrace();
				return;
			}

			// Reached only after a successful save; if the service is null nothing happens and the
			// screen stays open.
			back();
		}
	}

	private void back() {

		// If the origin matches neither class the activity just finishes without opening another
		// screen.
		if (from.equals(PatientVO.class)) {
			goToActivity.goToPatientView(this, PatientVO.class,
					MyPrivateConstants.UPDATE, rendezVousVO.getPatientVO());

		} else if (from.equals(RendezVousVO.class)) {

			goToActivity.goToListRendezVousView(this, null);
		}

		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rdv, menu);
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.saveEditRdvButton:
			saveEdit();
			break;

		case R.id.cancelEditRdvButton:
			finish();
			break;

		case R.id.buttonEditDateRdv:
			// The keyboard is hidden so it does not cover the picker dialog.
			getWindow()
			.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			showDatePickerDialog();
			break;

		case R.id.buttonEditTimeRdv:
			getWindow()
			.setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			showTimePickerDialog();
			break;

		case R.id.buttonAddPatient:
			// The activity finishes in both outcomes, including when the patient-limit toast is
			// shown.
			checkLiteVersion();
			finish();
			break;

		default:
			break;
		}
	}

	private void showDatePickerDialog() {

		// The constructor date comes from calendar, but updateDate below replaces it with the
		// stored day so a date picked earlier is shown again.
		final DatePickerDialog dp = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						if (!mIgnoreDateSet) {

							myDay = dayOfMonth;
							myMonth = monthOfYear;
							myYear = year;

							// Receives dateRdv and the date button together with the picked
							// values; the label below then reads dateRdv to show the new date.
							UtilsPrivate.updateMyDateS1(dateRdv, buttonSetDate, year,
									monthOfYear, dayOfMonth);
							textViewDate.setText(getResources().getString(
									R.string.rdv_edit_label)
									+ " "
									+ UtilsPrivate.getDateFormatS2(dateRdv));

						}

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));

		dp.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				getString(R.string.annuler_label),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {

							// The flag is set before delegating to the dialog's own handler, so
							// any date it reports on cancel is ignored by the listener.
							mIgnoreDateSet = true;
							dp.onClick(dialog, which);
							dp.hide();

						}
					}
				});

		dp.setButton(DatePickerDialog.BUTTON_POSITIVE,
				getString(R.string.enregistrer_label),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {

							// The flag is cleared before delegating so the listener applies the
							// picked date.
							mIgnoreDateSet = false;
							initDate = false;

							dp.onClick(dialog, which);

						}
					}
				});

		dp.setTitle(getString(R.string.date_label));
		if (dateRdv != null) {
			dp.updateDate(this.myYear, this.myMonth, this.myDay);
		}

		dp.setCanceledOnTouchOutside(false);
		dp.show();
	}

	// =========================================================Time
	// Picker=====================
	private void showTimePickerDialog() {
		final boolean is24h = DateFormat.is24HourFormat(this.getApplicationContext());

		final TimePickerDialog dp = new TimePickerDialog(this,

				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// Dropping focus from the name field keeps it from grabbing the keyboard
						// back after the dialog closes.
						rdvautoCompltNameText.clearFocus();

						if (!mIgnoreDateSet) {
							timeHh = hourOfDay;
							timeMm = minute;

							String am_pm = "";

							Calendar datetime = Calendar.getInstance();
							if (!is24h) {

								datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
								datetime.set(Calendar.MINUTE, minute);

								if (datetime.get(Calendar.AM_PM) == Calendar.AM)
									am_pm = "AM";
								else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
									am_pm = "PM";

								String str = (datetime.get(Calendar.HOUR) == 0) ? "12"
										: "" + datetime.get(Calendar.HOUR);

								buttonSetTime
								.setText(UtilsPrivate.getDecimalFormat(str)
										+ ":"
										+ UtilsPrivate.getDecimalFormat(datetime.get(Calendar.MINUTE))
										+ " " + am_pm);

							} else {
								buttonSetTime.setText(UtilsPrivate.getDecimalFormat(hourOfDay) + ":"
										+ UtilsPrivate.getDecimalFormat(minute));
							}

							// dateRdv is updated here as well as in the time fields, so
							// buildObjRdv later sets the same values again.
							dateRdv.setHours(hourOfDay);
							dateRdv.setMinutes(minute);
						}

					}
				}, calendar.getTime().getHours(), calendar.getTime()
				.getMinutes(), is24h);

		dp.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				getString(R.string.annuler_label),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {

							mIgnoreDateSet = true;
							dp.onClick(dialog, which);
							dp.hide();

						}
					}
				});

		dp.setButton(DatePickerDialog.BUTTON_POSITIVE,
				getString(R.string.enregistrer_label),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {

							mIgnoreDateSet = false;
							initDate = false;

							dp.onClick(dialog, which);

						}
					}
				});

		// Non-short-circuit & evaluates both null checks; the preset applies only when both are
		// set.
		boolean correctParams = timeHh != null & timeMm != null;
		if (correctParams)
			dp.updateTime(timeHh, timeMm);

		dp.setCanceledOnTouchOutside(false);
		dp.show();
	}

	/**
	 * Counts existing patients before opening the new-patient form. With 10 or more it shows the
	 * full-version message instead; if the query fails the list stays null and the form opens
	 * anyway. RdvActivity.class is passed as the origin for the patient screen.
	 */
	private void checkLiteVersion() {

		List<PatientVO> patientVOs = null;
		try {
			patientVOs = patientService.getAllPatient();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The lite version is limited to 10 patients
		if (patientVOs != null
				&& patientVOs.size() >= 10) {
			Toast toast = Toast.makeText(activity,
					R.string.dispoinfullversion_short_msg_label,
					Toast.LENGTH_LONG);
			toast.show();

		} else {
			goToActivity.goToPatientView(this, RdvActivity.class,MyPrivateConstants.CREATE, null);
		}

	}
	
	@Override
	 public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
}
