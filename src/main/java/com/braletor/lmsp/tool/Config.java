package com.braletor.lmsp.tool;

/** 
 * クラス説明：システム変数を置く
 */
public class Config {
	/** メニュー遷移の際、指定した遷移先のファイルが存在しないの定数 　*/
	public static final String  MODULE_NOT_EXIST= "功能模块不存在!";
	
	/** メニュー遷移の際、取得したコントロールのアイコン名を登録しない際、デフォルトアイコン名を使用する */
	public static final String  DEFAULT_ICON= "icon_default_tab";
	
	/** メニュー遷移の際、取得したコントロールのアイコン名を登録しない際、デフォルトアイコン名を使用する(アクティブ) */
	public static final String  DEFAULT_ICON_P= "icon_default_tab_p";
}
