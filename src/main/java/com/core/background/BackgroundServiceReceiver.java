/*
 * Runtime receiver registered by BackgroundService. It routes screen on/off broadcasts to
 * ScreenManager, battery changes to the BatteryManager singleton, and system-dialog closes by
 * their reason extra. When the global actions (power) menu opens while the lock is enabled and
 * registered, it either closes the menu at once with its own close broadcast or lets the lock
 * activity respond to the menu.
 */
package com.core.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.manager.BatteryManager;
import com.manager.ScreenManager;
import com.ui.LockActivity;
import com.ui.view.LockScreenBase;

/**************************************************************************************************
 * The receiver.
 **************************************************************************************************/
public class BackgroundServiceReceiver extends BroadcastReceiver {
	/** Debug message flag. */
	public static boolean s_IsDebug				= false;
	/** TAG. */
	private static final String TAG				= "cml.BackgroundServiceReceiver";
	
	public static final void printLog(Object aString) {
		if(s_IsDebug) Log.i(TAG, (String)aString);
	}
	
	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		String action	= aIntent.getAction();
		if(s_IsDebug) printLog("onReceive  action=" + action);
		
		if(Intent.ACTION_SCREEN_ON.equals(action)) {
			// When the screen is on
			ScreenManager.onScreenOn(aContext);
		} else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
			// When the screen is off
			ScreenManager.onScreenOff(aContext);
		} else if(Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			// Battery changing
			BatteryManager.getInstance().onBatteryChange(aIntent);
		} else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			// The reason extra may be null. Every comparison below puts the literal first, so a
			// null reason falls through to the final branch.
			String reason	= aIntent.getStringExtra("reason");
			if(s_IsDebug) printLog("onReceive ACTION_CLOSE_SYSTEM_DIALOGS reason=" + reason);
			
			// Home
			if("homekey".equals(reason)) {
				
			// Power key
			} else if("lock".equals(reason)) {
				if(!LockScreenBase.getInstance(aContext).getLockScreenManager().isLockEnable()) {
					
				}
			// Global actions
			} else if("globalactions".equals(reason)) {
				if(	LockScreenBase.getInstance(aContext).getLockScreenManager().isLockEnable() &&
					LockScreenBase.getInstance(aContext).getLockScreenManager().isRegisterLock()) {
					// Sends a new close-system-dialogs broadcast that dismisses the power menu.
					// Its reason, obnorel_lock, matches none of the checks above, so this receiver
					// does not act again on its own broadcast.
					if(LockScreenBase.getInstance(aContext).isGlobalActionDisable()) {
						Intent intentGA		= new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
						intentGA.putExtra("reason", "obnorel_lock");
						aContext.sendBroadcast(intentGA);
					} else {
						LockActivity lockActivity	= LockActivity.getLockActivity(aContext);
						// getLockActivity may return null, and the callback is skipped in that
						// case.
						if(lockActivity != null) lockActivity.onGlobalActionsDialogShow();
					}
				} else {
					// Normal operation
				}
			// Other operation
			} else {
				
			}
		}
	}
	
}
