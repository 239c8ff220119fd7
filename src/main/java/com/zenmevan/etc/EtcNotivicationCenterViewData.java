/*
 * Settings for the notification-center view, serialized to JSON with Gson. The constructor sets
 * the theme name to Black. getDefaultNotivicationCenterViewData fills the color and round value in
 * place and returns this.
 */
package com.zenmevan.etc;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.ui.view.widget.notification.NotificationRowLayoutManager;

public class EtcNotivicationCenterViewData extends EtcData {
	
	public int mBackgroundColor;
	
	public int mOutlineRoundValue;
	
	public String mThemeMode;
	
	public EtcNotivicationCenterViewData() {
		mThemeMode = NotificationRowLayoutManager.ThemeMode.Black.toString();
	}
	
	public EtcNotivicationCenterViewData getDefaultNotivicationCenterViewData(Context aContext) {
		// ARGB string with alpha 0x50 (80 of 255) over black, giving a translucent black.
		mBackgroundColor = Color.parseColor("#50000000");
		mOutlineRoundValue = 20;
		return this;
	}
	
	@Override
	public String getDataToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
