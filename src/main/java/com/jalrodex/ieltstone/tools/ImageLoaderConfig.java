/*
 * Sets up the shared Universal Image Loader with three loading threads, a single cached size per
 * image in memory, and a disk cache in the app's own cache directory named by cacheDir.
 */
package com.jalrodex.ieltstone.tools;

import java.io.File;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 图片加载器配置
 */
public class ImageLoaderConfig {

	/**
	 * Has to run before any ImageLoader.getInstance().displayImage call, such as the avatar load
	 * in the personal center. The disk cache has no size cap.
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		File cacheFile = StorageUtils.getOwnCacheDirectory(context, cacheDir);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheFile))
				.build();
		ImageLoader.getInstance().init(config);
	}
}
