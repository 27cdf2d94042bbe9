package com.brabedex.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Reads the device screen's metrics.
 */
public final class ScreenDimensionCheckerPhone {

	public static float getDeviceScreenDensity() {
		return getMetrics().density;
	}

	static DisplayMetrics getMetrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/** The shorter side of the screen, in pixels, whatever the orientation. */
	static int getShorterSide() {
		DisplayMetrics metrics = getMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
