// Stand-in for the image manager library's cache settings, which no registry serves: the settings
// that FVApplication gives, read by the ImageManager stand-in beside this file.
package com.redmanit.imagemanager;

public class CacheParams {
	final String mDiskCacheName;
	int mMemCacheSize;
	int mDiskCacheSize;
	boolean mClearDiskCacheOnStart;

	/**
	 * @param diskCacheName the disk cache folder, inside the app's cache folder
	 */
	public CacheParams(String diskCacheName) {
		mDiskCacheName = diskCacheName;
	}

	public void setMemCacheSize(int bytes) {
		mMemCacheSize = bytes;
	}

	public void setDiskCacheSize(int bytes) {
		mDiskCacheSize = bytes;
	}

	public void setClearDiskCacheOnStart(boolean clear) {
		mClearDiskCacheOnStart = clear;
	}
}
