package com.net.wp.object;

/**
 * One image size: its URL together with its width and height.
 */
public class Image {

	public String url;
	public int width;
	public int height;
	
}
