/*
 * Lazily created singleton that checks and toggles the system lock screen through one KeyguardLock
 * tagged md_lock_screen. Both methods fetch the KeyguardManager from the given context on first
 * use. setKeyGuard(false) obtains the lock and disables the keyguard, re-enabling it first when
 * the device is not reported locked. setKeyGuard(true) re-enables and then drops the lock.
 */
package com.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class Keyguard {
    private static final String TAG = "cml.Keyguard";

    public static boolean s_IsDebug = false;
    private static final String KeyguardName = "md_lock_screen";


    private static Keyguard s_Instance = null;
    private KeyguardManager manager = null;
    private KeyguardManager.KeyguardLock lock = null;

    public final static void printLog(Object aString) {
        if (s_IsDebug)
            Log.i(TAG, (String) aString);
    }

    /**
     * Not synchronized; the instance is created by whichever call first finds it null.
     */
    public static Keyguard getInstance() {
        if (s_Instance == null) {
            s_Instance = new Keyguard();
        }
        return s_Instance;
    }

    public boolean isKeyGuardEnable(Context context) {
        if (manager == null) {
            manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }

        boolean returnValue = true;
        returnValue = ((KeyguardManager) manager)
                .inKeyguardRestrictedInputMode();

        // On API 16 and later the isKeyguardLocked result replaces the restricted-input-mode
        // value.
        if (Build.VERSION.SDK_INT >= 16) {
            returnValue = ((KeyguardManager) manager).isKeyguardLocked();
        }
        if (s_IsDebug) {
            printLog("isLockEnable returnValue[" + Build.VERSION.SDK_INT + "]=" + returnValue);
        }
        return returnValue;
    }

    public synchronized void setKeyGuard(Context context, boolean isEnable) {
        if (manager == null) {
            manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (s_IsDebug) {
            printLog("setKeyGuard isEnable=" + isEnable);
        }

        if (isEnable) {
            if (lock == null) {
                lock = manager.newKeyguardLock(KeyguardName);
            }
            lock.reenableKeyguard();

            // Dropping the reference means the next disable call builds a new KeyguardLock.
            lock = null;
        } else {
            if (lock == null) {
                lock = manager.newKeyguardLock(KeyguardName);
            }

            // Uses isKeyGuardEnable, so the same manager and API-level rule decide which branch
            // runs.
            if (isKeyGuardEnable(context)) {
                lock.disableKeyguard();
            } else {
                lock.reenableKeyguard();
                lock.disableKeyguard();
            }
        }
    }
}
