/*
 * Long-running service that owns two runtime receivers: BackgroundServiceReceiver for screen,
 * battery and system-dialog broadcasts, and BackgroundPackageReceiver for package changes. The
 * first onStartCommand registers both and registers the phone state listener through the
 * LockScreenBase singleton. If the screen is already off, it also runs the screen-off handling.
 * Later start commands only return START_STICKY, and onDestroy unregisters whichever receivers are
 * held.
 */
package com.core.background;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.manager.ScreenManager;
import com.ui.view.LockScreenBase;

/**************************************************************************************************
 * Background service.
 **************************************************************************************************/
public class BackgroundService extends Service {
	/** Debug message flag. */
	private static boolean s_IsDebug				= false;
	/** Log TAG. */
	private static final String TAG					= "cml.BackgroundService";
	
	/**
	 * The log print
	 * @param aString Logging content.
	 */
	private static final void printLog(Object aString) {
		if(s_IsDebug) Log.i(TAG, (String)aString);
	}
	
	/** Starting the service. */
	private boolean mServiceStartFlag				= false;
	/** BackgroundServiceReceiver. */
	private BackgroundServiceReceiver mServiceReceiver				= null;
	/** BackgroundPackageReceiver. */
	private BackgroundPackageReceiver mPackageReceiver				= null;
	
	// ------------------------------------------------------------------------------------------
	//	basic
	// ------------------------------------------------------------------------------------------
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding returns null.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// The null checks avoid unregistering a receiver that was never registered, as happens
		// when the service is destroyed before any onStartCommand.
		if(mServiceReceiver != null) {
			unregisterReceiver(mServiceReceiver);
			mServiceReceiver = null;
		}
		if(mPackageReceiver != null) {
			unregisterReceiver(mPackageReceiver);
			mPackageReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// BackgroundReceiver starts this service both after boot and on user-present, so this flag
		// keeps repeated start commands from registering the receivers and the phone listener
		// again.
		if(!mServiceStartFlag) {
			if(mServiceReceiver == null) {
				IntentFilter filter = new IntentFilter();
				// Screen on/off and battery-changed broadcasts reach only receivers registered at
				// runtime, which is why they are registered here.
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				mServiceReceiver = new BackgroundServiceReceiver();
				registerReceiver(mServiceReceiver, filter);
			}
			if(mPackageReceiver == null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
				filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
				filter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
				filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
				filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
				filter.addAction(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION);
				filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
				filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
				filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
				filter.addAction(Intent.ACTION_PACKAGE_VERIFIED);
				// Package broadcasts carry a package: URI, and a filter without this data scheme
				// would not match them.
				filter.addDataScheme("package");
				mPackageReceiver = new BackgroundPackageReceiver();
				registerReceiver(mPackageReceiver, filter);
			}
			
			// Phone listener registration
			LockScreenBase.getInstance(this).getLockScreenManager().registerPhontStateListener(this);
			// If the screen is off, run the screen-off handling.
			if(!LockScreenBase.getInstance(this).getScreenManager().isScreenOn()) ScreenManager.onScreenOff(this);
			
			// The flag is set only after registration and the screen-state sync. The sync covers a
			// screen that turned off before the receiver existed, whose broadcast was never
			// received.
			mServiceStartFlag	= true;
		}
		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// then runs again, possibly with a null intent, which this method does not read.
		return START_STICKY;
	}
	
}
