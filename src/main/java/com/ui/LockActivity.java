/*
 * Full-screen activity that shows the lock screen over the keyguard and dismisses it. onCreate
 * picks a theme and sets window flags, registers itself on the AppInit application object, and
 * leaves an empty root layout that LockScreenBase fills in onStart. The lock-screen manager's
 * system view is shown on creation and on focus gain, and hidden when the global actions dialog
 * shows, on finish and on destroy. Static helpers find the current instance through the
 * application context, so any component can query or finish it.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.db.manager.CommonInfoManager;
import com.manager.AppInit;
import com.ui.view.LockScreenBase;

public class LockActivity extends Activity {
    private static final String TAG = "cml.LockActivity";

    /**
     * False, so printLog writes nothing; callers pass only strings because the argument is cast to
     * String before logging.
     */
    private static boolean s_IsDebug = false;

    private static final void printLog(Object aString) {
        if (s_IsDebug) {
            Log.i(TAG, (String) aString);
        }
    }

    private LinearLayout mRootView = null;

    /**
     * True only between onResume and onPause.
     */
    private boolean mActivityLive = false;

    /**
     * Set by onGlobalActionsDialogShow and cleared on any focus loss.
     */
    private boolean mGlobalActionDialogShowFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        // A stored background type of 0 picks the wallpaper theme; any other value picks the
        // translucent theme. Both are set before setContentView, so the theme applies.
        int backgroundImageType = CommonInfoManager.getIntValue("background_type", 0);
        if (backgroundImageType != 0)
            this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        else
            this.setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (s_IsDebug) {
            printLog("onCreate");
        }
        ((AppInit) this.getApplicationContext()).setLockActivity(this);
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older versions get the same
        // flags without it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
        }
        // Left empty here; LockScreenBase adds the lock view into it in onStart.
        mRootView = new LinearLayout(this);
        this.setContentView(mRootView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Any screen-off time other than -1 keeps the screen on while this window is shown.
        if (LockScreenBase.getInstance(this).getScreenManager().getScreenOffTime() != -1)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (LockScreenBase.getInstance(this).isStatusbarHide())
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showSystemAlert();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (s_IsDebug) {
            printLog("onStart");
        }
        LockScreenBase.getInstance(this).addViewInParent(mRootView);
        LockScreenBase.getInstance(this).getLockScreenManager().updateWindowSystem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (s_IsDebug) {
            printLog("onResume");
        }
        mActivityLive = true;
    }

    public boolean isActivityLive() {
        return mActivityLive;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    private void showSystemAlert() {
        LockScreenBase.getInstance(this).getLockScreenManager().showSystemView();
    }

    private void hideSystemAlert() {
        LockScreenBase.getInstance(this).getLockScreenManager().hideSystemView();
    }

    public void onGlobalActionsDialogShow() {
        mGlobalActionDialogShowFlag = true;

        hideSystemAlert();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (s_IsDebug) {
            printLog("onWindowFocusChanged hasFocus=" + hasFocus);
        }
        // A focus gain re-shows the system view unless onGlobalActionsDialogShow ran since the
        // last focus loss. Because every loss clears the flag, the gain after the dialog closes
        // shows it again.
        if (hasFocus) {
            if (mGlobalActionDialogShowFlag == false)
                showSystemAlert();
        } else {
            mGlobalActionDialogShowFlag = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean hasWindowFocus() {
        if (s_IsDebug) {
            printLog("hasWindowFocus");
        }
        return super.hasWindowFocus();
    }

    public void onScreenOn() {
        if (s_IsDebug) {
            printLog("onScreenOn");
        }
    }

    public void onScreenOff() {
        if (s_IsDebug) {
            printLog("onScreenOff");
        }
    }

    @Override
    protected void onPause() {
        if (s_IsDebug) {
            printLog("onPause");
        }
        // Cleared before super.onPause, so isActivityLive is false for the rest of the pause.
        mActivityLive = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (s_IsDebug) {
            printLog("onStop");
        }
        super.onStop();
        // Once stopped while the lock is registered and the screen is on, a background check
        // thread is started.
        if (LockScreenBase.getInstance(this).getLockScreenManager().isRegisterLock() && LockScreenBase.getInstance(this).getScreenManager().isScreenOn())
            LockScreenBase.getInstance(this).getLockScreenManager().startActivityBackgroundCheckThread();
    }

    @Override
    protected void onDestroy() {
        // Only the instance still registered on AppInit clears the registration and hides the
        // system view. An older instance destroyed after a newer one registered leaves the newer
        // one in place.
        if (LockActivity.getLockActivity(this) == this) {
            LockScreenBase.getInstance(this).onLockHide(false);
            ((AppInit) LockActivity.this.getApplicationContext()).setLockActivity(null);

            hideSystemAlert();
        }
        if (s_IsDebug) {
            printLog("onDestroy");
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The system view is hidden before the activity finishes.
        hideSystemAlert();
        if (s_IsDebug) {
            printLog("finish");
        }
        super.finish();
    }

    /**
     * Returns null when no instance is registered.
     */
    public static LockActivity getLockActivity(Context aContext) {
        return ((AppInit) aContext.getApplicationContext()).getLockActivity();
    }

    /**
     * Live here means registered on AppInit, which lasts from onCreate to onDestroy, unlike
     * isActivityLive, which tracks only the resumed state.
     */
    public static boolean isLockActivityLive(Context aContext) {
        return getLockActivity(aContext) != null;
    }

    public static void finishActivity(Context aContext) {
        if (s_IsDebug) {
            printLog("finishActivity");
        }
        LockActivity anActivity = getLockActivity(aContext);
        // Skips an instance already finishing, so finish and its hideSystemAlert call run once.
        if (anActivity != null && !anActivity.isFinishing()) {
            anActivity.finish();
        }
    }
}
