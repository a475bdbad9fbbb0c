/*
 * Carries a message meant for the user. Instances come only from the two factories, because the
 * constructor is private; http exceptions have no cause.
 */
package com.braletor.lmsp.android.tool.exception;

/**
 * 应用异常：网络连接失败或http状态码错误
 */
public class AppException extends Exception {

	private AppException(String errMsg, Exception cause) {
		super(errMsg, cause);
	}

	/** 网络连接异常 */
	public static AppException network(Exception e) {
		return new AppException("网络连接失败，请检查网络设置", e);
	}

	/** http状态码异常 */
	public static AppException http(int code) {
		return new AppException("网络异常，错误码：" + code, null);
	}

	/** 提示给用户的错误信息 */
	public String getErrMsg() {
		return getMessage();
	}
}
