/*
 * Maps one row of the CONSULTATION table for ORMLite: a visit date, several text columns, an int
 * FACTURE column, the patient it belongs to and the ImageVO rows linked to it. ORMLite reads and
 * writes the annotated fields directly. The name and time helpers read the attached patient and
 * the date, so both must be set before they are called.
 */
package com.zalrilio.free.mobile.medapp.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = "CONSULTATION")
public class ConsultationVO implements Serializable {

	/**
	 * Kept fixed so serialized instances still deserialize after a recompile, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 7847610653554005580L;
	public static final String ID_FIELD_NAME = "ID";
	public static final String DATE_FIELD_NAME = "DATE";
	public static final String CAS_FIELD_NAME = "CAS";
	public static final String FACTURE_FIELD_NAME = "FACTURE";
	public static final String EXAMEN_FIELD_NAME = "EXAMEN";
	public static final String DIAGNOSTIQUE_FIELD_NAME = "DIAGNOSTIQUE";
	/**
	 * The column name is spelled exactly as here; changing the string would point the field at a
	 * different column in existing databases.
	 */
	public static final String PRESCRIPION_FIELD_NAME = "PRESCRIPION";
	public static final String ID_CONSULTATION = "ConsultationVO_id";

	/**
	 * With generatedId, SQLite assigns the key on insert and ORMLite writes it back into id, so a
	 * new object leaves id at 0.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private int id;

	@DatabaseField(columnName = DATE_FIELD_NAME)
	private Date date;

	@DatabaseField(columnName = CAS_FIELD_NAME)
	private String cas;

	@DatabaseField(columnName = FACTURE_FIELD_NAME)
	private int facture;

	@DatabaseField(columnName = EXAMEN_FIELD_NAME)
	private String examen;

	@DatabaseField(columnName = DIAGNOSTIQUE_FIELD_NAME)
	private String diagnostique;

	@DatabaseField(columnName = PRESCRIPION_FIELD_NAME)
	private String prescription;

	/**
	 * Only the patient's id is stored; foreignAutoRefresh makes ORMLite load the full patient when
	 * this row is read, following nested foreign references at most three levels deep.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private PatientVO patientVO;

	/**
	 * ORMLite fills this with the ImageVO rows whose foreign field refers to this consultation; it
	 * is set on objects read through a DAO and null on one built with new.
	 */
	@ForeignCollectionField
	private ForeignCollection<ImageVO> imageVOs;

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

	public String getCas() {
		return cas;
	}

	public void setCas(String cas) {
		this.cas = cas;
	}

	public int getFacture() {
		return facture;
	}

	public void setFacture(int facture) {
		this.facture = facture;
	}

	public String getExamen() {
		return examen;
	}

	public void setExamen(String examen) {
		this.examen = examen;
	}

	public String getDiagnostique() {
		return diagnostique;
	}

	public void setDiagnostique(String diagnostique) {
		this.diagnostique = diagnostique;
	}

	public String getPrescription() {
		return prescription;
	}

	public void setPrescription(String prescription) {
		this.prescription = prescription;
	}

	public PatientVO getPatientVO() {
		return patientVO;
	}

	public void setPatientVO(PatientVO patientVO) {
		this.patientVO = patientVO;
	}

	public ForeignCollection<ImageVO> getImageVOs() {
		return imageVOs;
	}

	public void setImageVOs(ForeignCollection<ImageVO> imageVOs) {
		this.imageVOs = imageVOs;
	}

	/**
	 * Joins the patient's nom and prenom with a space; for example, nom X and prenom Y give "X Y".
	 * A null name prints as "null", and a missing patient throws NullPointerException.
	 */
	public String get() {
		return "" + patientVO.getNom() + " " + patientVO.getPrenom();
	}

	@Override
	public String toString() {
		return "" + patientVO.getNom() + " " + patientVO.getPrenom();
	}

	@SuppressLint("SimpleDateFormat")
	public String getTime(Context context) {

		// Follows the device's 12- or 24-hour setting. In 24-hour mode, the hour and minute come
		// from the date's deprecated getters in the default time zone, are passed through
		// UtilsPrivate, and are joined with a colon. Otherwise the pattern hh:mm aa turns 14:05
		// into 02:05 followed by the locale's PM marker.
		boolean is24h = DateFormat.is24HourFormat(context);
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		String time = null;
		if (is24h) {
			time = UtilsPrivate.getDecimalFormat(this.date.getHours()) + ":"
					+ UtilsPrivate.getDecimalFormat(this.date.getMinutes());
		} else {

			time = sdf.format(this.date);
		}

		return time;
	}

}
