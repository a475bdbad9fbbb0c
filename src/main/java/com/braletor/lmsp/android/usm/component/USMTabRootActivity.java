/*
 * Activity shown as tab content; open passes the URL and this activity to
 * USMStack.getInstance().openURL.
 */
package com.braletor.lmsp.android.usm.component;

import android.app.Activity;

/**
 * 作为tab内容显示的页面，open与USMActivity相同按url打开页面
 */
public class USMTabRootActivity extends Activity {

	/**
	 * 打开目标url
	 * @param mUrl 目标url地址
	 */
	protected void open(String mUrl) {
		USMStack.getInstance().openURL(this, mUrl);
	}
}
