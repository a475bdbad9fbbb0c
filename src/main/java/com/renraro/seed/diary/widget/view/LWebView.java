/*
 * A WebView with no added behaviour, declared with only the two-argument constructor used by XML
 * inflation.
 */
package com.renraro.seed.diary.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新闻详情网页视图
 */
public class LWebView extends WebView {

	public LWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
