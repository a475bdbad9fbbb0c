/*
 * Dialog built from a layout with a title, a message and one button. The protected constructor
 * lets subclasses supply another layout and other ids, as Confirm does. The views are found right
 * after setContentView, so the setters work as soon as the object exists.
 */
package com.braletor.lmsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braletor.lmsp.R;

/**
 * 提示框：标题、内容和一个确认按钮，点击按钮关闭并回调
 */
public class Alert extends Dialog {

	private TextView mTitle;
	private TextView mMsg;
	private Button mBtn;

	public Alert(Context context, int theme) {
		this(context, theme, R.layout.dialog_alert, R.id.w_alert_title, R.id.w_alert_msg, R.id.wAlertBtn0);
	}

	protected Alert(Context context, int theme, int layout, int titleId, int msgId, int btnId) {
		super(context, theme);
		setContentView(layout);
		mTitle = (TextView) findViewById(titleId);
		mMsg = (TextView) findViewById(msgId);
		mBtn = (Button) findViewById(btnId);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides Dialog's own title, so the text goes into the layout's title view instead of
		// the window title.
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMsg.setText(message);
	}

	/**
	 * 设置确认按钮
	 * @param text 按钮文字
	 * @param l 点击回调
	 */
	public void setPositiveButton(String text, final ConfirmInterface.OnClickListener l) {
		mBtn.setText(text);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				l.onClick();
			}
		});
	}
}
