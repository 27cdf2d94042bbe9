package com.brabedex.model;

import java.util.Vector;

/**
 * An issue of the catalog, with the preview pages the store shows for it.
 */
public class Issue {
	public String id;
	public String name;
	public String description;
	public String thumbimg;
	public String price;
	public Previews previews;

	public static class Previews {
		public Vector<Preview> vPreview;
	}
}
