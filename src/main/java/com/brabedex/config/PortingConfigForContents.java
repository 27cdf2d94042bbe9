package com.brabedex.config;

import com.brabedex.model.Dimension;

/**
 * Sizes in the contents list.
 */
public final class PortingConfigForContents {

	/**
	 * A page thumbnail: the portrait row's width (less its 10 px margins) shared by its tiles.
	 */
	public static Dimension getThumbImageDimension() {
		int items = ConfigurationParamsPhone.getMaxItemsInARowForContentListForPhone(false);
		return PortingConfigTab.getCoverDimen((ScreenDimensionCheckerPhone.getShorterSide() - 20) / items);
	}
}
