/*
 * Reply to a nonce lookup; getNonce returns only its nonce field.
 */
package com.net.wp.object;

public class Nonce {

	public String status;
	public String controller;
	public String method;
	public String nonce;
	
}
