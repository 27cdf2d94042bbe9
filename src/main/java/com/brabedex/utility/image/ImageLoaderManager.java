package com.brabedex.utility.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.EnumMap;

/**
 * One Picasso image loader, with a memory cache of its own, for each kind of image.
 */
public final class ImageLoaderManager {

	public static enum ISSUE_IMG_LOADER_TYPE {
		CONTENT_TOC, PREVIEW
	}

	private static final EnumMap<ISSUE_IMG_LOADER_TYPE, ImageLoader> LOADERS = new EnumMap<ISSUE_IMG_LOADER_TYPE, ImageLoader>(
			ISSUE_IMG_LOADER_TYPE.class);

	public static class ImageLoader {
		final LruCache cache;
		public final Picasso picasso;

		ImageLoader(Context context) {
			cache = new LruCache(context);
			picasso = new Picasso.Builder(context).memoryCache(cache).build();
		}

		/** Shows the image file at that path. */
		public void DisplayImage(String path, ImageView imageView) {
			picasso.load(new File(path)).into(imageView);
		}
	}

	public static synchronized ImageLoader getImageLoaderFor(ISSUE_IMG_LOADER_TYPE type, Context context) {
		if (!LOADERS.containsKey(type)) {
			LOADERS.put(type, new ImageLoader(context.getApplicationContext()));
		}
		return LOADERS.get(type);
	}

	private static synchronized void clearCache(ISSUE_IMG_LOADER_TYPE type) {
		if (LOADERS.containsKey(type)) {
			LOADERS.get(type).cache.clear();
		}
	}

	/** Clears the caches of the reader's images. */
	public static void clearAllIssueImageLoaderCache() {
		clearCache(ISSUE_IMG_LOADER_TYPE.CONTENT_TOC);
	}

	/** Clears the cache of the store's preview and cover images. */
	public static void clearAllPreviewImageLoaderCache() {
		clearCache(ISSUE_IMG_LOADER_TYPE.PREVIEW);
	}
}
