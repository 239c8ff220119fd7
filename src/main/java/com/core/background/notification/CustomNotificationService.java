/*
 * Mirrors the notifications now shown on the device into a shared static NotificationData list and
 * tells the rest of the app whenever that list changes. The list is filled lazily from
 * getActiveNotifications. After that, the posted and removed callbacks keep it current, and each
 * change broadcasts ACTION_NOTIFICATION_CENTER_REFEASH. An inner receiver listens for
 * ACTION_NOTIFICATION_CENTER_REMOVE and asks the system to cancel the notification named by its
 * package, tag and id extras. onCreate, onStartCommand and onBind all register that receiver, and
 * a flag makes every call after the first do nothing; onDestroy unregisters it and clears the
 * list.
 */
package com.core.background.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.core.background.BackgroundReceiver;
import com.ui.view.widget.notification.NotificationData;
import com.ui.view.widget.notification.NotificationData.Entry;

public class CustomNotificationService extends NotificationListenerService {

	private static final String TAG = "cml.CustomNotificationService";
	/**
	 * When false, printLog writes nothing; callers also test it first, so the log strings are
	 * never built.
	 */
	public static boolean s_IsDebug = false;
	
	public static final String  
		ACTION_NOTIFICATION_CENTER_REFEASH = "ACTION_NOTIFICATION_CENTER_REFEASH",
		ACTION_NOTIFICATION_CENTER_REMOVE = "ACTION_NOTIFICATION_CENTER_REMOVE",
		
		EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME",
		EXTRA_TAG = "EXTRA_TAG",
		EXTRA_ID = "EXTRA_ID"
		;
	
	/**
	 * Stays null until the first initNotificationData call. onDestroy sets it back to null, so the
	 * next service instance rebuilds it from the active notifications instead of reusing stale
	 * entries.
	 */
	public static NotificationData NOTIFICATION_DATA = null;
	
	public static final void printLog(Object aString) {
		if( s_IsDebug ){
			Log.i(TAG, (String)aString);
		}
	}
	
	public static NotificationData getNotificationData() {
		return NOTIFICATION_DATA;
	}
	
	/**
	 * One receiver per service instance; its own registration flag is what lets the three
	 * lifecycle methods all call registerReceiver safely.
	 */
	private NotificationCenterReciever mReciever = new NotificationCenterReciever();
	
	@Override
	public void onCreate() {
		if( s_IsDebug ){ printLog("onCreate"); }
		mReciever.registerReceiver();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
		if( s_IsDebug ){ printLog("onStartCommand flags=" + aFlags + ", startId=" + aStartId + ", intent=" + aIntent); }
		mReciever.registerReceiver();
		// START_STICKY asks the system to recreate the service if its process is killed, and that
		// path registers the receiver again.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if( s_IsDebug ){ printLog("onDestroy"); }
		mReciever.unregisterReceiver();
		NOTIFICATION_DATA = null;
		super.onDestroy();
	}
	
	// 바인드 후 5초 뒤에 현재 알림 목록을 읽어 갱신 알림을 보낸다
	@Override
	public IBinder onBind(Intent aIntent) {
		IBinder binder = super.onBind(aIntent);
		if( s_IsDebug ){ printLog("onBind binder=" + binder + ", intent=" + aIntent); }
		mReciever.registerReceiver();
		
		// The delayed task runs on the main thread. Any exception from reading the list or
		// broadcasting is printed and dropped rather than ending the process.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					initNotificationData();
					refresh();
				} catch(Exception E) {
					E.printStackTrace();
				}
			}
		}, 5*1000);
		
		return binder;
	}

	private void initNotificationData() {
		// The list is filled from getActiveNotifications only once per service lifetime. After that it changes only
		// through the posted and removed callbacks, which call this first so NOTIFICATION_DATA is
		// never null when they use it.
		if( NOTIFICATION_DATA == null ) {
			if( s_IsDebug ){ printLog("initNotificationData"); }
			NOTIFICATION_DATA = new NotificationData();
			StatusBarNotification[] sbns = getActiveNotifications();
			
			for( StatusBarNotification sbn : sbns ) {
				Entry entry = new Entry(getKey(sbn), sbn);
				NOTIFICATION_DATA.add(entry);
			}
		}	
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification aSbn) {
		initNotificationData();
		
		String key = getKey(aSbn);
		// A repost of a known key replaces the stored StatusBarNotification on the existing entry,
		// so updates never add a duplicate entry.
		Entry entry = NOTIFICATION_DATA.findByKey(key);
		
		if( entry != null ) {
			if( s_IsDebug ){ printLog("onNotificationPosted update"); }
			entry.notification = aSbn;
		}
		else {
			if( s_IsDebug ){ printLog("onNotificationPosted add"); }
			entry = new Entry(key, aSbn);
			NOTIFICATION_DATA.add(entry);
		}
		
		refresh();
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification aSbn) {
		initNotificationData();
		String key = getKey(aSbn);
		
		// remove returns null when the key was never in the list, and then no refresh is
		// broadcast.
		Entry entry = NOTIFICATION_DATA.remove(key);
		
		if( entry != null ) {
			if( s_IsDebug ){ printLog("onNotificationRemoved remove"); }
			refresh();
		}
	}
	
	private void refresh() {
		Intent i = new Intent(ACTION_NOTIFICATION_CENTER_REFEASH);
        sendBroadcast(i);
	}
	
	private String getKey(StatusBarNotification aSbn) {
		// Posted and removed callbacks both build keys here, so they match each other. For
		// example, package "com.example", id 7 and a null tag give "com.example7null".
		String key = aSbn.getPackageName() + aSbn.getId() + aSbn.getTag();
		if( s_IsDebug ){ printLog("getKey key=" + key); }
		return key;
	}
	
	/**
	 * Turns in-app removal requests into cancelNotification calls on the enclosing listener
	 * service.
	 */
	private class NotificationCenterReciever extends BackgroundReceiver {
		private boolean mIsRegister = false;
		
		public void registerReceiver() {
			if( !mIsRegister ){
				// From TIRAMISU on, the receiver is registered as not exported; before it, a sender
				// must hold the app's signature permission. Either way only this app reaches it.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
					CustomNotificationService.this.registerReceiver(this, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				}
				else {
					CustomNotificationService.this.registerReceiver(this, getIntentFilter(), getPackageName() + ".permission.NOTIFICATION_CENTER_REMOVE", null);
				}
				mIsRegister = true;
			}
		}
		
		public void unregisterReceiver() {
			if( mIsRegister ){
				CustomNotificationService.this.unregisterReceiver(this);
				mIsRegister = false;
			}
		}
		
		public IntentFilter getIntentFilter() {
			IntentFilter aIntentFilter = new IntentFilter();
			aIntentFilter.addAction(ACTION_NOTIFICATION_CENTER_REMOVE);
			return aIntentFilter;
		}
		
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			String action = aIntent.getAction();
			
			if( ACTION_NOTIFICATION_CENTER_REMOVE.equals(action) ) {
				String pkgName = aIntent.getStringExtra(EXTRA_PACKAGE_NAME);
				String tag = aIntent.getStringExtra(EXTRA_TAG);
				// A missing id extra becomes -1; the package, tag and id are passed to the system
				// unchanged.
				int id = aIntent.getIntExtra(EXTRA_ID, -1);
				
				CustomNotificationService.this.cancelNotification(pkgName, tag, id);
			}
			
		}
	}
	
}
