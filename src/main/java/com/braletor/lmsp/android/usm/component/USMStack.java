package com.braletor.lmsp.android.usm.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.braletor.lmsp.android.usm.common.USMParserXML;
import com.braletor.lmsp.android.usm.common.USMUrl;
import com.braletor.lmsp.android.usm.common.USMUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class USMStack {

	private static USMStack instance = null;

	/**
	 * Stays null until the first addActivity; methods that read it directly need at least one
	 * registered activity, and lastElement throws on an empty stack.
	 */
	public static Stack<Activity> activityStack;

	private static Map<String, Object> _config;

	private static final String HTTP = "http";
	private static final String HTTPS = "https";

	private USMStack() {
	}

	public static USMStack getInstance() {
		if (instance == null) {
			instance = new USMStack();
		}
		return instance;
	}

	public Map<String, Object> config() {
		if (_config == null) {
			_config = new HashMap<String, Object>();
		}
		return _config;
	}

	/**
	 * Every value is stored by its toString form; a key repeated in the XML keeps the last value
	 * the parser put.
	 */
	public void initConfig(Context context, int usm) {
		Map<String, Object> maps = USMParserXML.parserData(context, usm);
		if (maps != null && !maps.isEmpty()) {
			for (Map.Entry<String, Object> entry : maps.entrySet()) {
				addConfig(entry.getKey(), entry.getValue().toString());
			}
		}
	}

	public void addConfig(String url, String className) {
		config().put(url, className);
	}

	public void removeConfigForClassName(String url) {
		config().remove(url);
	}

	/**
	 * 打开指定URL可配置参数（给Activity）
	 * 
	 * @param context
	 * @param url
	 *            默认参数以&或者?凭借在url上面，参数名=参数值
	 */
	public void openURL(Context context, String url) {
		openURL(context, url, null);
	}

	public void openURLForResult(Context context, String url, int requestCode) {
		openURLForResult(context, url, null, requestCode);
	}

	/**
	 * 打开指定URL可配置参数（给Activity）
	 * 
	 * @param context
	 * @param url
	 *            默认参数以&或者?凭借在url上面，参数名=参数值
	 * @param params
	 *            额外增加参数数组键值
	 */
	public synchronized void openURL(Context context, String url, Map<String, Object> params) {
		String _url = USMUtil.toTrim(url);
		Class<?> _mClass = getActivityForUrl(_url);
		if (_mClass != null) {
			if (context != null) {
				try {
					Intent mIt = new Intent(context, _mClass);
					if (params != null) {
						_url = USMUrl.addParams(_url, params);
					}
					mIt.putExtra("url", _url);
					context.startActivity(mIt);
				} catch (Exception e) {
					Toast.makeText(context, "系统运行错误!" + e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Reached when no class resolves: there is no config entry and the protocol is not
			// http or https, or a configured class name does not load.
			Toast.makeText(context, "功能模块不存在!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 打开指定URL可配置参数（给Activity）
	 * 
	 * @param context
	 * @param url
	 *            默认参数以&或者?凭借在url上面，参数名=参数值
	 * @param params
	 *            额外增加参数数组键值
	 */
	public synchronized void openURLForResult(Context context, String url,
			Map<String, Object> params, int requestCode) {
		String _url = USMUtil.toTrim(url);
		Class<?> _mClass = getActivityForUrl(_url);
		if (_mClass != null) {
			if (context != null) {
				try {
					Intent mIt = new Intent(context, _mClass);
					if (params != null) {
						_url = USMUrl.addParams(_url, params);
					}
					mIt.putExtra("url", _url);
					// The context must be an Activity to receive the result; otherwise the
					// ClassCastException is caught and shown as a toast.
					Activity activity = (Activity) context;
					activity.startActivityForResult(mIt, requestCode);
				} catch (Exception e) {
					Toast.makeText(context, "system error !" + e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "not found usm module, please checking config!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开指定URL可配置参数（给Activity）
	 * 
	 * @param context
	 * @param url
	 *            默认参数以&或者?凭借在url上面，参数名=参数值
	 * @param params
	 *            额外增加参数数组键值
	 * @param parcelParams
	 *            可传递自定义对象
	 */
	public synchronized void openURLParcel(Context context, String url,
			Map<String, Object> params, Parcelable parcelParams) {
		String _url = USMUtil.toTrim(url);
		Class<?> _mClass = getActivityForUrl(_url);
		if (_mClass != null) {
			if (context != null) {
				try {
					Intent mIt = new Intent(context, _mClass);
					if (params != null) {
						_url = USMUrl.addParams(_url, params);
					}
					mIt.putExtra("url", _url);
					mIt.putExtra("parcel", parcelParams);
					context.startActivity(mIt);
				} catch (Exception e) {
					Toast.makeText(context, "系统运行错误!" + e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "功能模块不存在!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 打开指定URL可配置参数（给Activity）
	 * 
	 * @param context
	 * @param url
	 *            默认参数以&或者?凭借在url上面，参数名=参数值
	 * @param params
	 *            额外增加参数数组键值
	 * @param parcelParams
	 *            可传递自定义对象
	 */
	public synchronized void openURLParcelForResult(Context context, String url,
			Map<String, Object> params, Parcelable parcelParams, int requestCode) {
		String _url = USMUtil.toTrim(url);
		Class<?> _mClass = getActivityForUrl(_url);
		if (_mClass != null) {
			if (context != null) {
				try {
					Intent mIt = new Intent(context, _mClass);
					if (params != null) {
						_url = USMUrl.addParams(_url, params);
					}
					mIt.putExtra("url", _url);
					mIt.putExtra("parcel", parcelParams);
					Activity activity = (Activity) context;
					activity.startActivityForResult(mIt, requestCode);
				} catch (Exception e) {
					Toast.makeText(context, "system error !" + e.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "not found usm module, please checking config!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void pop() {
		finishActivity();
	}

	public void pop(Activity activity) {
		finishActivity(activity);
	}

	public void popToRoot() {
		finishToRoot();
	}

	/**
	 * 根据url类型获取activity class
	 * 
	 * @param url
	 * @return
	 */
	public Class<?> getActivityForUrl(String url) {
		Class<?> mClass = null;
		String protocol = USMUrl.getProtocol(url);
		String baseUrlStr = protocol + "://" + USMUrl.getPath(url);
		if (urlAvailable(baseUrlStr)) {
			String className = (String) config().get(baseUrlStr);
			try {
				// A missing class is logged and leaves mClass null, so callers show their
				// not-found toast.
				mClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				Log.e("ignored", e.getMessage());
			}
		} else if (HTTP.equals(protocol) || HTTPS.equals(protocol)) {
			mClass = USMWebActivity.class;
		}
		return mClass;
	}

	/**
	 * 判断Map中是否包含指定Key
	 * 
	 * @param url
	 * @return
	 */
	private Boolean urlAvailable(String url) {
		return config().containsKey(url);
	}

	/**
	 * add Activity 堆栈
	 * 
	 * @param activity
	 */
	protected void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	protected void removeActivity(Activity activity) {
		// Removing an activity that is not present has no effect, so this call is fine after the
		// finish methods have already removed it.
		if (activityStack != null)
			activityStack.remove(activity);
	}

	/**
	 * get current Activity 堆栈中最后一个压入的
	 */
	public Activity currentActivity() {
		return activityStack.lastElement();
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	private synchronized void finishActivity() {
		// Throws NoSuchElementException when the stack is empty.
		Activity activity = activityStack.lastElement();
		if (activity != null) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束指定的Activity
	 */
	private synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			// The contains check means an activity that was already removed is not finished again.
			// Removal comes before finish, so the later onDestroy removal finds nothing.
			if (activityStack.contains(activity)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	private synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public synchronized void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	private synchronized void finishToRoot() {
		int s = activityStack.size();
		if (s > 1) {
			// Walks down from the top and stops above index 0, so with four entries it finishes
			// indices 3, 2 and 1 and keeps the root. Going top down keeps each lower index valid
			// as entries are removed.
			for (int i = s - 1; i > 0; i--) {
				Activity anActivity = activityStack.elementAt(i);
				if (anActivity != null)
					finishActivity(anActivity);
			}
		}

	}

	private synchronized void finishTabActivity() {
		int size = activityStack.size();
		// Starts at index 1, so the bottom activity is not finished, yet clear still drops it from
		// the stack along with the rest.
		for (int i = 1; i < size; i++) {
			if (null != activityStack.get(i)) {
				(activityStack.get(i)).finish();
			}
		}
		activityStack.clear();
	}
}
