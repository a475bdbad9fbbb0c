/*
 * Reuses Alert's wiring with the confirm layout and ids. It adds a second button, looked up in the
 * same layout after the parent constructor has set the content view.
 */
package com.braletor.lmsp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.braletor.lmsp.R;

/**
 * 确认框：在提示框基础上增加取消按钮
 */
public class Confirm extends Alert {

	private Button mCancelBtn;

	public Confirm(Context context, int theme) {
		super(context, theme, R.layout.dialog_confirm, R.id.w_confirm_title, R.id.w_confirm_msg, R.id.wConfirmBtn0);
		mCancelBtn = (Button) findViewById(R.id.wConfirmBtn1);
	}

	/**
	 * 设置取消按钮
	 * @param text 按钮文字
	 * @param l 点击回调
	 */
	public void setCancelButton(String text, final ConfirmInterface.OnCancelListener l) {
		mCancelBtn.setText(text);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like the positive button, this closes the dialog before calling back; l must not
				// be null.
				dismiss();
				l.onCancel();
			}
		});
	}
}
