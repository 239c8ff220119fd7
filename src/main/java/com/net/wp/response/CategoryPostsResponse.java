/*
 * Holds a category listing response: status, the category, page and item counts, and its posts.
 */
package com.net.wp.response;

import com.net.wp.object.Category;
import com.net.wp.object.Post;

import java.util.List;

public class CategoryPostsResponse {
    public String status;
    public Category category;
    public int pages;
    public int count;
    public List<Post> posts;
}
