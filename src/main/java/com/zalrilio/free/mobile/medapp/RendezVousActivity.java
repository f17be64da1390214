package com.zalrilio.free.mobile.medapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Switch;

import com.zalrilio.free.mobile.medapp.adapter.ListRendezVousAdapter;
import com.zalrilio.free.mobile.medapp.adapter.ListRendezVousOKAdapter;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.ConsultationService;
import com.zalrilio.free.mobile.medapp.service.PropertiesService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;
import com.zalrilio.free.mobile.medapp.util.goToActivity;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The appointments and consultations of one day: the DATE extra in milliseconds, today when it
 * is absent.
 */
public class RendezVousActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rendez_vous);

		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragmentRendezVous()).commit();
		}
	}

	public static class PlaceholderFragmentRendezVous extends Fragment implements
			View.OnClickListener, CompoundButton.OnCheckedChangeListener {

		private static final String TAG = "RendezVousActivity";

		/**
		 * The shown day's appointments and their adapter; ListRendezVousAdapter removes a
		 * deleted row from them.
		 */
		public static List<RendezVousVO> RENDEZVOUS;
		public static ListRendezVousAdapter RDVADAPTER;

		/**
		 * EmailActivity turns it back off when its form is cancelled.
		 */
		public static Switch switchEMAIL;

		private Switch switchSMS;
		private PropertiesService propertiesService;
		private Date day;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_rendez_vous, container, false);

			Calendar calendar = Calendar.getInstance();
			long time = getActivity().getIntent().getLongExtra(MyPrivateConstants.DATE, -1);
			if (time != -1) {
				calendar.setTimeInMillis(time);
			}
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			day = calendar.getTime();

			Button buttonDate = (Button) rootView.findViewById(R.id.buttonDateRendezVous);
			buttonDate.setText(UtilsPrivate.getDateFormatS1(day));
			buttonDate.setOnClickListener(this);
			rootView.findViewById(R.id.buttonAddRendezVous).setOnClickListener(this);

			try {
				RENDEZVOUS = new RendezVousService().getRendezVousOfDate(day);
				final List<ConsultationVO> consultations = new ConsultationService()
						.getConsultationOfDate(day);

				RDVADAPTER = new ListRendezVousAdapter(getActivity(), R.layout.item_rdv,
						RENDEZVOUS, false);
				((ListView) rootView.findViewById(R.id.listViewRendezVous)).setAdapter(RDVADAPTER);

				ListView listConsultations = (ListView) rootView
						.findViewById(R.id.listViewConsultations);
				listConsultations.setAdapter(new ListRendezVousOKAdapter(getActivity(),
						R.layout.item_consultation, consultations, false));
				listConsultations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						goToActivity.goToConsultationView(getActivity(), RendezVousVO.class,
								consultations.get(position), null);
					}
				});
			} catch (SQLException e) {
				Log.e(TAG, "onCreateView" + e.getMessage());
				e.printStackTrace();
			}

			propertiesService = new PropertiesService();
			switchSMS = (Switch) rootView.findViewById(R.id.switchSms);
			switchEMAIL = (Switch) rootView.findViewById(R.id.switchEmail);
			switchSMS.setChecked(MyPrivateConstants.YES.equals(getValue(MyPrivateConstants.SMS_AUTORISATION)));
			switchEMAIL.setChecked(MyPrivateConstants.YES.equals(getValue(MyPrivateConstants.EMAIL_AUTORISATION)));
			switchSMS.setOnCheckedChangeListener(this);
			switchEMAIL.setOnCheckedChangeListener(this);

			return rootView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.buttonAddRendezVous:
				goToActivity.goToRdvView(getActivity(), RendezVousVO.class, day,
						MyPrivateConstants.CREATE);
				break;

			case R.id.buttonDateRendezVous:
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(day);
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						Calendar chosen = Calendar.getInstance();
						chosen.set(year, monthOfYear, dayOfMonth);
						goToActivity.goToListRendezVousView(getActivity(), null, chosen.getTime());
						getActivity().finish();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
				break;

			default:
				break;
			}
		}

		/**
		 * Both switches are stored whenever one changes, since SendSmsService reads both rows.
		 * Turning the e-mail reminder on with no account stored opens EmailActivity.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			setValue(MyPrivateConstants.SMS_AUTORISATION, switchSMS.isChecked());
			setValue(MyPrivateConstants.EMAIL_AUTORISATION, switchEMAIL.isChecked());

			if (buttonView == switchEMAIL && isChecked
					&& (getValue(MyPrivateConstants.EMAIL) == null
					|| getValue(MyPrivateConstants.PWD) == null)) {
				goToActivity.goToEmailView(getActivity());
			}
		}

		private PropertiesVO getProperty(String code) {
			List<PropertiesVO> properties = null;
			try {
				properties = propertiesService.getProperties(code);
			} catch (SQLException e) {
				Log.e(TAG, "getProperty" + e.getMessage());
				e.printStackTrace();
			}
			return properties != null && properties.size() > 0 ? properties.get(0) : null;
		}

		private String getValue(String code) {
			PropertiesVO property = getProperty(code);
			return property == null ? null : property.getValue();
		}

		private void setValue(String code, boolean active) {
			PropertiesVO property = getProperty(code);
			boolean exists = property != null;
			if (!exists) {
				property = new PropertiesVO();
				property.setCode(code);
			}
			property.setValue(active ? MyPrivateConstants.YES : MyPrivateConstants.NO);
			try {
				if (exists) {
					propertiesService.updateProperties(property);
				} else {
					propertiesService.createProperties(property);
				}
			} catch (SQLException e) {
				Log.e(TAG, "setValue" + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
