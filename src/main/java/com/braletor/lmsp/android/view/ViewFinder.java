/*
 * Lookup helper shared by field injection and event binding. Views come from the root view's
 * subtree, and preferences come only from a handler that is a PreferenceActivity.
 */
package com.braletor.lmsp.android.view;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

/**
 * 在根view中查找view，在PreferenceActivity中查找preference
 */
public class ViewFinder {
	private final View view;
	private final Object handler;

	public ViewFinder(View view, Object handler) {
		this.view = view;
		this.handler = handler;
	}

	/** 按id查找view，没有时为null */
	public View findViewById(int id) {
		return view.findViewById(id);
	}

	/** 按key查找preference，handler不是PreferenceActivity或没有时为null */
	@SuppressWarnings("deprecation")
	public Preference findPreference(String key) {
		// Any other handler, such as a plain Activity, yields null, so preference annotations on
		// it are ignored.
		return handler instanceof PreferenceActivity ? ((PreferenceActivity) handler).findPreference(key) : null;
	}
}
