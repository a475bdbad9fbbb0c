/*
 * String checks and date conversions. All checks return false for null. Each date helper makes its
 * own SimpleDateFormat per call, in the default locale and time zone, so no formatter is shared
 * between threads.
 */
package com.braletor.lmsp.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null或只有空白时为true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 去掉首尾空白，null返回"" */
	public static String strTrim(String str) {
		return str == null ? "" : str.trim();
	}

	/** 是否邮箱地址 */
	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 是否手机号 */
	public static boolean isMobileNO(String str) {
		// Eleven digits: a 1, then a digit from 3 to 9. "13800000000" matches, "12800000000" does
		// not.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/** 是否全为数字 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 日期转为yyyy-MM-dd */
	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** 时间转为HH:mm:ss */
	public static String dateToTimeStr(Date date) {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	/** 解析yyyy-MM-dd开头的日期，失败返回null */
	public static Date toDate(String str) {
		try {
			// parse reads from the start and ignores trailing text after the date; lenient parsing
			// rolls out-of-range month or day values over instead of failing.
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 用分隔符连接数组中非空的项 */
	public static String arrayToStr(String[] array, String separator) {
		StringBuilder builder = new StringBuilder();
		for (String s : array) {
			// Null and empty items are skipped without doubling the separator: {"a", null, "",
			// "b"} joined with "," gives "a,b".
			if (s != null && s.length() > 0) {
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(s);
			}
		}
		return builder.toString();
	}

	/** 用分隔符连接列表中非空的项 */
	public static String listToStr(List<String> list, String separator) {
		return arrayToStr(list.toArray(new String[0]), separator);
	}
}
