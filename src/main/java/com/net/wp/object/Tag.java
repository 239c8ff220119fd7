/*
 * Plain holder for one tag; CreatePost fills in only its slug.
 */
package com.net.wp.object;

public class Tag {

	public int id;
	public String slug;
	public String title;
	public String description;
	public int post_count;
	
}
