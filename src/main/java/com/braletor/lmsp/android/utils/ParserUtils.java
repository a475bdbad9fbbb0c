/*
 * Thin wrappers over fastjson: a JSON array becomes a list of maps, and a JSON object becomes a
 * map.
 */
package com.braletor.lmsp.android.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * json解析工具
 */
public class ParserUtils {

	/** json数组转为Map列表 */
	public static List<Map> jsonStrToList(String json) {
		return JSON.parseArray(json, Map.class);
	}

	/** json对象转为Map */
	public static Map<String, Object> jsonStrToMap(String json) {
		return JSON.parseObject(json);
	}
}
