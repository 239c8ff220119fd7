/*
 * Shortcut description stored as JSON via Gson. It holds a name, a package with an icon resource
 * id, a URI string, and a custom-icon flag with a file name.
 */
package com.zenmevan.etc;

import com.google.gson.Gson;

public class EtcShortcutData extends EtcData {
	
	public String mName;
	
	public String mPackageName;
	public int mPackageIconId;
	
	public String mUriData;
	
	public boolean mCustomIcon;
	public String mCustonIconFileName;
	
	@Override
	public String getDataToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
