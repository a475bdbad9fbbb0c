/*
 * Loads a downscaled bitmap from a file. Also resolves an image Uri to a file path, either
 * directly for file: Uris or through the MediaStore data column.
 */
package com.braletor.lmsp.android.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 加载图片并缩小到w*h以内，无法解码时返回null */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size into opts, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		decodeFile(filePath, opts);
		// A 4000x3000 image into 800x600 gives min(5,5)=5; the decoder may round that down to 4,
		// giving 1000x750, and the scaling below brings it to 800x600. If the bounds pass fails,
		// the sizes are negative and max keeps the factor at 1.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / w, opts.outHeight / h));
		opts.inJustDecodeBounds = false;
		Bitmap bm = decodeFile(filePath, opts);
		if (bm == null) {
			return null;
		}
		float scale = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
		// Images that already fit within w*h are returned as decoded and never enlarged.
		if (scale >= 1) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
	}

	/** 从文件解码，文件打不开时为null */
	private static Bitmap decodeFile(String filePath, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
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

	/** file://形式的Uri取文件路径，其他Uri返回null */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/** 通过媒体库查询Uri对应的文件路径，查不到返回null */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
		} finally {
			cursor.close();
		}
	}
}
