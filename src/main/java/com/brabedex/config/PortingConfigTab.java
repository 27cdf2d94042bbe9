package com.brabedex.config;

import com.brabedex.model.Dimension;

/**
 * Sizes on tablet screens.
 */
public final class PortingConfigTab {

	/**
	 * An issue cover: 3/10 of the screen's shorter side wide in portrait, 1/5 in landscape.
	 */
	public static Dimension getAvailableLatestIssueThumbDimen(boolean isPort) {
		return getCoverDimen(ScreenDimensionCheckerPhone.getShorterSide() * (isPort ? 3 : 2) / 10);
	}

	/** A magazine cover of the given width: 3 wide to 4 high. */
	static Dimension getCoverDimen(int width) {
		Dimension dimension = new Dimension();
		dimension.width = width;
		dimension.height = width * 4 / 3;
		return dimension;
	}
}
