/*
 * Static helpers that turn dates and numbers into the app's display formats, parse CSV dates
 * strictly, move a date to a picked day, and check phone and e-mail text with Android's patterns.
 */
package com.zalrilio.free.mobile.medapp.utils;

import android.annotation.SuppressLint;
import android.util.Patterns;
import android.widget.Button;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date, number and format helpers shared by the screens, the services and the entities.
 */
@SuppressLint("SimpleDateFormat")
public class UtilsPrivate {

	/**
	 * Short date of the buttons and list rows, also the date format of the CSV files.
	 */
	public static final String DATE_FORMAT_S1 = "dd/MM/yyyy";

	public static String getDateFormatS1(Date date) {
		// A birth date of 12 May 1980 gives "12/05/1980".
		return new SimpleDateFormat(DATE_FORMAT_S1).format(date);
	}

	/**
	 * Long date, such as "lundi 5 mars 2029", in the device's language.
	 */
	public static String getDateFormatS2(Date date) {
		return new SimpleDateFormat("EEEE d MMMM yyyy").format(date);
	}

	/**
	 * Two digits at least: 5 gives "05".
	 */
	public static String getDecimalFormat(int value) {
		// Pads with a leading zero but never cuts: 123 gives "123".
		return new DecimalFormat("00").format(value);
	}

	public static String getDecimalFormat(String value) {
		// Parses first, so text such as "7" gives "07", while non-digit text throws
		// NumberFormatException.
		return getDecimalFormat(Integer.parseInt(value));
	}

	public static String getHHMMofDate(Date date) {
		// Uses the 24-hour clock: 9:05 in the evening gives "21:05".
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/**
	 * Moves the given date to that day in place, keeping its time, and shows it on the button.
	 */
	public static void updateMyDateS1(Date date, Button button, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Sets only the year, month and day, so the hour and minutes stay. The month is
		// zero-based, as Calendar and DatePickerDialog use it, so 4 means May.
		calendar.set(year, month, day);
		date.setTime(calendar.getTimeInMillis());
		button.setText(getDateFormatS1(date));
	}

	public static Date getNextDay(Date date) {
		return addDay(date, 1);
	}

	/**
	 * A new Date, days later than the given one; the given one is left as it is.
	 */
	public static Date addDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar rolls over month and year ends: 31 December plus one day gives 1 January of the
		// next year.
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/**
	 * The date that a CSV date field holds, or null when the text is no date in DATE_FORMAT_S1.
	 */
	public static Date checkFormat(String date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_S1);
		// With strict parsing, a 31 February fails and returns null instead of becoming a day in
		// March.
		format.setLenient(false);
		try {
			return format.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		// Uses Android's phone pattern: "06 12 34 56 78" matches and "12ab" does not, as
		// PatientActivityTest checks.
		return Patterns.PHONE.matcher(phoneNumber).matches();
	}

	public static boolean isValidEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isEmailValid(String email) {
		return isValidEmailAddress(email);
	}
}
