package com.brabedex.model;

/**
 * A width and a height in pixels.
 */
public class Dimension {
	public int width;
	public int height;

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
