package com.brabedex.config;

import android.util.DisplayMetrics;

/**
 * Layout figures on phone screens.
 */
public final class ConfigurationParamsPhone {

	/** The width of one article tile in the contents list, in dp. */
	static final int CONTENT_TILE_WIDTH_DP = 150;

	/**
	 * As many 150 dp tiles as the screen's width in that orientation holds, at least one.
	 */
	public static int getMaxItemsInARowForContentListForPhone(boolean isLandscape) {
		DisplayMetrics metrics = ScreenDimensionCheckerPhone.getMetrics();
		int width = isLandscape ? Math.max(metrics.widthPixels, metrics.heightPixels)
				: ScreenDimensionCheckerPhone.getShorterSide();
		return Math.max(1, (int) (width / metrics.density) / CONTENT_TILE_WIDTH_DP);
	}
}
