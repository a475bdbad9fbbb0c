/*
 * An EditText that swaps a null text for an empty string before it reaches the widget, and offers
 * editability as one switch over the enabled state.
 */
package com.braletor.lmsp.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class USMEditText extends EditText {

	public USMEditText(Context context) {
		super(context);
	}

	public USMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public USMEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Any other text and the buffer type pass through unchanged.
		super.setText(text == null ? "" : text, type);
	}

	/**
	 * 设置是否可编辑
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {

		setEnabled(editable);
	}
}
