package com.braletor.lmsp.tab.fawn.common;

import android.content.Context;
import android.content.Intent;

import com.braletor.lmsp.tab.fawn.base.BaseCustomActivity;
import com.braletor.lmsp.tab.fawn.base.BaseGridActivity;
import com.braletor.lmsp.tab.fawn.base.BaseListActivity;
import com.braletor.lmsp.tab.fawn.base.BaseWebActivity;

/**
  * クラス説明：Activity起動の際のIntentを生成する工場クラス
  */
public class IntentFactory {
	/**
	 * Single-letter codes that createIntent matches; any other value, including null, opens
	 * BaseWebActivity.
	 */
	public final static String ITEMTYPE_LISTMENU = "l";// Listメニュー
	public final static String ITEMTYPE_GRIDMENU = "g";// 格子メニュー
	public final static String ITEMTYPE_CUSTVIEW = "c";// カスタマイズパージ
	public final static String ITEMTYPE_WEBVIEW = "w";// WEBViewページ

	private static IntentFactory lmspIntentFactory = null;
	private Context mContext = null;

	/**
	  * シングルトンの工場クラスを取得する
	  * @param context　当前ページのコンテキスト　
	  * @return　IntentFactoryのインスタンス
	  */
	public static IntentFactory getInstance(Context context) {
		// Only the context from the first call is kept, and every later call returns that same
		// instance whatever context it passes.
		if (lmspIntentFactory == null) {
			lmspIntentFactory = new IntentFactory();
			lmspIntentFactory.mContext = context;
		}
		return lmspIntentFactory;
	}

	/**
	  * Activity遷移用のIntentを生成する
	  * @param title　Activityタイトル　
	  * @param itemtype　遷移するActivityのタイプ　
	  * @param childparam　格子サブメニューの子項目　
	  * @param url　Web ViewのURL
	  * @return　遷移するActivity用のIntent
	  */
	public Intent createIntent(final String title, String itemtype,
			String childparam, String url) {
		Intent it = new Intent();
		// CUSTVIEW and the web fallback take url as "url", while the two menu types take
		// childparam as "childParam"; the unused argument may be null.
		if (ITEMTYPE_CUSTVIEW.equals(itemtype)) {
			it.setClass(mContext, BaseCustomActivity.class);
			it.putExtra("url", url);
		} else if (ITEMTYPE_GRIDMENU.equals(itemtype)) {
			it.setClass(mContext, BaseGridActivity.class);
			it.putExtra("childParam", childparam);
		} else if (ITEMTYPE_LISTMENU.equals(itemtype)) {
			it.setClass(mContext, BaseListActivity.class);
			it.putExtra("childParam", childparam);
		} else {
			it.setClass(mContext, BaseWebActivity.class);
			it.putExtra("url", url);
		}
		// Every Intent gets the title, whichever Activity it targets.
		it.putExtra("title", title);
		return it;
	}
}
