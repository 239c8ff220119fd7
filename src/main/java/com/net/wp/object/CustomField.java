package com.net.wp.object;

/**
 * Declares no members; Post.custom_fields uses it as its type.
 */
public class CustomField {

}
