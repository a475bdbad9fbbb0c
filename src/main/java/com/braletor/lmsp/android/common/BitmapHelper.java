/*
 * Downloads an image on a shared thread pool, decodes it, and posts the bitmap through a
 * main-looper Handler, so the ImageView is only touched on the main thread. getInstance ignores
 * its context and always returns the one instance. If the download or decoding fails, or the data
 * is not an image, the view keeps its current content and only an error is logged.
 */
package com.braletor.lmsp.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.braletor.lmsp.android.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台下载，主线程显示
 */
public class BitmapHelper {
	private static BitmapHelper instance;
	/**
	 * At most three downloads run at once; further display calls wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BitmapHelper() {
	}

	public static synchronized BitmapHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapHelper();
		}
		return instance;
	}

	/** 把url指向的图片显示到view上 */
	public void display(final ImageView view, final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					final Bitmap bitmap;
					InputStream in = null;
					try {
						in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Runs even when decoding throws, so the stream and the connection are
						// always released.
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					LogUtils.e(e.toString());
				}
			}
		});
	}
}
