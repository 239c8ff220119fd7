/*
 * Comment record; submitComment returns one only when its status reads ok, in any letter case.
 */
package com.net.wp.object;

public class Comment {

	public int id;
	public String name;
	public String url;
	public String date;
	public String content;
	public String status;
	public int parent;
	public Author author;
	
	public String error;
	
}
