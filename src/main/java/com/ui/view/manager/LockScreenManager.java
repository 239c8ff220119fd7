/*
 * Keeps the lock screen in front by pairing a full-screen overlay window with LockActivity.
 * addWindowSystem adds a black, non-touchable system-alert RootView and starts a once-a-second
 * retry that calls registerLock. updateWindowSystem stops the retry and shrinks the view to a
 * transparent 1×1 window, and removeWindowSystem stops it and detaches the view. registerLock
 * shows the overlay, finishes the main activity and starts LockActivity; unregisterLock hides the
 * overlay and finishes LockActivity. mWindowRegisterFlag and mLockRegisterFlag record these two
 * states, and RootView routes keys by the second.
 */
package com.ui.view.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.core.background.BackgroundPhoneStateListener;
import com.db.manager.CommonInfoManager;
import com.manager.AppInit;
import com.manager.ScreenManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.view.LockScreenBase;

/**
 * 锁屏状态管理器[显示 关闭]<br>
 *
 */
public class LockScreenManager {
	/**
	 * While false, printLog and every guarded call to it write nothing.
	 */
	private static boolean s_IsDebug = false;
	private static final String TAG = "cml.LockScreenManager";

	/**
	 * Writes to Logcat under TAG only when s_IsDebug is set; the argument is cast to String, so
	 * callers pass strings.
	 */
	private static final void printLog(Object aString) {
		if (s_IsDebug) {
			Log.i(TAG, (String) aString);
		}
	}

	/**
	 * Content view of the overlay window, added in addWindowSystem and cleared in
	 * removeWindowSystem.
	 */
	private static class RootView extends FrameLayout {
		public RootView(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if(s_IsDebug) {
				printLog("dispatchTouchEvent action=" + ev.getAction());
			}
			// Reports every touch as unhandled; the window is also added with FLAG_NOT_TOUCHABLE.
			return false;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if(s_IsDebug) {
				printLog("dispatchKeyEvent keyCode="+event.getKeyCode());
			}
			boolean a_Result = false;
			// While the lock is registered, keys go to LockScreenBase instead of normal
			// FrameLayout dispatch, and its answer is returned as handled or not.
			if(LockScreenBase.getInstance(getContext()).getLockScreenManager().isRegisterLock()) {
				a_Result = LockScreenBase.getInstance(getContext()).dispatchKeyEvent(event);
			}
			else {
				a_Result = super.dispatchKeyEvent(event);
			}
			return a_Result;
		}
		
	}

	//防止锁定Home 5秒钟内一直内运行
	private int mLockDelayRunCount = 0;
	/**
	 * Self-reposting retry started by addWindowSystem with the count at 0: runs at counts 0 to 5
	 * call registerLock, six calls about a second apart, and the seventh run, at count 6, calls
	 * onLockHide(false) and stops.
	 */
	private Runnable mLockDelayRunMsg = new Runnable() {
		public void run() {
			// -1 is the cancel mark set by updateWindowSystem and removeWindowSystem; it stops the
			// loop without hiding the lock, while only exceeding 5 hides it.
			if (mLockDelayRunCount == -1 || mLockDelayRunCount > 5) {
				boolean a_Flag = false;
				if (mLockDelayRunCount > 5) {
					mLockScreenBase.onLockHide(a_Flag);
				}
				if(s_IsDebug) {
					printLog("mLockDelayRunMsg stop");
				}
				return;
			}
			if(s_IsDebug) {
				printLog("mLockDelayRunMsg runing");
			}
			if (mLockDelayRunCount == 0) {
				// The toast appears only on the first run, when the count is still 0.
				Toast.makeText(mLockScreenBase.getContext(), R.string.toast_home_key_delay_run, Toast.LENGTH_LONG).show();
			}
			registerLock();
			mLockDelayRunCount++;
			mLockScreenBase.getHandler().postDelayed(mLockDelayRunMsg, 1000);
		}
	};

	/**
	 * Boxed so null means not yet loaded; isLockEnable reads the stored value once, defaulting to
	 * true.
	 */
	private Boolean mLockEnable = null; // 是否启用锁屏
	/**
	 * True from addWindowSystem until removeWindowSystem, so the overlay is never added twice.
	 */
	private boolean mWindowRegisterFlag = false;
	/**
	 * True from registerLock until unregisterLock; RootView and the show and hide methods check
	 * it.
	 */
	private boolean mLockRegisterFlag = false;
	private RootView mRootView = null;
	private LockScreenBase mLockScreenBase = null;
	private LockScreenSound mLockScreenSound = null;
	private BackgroundPhoneStateListener mPhoneListener = null;

	private ScreenManager mScreenManager = null;

	public LockScreenManager(LockScreenBase aLockScreenBase) {
		if(s_IsDebug) {
			printLog("LockScreenManager create");
		}
		mLockScreenBase = aLockScreenBase;
		initData();
	}

	/**
	 * Loads the enable setting, builds the screen and sound helpers, then registers the call-state
	 * listener, which is skipped if one already exists.
	 */
	private void initData() {
		isLockEnable();
		mScreenManager = new ScreenManager(mLockScreenBase);
		mLockScreenSound = new LockScreenSound(mLockScreenBase);
		registerPhontStateListener(mLockScreenBase.getContext());
	}

	/**
	 * Only the in-memory value changes; nothing is written to CommonInfoManager. Disabling removes
	 * the overlay, finishes LockActivity and hides the lock, in that order.
	 */
	public void setLockEnable(boolean isEnable) {
		mLockEnable = isEnable;
		if (!mLockEnable) {
			removeWindowSystem();
			unregisterLock();
			mLockScreenBase.onLockHide();
		}
	}

	public boolean isLockEnable() {
		if (mLockEnable == null) {
			mLockEnable = CommonInfoManager.getBooleanValue("lock_enable", true);
		}
		return mLockEnable;
	}

	public void addWindowSystem() {
		if (!mWindowRegisterFlag) {
			mWindowRegisterFlag = true;
			if(s_IsDebug) {
				printLog("LockScreenManager addWindow");
			}
			mRootView = new RootView(mLockScreenBase.getContext());
			// The view starts hidden; registerLock makes it visible.
			mRootView.setVisibility(View.GONE);
			WindowManager a_WindowManager = (WindowManager) mLockScreenBase.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
			WindowManager.LayoutParams a_LayoutParams = new WindowManager.LayoutParams();
			a_LayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			a_LayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			a_LayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
			a_LayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 控制屏幕锁定,不随
			// A system-alert window draws above ordinary app windows, so the black overlay covers
			// whatever is behind the lock.
			a_LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			a_LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

			// API 19 is the first level with translucent bars and immersive sticky mode.
			if (Build.VERSION.SDK_INT >= 19) {
				a_LayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
				a_LayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
			int a_SystemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= 19) {
				a_SystemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			a_LayoutParams.systemUiVisibility = a_SystemUiVisibility;
			a_LayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			a_LayoutParams.x = 0;
			a_LayoutParams.y = 0;
			a_LayoutParams.format = PixelFormat.TRANSLUCENT;
			mRootView.setBackgroundColor(0xff000000);
			a_WindowManager.addView(mRootView, a_LayoutParams);

			// Resets the retry so it starts again from 0 and shows its toast.
			mLockDelayRunCount = 0;
			mLockScreenBase.getHandler().postDelayed(mLockDelayRunMsg, 1000);
		}
	}

	/**
	 * Keeps the window attached (the flag stays true) but stops the retry and turns the view into
	 * a transparent 1×1 window at (-1, -1); removeWindowSystem can still detach it later.
	 */
	public void updateWindowSystem() {
		if (mWindowRegisterFlag) {
			mLockDelayRunCount = -1;
			mLockScreenBase.getHandler().removeCallbacks(mLockDelayRunMsg);
			WindowManager a_WindowManager = (WindowManager) mLockScreenBase.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
			WindowManager.LayoutParams a_LayoutParams = (WindowManager.LayoutParams) mRootView.getLayoutParams();
			a_LayoutParams.x = -1;
			a_LayoutParams.y = -1;
			a_LayoutParams.width = 1;
			a_LayoutParams.height = 1;
			mRootView.setBackgroundColor(0x00000000);
			a_WindowManager.updateViewLayout(mRootView, a_LayoutParams);
			mRootView.requestLayout();
		}
	}

	/**
	 * Clears the flag and cancels the retry before detaching the view, so a later addWindowSystem
	 * builds a new one.
	 */
	public void removeWindowSystem() {
		if (mWindowRegisterFlag) {
			if (mRootView != null) {
				mWindowRegisterFlag = false;
				mLockDelayRunCount = -1;
				mLockScreenBase.getHandler().removeCallbacks(mLockDelayRunMsg);
				if(s_IsDebug) {
					printLog("LockScreenManager removeWindowSystem");
				}
				WindowManager a_WindowManager = (WindowManager) mLockScreenBase.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
				a_WindowManager.removeView(mRootView);
				mRootView = null;
			}
		}
	}

	/**
	 * Skipped while LockScreenBase reports its activity live; otherwise it runs when no
	 * LockActivity instance exists or the lock is not registered. It uses mRootView, so
	 * addWindowSystem must have run first.
	 */
	public void registerLock() {
		if(!mLockScreenBase.isActivityLive()) {
			LockActivity a_LockActivity = LockActivity.getLockActivity(mLockScreenBase.getContext());
			if (a_LockActivity == null || !mLockRegisterFlag) {
				if(s_IsDebug) {
					printLog("LockScreenManager registerLock");
				}
				mRootView.setVisibility(View.VISIBLE);
				getScreenManager().removeScreenOffTimer();
				mLockRegisterFlag = true;
				//MainActivity是否关闭
				MainActivity a_Activity = ((AppInit) mLockScreenBase.getContext().getApplicationContext()).getMainActivity();
				// Closes a running main activity so it is not left behind the lock.
				if (a_Activity != null && !a_Activity.isFinishing()) {
					a_Activity.finish();
				}
	
				Intent a_Intent = new Intent(mLockScreenBase.getContext(), LockActivity.class);
				// NEW_TASK allows starting from a non-activity context; SINGLE_TOP with CLEAR_TOP
				// reuses an existing LockActivity instead of stacking another, and NO_ANIMATION
				// skips the transition.
				a_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mLockScreenBase.getContext().startActivity(a_Intent);
			}
		}
	}

	/**
	 * Does nothing unless the lock is registered and the overlay still exists; hideSystemView
	 * follows the same rule.
	 */
	public void showSystemView() {
		if (isRegisterLock()) {
			if (mRootView != null) {
				mRootView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideSystemView() {
		if (isRegisterLock()) {
			if (mRootView != null) {
				mRootView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isRegisterLock() {
		return mLockRegisterFlag;
	}

	/**
	 * Hides the overlay and finishes LockActivity but leaves the window attached;
	 * removeWindowSystem detaches it.
	 */
	public void unregisterLock() {
		if (mLockRegisterFlag) {
			if(s_IsDebug) {
				printLog("LockScreenManager unregisterLock");
			}
			// removeWindowSystem() may already have released the view
			if (mRootView != null) {
				mRootView.setVisibility(View.GONE);
			}
			mLockRegisterFlag = false;

			LockActivity.finishActivity(mLockScreenBase.getContext());
		}
	}

	public ScreenManager getScreenManager() {
		return mScreenManager;
	}

	public LockScreenSound getLockScreenSound() {
		return mLockScreenSound;
	}

	public BackgroundPhoneStateListener getPhoneStateListener() {
		return mPhoneListener;
	}

	/**
	 * Registers only once; later calls keep the first listener, which receives call-state changes
	 * from TelephonyManager.
	 */
	public void registerPhontStateListener(Context aContext) {
		if (mPhoneListener == null) {
			mPhoneListener = new BackgroundPhoneStateListener(mLockScreenBase, aContext);

			TelephonyManager a_Telephony = (TelephonyManager) mLockScreenBase.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			a_Telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private ActivityBackgroundCheckThread mActivityBackgroundCheck = null;

	/**
	 * Creates the checker lazily, so the start and stop methods can run in any order.
	 */
	public void initActivityBackgroundCheckThread() {
		if (mActivityBackgroundCheck == null) {
			mActivityBackgroundCheck = new ActivityBackgroundCheckThread(mLockScreenBase.getContext());
		}
	}

	public void startActivityBackgroundCheckThread() {
		// Passes -1 as the check time; ActivityBackgroundCheckThread.threadStart decides what that
		// means.
		startActivityBackgroundCheckThread(-1);
	}

	public void startActivityBackgroundCheckThread(long aCheckTrime) {
		initActivityBackgroundCheckThread();
		mActivityBackgroundCheck.threadStart(aCheckTrime);
	}

	/**
	 * Does nothing if the checker was never created.
	 */
	public void stopActivityBackgroundCheckThread() {
		if (mActivityBackgroundCheck != null) {
			mActivityBackgroundCheck.threadWait();
		}
	}

}
