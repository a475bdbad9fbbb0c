/*
 * Builds the bottom bar of the web screen: a thin progress bar along its top edge, a back button
 * at the left and a refresh button at the right. Only the constructor taking a USMWebView builds
 * these children and keeps the web view that refresh reloads. The hosting activity drives the
 * public progress bar directly.
 */
package com.braletor.lmsp.android.usm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.braletor.lmsp.android.usm.common.USMUtil;
import com.braletor.lmsp.android.usm.component.USMStack;

public class USMToolBar extends RelativeLayout{

	private Button backButton;
	private Button refreshButton;
	private USMWebView webView;
	/**
	 * Public so the hosting activity can set progress and visibility from the web view's
	 * callbacks.
	 */
	public USMProgressBar progressBar;
	private static final int PID = 1;
	
	public USMToolBar(Context context, USMWebView webView) {
		super(context);		
		this.webView = webView;		
		prepareProgressBar(context);
		prepareBackBtn(context);
		prepareRefreshBtn(context);
	}

    public USMToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USMToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
	private void prepareProgressBar(Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, 5);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// Passing the horizontal style attribute as defStyle gives a determinate bar instead of
		// the default spinner.
		progressBar = new USMProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(lp);
		progressBar.setId(PID);
		progressBar.setIndeterminate(false);
		// A drawable found by name replaces the stock look; any exception in the lookup leaves the
		// platform style in place.
		try{
			Resources re = context.getResources();
			Drawable dr = re.getDrawable(USMUtil.getDrawableResIDByName(context, "webview_progressbar_style"));
			progressBar.setProgressDrawable(dr);		
		}catch(Exception ex){
			//use default style defined in Android.
		}

		// A max of 100 matches the 0 to 100 progress the web view reports.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		addView(progressBar);
	}
	
	private void prepareBackBtn(Context context) {
		// 80 by 45 pixels with no alignment rules, so the button sits at the bar's top-left
		// corner, offset by its margins.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(80, 45);		
		lp.setMargins(5, 6, 5, 4); 	
		backButton = new Button(context);	
		
		
		int backStyle = USMUtil.getDrawableResIDByName(context, "webview_btn_style_back");
		// An id of zero or less means no drawable was found, so a short text label is shown
		// instead.
		if(backStyle > 0) {
			backButton.setBackgroundResource(backStyle);
		} else {
			backButton.setText("返回");
			backButton.setTextSize(12);
		}
		backButton.setLayoutParams(lp);
		addView(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Pops through USMStack with no argument, unlike the activity's back key, which
				// passes itself.
				USMStack.getInstance().pop();	
			}
		});
	}
	
	private void prepareRefreshBtn(Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(40, 40);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Centres the button in the bar's height.
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.setMargins(5, 9, 5, 4); 
		refreshButton = new Button(context);
		refreshButton.setLayoutParams(lp);
		
		int refreshStyle = USMUtil.getDrawableResIDByName(context, "webview_btn_style_refresh");
		if(refreshStyle > 0) {
			refreshButton.setBackgroundResource(refreshStyle);
		} else {
			refreshButton.setText("刷新");
			refreshButton.setTextSize(12);
		}		
		addView(refreshButton);
		refreshButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Reloads whatever page the shared web view currently shows.
				webView.reload();
			}
		});
	}
	
}
