/*
 * Runs the main screen: a DrawerLayout holding a plain LinearLayout as content plus left and right
 * menu drawers, along with a ThemeView and two help overlays taken from the layout. onCreate sets
 * the window flags, runs the licence check, reads the bar heights and builds the menus. onResume
 * hands the content view to the shared LockScreenBase instance, and onPause takes it back, so that
 * singleton owns the content only while the activity is in front. Touch, back key, options menu
 * and activity results are passed to LockScreenBase, the menus and ThemeView in a fixed order. For
 * back and menu events, the first consumer stops the chain. Leaving by back may first show a
 * one-time rate dialog, and dismissing that dialog finishes the activity.
 */
package com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavio.Check;
import com.db.manager.CommonInfoManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.manager.AppInit;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.LeftMenu;
import com.ui.menu.MenuInterface;
import com.ui.menu.RightMenu;
import com.ui.menu.setting.FontSelectDialog;
import com.ui.space.lswidget.LsWidgetNotificationCenterView;
import com.ui.theme.ThemeView;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.LockScreenFrameLPM;

public class MainActivity extends Activity
{
    private static final String TAG = "cml.MainActivity";
    /**
     * When set, this turns on logging and also makes showRateDialog show its dialog on every exit,
     * even after it was dismissed before.
     */
    private static boolean s_IsDebug = false;
	/**
	 * Logs only when s_IsDebug is set; the argument is cast to String, so callers pass string
	 * literals.
	 */
	private static final void printLog(Object aString)
	{
		if(s_IsDebug)
		{
			Log.i(TAG, (String) aString);
		}
	}

	/**
	 * Preference key set to true once the rate dialog is dismissed; changing the string would make
	 * stored installs show the dialog again.
	 */
	public static final String KEY_MAREKT_RATE_KEY = "key_marekt_rate_key";
	
	/**
	 * Request codes for startActivityForResult. Only REQUEST_NOTIFICATION_CENTER_ENABLE and
	 * REQUEST_ADD_FONT are routed specially in onActivityResult; every other code is broadcast to
	 * all receivers, so values must stay distinct.
	 */
	public static int REQUEST_INAPP_BUY = 40000;
	public static int REQUEST_WIDGET_CONFIG = 50000;
	public static int REQUEST_WIDGET_BIND = 50001;
	public static int REQUEST_WIDGET_SPACE_BIND = 500013;
	public static int REQUEST_WIDGET_SPACE_CONFIG = 500014;
	public static int REQUEST_ADD_SHORTCUT = 50002;
	public static int REQUEST_DEVICE_MANAGER = 50003;
	public static int REQUEST_BACKGROUND_GALLERY = 50004;
	public static int REQUEST_BACKGROUND_CROP = 50005;
	public static int REQUEST_UNLOCK_SOUND_SELECT = 50006;
	public static int REQUEST_TURN_OFF_LOCK_SOUND_SELECT = 50007;
	public static int REQUEST_NOTIFICATION_CENTER_ENABLE = 50008;
	public static int REQUEST_SKIN_CHANGE_HELPER_GALLERY = 50009;
	public static int REQUEST_UPLOAD_THEME_IMAGE_01 = 50010;
	public static int REQUEST_UPLOAD_THEME_IMAGE_02 = 50011;
	public static int REQUEST_UPLOAD_THEME_IMAGE_03 = 50012;
	public static int REQUEST_ADD_FONT = 50015;
	
	/**
	 * Stays -1 until initData fills it in during onCreate.
	 */
	private int mStatusBarHeight = -1;
	private int mActionBarHeight = -1;
	/**
	 * Key code of the last ACTION_DOWN; Integer.MAX_VALUE is the "no key" marker, since no key
	 * code has that value.
	 */
	private int mDownKey = Integer.MAX_VALUE;
	private Check mLicenceCheck = null;
	private ActionBarDrawerToggle	mActionBarDrawerToggle = null;
	private LinearLayout 			mRootView = null;
	public LeftMenu					mLeftMenu = null;
	public RightMenu				mRightMenu = null;
	private Dialog 					mProgressDialog = null;
	private Dialog					mRateDialog = null;
	private DrawerLayout 			mDrawerLayout = null;
	private RelativeLayout			mHelpView = null;
	private RelativeLayout			mHelp2View = null;
	private ThemeView				mThemeView = null;
	public FontSelectDialog			mFontSelectDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if(s_IsDebug)
		{
			printLog("onCreate");
		}
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which the framework enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().hide();
		// mThemeView is still null here, so this first call always takes the immersive, nav-hiding
		// branch on API 19 and up.
		updateSystemUiVisibillity();
		((AppInit)getApplicationContext()).setMainActivity(this);
		setContentView(R.layout.main_activity);
		mLicenceCheck = new Check(this);
		mLicenceCheck.check();
		mRootView = new LinearLayout(this);
		mThemeView = (ThemeView)findViewById(R.id.main_theme_view);
		mDrawerLayout = (DrawerLayout)findViewById(R.id.root_view);
		// DrawerLayout treats a child without gravity as the main content, and that content must
		// come before the drawers that initMenu adds later.
		mDrawerLayout.addView(mRootView, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
		mHelpView = (RelativeLayout)findViewById(R.id.main_help_parent);
		mHelp2View = (RelativeLayout)findViewById(R.id.main_help2_parent);
		// Needs mHelpView and mHelp2View to be found first, because showGuide reads their
		// visibility.
		showGuide();
		initData();
		// Creates mActionBarDrawerToggle, which onPostCreate and onConfigurationChanged use, so
		// this must finish inside onCreate.
		initMenu();
	}
	
	public Check getLicenceCheck()
	{
		return mLicenceCheck;
	}
	
	@Override
	protected void onStart()
	{
		if(s_IsDebug)
		{
			printLog("onStart");
		}
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onResume()
	{
		if(s_IsDebug)
		{
			printLog("onResume");
		}
		super.onResume();
		// Attaches the root view to LockScreenBase on resume; onPause reverses this, detaching
		// only after onFinishActivity.
		LockScreenBase.getInstance(this).addViewInParent(mRootView);
		LockScreenBase.getInstance(this).onStartActivity(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			// The system can drop the hidden-bar state while another window has focus, so the
			// flags are reapplied whenever focus returns.
			updateSystemUiVisibillity();
		}
	}
	
	public void updateSystemUiVisibillity() 
	{		
		int flag = 0;
		// IMMERSIVE_STICKY and the translucent window flags exist only from API 19. With the theme
		// view showing, the navigation bar stays visible and opaque. Otherwise it is hidden and a
		// swipe shows it only briefly. Below 19 the plain hide flag is used, so any touch brings
		// the bar back.
		if(Build.VERSION.SDK_INT >= 19)
		{
			if(mThemeView != null && mThemeView.getVisibility() == View.VISIBLE)
			{
				flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
			else
			{
				flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			
		}
		else
		{
			flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		getWindow().getDecorView().setSystemUiVisibility(flag);

	}
	
	@Override
	protected void onPause()
	{
		if(s_IsDebug)
		{
			printLog("onPause");
		}
		LockScreenBase.getInstance(this).onFinishActivity();
		LockScreenBase.getInstance(this).removeViewInParent();
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		if(s_IsDebug)
		{
			printLog("onStop");
		}
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	
	/**
	 * Returns 0 when LockScreenBase hides the status bar, so callers can add the result to offsets
	 * without checking that themselves.
	 */
	public int getStatusBarHeight()
	{
		if(LockScreenBase.getInstance(MainActivity.this).isStatusbarHide())
		{
			return 0;
		}
		else
		{
			return mStatusBarHeight;
		}
	}
	
	public int getActionBarHeight()
	{
		return mActionBarHeight;
	}

	/**
	 * On first run, shows the main help, marks the widget help as already seen, and deletes the
	 * menu help flags so those helps appear again. After that it only makes sure the overlay is
	 * hidden.
	 */
	public void showGuide()
	{
		if(!CommonInfoManager.getBooleanValue("help_main_hide", false))
		{
			hideGuide2();
			CommonInfoManager.setValue("help_widget_hide", true);
			CommonInfoManager.deleteValue("help_right_menu_hide");
			CommonInfoManager.deleteValue("help_left_menu_hide");
			mHelpView.setVisibility(View.VISIBLE);
		}
		else
		{
			hideGuide();
		}
	}
	
	/**
	 * Persists the "seen" flag only when the overlay was actually visible, so the call on every
	 * drawer open costs nothing after the first time.
	 */
	final void hideGuide()
	{
		if(mHelpView.getVisibility() == View.VISIBLE)
		{
			CommonInfoManager.setValue("help_main_hide", true);
			mHelpView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called on every drawer close. The widget help shows while its flag is unset, and tapping it
	 * hides the overlay and stores the flag.
	 */
	public void showGuide2()
	{
		if(!CommonInfoManager.getBooleanValue("help_widget_hide", false))
		{
			mHelp2View.setVisibility(View.VISIBLE);
			mHelp2View.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					hideGuide2();
				}
			});
		}
		else
		{
			hideGuide2();
		}
	}
	
	private void hideGuide2()
	{
		if(mHelp2View.getVisibility() == View.VISIBLE)
		{
			CommonInfoManager.setValue("help_widget_hide", true);
			mHelp2View.setVisibility(View.GONE);
		}
	}
	
	public ThemeView getThemeView()
	{
		return mThemeView;
	}
	
	public DrawerLayout getDrawerLayout()
	{
		return mDrawerLayout;
	}
	
	public boolean isMenuShowing()
	{
		return isLeftMenuShowing() || isRightMenuShowing();
	}
	
	public boolean isLeftMenuShowing()
	{
		return isSlidingMenuShowing(Gravity.LEFT);
	}
	
	public boolean isRightMenuShowing()
	{
		return isSlidingMenuShowing(Gravity.RIGHT);
	}
	
	private boolean isSlidingMenuShowing(int aGravity)
	{
		return mDrawerLayout.isDrawerOpen(aGravity);
	}
	
	/**
	 * Locks both drawers together, either open or closed.
	 */
	public void setSlidingLock(boolean aIsOpen)
	{
		mDrawerLayout.setDrawerLockMode(aIsOpen ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		mDrawerLayout.setDrawerLockMode(aIsOpen ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}
	
	/**
	 * Locks the chosen side to aIsOpen and the other side to the opposite state. For example,
	 * (true, true) locks left open and right closed, while (false, false) locks right closed and
	 * left open.
	 */
	public void setSlidingLock(boolean aIsLeftMenuSelect, boolean aIsOpen)
	{
		if(aIsLeftMenuSelect)
		{
			mDrawerLayout.setDrawerLockMode(aIsOpen ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
			mDrawerLayout.setDrawerLockMode(aIsOpen ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.RIGHT);
		}
		else
		{
			mDrawerLayout.setDrawerLockMode(aIsOpen ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			mDrawerLayout.setDrawerLockMode(aIsOpen ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.LEFT);
		}
	}
	
	public void setSlidingUnlock()
	{
		// Removes the lock from every drawer at once, undoing either setSlidingLock variant.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	public void showContent()
	{
		mDrawerLayout.closeDrawers();
	}
	
	public void showLeftMenu()
	{
		// Closes the opposite drawer first so only one menu is open at a time; showRightMenu
		// mirrors this.
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}
	
	public void showRightMenu()
	{
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		mDrawerLayout.openDrawer(Gravity.RIGHT);
	}
	
	private void initData()
	{
		// Heights are cached once here; getStatusBarHeight and getActionBarHeight return them
		// later without measuring again.
		mStatusBarHeight = Tools.getStatusBarHeight(this);
		mActionBarHeight = Tools.getActionBarHeight(this);
		if(LockScreenBase.getInstance(this).isStatusbarHide())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	private void initMenu()
	{
		// Index 0 is the left drawer and index 1 the right. A final array lets the anonymous
		// listener change the flags. Each flag makes onMenuLayoutRefresh run only once when a
		// slide starts, and it is reset when that drawer fully opens.
		final boolean[] slideOpening = new boolean[]{false, false};
		// The two 0 arguments are the open and close description string resources.
		mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, 0, 0)
		{
			public void onDrawerOpened(View drawerView) 
			{
				if(drawerView instanceof LeftMenu)
				{
					hideGuide();
					slideOpening[0] = false;
				}
				else if(drawerView instanceof RightMenu)
				{
					hideGuide();
					slideOpening[1] = false;
				}
				((MenuInterface)drawerView).onMenuOpen();
				((MenuInterface)drawerView).onMenuLayoutRefresh();
			};
			
			@Override
            public void onDrawerSlide(View drawerView, float slideOffset) 
			{
				// Trace for a left drag: the first slide event sets slideOpening[0] to true and
				// refreshes the layout, later slide events skip the refresh, and onDrawerOpened
				// clears the flag and refreshes again.
				super.onDrawerSlide(drawerView, slideOffset);
				if(drawerView instanceof LeftMenu)
				{
					if(!slideOpening[0])
					{
						slideOpening[0] = true;
						((LeftMenu)drawerView).onMenuLayoutRefresh();
					}
				}
				if(drawerView instanceof RightMenu)
				{
					if(!slideOpening[1])
					{
						slideOpening[1] = true;
						((RightMenu)drawerView).onMenuLayoutRefresh();
					}
				}
            }
			
			// Both menus get onMenuClose whichever drawer closed, so each menu must cope with a
			// close while it was already shut.
			public void onDrawerClosed(View drawerView) 
			{
				showGuide2();
				mLeftMenu.onMenuClose();
				mRightMenu.onMenuClose();
			};		
		};
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
		// Shadows are set per edge because each drawer casts onto the content from its own side.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.RIGHT);
		// Menus are added after the content view so they draw above it.
		mLeftMenu = new LeftMenu(this);
		mDrawerLayout.addView(mLeftMenu, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mRightMenu = new RightMenu(this);
		mDrawerLayout.addView(mRightMenu, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		boolean aIsDispatch;
		// LockScreenBase sees every touch first. While it consumes events, for example during a
		// drag, no views or drawers receive them.
		if(LockScreenBase.getInstance(this).onBaseTouchEvent(ev))
		{
			aIsDispatch = true;
			if(s_IsDebug)
			{
				printLog("draging....");
			}
		}
		else
		{
			aIsDispatch = super.dispatchTouchEvent(ev);
		}
	    return aIsDispatch;
    }	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		// Brings the drawer indicator in line with the drawer state after any state restore.
		mActionBarDrawerToggle.syncState();
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override    
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData)   
    {   
    	// A result for the notification center refreshes its view in an LPM frame and in the
    	// widget space. A font result goes only to an open font dialog and is dropped when none is
    	// open. Every other code is broadcast to all receivers, and each receiver must ignore
    	// codes that are not its own.
    	if(aRequestCode == REQUEST_NOTIFICATION_CENTER_ENABLE)
    	{
    		if(LockScreenBase.getInstance(this).getFrameBase() instanceof LockScreenFrameLPM)
			{
    			((LockScreenFrameLPM)LockScreenBase.getInstance(this).getFrameBase()).getNotificationCenterView().updateView(true);
			}
    		LockScreenBase.getInstance(this).getWidgetSpace().updateView(LsWidgetNotificationCenterView.class);
    	}
    	else if(aRequestCode == REQUEST_ADD_FONT)
    	{
    		if(mFontSelectDialog != null)
    		{
    			mFontSelectDialog.onActivityResult(aRequestCode, aResultCode, aData);
    		}
    	}
    	else
    	{
	    	LockScreenBase.getInstance(this).getMusicSpace().onActivityResult(aRequestCode, aResultCode, aData);
	    	LockScreenBase.getInstance(this).getFrameBase().onActivityResult(aRequestCode, aResultCode, aData);
	    	mLicenceCheck.onActivityResult(aRequestCode, aResultCode, aData);
	    	mLeftMenu.onActivityResult(aRequestCode, aResultCode, aData);
	    	mRightMenu.onActivityResult(aRequestCode, aResultCode, aData);
	    	LockScreenBase.getInstance(this).getWidgetSpace().onActivityResult(aRequestCode, aResultCode, aData);
	    	mThemeView.onActivityResult(aRequestCode, aResultCode, aData);
    	}
    }
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	// The || chain stops at the first component that returns true; super runs only when none
    	// of them handled the menu.
    	return mLeftMenu.onPrepareOptionsMenu(menu) || mRightMenu.onPrepareOptionsMenu(menu) || mThemeView.onPrepareOptionsMenu(menu) || super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return mLeftMenu.onOptionsItemSelected(item) || mRightMenu.onOptionsItemSelected(item) || mThemeView.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
    	boolean aIsDispatchEvent = false;
    	int action = event.getAction();
        int keyCode = event.getKeyCode();
        // A back press acts only when its ACTION_UP follows an ACTION_DOWN of the same key here.
        // For example, DOWN BACK sets mDownKey to the back code, and UP BACK matches, resets the
        // marker, runs onBackKeyEvent and consumes the event. An UP without a matching DOWN falls
        // through to super.
        if(action == KeyEvent.ACTION_DOWN) 
        {
        	mDownKey = keyCode;
        }
        else if(action == KeyEvent.ACTION_UP) 
        {
        	if(keyCode == KeyEvent.KEYCODE_BACK)
        	{
        		if(keyCode == mDownKey) 
        		{
        			mDownKey = Integer.MAX_VALUE;
        			onBackKeyEvent();
        			aIsDispatchEvent = true;
        		}
        	}
        }
        if(!aIsDispatchEvent)
        {
        	aIsDispatchEvent = super.dispatchKeyEvent(event);
        }
        return aIsDispatchEvent; 
    }
    
    /**
     * Left empty so the default finish does not run; back is handled only through dispatchKeyEvent
     * and onBackKeyEvent.
     */
    @Override
    public void onBackPressed()
    {
    }
    
    public void onBackKeyEvent()
    {
    	// Candidates are asked in priority order, and the first that returns true consumes back.
    	// If none does, open drawers are closed, and only with no drawer open does the app offer
    	// the rate dialog or finish.
    	if(mThemeView.onBackKeyEvent())
    	{
    		
    	}
    	else if(LockScreenBase.getInstance(this).getDragSpace().onBackKeyEvent())
		{
			
		}
		else if(mLeftMenu.onBackKeyEvent())
		{		
		
		}
    	else if(mRightMenu.onBackKeyEvent())
		{		
		
		}
    	else
    	{
        	if(mDrawerLayout.isDrawerOpen(Gravity.LEFT) || mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
        	{
        		mDrawerLayout.closeDrawers();
        	}
        	else
        	{
        		if(!showRateDialog())
        		{
        			finish();
        		}
        	}
    	}
    }
    
    public boolean showRateDialog()
	{
    	// The dialog shows until the preference has been stored, or every time in debug. A true
    	// return tells callers not to finish, because the dismiss listener does it.
    	if(s_IsDebug || !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_MAREKT_RATE_KEY, false))
		{
            mRateDialog = new AlertDialog.Builder(this).setTitle(R.string.popup_move_to_rate_marekt_title).setMessage(R.string.popup_move_to_rate_marekt_msg).
            setPositiveButton(R.string.move, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
	                {
                	LeftMenu.moveMarket(MainActivity.this);
	                }
            }).setNegativeButton(R.string.close, null).show();
            // Attached after show(). Any way the dialog ends (either button, back or cancel)
            // stores the flag and finishes the activity; the positive button first opens the
            // market.
            mRateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
            {
                @Override
                public void onDismiss(DialogInterface dialog) 
                {
                	PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean(KEY_MAREKT_RATE_KEY, true).commit();
                    finish();
                }
            });
            return true;
		}
    	return false;
	}
    
    public void showActivityFinishDialog()
    {
    	// Same exit path as back with no drawer open: finish right away unless the rate dialog
    	// takes over.
    	if(!showRateDialog())
        {
        	finish();
        }
    }

	@Override
	protected void onDestroy()
	{
		if(s_IsDebug)
		{
			printLog("onDestroy");
		}
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if(mRateDialog != null && mRateDialog.isShowing())
		{
			mRateDialog.dismiss();
		}
		LockScreenBase.getInstance(this).onDestoryActivity();
		hideProgressDialog();
		// The LockScreenBase singleton is released only when the lock screen is not enabled;
		// otherwise it outlives the activity.
		if(!LockScreenBase.getInstance(MainActivity.this).isEnabled())
		{
			LockScreenBase.finishInstance();
		}
		mLicenceCheck.onDestroy();
		mThemeView.finishActivity();
		mLeftMenu.finishActivity();
		mRightMenu.finishActivity();
		// Run last, after every component has finished with the activity's views.
		MemoryHelper.unbindReferences(this);
		super.onDestroy();
	}

	public void showProgressDialog()
	{
		// Reuses the cached dialog; hideProgressDialog clears the cache, so the next call builds a
		// new one.
		if (mProgressDialog == null)
		{
			mProgressDialog = Tools.createProgressDialog(this, null, null);
		}
		mProgressDialog.show();
	}
	
	public void showProgressDialogTypeHorizontal(String aMsg, DialogInterface.OnCancelListener a_CancelListener)
    {
		// Replaces any current dialog so only one progress dialog exists. It starts indeterminate
		// until changeProgressDialogProgress sets a value.
		hideProgressDialog();
		ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setIndeterminate(true);
		progressBar.setMessage(aMsg);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		// Only with a listener can the user cancel, and even then only by back, not by touching
		// outside.
		if(a_CancelListener != null)
		{
			progressBar.setCancelable(true);
			progressBar.setCanceledOnTouchOutside(false);
			progressBar.setOnCancelListener(a_CancelListener);
		}
		else
		{
			progressBar.setCancelable(false);
			progressBar.setCanceledOnTouchOutside(false);
		}
		mProgressDialog = progressBar;
		mProgressDialog.show();
    }
	
	public void changeProgressDialogProgress(String aMsg, int aProgress)
	{
		// Has no effect unless the current dialog is a ProgressDialog. aProgress is read against
		// the maximum of 100 that the horizontal dialog sets, and a null aMsg keeps the old
		// message.
		if(mProgressDialog != null && mProgressDialog instanceof ProgressDialog)
		{
			((ProgressDialog)mProgressDialog).setIndeterminate(false);
			if(aMsg != null)
			{
				((ProgressDialog)mProgressDialog).setMessage(aMsg);
			}
			((ProgressDialog)mProgressDialog).setProgress(aProgress);
		}
	}

	public void hideProgressDialog()
	{
		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			// Cleared even when the dialog was not showing, so the next show call creates a new
			// dialog.
			mProgressDialog = null;
		}
	}
}
