/*
 * Manages patient rows through an ORMLite DAO from the shared DatabaseManager helper. It owns a
 * ConsultationService and a RendezVousService so that deleting a patient first removes the rows
 * that depend on it. Lookups, inserts and updates return null or -1 when the database call throws,
 * and getAllPatient lists patients sorted on the NOM column.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;

import java.sql.SQLException;
import java.util.List;

public class PatientService {
	
	private static final String TAG = "PatientService";

	private ConsultationService consultationService = null;
	private RendezVousService rendezVousService = null;
	
	private Dao<PatientVO, Integer> patientDao;
	private QueryBuilder<PatientVO, Integer> qBuilder;

	private DatabaseManager databaseManager = DatabaseManager.getInstance();

	/*
	 * Constructeur
	 */
	public PatientService() {
		patientDao = databaseManager.getHelper().getPatientDao();
		// Each PatientService builds its own consultation and appointment services, which open
		// their own DAOs; the consultation service also opens an ImageService.
		consultationService = new ConsultationService();
		rendezVousService = new RendezVousService();
		qBuilder = patientDao.queryBuilder();
	}
	
	public PatientVO getPatientWithId(int id) {
		Log.v(TAG,"getPatientWithId : "+String.valueOf(id));
		PatientVO p = null;
		try {
			p = patientDao.queryForId(id);
		} catch (SQLException e) {
			Log.v(TAG,"getPatientWithId"+e.getMessage());
			e.printStackTrace();
		}

		return p;
	}

	public int deletePatient(PatientVO patient) throws SQLException {
		Log.v(TAG,"deletePatient : "+patient.toString());
		int i = -1;

		try {
			Log.v(TAG,"delete all RendezVous of patient : "+patient.toString());
			// Appointments and consultations, with their images, are removed before the patient
			// row, so no dependent row keeps pointing at a deleted patient.
			rendezVousService.deleteAllRendezVousOfPatient(patient);
			Log.v(TAG,"delete all Consultation of patient : "+patient.toString());
			consultationService.deleteAllConsultationOfPatient(patient);
			i = patientDao.delete(patient);
		} catch (SQLException e) {
			Log.e(TAG,"deletePatient : "+e.getMessage());
			e.printStackTrace();
		}

		return i;
	}

	public PatientVO createPatient(PatientVO patient) throws SQLException {
		Log.v(TAG,"createPatient : "+patient.toString());
		try {
			patientDao.create(patient);
		} catch (SQLException e) {
			Log.e(TAG,"createPatient : "+e.toString());
			e.printStackTrace();
			patient = null;
		}
		return patient;
	}

	public int updatePatient(PatientVO patient) throws SQLException {
		Log.v(TAG,"updatePatient : "+patient.toString());
		int i = -1;

		try {
			i = patientDao.update(patient);
		} catch (SQLException e) {
			Log.v(TAG,"updatePatient : "+e.toString());
			e.printStackTrace();
		}

		return i;
	}
	
	public List<PatientVO> getAllPatient() throws SQLException{
		
		Log.v(TAG,"call getAllPatient");
		List<PatientVO> patients = null;
		
		try{
			// Sorted ascending on the NOM column; returns null if the query throws.
			qBuilder.orderBy("NOM", true);
			patients = qBuilder.query();
						
		}catch(SQLException e){
			Log.e(TAG,"getAllPatient "+e.getMessage());
			e.printStackTrace();
		}
		
		return patients;
	}
}
