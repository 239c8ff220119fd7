package com.net.wp.object;

/**
 * Holds a status, a cookie string and the User it belongs to.
 */
public class GenerateAuthCookie {

	public String status;
	public String cookie;
	public User user;
	
}
