/*
 * Builds the full-screen lock view as one lazily created instance and stacks its children in a
 * fixed order: background image at index 0, a swappable theme frame at 1, music panel at 2 and
 * drag layer at 3. The widget space can be moved into another container. onLockShow and onLockHide
 * only act while LockScreenManager reports the lock as registered. Hiding blocks input, runs the
 * unlock animation, and after its duration makes the view GONE, unregisters the lock and removes
 * the system window. While MainActivity is live, the lock path is skipped and the child spaces get
 * activity lifecycle calls instead. Options are read lazily from CommonInfoManager and cached in
 * fields.
 */
package com.ui.view;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.core.background.BackgroundPhoneStateListener;
import com.db.manager.CommonInfoManager;
import com.manager.BitmapCache;
import com.manager.CommonManager;
import com.manager.MemoryHelper;
import com.manager.ScreenManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.space.LockAppWidgetHost;
import com.ui.view.frame.LockScreenFrameBase;
import com.ui.view.frame.LockScreenFrameFlare;
import com.ui.view.frame.LockScreenFrameGesture;
import com.ui.view.frame.LockScreenFrameGlass;
import com.ui.view.frame.LockScreenFrameHoneycomb;
import com.ui.view.frame.LockScreenFrameIOS7;
import com.ui.view.frame.LockScreenFrameJB;
import com.ui.view.frame.LockScreenFrameLPM;
import com.ui.view.frame.LockScreenFrameNone;
import com.ui.view.frame.LockScreenFrameShake;
import com.ui.view.manager.LockScreenAnim;
import com.ui.view.manager.LockScreenManager;
import com.ui.view.manager.LockScreenSound;

import java.lang.reflect.Method;

public class LockScreenBase extends FrameLayout {
	private static boolean s_IsDebug = false;
	private static final String TAG = "cml.LockScreenBase";
	/**
	 * The argument is cast to String, so callers pass strings, and the cast runs only when debug
	 * logging is on.
	 */
	private static final void printLog(Object aString) {
		if (s_IsDebug) {
			Log.i(TAG, (String) aString);
		}
	}
	
	static final int APPWIDGET_HOST_ID = 2536;
	
	/**
	 * Guards initData so it runs only on the first onSizeChanged, once real dimensions exist.
	 */
	private boolean mInitData = false;
	/**
	 * Stays -1 until the first layout or size change records the real size.
	 */
	public int mViewWidth = -1;
	public int mViewHeight = -1;
	private Handler mHandler = null;
	private boolean mTouchAndKeyLock = false;		// 不可操作时锁定触摸和按键
	// 锁屏管理
	private LockScreenManager mLockScreenManager = null;
	public AppWidgetManager mAppWidgetManager = null;
	public LockAppWidgetHost mAppWidgetHost = null;
	
	// 锁屏界面
	private static LockScreenBase sInstance = null;
    /**
     * The constructor takes the application context, so the single instance can outlive any
     * activity that asked for it.
     */
    public static synchronized LockScreenBase getInstance(Context aContext) {
        if (sInstance == null) {
			if (s_IsDebug) printLog("getInstance");
            sInstance = new LockScreenBase(aContext);
        }
        return sInstance;
    }
    /**
     * The static reference is cleared before finish runs, so a later getInstance builds a new view
     * instead of returning the torn-down one.
     */
    public static synchronized void finishInstance() {
        if (sInstance != null) {
        	LockScreenBase finishLockScreenBase = sInstance;
            sInstance = null;
            finishLockScreenBase.finish();
        }
    }
	public LockScreenBase(Context context) {
		// The application context lets this view live beyond any one activity or service window.
		super(context.getApplicationContext());
		
		// 删除旧的图片缓存
		BitmapCache.clear();
		
        // Runs on the main looper, so the status-bar collapse loop and the delayed unlock steps
        // touch views on the UI thread.
        mHandler = new Handler(getContext().getApplicationContext().getMainLooper());
        mLockScreenManager = new LockScreenManager(this);

        // init must run before initView, because the widget space and frames may use
        // mAppWidgetHost.
        init();
        initView();
	}

	public void init() {
		mAppWidgetManager = AppWidgetManager.getInstance(getContext());
		// The host id separates this host's widget ids from other widget hosts. startListening
		// makes bound widgets receive updates.
		mAppWidgetHost = new LockAppWidgetHost(this, APPWIDGET_HOST_ID);
		mAppWidgetHost.startListening();
	}
	
	public void finish() {
		// Detaches from any window or activity container before the child spaces release their
		// resources.
		removeViewInParent();
		
		mWidgetSpace.finish();
		mDragSpace.finish();
		mMusicSpace.finish();
		
		// 解绑所有控件资源
		MemoryHelper.unbindViewGroupReferences(this);
	}
	
	// 锁屏背景图片
	private LockBackgroundImage mBackgroundImage = null;
	// 添加到锁屏或者主页
	private WidgetSpace mWidgetSpace = null;
	// 音乐界面
	private MusicSpace mMusicSpace = null;
	// 拖动控制界面
	private DragSpace mDragSpace = null;
	public void initView()
	{
		// The background is inserted at index 0, so every later child draws above it.
		if(mBackgroundImage == null) mBackgroundImage = new LockBackgroundImage(getContext());
		LayoutParams layoutBatteryParams = new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutBatteryParams.gravity = Gravity.TOP | Gravity.LEFT; 
		addView(mBackgroundImage, 0, layoutBatteryParams);
		
		mWidgetSpace = new WidgetSpace(this);
		// The frame must be added here, at index 1, before the music space. Adding at index 2
		// needs two existing children.
		setLockScreenTheme(getLockScreenFrameType());
		
		// 音乐界面
		mMusicSpace = new MusicSpace(this);
		layoutBatteryParams = new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutBatteryParams.gravity = Gravity.TOP | Gravity.LEFT; 
		addView(mMusicSpace, 2, layoutBatteryParams);

		// 拖动控制界面
		mDragSpace = new DragSpace(this);
		layoutBatteryParams = new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutBatteryParams.gravity = Gravity.TOP | Gravity.LEFT; 
		addView(mDragSpace, 3, layoutBatteryParams);
	}

	/**
	 * Runs from onSizeChanged once the view has a size, so the background can be set for the
	 * actual screen dimensions.
	 */
	public void initData() {
		mWidgetSpace.initData();
		
		mBackgroundImage.setLockBackground();
	}

	// 显示界面
	public void addViewInParent(ViewGroup aViewGroup) {
		// A view can have only one parent, so it is detached from any previous container before
		// being added to aViewGroup.
		removeViewInParent();
		// onLockHide leaves the view GONE, so re-showing must restore visibility.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		aViewGroup.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets the background, frame and music panel reload drawables once the view is attached
		// again.
		checkDrawable();
	}
	public void checkDrawable() {
		mBackgroundImage.checkDrawable();
		getFrameBase().checkDrawable();
		getMusicSpace().checkDrawable();
	}
	
	public void removeViewInParent() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
	
	// 锁屏界面
	private Integer mLockScreenFrameThemeType = null; 
	private LockScreenFrameBase mLockScreenFrameBase = null;
	/**
	 * Reads the stored theme once and caches it; with nothing stored the default 3 selects the JB
	 * frame in setLockScreenTheme.
	 */
	public int getLockScreenFrameType() {
		if (mLockScreenFrameThemeType == null) {
			mLockScreenFrameThemeType = CommonInfoManager.getIntValue("lock_screen_theme_type", 3);
		}
		return mLockScreenFrameThemeType;
	}
	private void addLockScreen(LockScreenFrameBase aFrameBase) {
		if (s_IsDebug) {
			for (int i=0; i<getChildCount(); i++) {
				printLog("addLockScreen getChildAt[" + i + "]=" + getChildAt(i));
			}
		}

		// The old frame is removed first and kept in a local, so the new one can take index 1
		// before the old one is recycled.
		removeView(mLockScreenFrameBase);
		LockScreenFrameBase currentLockScreenFrameBase = mLockScreenFrameBase;
		FrameLayout.LayoutParams layoutBatteryParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutBatteryParams.gravity = Gravity.TOP | Gravity.LEFT;
		
        mLockScreenFrameBase = aFrameBase;
        addView(mLockScreenFrameBase, 1, layoutBatteryParams);

		// Recycling happens only after the replacement is attached, so the frame slot is filled
		// again before the old frame's resources go.
		if (currentLockScreenFrameBase != null) {
			currentLockScreenFrameBase.recycle();
		}
	}
	/**
	 * The type is cached and stored even when it matches no case, in which case the current frame
	 * stays. A new frame is built only when the current one is not already the requested class;
	 * for example, calling with 3 while a JB frame is shown does nothing beyond the store.
	 */
	public void setLockScreenTheme(int aType) {
		mLockScreenFrameThemeType = aType;
		CommonInfoManager.setValue("lock_screen_theme_type", aType);
		switch (aType) {
		case 0:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameNone)) {
				addLockScreen(new LockScreenFrameNone(this));
			}
			break;
		case 1:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameGlass)) {
				addLockScreen(new LockScreenFrameGlass(this));
			}
			break;
		case 2:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameHoneycomb)) {
				addLockScreen(new LockScreenFrameHoneycomb(this));
			}
			break;
		case 3:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameJB)) {
				addLockScreen(new LockScreenFrameJB(this));
			}
			break;
		case 4:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameFlare)) {
				addLockScreen(new LockScreenFrameFlare(this));
			}
			break;
		case 5:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameGesture)) {
				addLockScreen(new LockScreenFrameGesture(this));
			}
			break;
		case 6:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameLPM)) {
				addLockScreen(new LockScreenFrameLPM(this));
			}
			break;
		case 7:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameShake)) {
				addLockScreen(new LockScreenFrameShake(this));
			}
			break;
		case 8:
			if (mLockScreenFrameBase == null || !(mLockScreenFrameBase instanceof LockScreenFrameIOS7)) {
				addLockScreen(new LockScreenFrameIOS7(this));
			}
			break;
		}
	}
	
	// 锁屏或者解锁
	public void onLockShow() {
		// Skipped while MainActivity is showing the view, or when no lock window is registered.
		if (isActivityLive() || !mLockScreenManager.isRegisterLock()) return;
		if (s_IsDebug) printLog("LockScreenManager onLockShow");
		
		// 免费版未购买时，非免费主题切换回默认主题
		if (!s_IsDebug && CommonManager.TYPE == CommonManager.MarketType.FREE) {
			if (!(getFrameBase() instanceof LockScreenFrameNone)
					&& !(getFrameBase() instanceof LockScreenFrameGlass)
					&& !(getFrameBase() instanceof LockScreenFrameJB)
					&& !(getFrameBase() instanceof LockScreenFrameShake)
					) {
				if (CommonManager.FREE_PURCHASE != null && !CommonManager.FREE_PURCHASE) {
					setLockScreenTheme(3);
					Toast.makeText(getContext(), R.string.toast_purcher, Toast.LENGTH_LONG).show();
				}
			}
		}

		getFrameBase().onLockShow();
		// Restarts the screen-off countdown each time the lock is shown.
		getScreenManager().refrashScreenOffTimer();
		
		// 控制通知栏界面
		if (isStatusbarControlDisable()) {
			// Re-posts itself every 100 ms to keep the status bar collapsed. The loop ends on its
			// own once the lock is unregistered or the screen turns off.
			final Runnable runnable = new Runnable() {
				public void run() {
					if (mLockScreenManager.isRegisterLock() && getScreenManager().isScreenOn()) {
						collapseStatusbar();
						mHandler.postDelayed(this, 100);
					}
				}
			};
			mHandler.postDelayed(runnable, 100);
		}
	}
	public void onLockHide() {
		onLockHide(true, null);
	}
	public void onLockHide(Runnable aRunnable) {
		onLockHide(true, aRunnable);
	}
	public void onLockHide(boolean aAnimFlag) {
		onLockHide(aAnimFlag, null);
	}
	/**
	 * While the animation runs, mTouchAndKeyLock stays true, so touches are refused and keys are
	 * swallowed by the dispatch methods below.
	 */
	public void onLockHide(boolean aAnimFlag, final Runnable aRunnable) {
		if (!mLockScreenManager.isRegisterLock()) return;
		if (s_IsDebug) printLog("LockScreenManager onLockHide++");
		mTouchAndKeyLock = true;
		getScreenManager().removeScreenOffTimer();
		getLockScreenSound().playUnlockSound();

		clearAnimation();
		Animation anim = LockScreenAnim.getUnlockAnimation(getContext());
		// With no animation the duration is 0, so the delayed teardown below runs on the next
		// handler turn.
		if (!aAnimFlag) anim.setDuration(0);
		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if (s_IsDebug) printLog("LockScreenManager onLockHide onAnimationStart");
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				if (s_IsDebug) printLog("LockScreenManager onLockHide onAnimationEnd");
			}
		});
		setAnimation(anim);
		anim.startNow();
		if (s_IsDebug) printLog("LockScreenManager onLockHide duration="+anim.getDuration());
		// Teardown is delayed by the animation's duration so the view stays on screen until the
		// animation finishes. Only then is the window removed.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				setVisibility(View.GONE);
				getFrameBase().onLockHide();
				mTouchAndKeyLock = false;
				mLockScreenManager.unregisterLock();
				mLockScreenManager.removeWindowSystem();
				if (aRunnable != null) {
					// The caller's runnable is posted after the lock is unregistered and its
					// window removed, so it runs after teardown is complete.
					mHandler.post(aRunnable);
				}
				if (s_IsDebug) printLog("LockScreenManager onLockHide--");
			}
		}, anim.getDuration());
	}

	// 状态监听
	public void onStartActivity(MainActivity aActivity) {
		// The lock window is dropped when the activity starts, so the view can be hosted inside
		// the activity instead.
		mLockScreenManager.unregisterLock();
		mLockScreenManager.removeWindowSystem();
		mActivityLive = true;
		mMainActivity = aActivity;
		mWidgetSpace.onStartActivity();
		mDragSpace.onStartActivity();
		mMusicSpace.onStartActivity();
		getFrameBase().onStartActivity();
	}
	private boolean mActivityLive = false;
	public boolean isActivityLive() {
		return mActivityLive;
	}
	private MainActivity mMainActivity = null;
	public MainActivity getActivity() {
		return mMainActivity;
	}
	public void onFinishActivity() {
	    mActivityLive = false;
		mWidgetSpace.onFinishActivity();
		mDragSpace.onFinishActivity();
		mMusicSpace.onFinishActivity();
		getFrameBase().onFinishActivity();
		mMainActivity = null;
	}
	/**
	 * Only the music space and the frame get the destroy call; the widget and drag spaces do not.
	 */
	public void onDestoryActivity() {
		getMusicSpace().onDestoryActivity();
		getFrameBase().onDestoryActivity();
	}
	public void onScreenOn() {
		getFrameBase().onScreenOn();
		getWidgetSpace().onScreenOn();
	}
	public void onScreenOff() {
		getFrameBase().onScreenOff();
		getWidgetSpace().onScreenOff();
	}

    public LockScreenFrameBase getFrameBase() {
		return mLockScreenFrameBase;
	}
	/**
	 * The class argument only fixes T for the unchecked cast. No type check is made, so a wrong
	 * class fails with ClassCastException where the caller uses the result.
	 */
	public <T> T getFrameBase(Class<T> aClass) {
		return (T)mLockScreenFrameBase;
	}
	public Handler getHandler() {
		return mHandler;
	}
	public LockScreenManager getLockScreenManager() {
		return mLockScreenManager;
	}
	public BackgroundPhoneStateListener getPhoneStateListener() {
		return mLockScreenManager.getPhoneStateListener();
	}
	public ScreenManager getScreenManager() {
		return mLockScreenManager.getScreenManager();
	}
	public LockScreenSound getLockScreenSound() {
		return mLockScreenManager.getLockScreenSound();
	}
	public LockBackgroundImage getLockBackground() {
		return mBackgroundImage;
	}
	public DragSpace getDragSpace() {
		return mDragSpace;
	}
	public WidgetSpace getWidgetSpace() {
		return mWidgetSpace;
	}
	public MusicSpace getMusicSpace() {
		return mMusicSpace;
	}

	/**
	 * Moves the shared widget space out of its current parent and fills aView with it. The widget
	 * space lives in only one container at a time.
	 */
	public void registerWidgetSpace(ViewGroup aView) {
		ViewGroup parentView = (ViewGroup) mWidgetSpace.getParent();
		if (parentView != null) {
			parentView.removeView(mWidgetSpace);
		}
		
		FrameLayout.LayoutParams layoutBatteryParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutBatteryParams.gravity = Gravity.TOP | Gravity.LEFT; 
		aView.addView(mWidgetSpace, layoutBatteryParams);
	}
	
	// 手机震动
	public void doVibrate(long...millisecond) {
		// A single -1 becomes a 50 ms pulse. Any other count of values is passed to Vibrator as an
		// on/off pattern.
		if (millisecond.length == 1) {
			if (millisecond[0] == -1) millisecond[0] = 50;
			((Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(millisecond[0]);
		} else {
			((Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(millisecond, -1);		// 第二个参数：重复开始的索引，-1 不重复
		}
	}
	
	// 记录视图尺寸
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Size is only recorded when the layout bounds changed; for example, left 0 and right 720
		// give mViewWidth 720.
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
		{
	        mViewWidth = right - left;
	        mViewHeight = bottom - top;
	        if (s_IsDebug) printLog("onLayout mViewWidth="+mViewWidth+" mViewHeight="+mViewHeight);
		}
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is also published to CommonManager as the device screen size, so other code
        // reads the lock view's full-screen dimensions.
        mViewWidth = w;
        mViewHeight = h;
        
        // 保存屏幕尺寸大小
        CommonManager.mDeviceScreenWidth = mViewWidth;
        CommonManager.mDeviceScreenHeight = mViewHeight;
        
        if (!mInitData) {
        	mInitData = true;
        	initData();
        }
        if (s_IsDebug) printLog("onSizeChanged mViewWidth="+mViewWidth+" mViewHeight="+mViewHeight);
    }
	
    public void setTouchAndKeyLock(boolean aTouchAndKeyLock) {
    	mTouchAndKeyLock = aTouchAndKeyLock;
    }
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (s_IsDebug) printLog("dispatchTouchEvent");
		// Returning false while locked means the gesture is not consumed, and no child sees it
		// during the unlock animation.
		if (mTouchAndKeyLock) return false;

		int action = ev.getAction();
		// 锁屏显示时，触摸期间暂停熄屏计时
		if (!isActivityLive() && mLockScreenManager.isRegisterLock()) {
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				getScreenManager().removeScreenOffTimer();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// 重新设置熄屏时间
				getScreenManager().refrashScreenOffTimer();
				break;
			}
			default: break;
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Drag handling applies only while MainActivity is attached. Returns true only when DragSpace
	 * consumed the event.
	 */
	public boolean onBaseTouchEvent(MotionEvent event) {
		boolean dragReturnValue = false;
		if (mMainActivity != null && mDragSpace != null) {
			dragReturnValue = mDragSpace.onDragTouchEvent(event);
			if (dragReturnValue) return true;
		}
		
		return false;
	}
	
	/**
	 * Each option below follows the same pattern: it is read from CommonInfoManager on first use
	 * with the given default, cached in a Boolean field, and on set both cached and stored.
	 */
	private Boolean mBackKeyEnable = null;
	public boolean isBackKeyEnable() {
		if (mBackKeyEnable == null) {
			mBackKeyEnable = CommonInfoManager.getBooleanValue("backkey_enable", false);
		}
		return mBackKeyEnable;
	}
	public void setBackKeyEnable(boolean aBackKeyEnable) {
		mBackKeyEnable = aBackKeyEnable;
		CommonInfoManager.setValue("backkey_enable", aBackKeyEnable);
	}
	private Boolean mVolumeKeyEnable = null;
	public boolean isVolumeKeyEnable() {
		if (mVolumeKeyEnable == null) {
			mVolumeKeyEnable = CommonInfoManager.getBooleanValue("volume_key_enable", true);
		}
		return mVolumeKeyEnable;
	}
	public void setVolumeKeyEnable(boolean aVolumeKeyEnable) {
		mVolumeKeyEnable = aVolumeKeyEnable;
		CommonInfoManager.setValue("volume_key_enable", mVolumeKeyEnable);
	}
	private Boolean mVolumeKeyMusicPlayingEnable = null;
	public boolean isVolumeKeyMusicPlayingEnable() {
		if (mVolumeKeyMusicPlayingEnable == null) {
			mVolumeKeyMusicPlayingEnable = CommonInfoManager.getBooleanValue("volume_key_music_playing_enable", false);
		}
		return mVolumeKeyMusicPlayingEnable;
	}
	public void setVolumeKeyMusicPlayingEnable(boolean aVolumeKeyMusicPlayingEnable) {
		mVolumeKeyMusicPlayingEnable = aVolumeKeyMusicPlayingEnable;
		CommonInfoManager.setValue("volume_key_music_playing_enable", mVolumeKeyMusicPlayingEnable);
	}
	private Boolean mGlobalActionDisable = null;
	public boolean isGlobalActionDisable() {
		if (mGlobalActionDisable == null) {
			mGlobalActionDisable = CommonInfoManager.getBooleanValue("globalaction_disable", false);
		}
		return mGlobalActionDisable;
	}
	public void setGlobalActionDisable(boolean aGlobalActionDisable) {
		mGlobalActionDisable = aGlobalActionDisable;
		CommonInfoManager.setValue("globalaction_disable", mGlobalActionDisable);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (s_IsDebug) printLog("dispatchKeyEvent action="+event.getAction()+", code="+event.getKeyCode());
		// Keys are consumed, not passed on, while the unlock animation runs.
		if (mTouchAndKeyLock) return true;

		if (mLockScreenManager.isRegisterLock()) {
			int keyAction = event.getAction();
			int keyCode = event.getKeyCode();
			// Back unlocks on key release when the theme type is 0 or the back-key option is on.
			// Otherwise it falls through to normal dispatch.
			if (keyAction == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
				if (getLockScreenFrameType() == 0 || isBackKeyEnable()) {
					onLockHide();
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
					|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
					) {
				AudioManager audioManager = (AudioManager)getContext().getSystemService(Service.AUDIO_SERVICE);
				// Volume keys are swallowed when volume keys are disabled, or when the music-only
				// option is on and nothing is playing. For example, enabled plus music-only with
				// no active music means the key is blocked. The check applies to both press and
				// release.
				if (!isVolumeKeyEnable() || (isVolumeKeyMusicPlayingEnable() && !audioManager.isMusicActive())) {
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	// 状态栏显示
	private Boolean mStatusbarHide = null;
	public boolean isStatusbarHide() {
		if (mStatusbarHide == null) {
			mStatusbarHide = CommonInfoManager.getBooleanValue("statusbar_hide", false);
		}
		return mStatusbarHide;
	}
	public void setStatusbarHide(boolean aStatusbarHide) {
		mStatusbarHide = aStatusbarHide;
		CommonInfoManager.setValue("statusbar_hide", aStatusbarHide);
		// The music panel height depends on whether the status bar is shown, so it is recomputed
		// on each change.
		mMusicSpace.setMusicSpacePanelHeight();
		// The fullscreen flag is applied only to a live activity window. Other windows just keep
		// the stored value.
		if (mMainActivity != null) {
			if(aStatusbarHide) {
				mMainActivity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				mMainActivity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	// 控制通知栏显示
	private Boolean mStatusbarControlDisable = null;
	public boolean isStatusbarControlDisable() {
		if (mStatusbarControlDisable == null) {
			mStatusbarControlDisable = CommonInfoManager.getBooleanValue("statusbar_control_disable", false);
		}
		return mStatusbarControlDisable;
	}
	public void setStatusbarControlDisable(boolean aStatusbarControlDisable) {
		mStatusbarControlDisable = aStatusbarControlDisable;
		CommonInfoManager.setValue("statusbar_control_disable", aStatusbarControlDisable);
	}
	private Object mStatusbarService = null;
	private Method mStatusbarCollapse = null;
	public void collapseStatusbar() {
		try {
			if (s_IsDebug) {
			}
			
			// After the first success, the cached service and method are invoked directly without
			// further lookup.
			if (mStatusbarService != null && mStatusbarCollapse != null) {
				mStatusbarCollapse.invoke(mStatusbarService);
			} else {
				mStatusbarService = getContext().getSystemService("statusbar"); 
				Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
				try {
					// collapsePanels is tried first, with collapse as the fallback when the first
					// name is absent.
					Method collapse  = statusbarManager.getMethod("collapsePanels");
					collapse.setAccessible(true);  
					collapse.invoke(mStatusbarService);
					// The method is cached only after a successful invoke, so a failed call leaves
					// the cache empty and the next call resolves again.
					mStatusbarCollapse = collapse;
				} catch (NoSuchMethodException e) {
					Method collapse  = statusbarManager.getMethod("collapse");
					collapse.setAccessible(true);  
					collapse.invoke(mStatusbarService);
					mStatusbarCollapse = collapse;
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so the 100 ms loop in onLockShow keeps running even when
			// collapsing is not possible.
			e.printStackTrace();
		}
	}
	
	/**
	 * Both progress-dialog calls do nothing when no activity is attached.
	 */
	public void showProgressDialog(){
		if (mMainActivity != null) {
			mMainActivity.showProgressDialog();
		}
	}
	public void hideProgressDialog(){
		if (mMainActivity != null) {
			mMainActivity.hideProgressDialog();
		}
	}
}
