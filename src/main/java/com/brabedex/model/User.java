/*
 * A data holder that keeps only a user's name as text.
 */
package com.brabedex.model;

public class User {
	public String name;
}
