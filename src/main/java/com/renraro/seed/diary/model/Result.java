/*
 * A holder for an interface call's status, returned content, extra key and interface info, all
 * kept as strings with no checks. Because status is text, callers compare it as a string.
 */
package com.renraro.seed.diary.model;

/**
 * 接口返回结果
 */
public class Result {

	/**状态码*/
	private String status;
	/**返回内容*/
	private String feedBackResult;
	/**附加值*/
	private String key;
	/**接口信息*/
	private String interfaceInfo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFeedBackResult() {
		return feedBackResult;
	}

	public void setFeedBackResult(String feedBackResult) {
		this.feedBackResult = feedBackResult;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getInterfaceInfo() {
		return interfaceInfo;
	}

	public void setInterfaceInfo(String interfaceInfo) {
		this.interfaceInfo = interfaceInfo;
	}
}
