/*
 * A CheckBox that, when inflated from a layout, reads one string from its DiaryCheckBox styleable
 * attributes and exposes it through getDiaryType. Built from code with only a Context, the value
 * stays the empty string.
 */
package com.renraro.seed.diary.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.renraro.seed.diary.R;

/**
 * 影像欄附件checkbox
 */

public class DiaryCheckBox extends CheckBox {

	private String diaryType = "";

	public DiaryCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DiaryCheckBox);
		// Index 0 is the first attribute declared in the DiaryCheckBox styleable. getString
		// returns null when the layout doesn't set it, so null replaces the empty default.
		diaryType = a.getString(0);
		a.recycle();
	}

	public DiaryCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DiaryCheckBox);
		diaryType = a.getString(0);
		a.recycle();
	}

	public DiaryCheckBox(Context context) {
		super(context);
	}

	private void init() {
	}

	public String getDiaryType() {
		return diaryType;
	}

}
