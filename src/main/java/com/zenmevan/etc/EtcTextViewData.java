/*
 * Text widget style settings, serialized to JSON with Gson. getDefaultTextViewData overwrites
 * every field with defaults in place and returns this, so it can be chained after the empty
 * constructor.
 */
package com.zenmevan.etc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.google.gson.Gson;
import com.obnorel.lockscreen.lite.R;

public class EtcTextViewData extends EtcData {
	
	public String mText;
	
	public int mSize;
	/**
	 * The initializer matches the default below, so a bare instance is already aligned top-left.
	 */
	public int mAlign = Gravity.TOP|Gravity.LEFT;
	
	public String mFontName;
	
	public int mColor;
	public boolean mBold;
	public boolean mUnderline;

	public boolean mShadow;
	public int mShadowColor;
	
	public EtcTextViewData() {
	}
	
	public EtcTextViewData getDefaultTextViewData(Context aContext) {
		// The default text is read from a string resource, so it follows the app's resources for
		// the current configuration.
		mText = aContext.getString(R.string.ls_widget_textview_name);
		
		mSize = 15;
		mAlign = Gravity.TOP|Gravity.LEFT;
		
		mFontName = null;	//default
		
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
