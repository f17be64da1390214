/*
 * Handles image rows linked to consultations through an ORMLite DAO from the shared
 * DatabaseManager helper. It covers single deletes and inserts, lookup of a consultation's images
 * and bulk removal of them. Errors are caught and logged, giving -1 or null instead of an
 * exception.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.ImageVO;

import java.sql.SQLException;
import java.util.List;

public class ImageService {
	
	private static final String TAG = "ConsultationService";

	private Dao<ImageVO, Integer> imageDao;
	private QueryBuilder<ImageVO, Integer> qBuilder;
	private DeleteBuilder<ImageVO, Integer> qDelete;
	
	private DatabaseManager databaseManager = DatabaseManager.getInstance();

	/*
	 * Constructeur
	 */
	public ImageService() {
		// The builders are made once here and reused, and each lookup or delete sets a fresh where
		// clause on them.
		imageDao = databaseManager.getHelper().getImageDao();
		qBuilder = imageDao.queryBuilder();
		qDelete = imageDao.deleteBuilder();
	}
	
	public int deleteImage(ImageVO image) throws SQLException {
		Log.v(TAG,"deleteImage"+image.toString());
		int i = -1;
		try {
			i = imageDao.delete(image);
		} catch (SQLException e) {
			Log.e(TAG,"deleteImage"+e.getMessage());
			e.printStackTrace();
		}
		return i;
	}

	public ImageVO createImage(ImageVO image) throws SQLException {
		Log.v(TAG,"createImage");
		try {
			imageDao.create(image);
		} catch (SQLException e) {
			Log.e(TAG,"createImage"+e.getMessage());
			e.printStackTrace();
			image = null;
		}
		return image;
	}
	
	public List<ImageVO> getImagesOfConsultation(ConsultationVO cs) throws SQLException{
		
		Log.v(TAG,"getImageOfConsultation"+cs.toString());
		List<ImageVO> images = null;
		
		try {
			// Matches on the consultation's foreign key; returns null when the query throws.
			images =  qBuilder.where().eq("ConsultationVO_id", cs).query();
		} catch (SQLException e) {
			Log.e(TAG,"getImageOfConsultation"+e.getMessage());
			e.printStackTrace();
		}
		
		return images;
	}
	
	/**
	 * Removes every image of the consultation in one prepared delete. The row count is not
	 * returned and failures are only logged, so callers carry on regardless.
	 */
	public void deleteImageOfConsultation(ConsultationVO cs) throws SQLException{
		Log.v(TAG,"deleteImageOfConsultation"+cs.toString());
		try{
			qDelete.where().eq("ConsultationVO_id", cs);
			imageDao.delete(qDelete.prepare());
		}catch(SQLException e){
			e.printStackTrace();
			Log.e(TAG,"deleteImageOfConsultation"+e.getMessage());
		}
	}
	
}
