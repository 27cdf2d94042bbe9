/*
 * The issue's contents: its articles in order, held in contart.
 */
package com.brabedex.model;

import java.util.Vector;

public class Content {
	public Vector<Article> contart;
}
