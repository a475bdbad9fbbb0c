/*
 * WebView whose single-argument constructor turns on JavaScript, database storage and DOM storage;
 * the constructors taking an AttributeSet keep the default settings.
 */
package com.braletor.lmsp.android.usm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class USMWebView extends WebView {

	public USMWebView(Context context) {
		super(context);
		initAttribute();
	}

    public USMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void initAttribute(){
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setDatabaseEnabled(true);
		this.getSettings().setDomStorageEnabled(true);
    }
}
