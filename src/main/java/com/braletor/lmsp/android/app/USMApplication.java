/*
 * Keeps the running application object in a static field and wraps two private SharedPreferences
 * files: usm_share holds string and boolean values read with caller defaults, and usm_config holds
 * strings that read as null when absent. Every write uses commit(), so each save blocks until the
 * file is written. getAppId builds on the config file: it creates a random UUID once and returns
 * the stored one on later calls. isNetworkConnected and getPackageInfo read from system services.
 */
package com.braletor.lmsp.android.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * 应用基类：保存实例、简单存储(SharedPreferences)、网络状态、包信息
 */
public class USMApplication extends Application {
	private static final String SHARE_NAME = "usm_share";
	private static final String CONFIG_NAME = "usm_config";
	private static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	/**
	 * Set only in onCreate, so getInstance returns null if called before the framework has created
	 * the application.
	 */
	private static USMApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** 当前应用实例 */
	public static USMApplication getInstance() {
		return instance;
	}

	private SharedPreferences share() {
		return getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	/** 读取字符串值 */
	public String getShare(String key, String defValue) {
		return share().getString(key, defValue);
	}

	/** 读取布尔值 */
	public boolean getShare(String key, boolean defValue) {
		return share().getBoolean(key, defValue);
	}

	/** 保存字符串值 */
	public void addShare(String key, String value) {
		share().edit().putString(key, value).commit();
	}

	/** 保存布尔值 */
	public void addShare(String key, boolean value) {
		share().edit().putBoolean(key, value).commit();
	}

	/** 读取配置项，不存在时为null */
	public String getProperty(String key) {
		return getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	/** 保存配置项 */
	public void setProperty(String key, String value) {
		getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 网络是否可用 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case counts as not
		// connected.
		return ni != null && ni.isConnected();
	}

	/** 本应用的包信息 */
	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is for this app's own package, so the checked exception is rethrown
			// unchecked and callers need no catch.
			throw new IllegalStateException(e);
		}
	}

	/** 客户端唯一标识，首次生成后保存 */
	public String getAppId() {
		String uniqueID = getProperty(CONF_APP_UNIQUEID);
		if (uniqueID == null) {
			uniqueID = UUID.randomUUID().toString();
			setProperty(CONF_APP_UNIQUEID, uniqueID);
		}
		return uniqueID;
	}
}
