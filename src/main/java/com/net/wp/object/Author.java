package com.net.wp.object;

/**
 * Plain data holder for the author of a post or comment.
 */
public class Author {
	
	public int id;
	public String slug;
	public String first_name;
	public String last_name;
	public String nickname;
	
}
