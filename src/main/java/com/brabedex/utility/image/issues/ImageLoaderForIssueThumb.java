/*
 * A lazily created singleton that shows issue covers through the Picasso instance of the PREVIEW
 * loader. Covers therefore share that loader's memory cache and are emptied with it by
 * clearAllPreviewImageLoaderCache. A cover file on disk is used first, then the URL, and otherwise
 * the error image.
 */
package com.brabedex.utility.image.issues;

import android.content.Context;
import android.widget.ImageView;

import com.brabedex.common.CommonUtil;
import com.brabedex.utility.image.ImageLoaderManager;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows an issue's cover: the downloaded copy when there is one, else the one at its URL.
 */
public final class ImageLoaderForIssueThumb {

	private static ImageLoaderForIssueThumb instance;
	private final Picasso mPicasso;

	private ImageLoaderForIssueThumb(Context context) {
		mPicasso = ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.PREVIEW, context).picasso;
	}

	public static synchronized ImageLoaderForIssueThumb getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderForIssueThumb(context);
		}
		return instance;
	}

	public void displayIssueThumbImage(String url, String localPath, ImageView imageView, int loadingResId, int errorResId) {
		File localFile = new File(localPath);
		// A local file wins even when a URL is given; with no file and an empty url, Picasso is
		// skipped and errorResId is set at once.
		if (localFile.exists()) {
			mPicasso.load(localFile).placeholder(loadingResId).error(errorResId).into(imageView);
		} else if (!CommonUtil.isEmptyString(url)) {
			mPicasso.load(url).placeholder(loadingResId).error(errorResId).into(imageView);
		} else {
			imageView.setImageResource(errorResId);
		}
	}
}
