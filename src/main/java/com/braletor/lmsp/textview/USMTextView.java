/*
 * Wraps TextView so that a null text is shown as an empty string instead of reaching the
 * superclass, and adds a free string tag id that callers store and read back; the three
 * constructors only forward to TextView.
 */
package com.braletor.lmsp.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 
 * クラス説明: TextViewを継承するコントロール
 */
public class USMTextView extends TextView{

	/**
	 * Starts as an empty string rather than null, so getTagId returns "" until setTagId is called.
	 */
	private String tagId = "";
	
	/** 
	 * コンストラクタ
	 * @param context　コントロールのコンテキスト　
	 */
	public USMTextView (Context context){
		super(context);
	}
	
	public USMTextView (Context context,AttributeSet attrs){
		super(context, attrs);
	}
	public USMTextView (Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null) {
			text = "";
		}
		super.setText(text, type);
	}
	
	/** 
	 * getter　特定のシーンでタグIdを取得（選択項目）
	 */
	public String getTagId() {
		return tagId;
	}
	
	/** 
	 * setter部　特定のシーンでタグIdを保存する（選択項目）
	 * @param tagId Viewタグ
	 */
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
}
