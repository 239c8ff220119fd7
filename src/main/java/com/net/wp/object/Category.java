/*
 * Plain holder for one category; CreatePost fills in only its slug.
 */
package com.net.wp.object;

public class Category {
	
	public int id;
	public String slug;
	public String title;
	public String description;
	public int parent;
	public int post_count;
	
}
