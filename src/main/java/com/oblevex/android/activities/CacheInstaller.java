/*
 * Installs and flushes a 20 MiB HTTP response cache in an "http" folder under the app's cache
 * directory. On API level 14 or 15 it uses the platform HttpResponseCache, and falls back to the
 * integralblue library version if that throws. Every other level goes straight to the library.
 */
package com.oblevex.android.activities;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Build;

import com.oblevex.android.AbstractApplication;

import java.io.File;

public class CacheInstaller {

	public static void install(Context aContext) {
		File httpCacheDir = new File(aContext.getCacheDir(), "http");

		if (supportsNativeCache()) {
			try {
				// 1024 * 1024 * 20 = 20,971,520 bytes, the same size passed to the fallback.
				HttpResponseCache.install(httpCacheDir, 1024 * 1024 * 20);
			} catch (Exception httpResponseCacheNotAvailable) {
				installSupportCache(aContext, httpCacheDir, 1024 * 1024 * 20);
			}
		} else {
			installSupportCache(aContext, httpCacheDir, 1024 * 1024 * 20);
		}
	}

	public static void flushInstalledCache() {

		if (supportsNativeCache()) {

			try {
				HttpResponseCache _nativeCache = HttpResponseCache.getInstalled();
				if (_nativeCache != null) {
					_nativeCache.flush();
				}
			} catch (Throwable notAvailable) {
				flushSupportInstalledCache();
			}
		} else {
			flushSupportInstalledCache();
		}
	}

	private static void flushSupportInstalledCache() {

		com.integralblue.httpresponsecache.HttpResponseCache _installed = com.integralblue.httpresponsecache.HttpResponseCache
				.getInstalled();
		if (_installed != null) {
			_installed.flush();
		}
	}

	private static void installSupportCache(Context aContext, File aDir, long aSize) {
		try {
			com.integralblue.httpresponsecache.HttpResponseCache.install(aDir, aSize);
		} catch (Exception e) {
			AbstractApplication _application = (AbstractApplication) aContext.getApplicationContext();
			// A failed install is reported as an error message rather than rethrown, so the app
			// keeps running without a cache.
			_application.getMessageHandler().sendError("Failed to set up " + e.getMessage());
		}
	}

	private static boolean supportsNativeCache() {
		// Compares the string SDK field, so only the exact values "14" and "15" count as native
		// support.
		return (Build.VERSION.SDK.equals("14") || Build.VERSION.SDK.equals("15"));
	}
}
