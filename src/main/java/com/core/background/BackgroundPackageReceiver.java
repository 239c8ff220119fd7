/*
 * Translates package broadcasts into lock-screen updates. BackgroundService registers this
 * receiver at runtime with a "package" data scheme, and onReceive takes the package name from the
 * intent data. For added, installed, changed and fully removed packages it passes a
 * TYPE_PACKAGE_STATE value first to the frame base and then to the widget space of the
 * LockScreenBase singleton. The other package actions in the filter lead to no call.
 */
package com.core.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ui.view.LockScreenBase;

/**************************************************************************************************
 * Receiver for package changes.
 **************************************************************************************************/
public class BackgroundPackageReceiver extends BroadcastReceiver {
	/**
	 * Kind of change handed to onPackageInfoChange: ADDED and INSTALL both map to ADD, CHANGED
	 * maps to CHANGE and FULLY_REMOVED maps to REMOVE.
	 */
	public enum TYPE_PACKAGE_STATE { ADD, REMOVE, CHANGE };
	
	/** Debug message flag. */
	public static boolean s_IsDebug				= false;
	/** Log TAG. */
	private static final String TAG				= "cml.BackgroundPackageReceiver";
	
	/**
	 * The log print
	 * @param aString Logging content.
	 */
	public static final void printLog(Object aString) {
		// The argument is cast to String, so callers pass strings.
		if(s_IsDebug) Log.i(TAG, (String)aString);
	}
	
	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		// A package broadcast carries a URI of the form package:<name>, so the scheme-specific
		// part is the bare name; for example, package:com.example.app gives com.example.app.
		String packageName	= aIntent.getData().getSchemeSpecificPart();
		String action		= aIntent.getAction();
		if(s_IsDebug) printLog("onReceive  action=" + action + ", packageName=" + packageName);
		
		// Each handled branch notifies the frame base before the widget space, with the same state
		// and package name.
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// When a package is added
			LockScreenBase.getInstance(aContext).getFrameBase().onPackageInfoChange(TYPE_PACKAGE_STATE.ADD, packageName);
			LockScreenBase.getInstance(aContext).getWidgetSpace().onPackageInfoChange(TYPE_PACKAGE_STATE.ADD, packageName);
		} else if(Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			// When a package is changed
			LockScreenBase.getInstance(aContext).getFrameBase().onPackageInfoChange(TYPE_PACKAGE_STATE.CHANGE, packageName);
			LockScreenBase.getInstance(aContext).getWidgetSpace().onPackageInfoChange(TYPE_PACKAGE_STATE.CHANGE, packageName);
		} else if(Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
			
		} else if(Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(action)) {
			
		} else if(Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
			// When the package is deleted
			LockScreenBase.getInstance(aContext).getFrameBase().onPackageInfoChange(TYPE_PACKAGE_STATE.REMOVE, packageName);
			// REMOVE is sent only for FULLY_REMOVED. ACTION_PACKAGE_REMOVED, which Android also
			// sends while an app is being updated, calls nothing, so an update is not reported as
			// a removal.
			LockScreenBase.getInstance(aContext).getWidgetSpace().onPackageInfoChange(TYPE_PACKAGE_STATE.REMOVE, packageName);
		} else if(Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
			// When a package is installed
			LockScreenBase.getInstance(aContext).getFrameBase().onPackageInfoChange(TYPE_PACKAGE_STATE.ADD, packageName);
			LockScreenBase.getInstance(aContext).getWidgetSpace().onPackageInfoChange(TYPE_PACKAGE_STATE.ADD, packageName);
		} else if(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION.equals(action)) {
			
		} else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			
		} else if(Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			
		} else if(Intent.ACTION_PACKAGE_RESTARTED.equals(action)) {
			
		} else if(Intent.ACTION_PACKAGE_VERIFIED.equals(action)) {
			
		}
	}
	
}
