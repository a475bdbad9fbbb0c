/*
 * Shows a titled WebView that loads the url passed as a string extra in the launching intent.
 */
package com.braletor.lmsp.tab.fawn.base;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.usm.component.USMTabRootActivity;

public class BaseWebActivity extends USMTabRootActivity {
   private WebView mWebView;
   private TextView mTitleView;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tab_base_web);

      Intent it = getIntent();

      prepareTitle(it);
      prepareWebView(it);
   }

   private void prepareTitle(Intent it) {
      String title = it.getStringExtra("title");
      mTitleView = (TextView)findViewById(R.id.title_text);
      mTitleView.setText(title);
   }

   private void prepareWebView(Intent it) {
      String url = it.getStringExtra("url");

      mWebView = (WebView)findViewById(R.id.base_webview);
      // No settings are changed before loading, so the page runs with WebView defaults, which keep
      // JavaScript disabled.
      mWebView.loadUrl(url);
   }

}
