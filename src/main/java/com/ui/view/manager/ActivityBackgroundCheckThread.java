/*
 * Polls, on a worker thread, whether the lock activity is still this app's top activity, and hides
 * the lock screen when it is not. The constructor starts a CommonThread running run(); the loop
 * parks on the thread's monitor while mIsWait is set and otherwise checks about every 100 ms.
 * threadStart wakes it, optionally with a deadline after which polling stops, while threadWait and
 * finish stop polling or end the loop. Hiding is posted to the main looper, so
 * LockScreenBase.onLockHide runs on the UI thread.
 */
package com.ui.view.manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.manager.CommonThread;
import com.ui.LockActivity;
import com.ui.view.LockScreenBase;

import java.util.List;

public class ActivityBackgroundCheckThread implements Runnable {
	private static final String TAG = "cml." + ActivityBackgroundCheckThread.class.getSimpleName();
	private static boolean s_IsDebug = false;
	private static final void printLog(final Object aString) {
		if( s_IsDebug ) {
			Log.i( TAG, (String)aString );
		}
	}
	
	private static ActivityBackgroundCheckThread INSTANCE = null;
	public static ActivityBackgroundCheckThread getInstance( final Context aContext ) {
		return INSTANCE;
	}
	
	/**
	 * Starts true, so the new thread parks until the first threadStart.
	 */
	private boolean mIsWait = true;
	private boolean mFinish = false;
	private CommonThread mThread = null;
	
	private Handler mHandler = null;
	private Context mContext = null;
	
	/**
	 * Absolute wall-clock deadline in milliseconds; -1 means no deadline.
	 */
	private long mCheckTime = -1;
	/**
	 * Incremented by each threadStart, letting the loop tell whether a new start arrived during a
	 * check.
	 */
	private int mStartCount = 0;
	
	private String mPackageName = null;
	private String mClassName = null;
	
	private ActivityManager mActivityManager = null;
	
	public ActivityBackgroundCheckThread(Context aContext) {
		// Holds the application context rather than the one passed in, since the thread outlives
		// callers.
		mContext = aContext.getApplicationContext();
		mThread = new CommonThread( this );
		mActivityManager = (ActivityManager) aContext.getSystemService( Context.ACTIVITY_SERVICE );
		
		mPackageName = aContext.getPackageName();
		mClassName = LockActivity.class.getName();
		
		mHandler = new Handler( aContext.getMainLooper() );
		
		// The thread runs at once but parks immediately because mIsWait begins true.
		mThread.start();
	}
	
	@Override
	public void run() {
		while( !mFinish ) {
			int startCount;
			synchronized ( mThread ) {
				try {
					if( mIsWait ) {
						if( s_IsDebug )
						printLog( "wait" );
						mCheckTime = -1;
						mThread.wait();
					} else {
						if( s_IsDebug )
						printLog( "sleep" );
						// A timed wait rather than a sleep, so notify from threadStart or finish
						// can end it early.
						mThread.wait( 100 );
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Snapshot of the start count, read under the lock.
				startCount = mStartCount;
			}
			
			List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks( 1 );
			if( s_IsDebug )
			printLog( "taskInfo taskInfo.size=" + taskInfo.size() );
			
			if( taskInfo.size() > 0 ) {
				ActivityManager.RunningTaskInfo runTaskInfo = taskInfo.get( 0 );
				
				ComponentName topActivity = runTaskInfo.topActivity;
				if( s_IsDebug )
				printLog( "topActivity getPackageName=" + topActivity.getPackageName() 
						+ ", getClassName=" + topActivity.getClassName() );
				
				// Hide the lock screen once the lock activity is no longer on top
				if( !topActivity.getPackageName().equals( mPackageName ) 
						|| ( topActivity.getPackageName().equals( mPackageName ) 
							&& !topActivity.getClassName().equals( mClassName ) ) ) {
					
					if( s_IsDebug )
					printLog( "lockHide" );
					
					mHandler.post( new Runnable() {	
						@Override
						public void run() {
							LockScreenBase.getInstance( mContext ).onLockHide( false );
						}
					} );
					
					// Parks only if no threadStart happened during this pass: with snapshot 3, a
					// start raising the count to 4 leaves mIsWait false and polling continues.
					synchronized ( mThread ) {
						if( startCount == mStartCount ) {
							mIsWait = true;
						}
					}
				} else if( topActivity.getPackageName().equals( mPackageName ) 
							|| topActivity.getClassName().equals( mClassName ) ) {
					
					// Reached when the lock activity of this package is on top; the lock screen is
					// still hidden if this app's process is not in the foreground.
					List<ActivityManager.RunningAppProcessInfo> appProcess = mActivityManager.getRunningAppProcesses();
	
					for ( ActivityManager.RunningAppProcessInfo info : appProcess ) {
						if ( info.processName.equals( mPackageName ) ) {
							
							if( s_IsDebug )
							printLog( "info importance=" + info.importance );
							
							if ( info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
								
								if( s_IsDebug )
								printLog( "lockHide" );
								mHandler.post( new Runnable() {	
									@Override
									public void run() {
										LockScreenBase.getInstance( mContext ).onLockHide( false );
									}
								} );
								
								mIsWait = true;
							}
							
							// Only the first process named after the package is examined.
							break;
						}
					}
				}
			}
			
			if( s_IsDebug )
			printLog( "mCheckTime=" + mCheckTime 
					+ ((mCheckTime != -1) ? ", over?=" + (mCheckTime < System.currentTimeMillis()) : "") );
			// Example: threadStart(3000) at time 10000 sets deadline 13000; the first pass after
			// 13000 parks the loop.
			if( mCheckTime != -1 && mCheckTime < System.currentTimeMillis() ) {
				mIsWait = true;
			}
		}
		
		if( s_IsDebug )
		printLog( "finish" );
	}
	
	public void threadStart() {
		threadStart( -1 );
	}
	
	public void threadStart( final long aCheckTime ) {
		synchronized ( mThread ) {
			if( aCheckTime == -1 ) {
				mCheckTime = -1;
			} else {
				// aCheckTime is a duration relative to now.
				mCheckTime = System.currentTimeMillis() + aCheckTime;
			}
			mStartCount++;
			
			mIsWait = false;
			
			// Wakes the loop whether it is parked indefinitely or in its 100 ms wait.
			mThread.notify();
		}
	}
	
	public void threadWait() {
		// Only sets the flag; the current pass finishes before the loop parks.
		mIsWait = true;
	}
	
	public void finish() {
		// Interrupt and notify make a pending wait return; the loop still completes its current
		// pass before seeing mFinish.
		mFinish = true;
		mIsWait = false;
		synchronized ( mThread ) {
			mCheckTime = -1;
			
			mThread.interrupt();
			
			mThread.notify();
		}
	}
}
