/*
 * Resolves drawable resource ids from a file name by reflecting on the generated R.drawable class,
 * whose static int fields are the ids. Both lookups return -1 when no id can be read, and the
 * two-argument form first retries with a fallback name.
 */
package com.braletor.lmsp.tool;

import java.lang.reflect.Field;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.utils.LogUtils;

/** 
 * クラス説明：ファイルの共通クラス
 */
public class FileTool {

	/**
	  * 指定したファイル名でリソースのIDを取得する
	  * @param imageName　生成するファイル名（拡張子なし）　
	  * @return　既存のファイル名に従い、リソースのIDを返します
	  */
	public static int getDrawableID(String imageName) {
		Class<R.drawable> cls = R.drawable.class;
		Field field;
		int id = -1;
		try {
			// An unknown name throws NoSuchFieldException, which is caught and logged, so the
			// method returns -1 instead of failing.
			field = cls.getDeclaredField(imageName);
			id = field.getInt(null);
		} catch (Exception e) {
			LogUtils.e(e.toString());
			e.printStackTrace();
		}
		return id;
	}
	
	/** 指定したファイル名が無い場合、デフォルト名のリソースIDを返す */
	public static int getDrawableID(String imageName,String defaultName) {
		Class<R.drawable> cls = R.drawable.class;
		Field field;
		int id = -1;
		try {
			field = cls.getDeclaredField(imageName);
			id = field.getInt(null);
		} catch (Exception e) {
			LogUtils.e(e.toString());
			// The fallback lookup runs only after the first name fails; if defaultName is missing
			// too, both errors are logged and -1 is returned.
			try {
				field = cls.getDeclaredField(defaultName);
				id = field.getInt(null);
			} catch (NoSuchFieldException e1) {
				LogUtils.e(e1.toString());
			} catch (IllegalAccessException e1) {
				LogUtils.e(e1.toString());
			}
		}
		return id;
	}
}
