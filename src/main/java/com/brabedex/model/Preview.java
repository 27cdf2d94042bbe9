/*
 * Holds a preview's URL string and has no behaviour of its own.
 */
package com.brabedex.model;

public class Preview {
	public String url;
}
