/*
 * Inflates a three-button sheet into a focusable, full-width PopupWindow. Each button click
 * dismisses the popup and calls the matching listener method; any view other than the two photo
 * buttons counts as cancel. The listener must be set before the user taps, because onClick calls
 * it directly.
 */
package com.braletor.lmsp.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braletor.lmsp.R;

/**
 * 底部弹出的拍照/相册选择菜单(PopupWindow)，点击任一项关闭并回调
 */
public class CameraSheet implements View.OnClickListener {

	private PopupWindow mPopup;
	private CameraSheetListener mListener;

	public CameraSheet(Activity context) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_camera_sheet, null);
		v.findViewById(R.id.take_photo).setOnClickListener(this);
		v.findViewById(R.id.pick_photo).setOnClickListener(this);
		v.findViewById(R.id.cancel_btn).setOnClickListener(this);
		// The final true makes the popup focusable, so it receives key events such as back.
		mPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击外部或返回键可关闭
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setCameraListener(CameraSheetListener listener) {
		mListener = listener;
	}

	/** 在parent所在窗口按gravity显示 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopup.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		mPopup.dismiss();
		int id = v.getId();
		if (id == R.id.take_photo) {
			mListener.OnCamera();
		} else if (id == R.id.pick_photo) {
			mListener.OnSelectPhoto();
		} else {
			mListener.OnCancel();
		}
	}

	public interface CameraSheetListener {
		/** 拍照 */
		public void OnCamera();
		/** 从相册选择 */
		public void OnSelectPhoto();
		/** 取消 */
		public void OnCancel();
	}
}
