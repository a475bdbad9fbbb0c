/*
 * Shows a web page whose address and title arrive as the "xurl" and "title" route parameters, the
 * form built by the menu notice and the speak child list. A loading container stays visible while
 * the page loads. The WebViewClient then swaps it for the page when loading finishes, or for an
 * empty image on an error. Without a network connection no load is attempted and a toast is shown
 * instead.
 */
package com.renraro.seed.diary.ui.speak;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.widget.view.LWebView;

public class NewsDetailActivity extends USMActivity {

	@ViewInject(R.id.title_back)
	private ImageView backImage;

	@ViewInject(R.id.title_name)
	private TextView titleNameTV;

	@ViewInject(R.id.webview)
	private LWebView webView;

	@ViewInject(R.id.load_container)
	private RelativeLayout loadContainer;

	@ViewInject(R.id.action_bar)
	private RelativeLayout actionBarLayout;

	@ViewInject(R.id.empty_image)
	private ImageView emptyImage;

	private DiaryApplication mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnnotationContentView(R.layout.activity_news_detail);
		prepare();
	}

	private void prepare() {
		mApplication = (DiaryApplication) getApplication();
		// usmParams carries the query values of the route that opened this screen; both are cast
		// to String.
		String title = (String) usmParams.get("title");
		String _xurl = (String) usmParams.get("xurl");
		titleNameTV.setText(title);
		loadContainer.setVisibility(View.VISIBLE);
		webView.setWebChromeClient(new WebViewLoadListener());
		webView.setWebViewClient(new WebViewClientListener());
		// Connectivity is checked once here; nothing retries the load if the network returns
		// later.
		if (mApplication.isNetworkConnected()) {
			webView.loadUrl(_xurl);
			webView.requestFocus();
		} else {
			loadContainer.setVisibility(View.GONE);
			UITool.showCustomToast(this, "请检查网络!");
		}
	};

	@OnClick(R.id.title_back)
	public void popView(View view) {
		pop();
	}

	public class WebViewLoadListener extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {

		}
	}

	public class WebViewClientListener extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Showing the page and hiding both the loader and the empty image also clears an
			// earlier error state when a later page loads.
			webView.setVisibility(View.VISIBLE);
			loadContainer.setVisibility(View.GONE);
			emptyImage.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Hides the page and the loader and shows the empty image in their place.
			webView.setVisibility(View.GONE);
			loadContainer.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler stops loading any page whose certificate check fails, so such
			// a page is never displayed.
			handler.cancel();
		}
	}

}
