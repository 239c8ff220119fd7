/*
 * Holds one placed item of the lock screen layout, filled from a database row by loadDatabase. The
 * _ect column text is parsed into a type-specific EtcData chosen by mType, and getEtcToString
 * turns it back into text. doSizeCorrection, called after loading, scales the stored position and
 * size from the screen they were saved on to the current device screen and writes the result back
 * through WidgetDataManager.
 */
package com.zenmevan;

import android.content.Context;
import android.database.Cursor;

import com.zenmevan.etc.EtcAppData;
import com.zenmevan.etc.EtcData;
import com.zenmevan.etc.EtcNotivicationCenterViewData;
import com.zenmevan.etc.EtcShortcutData;
import com.zenmevan.etc.EtcTextViewData;
import com.zenmevan.etc.EtcTimeViewData;
import com.zenmevan.etc.EtcWidgetData;
import com.db.manager.WidgetDataManager;
import com.manager.CommonManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.view.WidgetSpace;

public class SpaceItemData {

	public int mId = 0;

	public int mInMusicWindow = 0;
	
	/**
	 * Size of the screen the layout was saved on; -1 means unknown, which makes doSizeCorrection
	 * fall back to the photo size.
	 */
	public int mScreenWidth = -1;
	public int mScreenHeight = -1;
	
	/**
	 * Selects the EtcData subclass in getEtcFromData, and decides whether doSizeCorrection resets
	 * the minimum size (types 2 and 3).
	 */
	public int mType = 0;
	public int mAppWidgetId = -1;
	
	public int mPositionX = 0;
	public int mPositionY = 0;
	public int mWidth = 0;
	public int mHeight = 0;
	
	public int mMinWidth = 0;
	public int mMinHeight = 0;
	
	public EtcData mEtc;
	
	public void loadDatabase(Cursor c){
		
		mId = c.getInt(c.getColumnIndex("_id"));
		
		mInMusicWindow = c.getInt(c.getColumnIndex("in_music_window"));
		
		mScreenWidth = c.getInt(c.getColumnIndex("device_screen_width"));
		mScreenHeight = c.getInt(c.getColumnIndex("device_screen_height"));
		
		// mType must be read before getEtcFromData below, which switches on it.
		mType = c.getInt(c.getColumnIndex("_type"));
		mAppWidgetId = c.getInt(c.getColumnIndex("_app_widget_id"));
		mPositionX = c.getInt(c.getColumnIndex("_cell_x"));
		mPositionY = c.getInt(c.getColumnIndex("_cell_y"));
		mWidth = c.getInt(c.getColumnIndex("_span_w"));
		mHeight = c.getInt(c.getColumnIndex("_span_h"));
		mMinWidth = c.getInt(c.getColumnIndex("_span_min_w"));
		mMinHeight = c.getInt(c.getColumnIndex("_span_min_h"));
		
		String etc = c.getString(c.getColumnIndex("_ect"));
		mEtc = getEtcFromData(etc);
	}
	
	// Rescales position and size when the stored screen size differs from the current device screen
	public void doSizeCorrection(Context aContext, int aPhotoW, int aPhotoH){

		if(WidgetSpace.s_IsDebug) WidgetSpace.printLog("loadDatabase mScreenWidth("+CommonManager.mDeviceScreenWidth+")="+mScreenWidth+", mScreenHeight("+CommonManager.mDeviceScreenHeight+")="+mScreenHeight);
		
		// Nothing happens unless the current screen size is known and differs from the saved one;
		// a match means the stored values already fit this screen.
		if( (CommonManager.mDeviceScreenWidth != -1 && CommonManager.mDeviceScreenHeight != -1) && 
			(mScreenWidth != CommonManager.mDeviceScreenWidth || mScreenHeight != CommonManager.mDeviceScreenHeight)){

			Float scaleW = null;
			Float scaleH = null;
			
			if(mScreenWidth != -1 && mScreenHeight != -1){
				scaleW = (float)CommonManager.mDeviceScreenWidth / mScreenWidth;
				scaleH = (float)CommonManager.mDeviceScreenHeight / mScreenHeight;
			} else{
				if(WidgetSpace.s_IsDebug) WidgetSpace.printLog("loadDatabase photoW="+aPhotoW+", photoH="+aPhotoH);
				if(aPhotoW > 0 && aPhotoH > 0){
					scaleW = (float)CommonManager.mDeviceScreenWidth / aPhotoW;
					scaleH = (float)CommonManager.mDeviceScreenHeight / aPhotoH;
				}
			}

			if(scaleW != null && scaleH != null){
				if(WidgetSpace.s_IsDebug) WidgetSpace.printLog("loadDatabase scaleW="+scaleW+", scaleH="+scaleH);

				if(WidgetSpace.s_IsDebug) WidgetSpace.printLog("loadDatabase ++mPositionX="+mPositionX+", mPositionY="+mPositionY+", mWidth="+mWidth+", mHeight="+mHeight);

				// Results are truncated by the int cast: with a saved width of 720 and a device
				// width of 1080, scaleW is 1.5, so an X of 101 becomes 151.
				mPositionX = (int)(mPositionX * scaleW);
				mPositionY = (int)(mPositionY * scaleH);
				
				mWidth = (int)(mWidth * scaleW);
				mHeight = (int)(mHeight * scaleH);
				
			    // Types 2 and 3 take their minimum size from the drag default dimensions instead
			    // of scaling it; other types keep the loaded minimum.
			    switch(mType){
				    case 2:{
				    	mMinWidth = aContext.getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
				    	mMinHeight = aContext.getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
						break;
	                }
				    case 3:{
				    	mMinWidth = aContext.getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
				    	mMinHeight = aContext.getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
						break;
	                }
				}
				
				if(WidgetSpace.s_IsDebug) WidgetSpace.printLog("loadDatabase --mPositionX="+mPositionX+", mPositionY="+mPositionY+", mWidth="+mWidth+", mHeight="+mHeight);
				
				
				// Stores the corrected values under this item's id; this only runs when a scale
				// was found.
				WidgetDataManager.updateWidgetAt(mId, this);
			}
		}
	}
	
	/**
	 * Types 1 to 6 map to the widget, app, shortcut, text, time and notification center data
	 * classes; any other type yields null.
	 */
	public EtcData getEtcFromData(String aData){
		
		EtcData data = null;
		
	    switch(mType){
		    case 1:{
				data = EtcData.getStringToData(aData, EtcWidgetData.class);
				break;
            }
		    case 2:{
				data = EtcData.getStringToData(aData, EtcAppData.class);
				break;
            }
		    case 3:{
				data = EtcData.getStringToData(aData, EtcShortcutData.class);
				break;
            }
		    case 4:{
				data = EtcData.getStringToData(aData, EtcTextViewData.class);
				break;
            }
		    case 5:{
				data = EtcData.getStringToData(aData, EtcTimeViewData.class);
				break;
            }
		    case 6:{
				data = EtcData.getStringToData(aData, EtcNotivicationCenterViewData.class);
				break;
            }
		}
		
		return data;
	}

	public String getEtcToString(){
		
		return mEtc == null ? "" : mEtc.getDataToString();
	}
}
