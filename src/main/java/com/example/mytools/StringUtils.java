/*
 * Static helpers for date text in the "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" patterns,
 * null-or-empty string checks, and random UUID strings. Every method builds its own
 * SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package com.example.mytools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StringUtils {
	/**
	 * These patterns are public and not final, so reassigning them changes the defaults of every
	 * method below.
	 */
	public static String DEFAULT_FORMAT = "yyyy-MM-dd";
	public static String YMDHMS_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Compares by day only: DateFormat.parse ignores text after the date, so "2020-01-02 23:00"
	 * equals "2020-01-02" and the result is false. If parsing fails, the date stays null and
	 * after() throws NullPointerException.
	 */
	public static boolean isDateOneBigger(String one, String two) {
		boolean isBigger = false;
		SimpleDateFormat sdf=new SimpleDateFormat(DEFAULT_FORMAT);
		Date date1=null;
		Date date2=null;
		try {
			date1=sdf.parse(one);
			date2=sdf.parse(two);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		isBigger=date1.after(date2);
		return isBigger;
	}
	
	public static String getNow() {
		Date today = new Date(System.currentTimeMillis());
		String time = toString(today, YMDHMS_FORMAT);
		return time;
	}
	
	public static String toString(Date date) {
		return toString(date, DEFAULT_FORMAT);
	}
	
	public static String toLongString(Date date) {
		return toString(date, YMDHMS_FORMAT);
	}
	
	/**
	 * "2020-01-02 10:30:00" becomes "2020-01-02"; text that does not parse is returned unchanged.
	 */
	public static String toShortString(String date) {
		if (isNullOrEmpty(date))
			return date;
		SimpleDateFormat sdf=new SimpleDateFormat(DEFAULT_FORMAT);
		try {
			Date date2=sdf.parse(date);
			date=sdf.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String toString(Date date, String format) {
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * Returns null both for empty input and for text that does not match the full date-time
	 * pattern.
	 */
	public static Date toDate(String date) {
		Date dateFormat=null;
		if (isNullOrEmpty(date))
			return null;
		SimpleDateFormat sdf=new SimpleDateFormat(YMDHMS_FORMAT);
		try {
			dateFormat=sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateFormat;
	}
	
	public static int toInt(String str) {
		int int_str = 0;
		if (isNullOrEmpty(str))
			return int_str;
		// Empty or null input gives 0, while non-numeric text throws NumberFormatException.
		int_str = Integer.parseInt(str);
		return int_str;
	}
	
	public static String getEmptyIsNull(String content) {
		return isNullOrEmpty(content) ? "" : content;
	}

	public static boolean isNullOrEmpty(String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * Null and "" count as equal here. When str1 is null past the first check, str2 is non-empty,
	 * so the result is false.
	 */
	public static boolean stringsEqual(String str1, String str2) {
		if (isNullOrEmpty(str1) && isNullOrEmpty(str2))
			return true;
		if (str1 == null)
			return str2.equals(str1);
		return str1 != null && str1.equals(str2);
	}

	/**
	 * Unlike stringsEqual, null equals only null here, so null and "" are different.
	 */
	public static boolean equalsIgnoreCase(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}

		return str1.equalsIgnoreCase(str2);
	}

	public static String genUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

}
