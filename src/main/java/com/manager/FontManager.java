/*
 * Loads typefaces from font files on disk and caches them by file name through weak references,
 * falling back to a shared sans-serif-light typeface. The File overload splits the absolute path
 * into directory and name and hands both to the string overload. That overload checks the cache,
 * then the file on disk, then returns the default.
 */
package com.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FontManager {

	public static final String WidgetFontsNameHead = "tnof_";
	
	public static class FontLockScreenFrameWidgetId {
		public static final int HoneyComb_01 = -1;
		public static final int JB_01 = -2;
		public static final int JB_02 = -3;
		public static final int LMP_01 = -4;
		public static final int LMP_02 = -5;
		public static final int IOS7_01 = -6;
		public static final int IOS7_02 = -7;
		public static final int IOS7_03 = -8;
		public static final int HoneyComb_02 = -11;
		public static final int LMP_03 = -9;
		public static final int JB_03 = -10;
	}
	
	private static Typeface sDefaultTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
	/**
	 * Keyed by bare file name, not directory, so two directories holding the same name share one
	 * entry; an entry yields null once its typeface is garbage collected.
	 */
	private static HashMap<String, WeakReference<Typeface>> FONT_TYPEFACE_MAP= new HashMap<String, WeakReference<Typeface>>();
	
	public static Typeface getFontTypeface(Context aContext, File aFile) {
		String vName = aFile.getName();
		String vPath = aFile.getAbsolutePath();
		// The directory part keeps its trailing separator, e.g. /sdcard/fonts/a.ttf gives
		// /sdcard/fonts/ and a.ttf.
		return getFontTypeface(aContext, vPath.substring(0, vPath.length() - vName.length()), vName);
	}
	
	public static Typeface getFontTypeface(Context aContext, String aDir, String aName) {
		if(aDir == null || aName == null || aDir.length() == 0 || aName.length() == 0) {
			return sDefaultTypeface;
		}
		try {
			
			if (FONT_TYPEFACE_MAP.containsKey(aName)) {
				WeakReference<Typeface> vFont = FONT_TYPEFACE_MAP.get(aName);
				if(vFont != null) {
					Typeface vTypeFace = vFont.get();
					if(vTypeFace != null) {
						return vTypeFace;
					}
				}
			}
			
			File vFile = new File(aDir, aName);
			Typeface vTypeFace = null;
			if (vFile.exists()) {
				vTypeFace = Typeface.createFromFile(vFile);
				if (vTypeFace != null) {
					FONT_TYPEFACE_MAP.put(aName, new WeakReference<Typeface>(vTypeFace));
					return vTypeFace;
				}
			}
		} catch (Exception ex) {
		}
		// Reached for a missing file, a null from createFromFile or any exception, all of which
		// yield the default typeface.
		return sDefaultTypeface;
	}
}
