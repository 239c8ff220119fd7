/*
 * Holds a single post response with status and previous and next URLs.
 */
package com.net.wp.response;

import com.net.wp.object.Post;

public class PostResponse {
    public String status;
    public Post post;
    public String previous_url;
    public String next_url;
}
