/*
 * Removes all whitespace from a string, and finds a drawable resource id by name in this app's
 * package.
 */
package com.braletor.lmsp.android.usm.common;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class USMUtil {

	/** 去掉字符串中所有空白字符，null返回"" */
	public static String toTrim(String str) {
		String dest = "";
		if (str != null) {
			// The \s* branch covers tabs and newlines too, so "a b\tc" becomes "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/** 按名称取drawable资源id，不存在时为0 */
	public static int getDrawableResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
