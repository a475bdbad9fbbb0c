/*
 * A CompoundButton whose look comes only from the switch_bottom background. Clicking toggles its
 * checked state through CompoundButton.
 */
package com.renraro.seed.diary.widget.switchButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.renraro.seed.diary.R;

/**
 * 开关按钮，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 没有按钮样式时默认不可点击
		setClickable(true);
		setBackgroundResource(R.drawable.switch_bottom);
	}

	/** 按开关图的大小测量，空文字的行高不撑大控件 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses an exact spec as given and caps the drawable's size at an at-most
		// limit. The background is never null here, because the constructor sets it.
		setMeasuredDimension(resolveSize(getBackground().getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(getBackground().getIntrinsicHeight(), heightMeasureSpec));
	}
}
