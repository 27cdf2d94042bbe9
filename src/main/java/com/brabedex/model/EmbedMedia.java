/*
 * A page's embedded media, matched to the page by pageid.
 */
package com.brabedex.model;

import java.util.Vector;

public class EmbedMedia {
	public String pageid;
	public Vector<Embed> embed;
}
