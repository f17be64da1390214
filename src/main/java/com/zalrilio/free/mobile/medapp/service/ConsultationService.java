/*
 * Reads and writes consultation rows through an ORMLite DAO from the shared DatabaseManager
 * helper, and calls ImageService before any consultation delete so the consultation's images go
 * too. Single reads, creates and updates go straight to the DAO. Patient-wide deletes first look
 * up that patient's consultations to clear their images, then remove the rows with one prepared
 * delete. Date queries sort newest first and use inclusive ranges, while getFacture sums the
 * FACTURE column with raw SQL over whole days. Most methods catch SQLException themselves and
 * report failure as null or -1.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.annotation.SuppressLint;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConsultationService {

	private static final String TAG = "ConsultationService";

	private ImageService imageService = null;
	private Dao<ConsultationVO, Integer> consultationDao;

	/**
	 * Built once in the constructor and shared by the query and delete methods below, each of
	 * which sets its own where clause before running.
	 */
	private QueryBuilder<ConsultationVO, Integer> qBuilder;
	private DeleteBuilder<ConsultationVO, Integer> qDelete;

	private DatabaseManager databaseManager = DatabaseManager.getInstance();

	/*
	 * Constructeur
	 */
	public ConsultationService() {
		imageService = new ImageService();
		consultationDao = databaseManager.getHelper().getConsultationDao();
		qBuilder = consultationDao.queryBuilder();
		qDelete = consultationDao.deleteBuilder();
	}

	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public ConsultationVO getConsultationWithId(int id) {

		Log.v(TAG,"getConsultationWithId : "+String.valueOf(id));
		ConsultationVO consultation = null;
		try {
			consultation = consultationDao.queryForId(id);
		} catch (SQLException e) {
			Log.e(TAG,"getConsultationWithId"+e.getMessage());
			e.printStackTrace();
		}
		return consultation;
	}

	/**
	 * Images are deleted before the consultation row. Any SQLException is logged and -1 returned;
	 * otherwise the result is the DAO's count of deleted rows.
	 */
	public int deleteConsultation(ConsultationVO consultation)
			throws SQLException {
		Log.v(TAG,"deleteConsultation"+consultation.toString());
		int i = -1;

		try {
			imageService.deleteImageOfConsultation(consultation);
			i = consultationDao.delete(consultation);
		} catch (SQLException e) {
			Log.e(TAG,"deleteConsultation"+e.getMessage());
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Returns the same object after the insert, or null if the insert threw.
	 */
	public ConsultationVO createConsultaion(ConsultationVO consultation)
			throws SQLException {

		Log.v(TAG,"createConsultaion"+consultation.toString());
		try {
			consultationDao.create(consultation);
		} catch (SQLException e) {
			Log.e(TAG,"createConsultaion"+e.getMessage());
			e.printStackTrace();
			consultation = null;
		}
		return consultation;
	}

	/**
	 * Returns the number of rows updated, or -1 when the update throws.
	 */
	public int updateConsultation(ConsultationVO consultation)
			throws SQLException {

		Log.v(TAG,"updateConsultation"+consultation.toString());
		int i = -1;
		try {
			i = consultationDao.update(consultation);
		} catch (SQLException e) {
			Log.e(TAG,"updateConsultation"+e.getMessage());
			e.printStackTrace();
		}
		return i;
	}

	public int deleteAllConsultationOfPatient(PatientVO patient) {
		Log.v(TAG,"deleteConsultationOfPatient"+patient.toString());
		int numRowsAffected = -1;
		try {
			Log.v(TAG,"Delete consultation where PatientVO_id = patientVO "+patient.toString());
			// Images must go first because deleteAllImageOfPatient finds them through the
			// consultation rows, which the next delete removes.
			deleteAllImageOfPatient(patient);
			// The patient object is given as the value for the foreign-key column, so ORMLite
			// compares against its id.
			qDelete.where().eq("PatientVO_id", patient);
			numRowsAffected = consultationDao.delete(qDelete.prepare());
		} catch (SQLException e) {
			Log.e(TAG,"deleteConsultationOfPatient"+e.getMessage());
			e.printStackTrace();
		}
		return numRowsAffected;
	}

	/**
	 * Clears the images of each consultation the patient has, with one delete per consultation.
	 */
	private void deleteAllImageOfPatient(PatientVO patient) throws SQLException {
		Log.v(TAG,"deleteAllImageOfPatient PatientVO_id = patientVO "+patient.toString());
		try {
			
			List<ConsultationVO> consultations = getConsultationOfPatient(patient);
			for(ConsultationVO consultation : consultations){
				imageService.deleteImageOfConsultation(consultation);
			}
		} catch (SQLException e) {
			Log.e(TAG,"deleteAllImageOfPatient"+e.getMessage());
			e.printStackTrace();
		}
	}

	public List<ConsultationVO> getConsultationOfPatient(PatientVO patient)
			throws SQLException {
		Log.v(TAG,"getConsultationOfPatient"+patient.toString());
		List<ConsultationVO> consultations = null;
		try {
			// Sorted by DATE descending, so the most recent consultation comes first; returns null
			// if the query throws.
			consultations = qBuilder.orderBy("DATE", false).where().eq("PatientVO_id", patient).query();
		} catch (SQLException e) {
			Log.e(TAG,"getConsultationOfPatient"+e.getMessage());
			e.printStackTrace();
		}

		return consultations;
	}

	public List<ConsultationVO> getConsultationOfDate(Date date)
			throws SQLException {

		Log.v(TAG,"getConsultationOfDate"+date.toString());
		List<ConsultationVO> consultations = null;

		// The range runs from the given instant to 1 ms before the same instant of the next day,
		// since between() includes both ends.
		Date to = new Date(UtilsPrivate.getNextDay(date).getTime() - 1);

		try {
			// Example: a date at 10:00 gives rows from 10:00 up to 09:59:59.999 the next day,
			// newest first.
			consultations = qBuilder.orderBy("DATE", false).where().between("DATE", date, to).query();
		} catch (SQLException e) {
			Log.e(TAG,"getConsultationOfDate"+e.getMessage());
			e.printStackTrace();
		}

		return consultations;

	}

	/**
	 * Both dates are modified in place: from to its midnight, to to the last second of its day,
	 * so the caller's Date objects change. Milliseconds are left as they are.
	 */
	public List<ConsultationVO> getConsultationWithPagination(Date from, Date to)
			throws SQLException {
		Log.v(TAG,"getConsultationWithPagination"+from.toString());
		// Because between() is inclusive, a from at noon and a to at 08:00 on a later day give
		// rows from midnight of the first day through 23:59:59 of the last, so both end days count
		// whole.
		from.setHours(0);
		from.setMinutes(0);
		from.setSeconds(0);
		
		to.setHours(23);
		to.setMinutes(59);
		to.setSeconds(59);
		List<ConsultationVO> consultations = null;
		try {
			consultations = qBuilder.orderBy("DATE", false).where().between("DATE", from, to)	.query();
		} catch (SQLException e) {
			Log.e(TAG,"getConsultationWithPagination"+e.getMessage());
			e.printStackTrace();
		}
		return consultations;
	}

	/**
	 * Returns the total of FACTURE for consultations whose day lies between the days of from and
	 * to, both included, as the text SQLite gives; the caller's Dates are not changed.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getFacture(Date from, Date to) throws SQLException {

		// Dates are formatted without a time part, e.g. 2020-03-05, and SQLite date() takes the
		// day of each stored date-time, so whole days are compared.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String sfrom = df.format(from);
		String sto = df.format(to);

		GenericRawResults<String[]> rawResults =
				consultationDao.queryRaw(
						"SELECT SUM(FACTURE) AS TOTAL FROM CONSULTATION"
								+ " WHERE date(DATE) BETWEEN date(?) AND date(?)", sfrom, sto);

		// The query yields one row, and SQL SUM over no matching rows is NULL, so the returned
		// string can be null.
		String[] result = rawResults.getFirstResult();
		return result[0];
	}

}
