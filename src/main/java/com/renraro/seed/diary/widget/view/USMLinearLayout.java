/*
 * A LinearLayout whose enabled state also drives some of its children. Enabling shows ImageView
 * children and makes USMEditText children editable; disabling hides the images and locks the
 * editors. clearCheck unchecks CheckBox children. Both methods walk the children present at the
 * time of the call, so views added later are not updated until the next call.
 */
package com.renraro.seed.diary.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.braletor.lmsp.edittext.USMEditText;

public class USMLinearLayout extends LinearLayout {

	public USMLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public USMLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public USMLinearLayout(Context context) {
		super(context);
	}

	/**
	 * 啟用時顯示子ImageView並讓USMEditText可編輯，停用時隱藏並鎖定
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// super runs first, so the layout's own enabled flag changes even with no children. It
		// does not pass enabled down to the children.
		super.setEnabled(enabled);
		int count = getChildCount();
		// GONE rather than INVISIBLE, so hidden images free their layout space.
		int vis = enabled ? VISIBLE : GONE;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// Matching is by exact simple name on direct children only. An ImageView subclass or a
			// nested view is left unchanged.
			String name = view.getClass().getSimpleName();
			if (name.equals("ImageView"))
				view.setVisibility(vis);
			if (name.equals("USMEditText")) {
				USMEditText et = (USMEditText) view;
				// Only setEditable is called; the child's own enabled flag is left as it was.
				et.setEditable(enabled);
			}
		}
	}
	
	/**
	 * 關閉全部CHECK_BOX
	 */
	public void clearCheck(){
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// Exact name match: a DiaryCheckBox child reports "DiaryCheckBox" and is not
			// unchecked.
			if(view.getClass().getSimpleName().equals("CheckBox")){
				CheckBox checkBox = (CheckBox) view;
				// Unchecking a checked box notifies its OnCheckedChangeListener, if one is set.
				checkBox.setChecked(false);
			}
		}
	}

}
