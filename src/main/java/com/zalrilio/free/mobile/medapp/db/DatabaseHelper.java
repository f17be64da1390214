/*
 * Opens the app's SQLite database through ORMLite, builds the five entity tables the first time
 * the database file is created, and hands out one data access object per entity. Callers build the
 * helper with a Context and then ask it for a DAO. Each getter creates its DAO on first use and
 * keeps it in a field, so later calls return the same object. A failure while creating tables
 * stops startup with a RuntimeException, while a failure to get a DAO is only logged.
 */
package com.zalrilio.free.mobile.medapp.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.ImageVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name given to the Android open helper; changing it makes the app open a new, empty
	 * database instead of the existing one.
	 */
	private static final String DATABASE_NAME = "MEDAPPDB.sqlite";
	/**
	 * Schema version checked when the database is opened; raising it makes the helper call
	 * onUpgrade with the old and new numbers instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "DatabaseHelper";

	// lazily created DAOs, one per entity table
	private Dao<PatientVO, Integer> patientDao = null;
	private Dao<RendezVousVO, Integer> rendezVousDao = null;
	private Dao<ConsultationVO, Integer> consultationDao = null;
	private Dao<ImageVO, Integer> imageDao = null;
	private Dao<PropertiesVO, Integer> propDao = null;

	public DatabaseHelper(Context context) {
		// The null cursor factory keeps the platform's default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		Log.v(TAG, "onCreate db : " + DATABASE_NAME);
		Log.v(TAG, "onCreate tables :  Patient  RendezVous  ConsultationimagepropDao");
		try {
			// Each call builds a table from the class's ORMLite annotations; the patient table is
			// created before the rendezvous and consultation tables that keep a foreign patient
			// id.
			TableUtils.createTable(connectionSource, PatientVO.class);
			TableUtils.createTable(connectionSource, RendezVousVO.class);
			TableUtils.createTable(connectionSource, ConsultationVO.class);
			TableUtils.createTable(connectionSource, ImageVO.class);
			TableUtils.createTable(connectionSource, PropertiesVO.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			Log.e(DatabaseHelper.class.getName(), e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		try {
			List<String> allSql = new ArrayList<String>();

			// Runs each statement in the list in order; a failing statement skips the rest and is
			// rethrown unchecked.
			for (String sql : allSql) {
				db.execSQL(sql);
			}
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
			throw new RuntimeException(e);
		}
	}


	/**
	 * getDao is called only while the field is null; if it throws, the error is logged, the field
	 * stays null and null is returned, so the next call tries again.
	 */
	public Dao<PatientVO, Integer> getPatientDao() {

		if (patientDao == null) {
			try {
				patientDao = getDao(PatientVO.class);
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}

		}
		return patientDao;
	}

	/**
	 * Same lazy caching as getPatientDao: null on failure, retried on the next call.
	 */
	public Dao<RendezVousVO, Integer> getRendezVousDao() {

		if (rendezVousDao == null) {
			try {
				rendezVousDao = getDao(RendezVousVO.class);
			} catch (java.sql.SQLException e) {

				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return rendezVousDao;
	}

	public Dao<ConsultationVO, Integer> getConsultationDao() {

		if (consultationDao == null) {
			try {
				consultationDao = getDao(ConsultationVO.class);
			} catch (java.sql.SQLException e) {

				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return consultationDao;
	}



	public Dao<ImageVO, Integer> getImageDao() {

		if (imageDao == null) {
			try {
				imageDao = getDao(ImageVO.class);
			} catch (java.sql.SQLException e) {

				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return imageDao;
	}

	/**
	 * Same lazy caching as the other getters; the field is named propDao but serves PropertiesVO.
	 */
	public Dao<PropertiesVO, Integer> getPropertiesDao() {

		if (propDao == null) {
			try {
				propDao = getDao(PropertiesVO.class);
			} catch (java.sql.SQLException e) {

				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return propDao;
	}
	
}
