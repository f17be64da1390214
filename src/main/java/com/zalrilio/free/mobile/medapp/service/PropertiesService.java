/*
 * Stores and looks up PropertiesVO rows through an ORMLite DAO from the shared DatabaseManager
 * helper. Create and update report failure as null or -1, and lookups select rows by their CODE
 * value.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;

import java.sql.SQLException;
import java.util.List;

public class PropertiesService {
	
	private static final String TAG = "PropertiesService";

	private Dao<PropertiesVO, Integer> propertiesDao;
	private QueryBuilder<PropertiesVO, Integer> qBuilder;

	private DatabaseManager databaseManager = DatabaseManager.getInstance();

	/*
	 * Constructeur
	 */
	public PropertiesService() {
		propertiesDao = databaseManager.getHelper().getPropertiesDao();
		qBuilder = propertiesDao.queryBuilder();
	}

	/**
	 * Returns the saved object, or null when the insert throws.
	 */
	public PropertiesVO createProperties(PropertiesVO propertiesVO) throws SQLException {

		Log.v(TAG,"createProperties");
		try {
			propertiesDao.create(propertiesVO);
		} catch (SQLException e) {
			Log.e(TAG,"createProperties : "+e.toString());
			e.printStackTrace();
			propertiesVO = null;
		}
		return propertiesVO;
	}

	public int updateProperties(PropertiesVO propertiesVO) throws SQLException {
		Log.v(TAG,"updateProperties");
		int i = -1;
		try {
			i = propertiesDao.update(propertiesVO);
		} catch (SQLException e) {
			Log.e(TAG,"updateProperties : "+e.toString());
			e.printStackTrace();
		}
		return i;
	}
	
	public List<PropertiesVO> getProperties(String code) throws SQLException {
		Log.v(TAG,"getProperties");
		List<PropertiesVO> properties = null;
		try {
			// Returns every row whose CODE equals code, or an empty list when none match; null
			// means the query threw, since the error is only printed.
			properties = qBuilder.where().eq("CODE", code).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return properties;
	}
	
}
