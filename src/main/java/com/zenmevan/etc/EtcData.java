/*
 * Base for Gson-backed settings. Subclasses serialize themselves, and getStringToData parses JSON
 * into the requested class.
 */
package com.zenmevan.etc;

import com.google.gson.Gson;

public abstract class EtcData {
	
	public static <T> T getStringToData( String aData, Class<T> aClass ) {
		Gson gson = new Gson();
		return gson.fromJson(aData, aClass);
	}
	
	public abstract String getDataToString();
	
}
