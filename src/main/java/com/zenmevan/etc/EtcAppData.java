/*
 * Holds a package and class name pair and writes itself to JSON with Gson.
 */
package com.zenmevan.etc;

import com.google.gson.Gson;

public class EtcAppData extends EtcData {

	public String mPackage = null;
	public String mClass = null;
	
	@Override
	public String getDataToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
