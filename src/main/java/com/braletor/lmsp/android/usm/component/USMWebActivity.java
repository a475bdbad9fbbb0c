/*
 * Shows one page in a full-screen web view with a toolbar pinned under it, and loads the
 * activity's URL only when its protocol is http or https. onCreate builds the layout first, which
 * fills the webView and toolBar fields. Only then does it hook the gesture listener and start
 * loading, since both of those steps read the fields. Page progress from the web view drives the
 * toolbar's public progress bar, and the back key walks the web view's history before popping this
 * activity off USMStack.
 */
package com.braletor.lmsp.android.usm.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braletor.lmsp.android.usm.common.USMUrl;
import com.braletor.lmsp.android.usm.view.USMToolBar;
import com.braletor.lmsp.android.usm.view.USMWebView;

/**
 * Activity for webview.
 */
public class USMWebActivity extends USMActivity {

	/**
	 * The ids of the webview and toolbar views.
	 */
	public static final int WV_ID = 2;
	/**
	 * Must match the id named by the web view's ABOVE rule, or the web view would fill the whole
	 * layout underneath the toolbar.
	 */
	public static final int TB_ID = 3;
	
	private USMToolBar toolBar;
	private USMWebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createView());
		setGestureListener(this.getApplicationContext(), webView);
		loadRequest();		
	}
	
	private RelativeLayout createView() {
		RelativeLayout contentLayout = new RelativeLayout(this.getApplicationContext());
		RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(LP);
		// The web view is built first because the toolbar constructor takes the webView field,
		// which would still be null if these two calls were swapped.
		contentLayout.addView(createWebView());
		contentLayout.addView(createToolBar());
		return contentLayout;
	}
	
	private USMToolBar createToolBar() {
		RelativeLayout.LayoutParams ToolRL = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 55);
		ToolRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolBar = new USMToolBar(this.getApplicationContext(), webView);
		toolBar.setLayoutParams(ToolRL);
		toolBar.setId(TB_ID);
		toolBar.setLayoutParams(ToolRL);
		toolBar.setBackgroundColor(Color.DKGRAY);
		return toolBar;
	}
	
	private WebView createWebView() {
		RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		LP.addRule(RelativeLayout.ABOVE, TB_ID);
		webView = new USMWebView(this.getApplicationContext());
		webView.setLayoutParams(LP);
		webView.setId(WV_ID);
		return webView;
	}
	/**
	 * Sending the HTTP request based on url.
	 * Here, USMUrl.getProtocol will be invoked for analysing the protocol of HTTP request.
	 * If the protocol in url is http or https, the response will be get by invoking <code>WebView</code>
	 */
	private void loadRequest() {
        String protocol = USMUrl.getProtocol(usmUrl);		
		// With any other protocol, or a null one, no client is set and nothing is loaded.
		if("http".equals(protocol) || "https".equals(protocol)) {
			// Setting the features for webview.
			webView.setWebChromeClient( new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The reported progress runs 0 to 100, matching the bar's max of 100; at 100
					// the bar is hidden until the next page starts.
					toolBar.progressBar.setProgress(newProgress);
					if(newProgress == 100){
						toolBar.progressBar.setVisibility(View.GONE);
					}
				}
			});
			webView.loadUrl(usmUrl);	
			
			webView.setWebViewClient(new WebViewClient() {
			    @Override
				public boolean shouldOverrideUrlLoading(WebView view,String url){
				  // Loading the link here and returning true keeps followed links inside this web
				  // view.
				  view.loadUrl(url);
			      return true;
			    }
			    
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    	// A hidden bar means the previous page reached 100, so it is shown again and
			    	// reset to 0 for the new page.
			    	if(toolBar.progressBar.getVisibility() == View.GONE ||
			    		toolBar.progressBar.getVisibility() == View.INVISIBLE){
			    		toolBar.progressBar.setVisibility(View.VISIBLE);
			    		toolBar.progressBar.setProgress(0);
			    	}				   
			    }
			    
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    	Toast.makeText(USMWebActivity.this, "Oh no! 网络不给力啊!",
			               Toast.LENGTH_SHORT).show();
			    }

				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			    	// Cancelling stops the load on any certificate error, so such an https page is
			    	// not shown.
			    	handler.cancel();
			    }
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		boolean result = true;
		// The back key is always consumed here: it steps back through page history, and only with
		// no history left does it pop this activity.
		if(key == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()) {
				webView.goBack();
			} else {
				USMStack.getInstance().pop(this);
			}

		} else {
			result = super.onKeyDown(key, event);
		}		
		return result;
	}
	
}
