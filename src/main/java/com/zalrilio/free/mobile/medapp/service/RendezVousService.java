package com.zalrilio.free.mobile.medapp.service;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Thin wrapper over the ORMLite DAO for rendezVous rows. Most methods log and swallow
 * SQLException, returning null or -1 instead, so callers must check those values even when the
 * signature declares the exception.
 */
public class RendezVousService {

	/**
	 * The tag.
	 */
	private static final String TAG = "RendezVousService";
	
	private DatabaseManager databaseManager = DatabaseManager.getInstance();

	private Dao<RendezVousVO, Integer> rendezVousDao = databaseManager.getHelper().getRendezVousDao();

	/**
	 * One query builder is shared by every filtered query method. Each call adds its own orderBy
	 * and where to this builder, so a query can be built on top of what an earlier call left on it.
	 */
	private QueryBuilder<RendezVousVO, Integer> qBuilder = rendezVousDao.queryBuilder();
	
	/**
	 * Shared delete builder; its where clause is set again on each call to
	 * deleteAllRendezVousOfPatient.
	 */
	private DeleteBuilder<RendezVousVO,Integer> qDelete = rendezVousDao.deleteBuilder();
	
	/**
	 * Returns the rendezVousVO with the id passed in parameters of the function
	 * @param id the id of the rendezVousVO
	 * @return rendezVousVO with id.
	 */
	public RendezVousVO getRendezVousWithId(int id){
		Log.v(TAG,"getRendezVousWithId : "+String.valueOf(id));
		RendezVousVO rendezVous = null;
		
		try {
			rendezVous = rendezVousDao.queryForId(id);
		} catch (SQLException e) {
			Log.e(TAG, "getRendezVousWithId"+e.getMessage());
			e.printStackTrace();
		}
		return rendezVous;
	}
	
	/**
	 * Delete the RendezVous specify in parameters of function.
	 * @param rendezVousVO the RendezVousVO to delete.
	 * @return the number of line delete else -1 if it s happen an errors.
	 */
	public int deleteRendezVous(RendezVousVO rendezVousVO) throws SQLException{
		// A null rendezVousVO fails here with a NullPointerException before the try block is
		// reached.
		Log.v(TAG, "deleteRendezVous"+rendezVousVO.toString());
		int numberOfDeletedRows = -1;
		try {
			numberOfDeletedRows = rendezVousDao.delete(rendezVousVO);
		} catch (SQLException e) {
			Log.e(TAG, "deleteRendezVous"+e.getMessage());
			e.printStackTrace();
		}
		return numberOfDeletedRows;
	}
	
	/**
	 * Create the RendezVous passed in parameters of the function.
	 * @param rendezVousVO the rendezVous to load
	 * @return the rendezVous create else null if it s erros.
	 */
	public RendezVousVO createRendezVous(RendezVousVO rendezVousVO) throws SQLException{
		Log.v(TAG, "createRendezVous"+rendezVousVO.toString());
		try {
			rendezVousDao.create(rendezVousVO);
		} catch (SQLException e) {
			Log.e(TAG, "createRendezVous"+e.getMessage());
			e.printStackTrace();
			// Null is returned on failure, so callers tell success from failure by the result
			// being non-null.
			rendezVousVO = null;
		}
		return rendezVousVO;
	}
	
	/**
	 * Update the RendezVousVO passed in parameters
	 * @param rendezVousVO the rendezVousVO to update
	 * @return the rendez vous update else -1 if it s happen a erros.
	 */
	public int updateRendezVous(RendezVousVO rendezVousVO){
		Log.v(TAG, "updateRendezVous"+rendezVousVO.toString());
		int numberOfUpdatedRows = -1;
		try {
			numberOfUpdatedRows = rendezVousDao.update(rendezVousVO);
		} catch (SQLException e) {
			Log.e(TAG, "updateRendezVous"+e.getMessage());
			e.printStackTrace();
		}
		return numberOfUpdatedRows;
	}
	
	/**
	 * Find all rendezVous bind to a patient.
	 * @param patientVO The patient.
	 * @return All RendezVous of a patient.
	 */
	public List<RendezVousVO> getRendezVousOfPatient(PatientVO patientVO)throws SQLException{
		Log.v(TAG, "getRedenzVousOfPatient"+patientVO.toString());
		
		List<RendezVousVO> rdVOs = null;
		try {
			// The patient object itself is passed to eq on the foreign column "PatientVO_id". The
			// list is ordered by DATE ascending.
			rdVOs = qBuilder.orderBy("DATE", true).where().eq("PatientVO_id", patientVO).query();
		} catch (SQLException e) {
			Log.e(TAG, "getRedenzVousOfPatient"+e.getMessage());
			e.printStackTrace();
		}
		
		return rdVOs;
	}
	
	
	/**
	 * Tauches all rendezVous of special date
	 * @param date the day to look up
	 * @return All RendezVous of a day specify in parameters of the function.
	 * @throws SQLException
	 */
	public List<RendezVousVO> getRendezVousOfDate(Date date)throws SQLException{
		Log.v(TAG, "getRendezVousOfDate"+date.toString());
		List<RendezVousVO> rdVOs = null;
		
		// The passed Date is changed in place to midnight, so the caller's object changes too.
		// Milliseconds are not cleared by these calls.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		// Between is inclusive at both ends, so the range stops 1 ms before the next day's
		// midnight.
		Date toDate = new Date(UtilsPrivate.addDay(date, 1).getTime() - 1);
		
		try {
			rdVOs = qBuilder.orderBy("DATE", true).where().between("DATE", date, toDate).query();
		} catch (SQLException e) {
			Log.e(TAG, "getRendezVousOfDate"+e.getMessage());
			e.printStackTrace();
		}

		return rdVOs;
	}
	
	/**
	 * Give rendezVous between two dates for a pagination.
	 * @param dateFrom date of the first rendezVous
	 * @param dateTo date of the last rendezVous.
	 * @return All rendezVous beetween two dates.
	 */
	public List<RendezVousVO> getRendezVousWithPagination(Date dateFrom, Date dateTo)throws SQLException{
		Log.v(TAG, "getRendezVousWithPagination"+dateFrom.toString());
		
		List<RendezVousVO> rdVOs = null;
		
		// Both bounds are moved in place: dateFrom to its midnight, dateTo to the last second of
		// its day, so the whole dateTo day is in the range.
		dateFrom.setHours(0);
		dateFrom.setMinutes(0);
		dateFrom.setSeconds(0);
		
		dateTo.setHours(23);
		dateTo.setMinutes(59);
		dateTo.setSeconds(59);
		
		try {
			rdVOs = qBuilder.orderBy("DATE", true).where().between("DATE", dateFrom, dateTo).query();
		} catch (SQLException e) {
			Log.e(TAG, "getRendezVousWithPagination"+e.getMessage());
			e.printStackTrace();
		}
		
		return rdVOs;
	}
	
	/**
	 * Retreavie all rendez vous stockated in data base of rendezVous.
	 * @return all rendezVous, or null on error
	 * @throws SQLException
	 */
	public List<RendezVousVO> getAllRendezVous()throws SQLException{
		List<RendezVousVO> rdVOs = null;
		
		try {
			rdVOs = rendezVousDao.queryForAll();
		} catch (SQLException e) {
			Log.e(TAG, "getRendezVousOfDate"+e.getMessage());
			e.printStackTrace();
		}

		return rdVOs;
	}
	
	/**
	 * Delete all rendezVous bind to the patient.
	 * @param patient PatientVO of the patient victim.
	 * @return the number of row delete else -1 to error
	 */
	public int deleteAllRendezVousOfPatient(PatientVO patient){
		Log.v(TAG, "deleteAllRendezVousOfPatient"+patient.toString());
		int numberOfDeletedRows = -1;
		try {
			Log.v(TAG, "Delete rendezVous where PatientVO_id = patientVO "+patient.toString());
			// Matches every row whose foreign key is this patient; a patient with no rendezVous
			// gives 0, not -1.
			qDelete.where().eq("PatientVO_id", patient);
			numberOfDeletedRows = rendezVousDao.delete(qDelete.prepare());
		} catch (SQLException e) {
			Log.e(TAG, "deleteAllRendezVousOfPatient"+e.getMessage());
			e.printStackTrace();
		}
		return numberOfDeletedRows;
	}
}
