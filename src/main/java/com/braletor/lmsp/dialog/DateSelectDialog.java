/*
 * Wraps a DatePicker. The constructor parses selectDate strictly into a Calendar and shows that
 * date. It wires the select button to read the picker back into the same Calendar, format it with
 * the same pattern, close the dialog and pass the result on with the caller's dialogId. The
 * listener must be set before the button is tapped.
 */
package com.braletor.lmsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.braletor.lmsp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择框：打开时显示selectDate("yyyy-MM-dd")，否则今天；确定后回调"yyyy-MM-dd"并关闭
 */
public class DateSelectDialog extends Dialog {

	private TextView mTitle;
	private View mTitleLine;
	private OnDateSelectListener mListener;

	public DateSelectDialog(Context context, final int dialogId, String selectDate) {
		super(context, R.style.confirm_style);
		setContentView(R.layout.common_date_dialog);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mTitleLine = findViewById(R.id.dialog_generic_view_titleline);
		final DatePicker picker = (DatePicker) findViewById(R.id.datepicker);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over, so such input falls back to today.
		format.setLenient(false);
		final Calendar c = Calendar.getInstance();
		try {
			// A null selectDate also lands in the catch.
			c.setTime(format.parse(selectDate));
		} catch (Exception e) {
			// 不是日期时用今天
		}
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		findViewById(R.id.m_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交正在输入的数字
				picker.clearFocus();
				// DatePicker and Calendar both count months from zero, so getMonth passes straight
				// through.
				c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				dismiss();
				mListener.onSelect(dialogId, format.format(c.getTime()));
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/** 设置标题下横线的可见性 */
	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		mListener = listener;
	}

	public interface OnDateSelectListener {
		/**
		 * @param dialogId 对话框id
		 * @param date 选择的日期"yyyy-MM-dd"
		 */
		public void onSelect(int dialogId, String date);
	}
}
