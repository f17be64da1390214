/*
 * Keeps one DatabaseHelper for the whole process in a static instance: init builds it once,
 * getInstance hands it out and stays null until init has run.
 */
package com.zalrilio.free.mobile.medapp.db;

import android.content.Context;

/**
 * Holds the one DatabaseHelper of the application; init must run before any service is made.
 */
public class DatabaseManager {

	private static DatabaseManager instance;

	private DatabaseHelper helper;

	private DatabaseManager(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Makes the helper on the first call; later calls keep it.
	 */
	public static void init(Context context) {
		if (instance == null) {
			// The application context outlives every screen, so the helper never holds on to a
			// closed activity.
			instance = new DatabaseManager(context.getApplicationContext());
		}
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	public DatabaseHelper getHelper() {
		return helper;
	}
}
