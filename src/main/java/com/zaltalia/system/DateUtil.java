/*
 * Formats, parses and shifts dates with a new SimpleDateFormat per call, and builds short relative
 * time labels. nextDate and countTimeByMin rely on toString and toDate round trips to cut a time
 * down to the fields a pattern keeps.
 */
package com.zaltalia.system;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间处理类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * 下一天
	 * 
	 * @param date
	 * @param format
	 */
	public static Date nextDate(Date date, String format) {
		// Adds 24 hours in milliseconds, then formats and reparses, which drops fields the pattern
		// lacks, so "yyyy-MM-dd" yields midnight of the next day.
		long t = date.getTime();
		t += 1000 * 60 * 60 * 24;
		Date nextdate = new Date(t);
		return DateUtil.toDate(DateUtil.toString(nextdate, format), format);
	}

	/**
	 * 时间 转化 字符串
	 * 
	 * @param date
	 *            时间
	 * @param foramt
	 *            时间格式
	 * @return 时间字符串
	 */
	public static String toString(Date date, String foramt) {
		DateFormat df = new SimpleDateFormat(foramt);
		return df.format(date);
	}

	/**
	 * 字符串 转化 时间
	 * 
	 * @param date
	 *            时间字符
	 * @param foramt
	 *            时间格式
	 * @return 时间
	 */
	public static Date toDate(String date, String foramt) {
		// A parse failure returns the current time, so callers cannot tell a bad string from now.
		DateFormat df = new SimpleDateFormat(foramt);
		try {
			return df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * 将当前时间 转化 时间字符串
	 * 
	 * @param foramt
	 *            时间格式
	 * @return 时间字符串
	 */
	public static String newDate(String foramt) {
		DateFormat df = new SimpleDateFormat(foramt);
		return df.format(new Date());
	}

	/**
	 * 加时间
	 * 
	 * @param firstDate
	 * @param day
	 */
	public static Date add(final Date firstDate, final int day) {
		final Calendar calendar = new GregorianCalendar();
		calendar.setTime(firstDate);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * 转换时间
	 * 
	 * @param date
	 *            时间
	 * @param foramt
	 *            格式
	 * @return 时间字符串
	 */
	public static String formatDate(String date, String foramt) {
		// Expects text like /Date(123+0800)/; any other offset leaves text that makes parseLong
		// throw.
		String tempDate = date.replaceAll("/Date\\(", "");
		tempDate = tempDate.replaceAll("\\+0800\\)/", "");
		return toString(new Date(Long.parseLong(tempDate)), foramt);
	}

	public static String countTimeByMin(Date last) {
		// current is midnight starting tomorrow: last earlier today gives day 0 and HH:mm, last at
		// noon yesterday gives 36 hours, day 1 and "1天前", beyond 3 days a month-day stamp.
		Date current = DateUtil.nextDate(DateUtil.toDate(DateUtil.newDate("yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd");
		String s = "";
		try {
			StringBuffer sb = new StringBuffer();
			long total_minute = (current.getTime() - last.getTime()) / 60000L;
			int hour = (int) total_minute / 60;
			int day = hour / 24;
			if (day > 3) {
				sb.append(DateUtil.toString(last, "MM-dd HH:mm"));
			} else if (day != 0) {
				sb.append(day + "天前");
			} else {
				sb.append(DateUtil.toString(last, "HH:mm"));
			}
			s = sb.toString();
		} catch (Exception e) {

		}
		return s;
	}
	
	/**
	 * Measures to the given current and shows the year beyond 3 days; a last after current gives a
	 * negative day.
	 */
	public static String countTimeByMin(Date current, Date last) {
		String s = "";
		try {
			StringBuffer sb = new StringBuffer();
			long total_minute = (current.getTime() - last.getTime()) / 60000L;
			int hour = (int) total_minute / 60;
			int day = hour / 24;
			if (day > 3) {
				sb.append(DateUtil.toString(last, "yyyy-MM-dd HH:mm"));
			} else if (day != 0) {
				sb.append(day + "天前");
			} else {
				sb.append(DateUtil.toString(last, "HH:mm"));
			}
			s = sb.toString();
		} catch (Exception e) {

		}
		return s;
	}
}
