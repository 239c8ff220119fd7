/*
 * Builds a Post that is ready to publish. Only the title and the content come from the caller; the
 * type, status, author, the single category and the single tag are fixed values set here.
 */
package com.net.wp.object;

import java.util.ArrayList;

public class CreatePost {

	public Post post = null;
	
	public CreatePost(final String aTitle, final String aContent) {
		post = new Post();
		post.type = "post";
		post.status = "publish";
		post.title = aTitle;
		post.title_plain = aTitle;
		post.content = aContent;
		
		post.author = new Author();
		post.author.id = 1;
		post.author.slug = "sampleauthor";
		post.author.first_name = "민수";
		post.author.last_name = "김";
		post.author.nickname = "별";
		
		Category tCategory = new Category();
		tCategory.slug = "used-themea";
		post.categories = new ArrayList<Category>();
		post.categories.add(tCategory);
		
		Tag tTag = new Tag();
		tTag.slug = "bbb";
		post.tags = new ArrayList<Tag>();
		post.tags.add(tTag);
	}
	
}
