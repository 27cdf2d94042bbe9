package com.brabedex.utility;

import com.brabedex.common.CommonUtil;

/**
 * A region "x1,y1,x2,y2" in the page image's pixels, mapped onto the page as shown: scaled by
 * pageScale, or as it is when the page is zoomed to its full size.
 */
public class InteractivityLocPhone {

	/** The shown page's width over its image's width; the page view sets it. */
	public static float pageScale = 1f;

	private int x1, y1, width, height;

	public InteractivityLocPhone(String x1y1x2y2, boolean isZoomed) {
		String[] values = x1y1x2y2.split(",");
		float scale = isZoomed ? 1f : pageScale;
		x1 = (int) (CommonUtil.getIntSafely(values[0]) * scale);
		y1 = (int) (CommonUtil.getIntSafely(values[1]) * scale);
		width = (int) (CommonUtil.getIntSafely(values[2]) * scale) - x1;
		height = (int) (CommonUtil.getIntSafely(values[3]) * scale) - y1;
	}

	public int getX1() {
		return x1;
	}

	public int getY1() {
		return y1;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "(" + x1 + "," + y1 + ") " + width + "x" + height;
	}
}
