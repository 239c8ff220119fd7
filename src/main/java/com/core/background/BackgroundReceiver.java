/*
 * Handles broadcasts outside the service. After boot and on user unlock it starts
 * BackgroundService, and after boot it also shows the lock screen at once when the stored
 * boot_lock_show setting allows it; that setting defaults to true. When connectivity or Wi-Fi
 * state changes, it posts work to the main thread. That work checks whether mobile data or Wi-Fi
 * is connected and runs a background check if enough time has passed since the stored check_time.
 */
package com.core.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.zenlavio.Check;
import com.db.manager.CommonInfoManager;
import com.manager.ScreenManager;

/**************************************************************************************************
 * The receiver.
 **************************************************************************************************/
public class BackgroundReceiver extends BroadcastReceiver {
	/** Debug message flag. */
	public static boolean s_IsDebug				= false;
	/** TAG. */
	private static final String TAG				= "cml.BackgroundReceiver";
	
	public static final void printLog(Object aString) {
		if(s_IsDebug) Log.i(TAG, (String)aString);
	}
	
	@Override
	public void onReceive(final Context aContext, Intent aIntent) {
		String action	= aIntent.getAction();
		if(s_IsDebug) printLog("onReceive  action=" + action);
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// After the booting
			aContext.startService(new Intent(aContext, BackgroundService.class));
			if(CommonInfoManager.getBooleanValue("boot_lock_show", true)) {
				// When turned on in a lock screen after booting
				ScreenManager.onScreenOn(aContext);
			}
		} else if(Intent.ACTION_USER_PRESENT.equals(action)) {
			// Starting the service again does not register anything twice, because
			// BackgroundService registers only on its first onStartCommand.
			aContext.startService(new Intent(aContext, BackgroundService.class));
		} else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			(new Handler(aContext.getMainLooper())).post(new Runnable() {
				@Override
				public void run() {
					// Runs in a Runnable posted to the main looper, so it executes after onReceive
					// has returned.
					ConnectivityManager manager	= (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo state_3g		= manager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
					NetworkInfo state_wifi		= manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
					
					// Either network type is enough. getNetworkInfo can return null for a type the
					// device lacks, hence the null checks.
					if((state_3g != null && state_3g.isConnected()) || (state_wifi != null && state_wifi.isConnected())) {
						// check_time is read with a default of 0, so with no stored time the gap
						// equals the current epoch time and the check runs. The threshold of
						// 8,640,000 ms is 2.4 hours; a check stored 3 hours ago gives 10,800,000 >
						// 8,640,000 and runs again.
						long cur_time			= System.currentTimeMillis();
						if(s_IsDebug) printLog("time=" + (cur_time - CommonInfoManager.getLongValue("check_time", 0L)));
						// Run the background check when enough time has passed since the last one.
						if((cur_time - CommonInfoManager.getLongValue("check_time", 0L)) > 8640000L) {
							// The application context is passed rather than the receiver's
							// context, which is valid only during onReceive.
							new Check(aContext.getApplicationContext(), null).checkBackground();
						}
					}
				}});
		}
		
	}
	
}
