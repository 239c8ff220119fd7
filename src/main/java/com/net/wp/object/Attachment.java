/*
 * Plain holder for one uploaded attachment, with its images nested as four named sizes, each of
 * them an Image.
 */
package com.net.wp.object;

public class Attachment {

	public String slug;
	public String title;
	public String description;
	public String caption;
	public int parent;
	public String mime_type;
	public String url;
	public int id;
	
	public AttachmentImage images;
	
	public static class AttachmentImage {
		public Image full;
		public Image medium;
		public Image thumbnail;
		public Image large;
	}

}
