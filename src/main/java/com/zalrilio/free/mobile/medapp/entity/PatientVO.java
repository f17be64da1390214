/*
 * ORMLite entity for one patient, with the column names kept in public constants so that queries
 * can name them. Beyond getters and setters, it builds the display name that screens show and
 * match on, and a CSV line whose field order must stay in step with the import.
 */
package com.zalrilio.free.mobile.medapp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.io.Serializable;
import java.util.Date;

/**
 * Patient row; appointments and consultations refer to it through their PatientVO_id column.
 */
@DatabaseTable(tableName = "PATIENT")
public class PatientVO implements Serializable {

	private static final long serialVersionUID = -3861127375938217146L;
	public static final String ID_FIELD_NAME = "ID";
	public static final String NOM_FIELD_NAME = "NOM";
	public static final String PRENOM_FIELD_NAME = "PRENOM";
	public static final String SEXE_FIELD_NAME = "SEXE";
	public static final String DATEDENAISSANCE_FIELD_NAME = "DATEDENAISSANCE";
	public static final String ADRESSE_FIELD_NAME = "ADRESSE";
	public static final String TELEPHONE_FIELD_NAME = "TELEPHONE";
	public static final String EMAIL_FIELD_NAME = "EMAIL";

	/**
	 * The database generates this on insert, so a new patient has 0 here until it is created.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private int id;

	@DatabaseField(columnName = NOM_FIELD_NAME)
	private String nom;

	@DatabaseField(columnName = PRENOM_FIELD_NAME)
	private String prenom;

	/**
	 * MyPrivateConstants.SEXE_HOMME or SEXE_FEMME.
	 */
	@DatabaseField(columnName = SEXE_FIELD_NAME)
	private String sexe;

	/**
	 * Optional; null leaves the CSV date field empty.
	 */
	@DatabaseField(columnName = DATEDENAISSANCE_FIELD_NAME)
	private Date dateDeNaissance;

	@DatabaseField(columnName = ADRESSE_FIELD_NAME)
	private String adresse;

	@DatabaseField(columnName = TELEPHONE_FIELD_NAME)
	private String telephone;

	@DatabaseField(columnName = EMAIL_FIELD_NAME)
	private String email;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getSexe() {
		return sexe;
	}

	public void setSexe(String sexe) {
		this.sexe = sexe;
	}

	public Date getDateDeNaissance() {
		return dateDeNaissance;
	}

	public void setDateDeNaissance(Date dateDeNaissance) {
		this.dateDeNaissance = dateDeNaissance;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * nom then prenom separated by one space, as ConsultationVO.toString gives them.
	 */
	public String getfullName() {
		// MARTIN and Anne give "MARTIN Anne", the text that PatientActivityTest checks.
		return "" + nom + " " + prenom;
	}

	/**
	 * The auto-complete of RdvActivity puts this text in its field and compares it with
	 * getfullName(), so both must stay the same.
	 */
	@Override
	public String toString() {
		return getfullName();
	}

	/**
	 * One CSV line in the order that CsvService.addPatient reads: nom, prenom, sexe, date de
	 * naissance, adresse, telephone, email. The template shows the date format in the date field.
	 */
	public String toStringCsv(boolean template) {
		// The template line shows the pattern text dd/MM/yyyy itself instead of a date; otherwise
		// a missing birth date becomes an empty field rather than a formatting error.
		String date = template ? UtilsPrivate.DATE_FORMAT_S1
				: (dateDeNaissance == null ? "" : UtilsPrivate.getDateFormatS1(dateDeNaissance));
		return csv(nom) + "," + csv(prenom) + "," + csv(sexe) + "," + date + ","
				+ csv(adresse) + "," + csv(telephone) + "," + csv(email);
	}

	/**
	 * Turns a null field into an empty one so that the line keeps its field count.
	 */
	private static String csv(String value) {
		return value == null ? "" : value;
	}
}
