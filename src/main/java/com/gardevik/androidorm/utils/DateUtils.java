/*
 * Formats the current time, parses strings against a fixed list of patterns and compares a
 * calendar day with today. Parsing tries each pattern in turn on a fresh parser and returns the
 * first date that consumes the whole string, throwing ParseException when none does.
 */
package com.gardevik.androidorm.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final String[] PARSE_PATTERNS = new String[] {
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm",
			"yyyy/MM/dd",
			"yyyy-MM-dd'T'HH:mm:ssZ",
			"yyyyMMddHHmmss",
			"yyyyMMddHHmm",
			"yyyyMMdd"
	};

	/**
	 * Shared across calls, and SimpleDateFormat is not thread-safe, which is why getCurFormatDate
	 * is synchronized and reapplies its pattern each time.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

	public static Date getCurrentDate() {
		return new Date();
	}

	public static synchronized String getCurFormatDate(String formatDate) {
		String str = "";
		Date cur = getCurrentDate();
		simpleDateFormat.applyPattern(formatDate);
		str = simpleDateFormat.format(cur);
		return str;
	}

	public static Date parseDate(String str) throws ParseException {
		return parseDateWithLeniency(str, PARSE_PATTERNS, true);
	}

	public static Date parseDateStrictly(String str) throws ParseException {
		return parseDateWithLeniency(str, PARSE_PATTERNS, false);
	}

	public static Date parseDateWithCustomizePattern(String str, String parsePattern) throws ParseException {
		if (parsePattern == null) {
			return parseDate(str);
		}
		return parseDateWithLeniency(str, new String[] { parsePattern }, true);
	}

	/**
	 * Lenient parsing lets out-of-range fields roll over, so month 13 becomes the first month of
	 * the next year; strict parsing rejects them.
	 */
	private static Date parseDateWithLeniency(String str, String[] parsePatterns, boolean lenient) throws ParseException {
		if (str == null || parsePatterns == null) {
			throw new IllegalArgumentException("Date and Patterns must not be null");
		}

		SimpleDateFormat parser = new SimpleDateFormat();
		parser.setLenient(lenient);
		ParsePosition pos = new ParsePosition(0);
		for (int i = 0; i < parsePatterns.length; i++) {
			Date date = parseDateWithPattern(str, parser, pos, parsePatterns[i]);
			if (date != null) {
				return date;
			}
		}
		throw new ParseException("Unable to parse the date: " + str + " suitable patterns:" + getSuitablePatterns(), -1);
	}

	private static Date parseDateWithPattern(String str, SimpleDateFormat parser, ParsePosition pos, String parsePattern) {
		// For a pattern ending in ZZ, one Z is dropped and a trailing offset such as +08:00 is
		// rewritten as +0800, which a single Z can parse; only a custom pattern reaches this
		// branch.
		if (parsePattern.endsWith("ZZ")) {
			parsePattern = parsePattern.substring(0, parsePattern.length() - 1);
			str = str.replaceAll("([-+][0-9][0-9]):([0-9][0-9])$", "$1$2");
		}
		parser.applyPattern(parsePattern);
		pos.setIndex(0);
		Date date = parser.parse(str, pos);
		// A match that stops before the end, such as a date-only pattern applied to text with a
		// time part, counts as a failure.
		if (date != null && pos.getIndex() == str.length()) {
			return date;
		}
		return null;
	}

	private static String getSuitablePatterns() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < PARSE_PATTERNS.length; i++) {
			result.append(PARSE_PATTERNS[i]);
			result.append(";");
		}
		return result.substring(0, result.length() - 1);
	}

	/**
	 * 判断给定的年月日是否在今天之后
	 * @param year
	 * @param month
	 * @param day
	 */
	public static boolean isAfterToday(int year,int month,int day) {
		Calendar cal = Calendar.getInstance();

		int year_now = cal.get(Calendar.YEAR);/******获取当前日期****/
		// Calendar months run from 0 to 11, so the month argument must be zero-based too, with
		// January as 0.
		int month_now = cal.get(Calendar.MONTH);/*月份只能是0-11*/
		int day_now = cal.get(Calendar.DAY_OF_MONTH);

		// Compares year, then month, then day; an equal day counts as not after today.
		if(year_now < year) {
			return true;
		}else if(year_now == year){
			if(month_now <month){
				return true;
			}else if (month_now == month){
				if(day_now < day){
					return true;
				}
			}
		}
		return false;
		
	}
}
