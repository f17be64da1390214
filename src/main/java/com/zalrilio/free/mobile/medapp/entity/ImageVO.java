/*
 * ORMLite maps this class to the IMAGE table: the picture's bytes sit in a byte-array column, and
 * the owning consultation is stored by its id only.
 */
package com.zalrilio.free.mobile.medapp.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A picture of a consultation. The foreign field is named consultationVO, so its column is
 * consultationVO_id, the one ImageService queries and ConsultationVO's image collection follows.
 */
@DatabaseTable(tableName = "IMAGE")
public class ImageVO implements Serializable {

	private static final long serialVersionUID = 4502846310357920117L;
	public static final String ID_FIELD_NAME = "ID";
	public static final String IMAGE_FIELD_NAME = "IMAGE";

	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private int id;

	@DatabaseField(columnName = IMAGE_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
	private byte[] image;

	/**
	 * Without auto-refresh, ORMLite keeps only the consultation's id in the column, so a loaded
	 * image gets a ConsultationVO with just that id filled.
	 */
	@DatabaseField(foreign = true)
	private ConsultationVO consultationVO;

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setConsultationVO(ConsultationVO consultationVO) {
		this.consultationVO = consultationVO;
	}

	/**
	 * Decodes the stored bytes; null when they are no picture.
	 */
	public Bitmap getBitmapImage() {
		// Decodes the whole array, from offset 0 to its length, with Android's BitmapFactory.
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
