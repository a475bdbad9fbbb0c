/*
 * A dialog in the ProgressHUD style that shows one line of text. The constructor sets the first
 * text, and setText can change it later, whether or not the dialog is showing.
 */
package com.renraro.seed.diary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renraro.seed.diary.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView mTextView;

	public LoadingDialog(Context context, String text) {
		super(context, R.style.ProgressHUD);
		setContentView(R.layout.view_loading_diloag);
		mTextView = (TextView) findViewById(R.id.loadingdialog_htv_text);
		mTextView.setText(text);
	}

	/** 设置提示文字 */
	public void setText(String text) {
		mTextView.setText(text);
	}
}
