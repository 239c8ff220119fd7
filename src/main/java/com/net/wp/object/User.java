/*
 * Account record held inside GenerateAuthCookie. Its fields are package-private, so code outside
 * this package cannot read them directly.
 */
package com.net.wp.object;

public class User {

	int id;
	String username;
	String nicename;
	String email;
	String url;
	String registered;
	String displayname;
	String firstname;
	String lastname;
	String nickname;
	String description;
	Capabilitiy capabilities;
	Object avatar;
	
	public static class Capabilitiy {
		public boolean administrator;
	}
	
}
