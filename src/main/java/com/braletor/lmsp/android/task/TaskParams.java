/*
 * Holds named task arguments in a HashMap; getParam returns the live map, so changes made to it
 * change the parameters.
 */
package com.braletor.lmsp.android.task;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务参数
 */
public class TaskParams {
	private final Map<String, Object> params = new HashMap<String, Object>();

	/** 添加参数 */
	public void put(String key, Object value) {
		params.put(key, value);
	}

	/** 全部参数 */
	public Map<String, Object> getParam() {
		return params;
	}
}
