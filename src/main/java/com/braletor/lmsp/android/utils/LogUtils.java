/*
 * Sends error messages to logcat under one fixed tag.
 */
package com.braletor.lmsp.android.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
	private static final String TAG = "lmsp";

	/** 输出错误日志 */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
