/*
 * Sets up app-wide state when the process starts: the instance is kept in a static field, the
 * shared ImageManager gets its memory and disk cache sizes, and a default video quality is stored
 * on first run.
 */
package com.quasarex.soccerclip;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.redmanit.imagemanager.CacheParams;
import com.redmanit.imagemanager.ImageManager;
import com.quasarex.soccerclip.utils.SPManager;

public class FVApplication extends Application {
	private static volatile FVApplication mInstance;

	public FVApplication() {
		super();
		mInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CacheParams cacheParams = new CacheParams(".fv");
		final int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// A quarter of the per-app memory class, in bytes: with a memClass of 64, 1024*1024*64/4
		// gives 16,777,216 bytes.
		int realCacheSize = 1024 * 1024 * memClass / 4;
		cacheParams.setMemCacheSize(realCacheSize);
		cacheParams.setDiskCacheSize(10 * 1024 * 1024);
		cacheParams.setClearDiskCacheOnStart(true);
		ImageManager.getInstance(this, cacheParams, 3).setFIFS(false);
		String quality = SPManager.getStringValue(SPManager.QUALITY, null);
		if (quality == null) {
			// API 11 and up default to desktop quality; API 10 and below get mobile 3GP.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				SPManager.setStringValue(SPManager.QUALITY, SPManager.QUALITY_DESKTOP);
			} else {
				SPManager.setStringValue(SPManager.QUALITY, SPManager.QUALITY_MOBILE_3GP);
			}
		}
	}

	public static FVApplication getInstance() {
		return mInstance;
	}

}
