package com.brabedex.model;

/**
 * An entry of an issue's contents; pgstart is the number of its first page.
 */
public class Article {
	public String artno;
	public String name;
	public String pgstart;
	public String description;
}
