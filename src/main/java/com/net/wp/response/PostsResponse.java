/*
 * Holds a post listing response: status, page count, item counts, a tag and its posts.
 */
package com.net.wp.response;

import com.net.wp.object.Post;
import com.net.wp.object.Tag;

import java.util.List;

public class PostsResponse {
    public String status;
    public int count;
    public int count_total;
    public int pages;
    public Tag tag;
    public List<Post> posts;
}
