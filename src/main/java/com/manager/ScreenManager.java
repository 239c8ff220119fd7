/*
 * Handles screen-on and screen-off events for the lock screen, plus an optional screen-off timer
 * that relies on device admin lockNow. The constructor reconciles the stored timeout with admin
 * state. refrashScreenOffTimer posts a runnable on the lock screen's handler that calls screenOff
 * after the stored delay, and onScreenOff cancels it. The static onScreenOn and onScreenOff update
 * a shared screen-state flag. When the lock is enabled and the phone is idle, they add and
 * register the lock window under a partial wake lock.
 */
package com.manager;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.core.background.ScreenDeviceReceiver;
import com.db.manager.CommonInfoManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.view.LockScreenBase;

public class ScreenManager {
    private static final String TAG = "cml.ScreenManager";
    public static boolean s_IsDebug = false;

    /**
     * Shared across instances; null until first queried or until a screen event arrives, after
     * which only onScreenOn and onScreenOff change it.
     */
    private static Boolean IS_SCREEN_ON = null;

    public static final void printLog(Object aString) {
        if (s_IsDebug)
            Log.i(TAG, (String) aString);
    }

    private LockScreenBase mLockScreenBase = null;

    private ComponentName mDeviceAdminComponent = null;
    private DevicePolicyManager mPolicymanager = null;

    public ScreenManager(LockScreenBase aLockScreenBase) {
        mLockScreenBase = aLockScreenBase;

        mDeviceAdminComponent = new ComponentName(mLockScreenBase.getContext(), ScreenDeviceReceiver.class);

        mPolicymanager = (DevicePolicyManager) mLockScreenBase.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

        int vOffValue = getScreenOffTime();
        // A stored timeout without active admin is reset to none, and the admin removal is also
        // requested.
        if (vOffValue != TYPE_TIME_VALUE_NONE && !isAdminActive()) {
            disableDeviceAdnim();
            setScreenOffTime(TYPE_TIME_VALUE_NONE);
        } else if (vOffValue == TYPE_TIME_VALUE_NONE && isAdminActive()) {
            disableDeviceAdnim();
        }
    }

    public boolean isAdminActive() {
        return mPolicymanager.isAdminActive(mDeviceAdminComponent);
    }

    public void requestDeviceAdminEnable(Activity aActivity, int aRequestCode) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                aActivity.getString(R.string.left_menu_screen_trun_off_help));
        // The result comes back to the activity's onActivityResult under aRequestCode; this class
        // does not record it.
        aActivity.startActivityForResult(intent, aRequestCode);
    }

    public void disableDeviceAdnim() {
        mPolicymanager.removeActiveAdmin(mDeviceAdminComponent);
    }

    public boolean isScreenOn() {
        // Asks PowerManager only once; later calls return the cached value, which the static
        // screen callbacks keep current.
        if (IS_SCREEN_ON == null) {
            IS_SCREEN_ON = ((PowerManager) mLockScreenBase.getContext()
                    .getSystemService(Context.POWER_SERVICE)).isScreenOn();

        }
        if (s_IsDebug) {
            printLog("isScreenOn IS_SCREEN_ON=" + IS_SCREEN_ON + ", POWER_SERVICE.isScreenOn=" + ((PowerManager) mLockScreenBase.getContext()
                    .getSystemService(Context.POWER_SERVICE)).isScreenOn());
        }
        return IS_SCREEN_ON;
    }

    public void screenOff() {
        // Locks only when admin is active and the lock is registered; otherwise a fired timer does
        // nothing.
        if (!isAdminActive() || !mLockScreenBase.getLockScreenManager().isRegisterLock()) {
            return;
        }
        if (s_IsDebug) {
            printLog("screenOff");
        }
        mPolicymanager.lockNow();
    }

    /**
     * One runnable instance, so removeCallbacks cancels exactly what postDelayed queued.
     */
    private Runnable mScreenOffRunnable = new Runnable() {
        @Override
        public void run() {
            screenOff();
        }
    };

    public void removeScreenOffTimer() {
        if (s_IsDebug) {
            printLog("removeScreenOffTimer");
        }
        mLockScreenBase.getHandler().removeCallbacks(mScreenOffRunnable);
    }

    public void refrashScreenOffTimer() {
        int offTime = getScreenOffTime();

        if (s_IsDebug) {
            printLog("refrashScreenOffTimer offTime=" + offTime);
        }
        if (offTime != TYPE_TIME_VALUE_NONE) {
            // Removing before posting keeps at most one pending screen-off; e.g. a 30000 ms
            // setting locks 30 seconds after the last refresh.
            mLockScreenBase.getHandler().removeCallbacks(mScreenOffRunnable);
            mLockScreenBase.getHandler().postDelayed(mScreenOffRunnable, offTime);
        }
    }

    /**
     * Delays in milliseconds for postDelayed; NONE turns the timer off and is the default when
     * nothing is stored.
     */
    public static final int TYPE_TIME_VALUE_NONE = -1;
    public static final int TYPE_TIME_VALUE_10 = 10 * 1000;
    public static final int TYPE_TIME_VALUE_15 = 15 * 1000;
    public static final int TYPE_TIME_VALUE_30 = 30 * 1000;
    public static final int TYPE_TIME_VALUE_60 = 60 * 1000;

    public static void onScreenOn(Context aContext) {
        IS_SCREEN_ON = true;
        // Nothing but the flag changes unless the lock is enabled and the phone state is idle,
        // with no call ringing or active.
        if (LockScreenBase.getInstance(aContext).getLockScreenManager().isLockEnable() && LockScreenBase.getInstance(aContext).getPhoneStateListener().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            if (s_IsDebug) {
                printLog("onScreenOn");
            }
            PowerManager powerManager = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running while the lock window is added and
            // shown, and is released at the end.
            WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            LockScreenBase.getInstance(aContext).getLockScreenManager().addWindowSystem();
            LockScreenBase.getInstance(aContext).getLockScreenManager().registerLock();
            LockScreenBase.getInstance(aContext).onLockShow();
            LockScreenBase.getInstance(aContext).onScreenOn();
            // The background check thread starts, with a 1000 ms argument, only when LockActivity
            // is alive.
            if(LockActivity.isLockActivityLive(aContext))LockScreenBase.getInstance(aContext).getLockScreenManager().startActivityBackgroundCheckThread(1000L);
            wakeLock.release();
        }
    }

    public static void onScreenOff(Context aContext) {
        IS_SCREEN_ON = false;

        // The phone listener is told first, even when the lock is disabled, and its state then
        // gates the rest.
        LockScreenBase.getInstance(aContext).getPhoneStateListener().onScreenOff();

        if (LockScreenBase.getInstance(aContext).getLockScreenManager().isLockEnable() && LockScreenBase.getInstance(aContext).getPhoneStateListener().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            if (s_IsDebug) {
                printLog("onScreenOff");
            }
            PowerManager powerManager = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);
            WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            LockScreenBase.getInstance(aContext).getLockScreenSound().playTurnOffLockSound();
            LockScreenBase.getInstance(aContext).getLockScreenManager().addWindowSystem();
            LockScreenBase.getInstance(aContext).getLockScreenManager().registerLock();

            //onScrOff时删除定时器
            LockScreenBase.getInstance(aContext).getScreenManager().removeScreenOffTimer();
            // The pending screen-off timer has been cancelled before the lock screen's own
            // screen-off handling runs.
            LockScreenBase.getInstance(aContext).onScreenOff();
            // Stops the activity background check that onScreenOn may have started.
            LockScreenBase.getInstance(aContext).getLockScreenManager().stopActivityBackgroundCheckThread();
            wakeLock.release();
        }
    }

    /**
     * Cache of the stored timeout; null until first read or set.
     */
    private Integer mScreenOffTime = null;

    public void setScreenOffTime(int aTime) {
        mScreenOffTime = aTime;
        // Persisted under screen_off_time_value, so a new instance reads the same value through
        // getScreenOffTime.
        CommonInfoManager.setValue("screen_off_time_value", aTime);
    }

    public int getScreenOffTime() {
        if (mScreenOffTime == null) {
            mScreenOffTime = CommonInfoManager.getIntValue("screen_off_time_value", TYPE_TIME_VALUE_NONE);
        }
        if (s_IsDebug) {
            printLog("getScreenOffTime mScreenOffTime=" + mScreenOffTime);
        }
        return mScreenOffTime;
    }
}
