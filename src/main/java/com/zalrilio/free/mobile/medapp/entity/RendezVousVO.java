/*
 * Maps one row of the RENDEZVOUS table for ORMLite: an appointment date, an ETAT text column and
 * the patient it belongs to. Its name and time helpers work like those of ConsultationVO and need
 * the patient and date to be set.
 */
package com.zalrilio.free.mobile.medapp.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "RENDEZVOUS")
public class RendezVousVO implements Serializable{
	
	private static final long serialVersionUID = -1273821792856979590L;
	public static final String ID_FIELD_NAME = "ID";
	public static final String DATE_FIELD_NAME = "DATE";
	public static final String ETAT_FIELD_NAME = "ETAT";
	
	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private int id;
	
	@DatabaseField(columnName = DATE_FIELD_NAME)
	private Date date;
	
	@DatabaseField(columnName = ETAT_FIELD_NAME)
	private String etat;
	
	/**
	 * Only the patient id is stored in this table; when a row is read, ORMLite loads the patient
	 * itself, up to three nested foreign levels.
	 */
	@DatabaseField(foreign = true,foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3)
    private PatientVO patientVO;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getEtat() {
		return etat;
	}

	public void setEtat(String etat) {
		this.etat = etat;
	}

	public PatientVO getPatientVO() {
		return patientVO;
	}

	public void setPatientVO(PatientVO patientVO) {
		this.patientVO = patientVO;
	}
	
	/**
	 * Returns nom and prenom separated by a space; a missing patient throws NullPointerException
	 * and a null name prints as "null".
	 */
	public String get() {
		return "" + patientVO.getNom() + " " + patientVO.getPrenom() ;
		
	}
	@Override
	public String toString() {
		return "" +patientVO.getNom() + " " + patientVO.getPrenom() ;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getTime(Context context) {

		// In 24-hour mode, 21:30 gives the formatted hour and minute joined by a colon; otherwise
		// hh:mm aa prints 09:30 followed by the locale's PM marker. The date must be non-null.
		boolean is24h =  DateFormat.is24HourFormat(context);
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		String time = null;
		if (is24h) {
			time = UtilsPrivate.getDecimalFormat(this.date.getHours())+":"+ UtilsPrivate.getDecimalFormat(this.date.getMinutes());
		}
		else {
			
			time = sdf.format(this.date);
		}
		
		
		return time;
	}
	

}
