/*
 * A WebView that applies one fixed set of settings from each constructor, plus a static helper
 * that recursively deletes files older than a given number of days under a folder and returns how
 * many it removed.
 */
package com.lanrivio.streetgamer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.util.Date;

public class BaseWebView extends WebView {

	/* 태그 */
	private static final String TAG = "GGOMA_" + BaseWebView.class.getSimpleName();

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	/**
	 * Turns off caching so each load goes to the network, keeps pinch zoom while hiding the
	 * on-screen zoom buttons, and fits wide pages to the view width; the script settings sit in a
	 * try so a failure there is only logged.
	 */
	private void init() {
		WebSettings settings = this.getSettings();
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(false);

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		try {
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportMultipleWindows(false);

			settings.setDomStorageEnabled(true);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 주어진 폴더의 캐시 파일들을 날짜에 따라 삭제한다.<br/>
	 *
	 * @param dir
	 * @param day
	 *            1=1day; 7=1week; 현재에서 day를 뺀 날짜의 이전 것들은 다 삭제, 0이면 현재 이전 것들은 다 삭제
	 * @return 제거된 파일 갯수
	 */
	public static int clearCacheFolder(final File dir, final int day) {
		int deletedFiles = 0;
		if (dir != null) {
			if (dir.isDirectory() == true) {
				try {
					File[] files = dir.listFiles();
					for (File child : files) {
						if (child.isDirectory()) {
							deletedFiles += clearCacheFolder(child, day);
						}

						// The cutoff is now minus day days in milliseconds, e.g. day 7 gives
						// 604800000 ms; a child directory has already been emptied by the
						// recursive call, so delete can only succeed on it once its contents are
						// gone.
						if (child.lastModified() < new Date().getTime() - (day * 24L * 60L * 60L * 1000L)) {
							if (child.delete()) {
								deletedFiles++;
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

			}
		}

		return deletedFiles;
	}
}
