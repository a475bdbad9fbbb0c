/*
 * Wraps Toast to show a message for the short duration on the given context.
 */
package com.braletor.lmsp.android.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示工具
 */
public class UIHelper {

	/** 短时间显示提示 */
	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
