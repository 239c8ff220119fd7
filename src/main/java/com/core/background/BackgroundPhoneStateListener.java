package com.core.background;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.db.manager.CommonInfoManager;
import com.manager.ScreenManager;
import com.ui.view.LockScreenBase;

/**************************************************************************************************
 * Listener for phone call state changes.
 **************************************************************************************************/
public class BackgroundPhoneStateListener extends PhoneStateListener {
	/** Debug message flag. */
	private static boolean s_IsDebug			= false;
	/** Log TAG. */
	private static final String TAG				= "cml.BackgroundPhoneStateListener";
	
	/** LockScreenBase. */
	private LockScreenBase mLockScreenBase		= null;
	/** Lock screen flag displayed. */
	private boolean mLockShowingFlag			= false;
	/** Flag to display the lock while ringing. */
	private Boolean mRingShowFlag				= null;
	/** State. */
	private int mLastState						= 0, mState = 0;
	/** Flag set when the call was outgoing. */
	private boolean mOutgoingFlag				= false;
	/** The incoming number. */
	private String mIncomingNumber				= null;
	
	// ------------------------------------------------------------------------------------------
	//	Basic
	// ------------------------------------------------------------------------------------------
	/**
	 * The log print
	 * @param aString Log content.
	 */
	private static final void printLog(Object aString) {
		if(s_IsDebug) Log.i(TAG, (String)aString);
	}
	
	/**
	 * Constructor
	 * @param aLockScreenBase LockScreenBase.
	 * @param aContext Context.
	 */
	public BackgroundPhoneStateListener(LockScreenBase aLockScreenBase, Context aContext) {
		mLockScreenBase		= aLockScreenBase;
		TelephonyManager telephone = (TelephonyManager)aContext.getSystemService(Context.TELEPHONY_SERVICE);
		mState = mLastState = telephone.getCallState();
	}
	
	// ------------------------------------------------------------------------------------------
	//	function
	// ------------------------------------------------------------------------------------------
	@Override
	public void onCallStateChanged(int aState, String aIncomingNumber) {
		mState				= aState;
		mIncomingNumber		= aIncomingNumber;
		
		if(mState == TelephonyManager.CALL_STATE_IDLE) {
			// When the phone is at rest
			if(s_IsDebug) printLog("STATE_IDLE : Incoming number " + mIncomingNumber);
			if(mLastState != TelephonyManager.CALL_STATE_IDLE) {
				if(mLastState == TelephonyManager.CALL_STATE_RINGING) {
					// Ringing ended without answering
					if(mLockShowingFlag && !isRingShowLock()) ScreenManager.onScreenOn(mLockScreenBase.getContext());
				} else if(mLastState == TelephonyManager.CALL_STATE_OFFHOOK) {
					// In a telephone conversation (Call)
					if(mOutgoingFlag) {
						// If the user is outgoing
					} else {
						// Incoming call
					}
					if(mLockShowingFlag && !isRingShowLock()) ScreenManager.onScreenOn(mLockScreenBase.getContext());
				}
			} else {
				// The last state was also idle
			}
		} else if(mState == TelephonyManager.CALL_STATE_RINGING) {
			// When a call comes in
			if(s_IsDebug) printLog("STATE_RINGING : Incoming number " + mIncomingNumber);
			if(mLastState == TelephonyManager.CALL_STATE_IDLE) {
				// Phone was in standby state
				mLockShowingFlag = mLockScreenBase.getLockScreenManager().isRegisterLock();
				if(!isRingShowLock()) mLockScreenBase.onLockHide(false);
			} else {
				// Already ringing or in a call
			}
		} else if(mState == TelephonyManager.CALL_STATE_OFFHOOK) {
			// A call is active (dialing, or an incoming call was answered)
			if(s_IsDebug) printLog("STATE_OFFHOOK : Incoming number " + mIncomingNumber);
			if(mLastState == TelephonyManager.CALL_STATE_RINGING) {
				// Incoming call answered
				mOutgoingFlag = false;
			} else if(mLastState == TelephonyManager.CALL_STATE_IDLE) {
				// Outgoing call from standby state
				mOutgoingFlag = true;
				mLockShowingFlag = false;
			}
		}
		mLastState = mState;
	}
	
	/**
	 * call when the screen is off.
	 */
	public void onScreenOff() {
		mLockShowingFlag	= true;
	}
	
	// ------------------------------------------------------------------------------------------
	//	state
	// ------------------------------------------------------------------------------------------
	/**
	 * Calling the current state.
	 * @return The current call state.
	 */
	public int getPhoneState() {
		return isRingShowLock() ? TelephonyManager.CALL_STATE_IDLE : mState;
	}
	/**
	 * Whether you want to display the lock while ringing the call.
	 * @param aFlag If displayed true.
	 */
	public void setRingShowLock(boolean aFlag) {
		mRingShowFlag		= aFlag;
		CommonInfoManager.setValue("ring_show_lock", aFlag);
	}
	/**
	 * Determine whether the lock is displayed while ringing the call.
	 * @return If displayed true.
	 */
	public boolean isRingShowLock() {
		if(mRingShowFlag == null) mRingShowFlag = CommonInfoManager.getBooleanValue("ring_show_lock", false);
		return mRingShowFlag;
	}
	
}
