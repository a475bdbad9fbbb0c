/*
 * Constants for diary storage: keys read through getShare for the category list and its version, a
 * password-change key, and integer codes for change kinds, upload state and a request code.
 */
package com.renraro.seed.diary;

public class DiaryConstants {
	public static final String LOG_SUBTYPE = "log_sub_type";//日记分类
	public static final String SUBTYPE_VERSION = "sub_version";//分类版本号
	
	/** 修改或忘记密码 */
	public static final String ALTER_PASSWORD = "alter_password";
	
	/**------对diary 的CURD------ */
	public static final int DIARY_NEW = 1;
	public static final int DIARY_UPDATE = 2;
	public static final int DIARY_DELETE = 3;
	
	/** 该日记已上传 */
	public static final int DIARY_UPLOAD_YES = 1;
	/** 该日记未上传 */
	public static final int DIARY_UPLOAD_NO = 0;
	
	public static final int DIARY_REQUEST_CODE = 1;
}
