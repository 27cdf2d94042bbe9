package com.brabedex.config;

import com.brabedex.model.Dimension;

/**
 * Sizes on phone screens.
 */
public final class PortingConfigPhone {

	/**
	 * An issue cover: 2/5 of the screen's shorter side wide in portrait, 1/4 in landscape.
	 */
	public static Dimension getAvailableLatestIssueThumbDimen(boolean isPort) {
		int shorterSide = ScreenDimensionCheckerPhone.getShorterSide();
		return PortingConfigTab.getCoverDimen(isPort ? shorterSide * 2 / 5 : shorterSide / 4);
	}
}
