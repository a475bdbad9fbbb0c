/*
 * Reads an asset file into a UTF-8 string, and takes the extension from a file name or path.
 */
package com.braletor.lmsp.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/** 读取assets中的文本文件(UTF-8)，失败返回null */
	public static String getStringFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.e(e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.e(e.toString());
				}
			}
		}
	}

	/** 文件扩展名(不含点)，没有时为"" */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		// "a/b.txt" gives "txt"; in "a.dir/file" the last dot comes before the last slash, so it
		// gives ""; "file." gives "".
		return point <= fileName.lastIndexOf('/') ? "" : fileName.substring(point + 1);
	}
}
