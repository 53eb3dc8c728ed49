// Stand-in for the image manager library, which no registry serves. It hands the work on to
// Universal Image Loader, with the settings of CacheParams, the thread count and the queue order.
package com.redmanit.imagemanager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class ImageManager {
	private static ImageManager sInstance;

	private final Context mContext;
	private final CacheParams mParams;
	private final int mThreads;
	private final File mDiskCacheDir;
	private boolean mFifs = true;

	private ImageManager(Context context, CacheParams params, int threads) {
		mContext = context.getApplicationContext();
		mParams = params;
		mThreads = threads;
		mDiskCacheDir = new File(mContext.getCacheDir(), params.mDiskCacheName);
		File[] cached = mDiskCacheDir.listFiles();
		if (params.mClearDiskCacheOnStart && cached != null) {
			for (File file : cached) {
				file.delete();
			}
		}
	}

	public static synchronized ImageManager getInstance(Context context,
			CacheParams params, int threads) {
		if (sInstance == null) {
			sInstance = new ImageManager(context, params, threads);
		}
		return sInstance;
	}

	public static synchronized ImageManager getInstance() {
		return sInstance;
	}

	/**
	 * false: the newest request is served first. Takes effect before the first image is shown.
	 */
	public void setFIFS(boolean fifs) {
		mFifs = fifs;
	}

	public void displayImage(String url, ImageView view) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(configuration());
		}
		loader.displayImage(url, view);
	}

	private ImageLoaderConfiguration configuration() {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext)
				.memoryCacheSize(mParams.mMemCacheSize)
				.threadPoolSize(mThreads)
				.tasksProcessingOrder(mFifs ? QueueProcessingType.FIFO : QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build());
		try {
			builder.diskCache(new LruDiskCache(mDiskCacheDir,
					new HashCodeFileNameGenerator(), mParams.mDiskCacheSize));
		} catch (IOException e) {
			// Without a disk cache, images are still loaded and kept in memory.
		}
		return builder.build();
	}
}
