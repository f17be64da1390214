/*
 * ORMLite entity for one key-value setting row in PROPERTIES, read and written through its code
 * and its value.
 */
package com.zalrilio.free.mobile.medapp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A stored setting, looked up by its CODE (see MyPrivateConstants for the codes and values).
 */
@DatabaseTable(tableName = "PROPERTIES")
public class PropertiesVO implements Serializable {

	private static final long serialVersionUID = -6114572364103395861L;
	public static final String ID_FIELD_NAME = "ID";
	public static final String CODE_FIELD_NAME = "CODE";
	public static final String VALUE_FIELD_NAME = "VALUE";

	/**
	 * Generated on insert, so rows differ by id even when they share a code.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private int id;

	/**
	 * Nothing here makes CODE unique, so a lookup by code gives a list, which EmailActivityTest
	 * reads through get(0).
	 */
	@DatabaseField(columnName = CODE_FIELD_NAME)
	private String code;

	@DatabaseField(columnName = VALUE_FIELD_NAME)
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
