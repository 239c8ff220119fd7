/*
 * Plain holder for one post and its categories, tags, author, attachments and comments; CreatePost
 * fills a new one for publishing.
 */
package com.net.wp.object;

import java.util.List;

public class Post {

	public int id;
	public String type;
	public String slug;
	public String url;
	public String status;
	public String title;
	public String title_plain;
	public String content;
	public String excerpt;
	public String date;
	public String modified;
	public List<Category> categories;
	public List<Tag> tags;
	public Author author;
	public int comment_count;
	public String comment_status;
	public String thumbnail;
	public String thumbnail_size;
	public List<Attachment> attachments;
	public List<Comment> comments;
	
	public int like;		// 좋아요 추가하여 받는 결과값.
	public CustomField custom_fields;
	
	public ThumbnailImages thumbnail_images;
	
	public String next_url;
	
	/**
	 * Four sizes of the post's thumbnail, the same shape as an attachment's images.
	 */
	public static class ThumbnailImages {
		public Image full;
		public Image medium;
		public Image thumbnail;
		public Image large;
	}
	
}
