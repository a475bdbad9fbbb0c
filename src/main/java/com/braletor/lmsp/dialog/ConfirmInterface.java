/*
 * Groups the no-argument callbacks that Alert and Confirm fire after closing.
 */
package com.braletor.lmsp.dialog;

/**
 * 对话框按钮回调
 */
public interface ConfirmInterface {

	/** 确认按钮 */
	public interface OnClickListener {
		public void onClick();
	}

	/** 取消按钮 */
	public interface OnCancelListener {
		public void onCancel();
	}
}
