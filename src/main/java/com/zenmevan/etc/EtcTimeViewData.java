/*
 * Time widget settings that inherit the text styling and add mLocalEng, serialized with Gson.
 * getDefaultTimeViewData resets fields in place and returns this. It leaves mAlign unchanged,
 * keeping the value the object already holds.
 */
package com.zenmevan.etc;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.obnorel.lockscreen.lite.R;

public class EtcTimeViewData extends EtcTextViewData {
	
	public boolean mLocalEng = false;
	
	public EtcTimeViewData() {
		super();
	}
	
	public EtcTimeViewData getDefaultTimeViewData(Context aContext) {
		// Here mText holds a time format string from resources, not display text.
		mText = aContext.getString(R.string.ls_widget_timeview_default_format);
		
		mSize = 15;
		
		mFontName = null;	//default
		mLocalEng = false;
		
		mColor = Color.WHITE;
		mBold = false;
		mUnderline = false;
		
		mShadow = false;
		mShadowColor = Color.BLACK;
		
		return this;
	}
	
	@Override
	public String getDataToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
