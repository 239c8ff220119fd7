/*
 * Identifies an app widget by its provider and configure package and class names, serialized to
 * JSON with Gson.
 */
package com.zenmevan.etc;

import com.google.gson.Gson;

public class EtcWidgetData extends EtcData {

	public String mProviderPkg;
	public String mProviderCls;
	
	public String mConfigurePkg;
	public String mConfigureCls;

	@Override
	public String getDataToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
