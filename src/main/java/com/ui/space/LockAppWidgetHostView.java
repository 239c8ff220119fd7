/*
 * Hosts one app widget on the lock screen and, when the widget can't be shown, swaps in a single
 * tappable message view. setSpaceData records whether the provider package is installed, and
 * onPackageInfoChange keeps that flag current. getDefaultView, getErrorView and updateView use the
 * flag and getAppWidgetInfo to pick the message and whether a tap on it is active. Touch handling
 * tracks long presses only while the lock screen activity is live, and refuses touches during a
 * drag.
 */
package com.ui.space;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcWidgetData;
import com.core.background.BackgroundPackageReceiver;
import com.manager.CheckPressHelper;
import com.obnorel.lockscreen.lite.R;
import com.ui.view.LockScreenBase;
import com.ui.view.WidgetSpace;

public class LockAppWidgetHostView extends AppWidgetHostView implements LockWidgetInterface, View.OnClickListener {
	private View mDefaultView = null;
    private SpaceItemData mMetaData = null;
    private CheckPressHelper mLongPressHelper = null;
    private LockScreenBase mLockScreenBase = null;
    /**
     * Starts true, so getDefaultView defers to the framework until setSpaceData checks the
     * package.
     */
    private boolean mAppInstalled = true;
    
    public LockAppWidgetHostView(LockScreenBase aLockScreenBase) {
        super(aLockScreenBase.getContext());
        this.mLockScreenBase = aLockScreenBase;
        this.mLongPressHelper = new CheckPressHelper(this);
    }
    
    @Override
    protected View getErrorView() {
        // Errors show the same message view that getDefaultView falls back to.
        return this.getConfigureInputView();
    }

    @Override
    public View getEmptyView() {
    	return this.getDefaultView();
    }
    
    @Override
    protected View getDefaultView() {
    	// Any exception from the framework's default view also falls back to the message view.
    	try {
    		if(mAppInstalled) {
		        return super.getDefaultView();
    		}
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    	
    	return this.getConfigureInputView();
    }

    
    @Override
    public void onClick(View v) {
    	// Checks run in order: a missing provider opens a market search for its package, an
    	// unbound widget asks the widget space to rebind, and a bound widget with a configure
    	// activity opens configuration.
    	if(mMetaData!=null && mMetaData.mEtc != null) {
    		EtcWidgetData etc = (EtcWidgetData)mMetaData.mEtc;
    		if(!mAppInstalled){
    			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
    			marketLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			marketLaunch.setData(Uri.parse("market://search?q="+etc.mProviderPkg));
    			getContext().startActivity(marketLaunch);
    		}
    		else if(this.getAppWidgetInfo() == null ){
    			LockScreenBase.getInstance(getContext()).getWidgetSpace().updateUnbindWidget(this, true);
    		}
    		else if(etc.mConfigurePkg != null && etc.mConfigureCls !=null ) {
    			LockScreenBase.getInstance(getContext()).getWidgetSpace().doBindWidgetConfigure(mMetaData);
    		}
		}
    }
    
    public void updateView() {
    	
		// The message is clickable only while the lock screen activity is live; otherwise its
		// click listener is removed.
		if(mLockScreenBase.isActivityLive()) {
			getConfigureInputView().setOnClickListener(this);
		}
		else {
			getConfigureInputView().setOnClickListener(null);
		}
    	// The text follows the same priority as onClick: install first, then bind, then configure.
    	if(!mAppInstalled) {
    		((TextView)getConfigureInputView()).setText(R.string.widget_message_install);
    	}
    	else if(this.getAppWidgetInfo() == null ) {
			((TextView)getConfigureInputView()).setText(R.string.widget_message_bind_action);
    	}
    	else {
			((TextView)getConfigureInputView()).setText(R.string.widget_message_configure_input);
		}
    }
    
    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
    	super.updateAppWidget(remoteViews);
    }
    
    @Override
    public int getDescendantFocusability() {
    	// Blocking descendant focus keeps the hosted widget's children from taking focus.
    	return FOCUS_BLOCK_DESCENDANTS;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// During a drag, touches are refused outright and never reach the widget.
    	if(mLockScreenBase.getDragSpace().isDraging()) {
    		return false;
    	}else {
    		
	    	if(mLockScreenBase.isActivityLive()) {
		    	// Once a long press has fired, the next event is consumed and the check is reset,
		    	// so it is not also dispatched to the widget.
		    	if (mLongPressHelper.hasPerformedLongPress()) {
		    		mLongPressHelper.cancelLongPress();
		    		return true;
		    	}
		    	
		    	switch (ev.getAction()) {
			    	case MotionEvent.ACTION_DOWN: {
		    			// Down schedules the long-press check, and up or cancel removes it.
		    			mLongPressHelper.postCheckForLongPress(ev);
			    	}break;
			    	
		    		case MotionEvent.ACTION_CANCEL:
		    		case MotionEvent.ACTION_UP: {
		    			mLongPressHelper.cancelLongPress();
		    		}break;
		    		
		    		default : {
		    		}break;
		    	}
	    	}
	    	else {
    			mLongPressHelper.cancelLongPress();
	    	}
    	}
    	
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // The helper's pending check is cancelled as well as the framework's.
        mLongPressHelper.cancelLongPress();
    }
    
	@Override
	public void setSpaceData(SpaceItemData aMetaData) {
		this.mMetaData = aMetaData;
		
		// mEtc must be EtcWidgetData, since it is cast directly; installation is checked once here
		// and then kept current by onPackageInfoChange.
		EtcWidgetData etc = (EtcWidgetData)mMetaData.mEtc;
		mAppInstalled = appInstalledOrNot(getContext(), etc.mProviderPkg);
	}
	
    public View getConfigureInputView() {
    	// Inflated once and reused, so the error, default and empty views are the same instance.
    	if(mDefaultView == null) {
    		mDefaultView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.widget_configure_input, null, false);
    	}
    	return mDefaultView;
    }
    
	@Override
	public SpaceItemData getSpaceData() {
		return mMetaData;
	}
	
    /**
     * Check if the app is installed. 
     *
     * @param uri package name to look up
     * @return true if the package is installed
     */
    private static boolean appInstalledOrNot(Context aContext, String uri)    {
        // Only existence matters: NameNotFoundException from getPackageInfo means the package is
        // not installed.
        PackageManager pm = aContext.getPackageManager();
        boolean app_installed = false;
        try
               {
               pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES );
               app_installed = true;
               }
               catch ( PackageManager.NameNotFoundException e )
               {
            	   app_installed = false;
               }
               return app_installed ;
    }

	public void onPackageInfoChange(BackgroundPackageReceiver.TYPE_PACKAGE_STATE aState, String aPackage) {

		if(mMetaData!=null && mMetaData.mEtc != null) {
			EtcWidgetData etc = (EtcWidgetData)mMetaData.mEtc;
			// Only events for this widget's provider package are handled.
			if(aPackage.equals(etc.mProviderPkg)) {
				if(WidgetSpace.s_IsDebug) {
					WidgetSpace.printLog("onPackageInfoChange aState="+aState+", aPackage="+aPackage + ", etc.mProviderPkg=" + etc.mProviderPkg);
				}
				
				// An install sets the flag, refreshes the message and asks the widget space to
				// retry binding; CHANGE does nothing, and REMOVE only updates the message.
				if(aState == BackgroundPackageReceiver.TYPE_PACKAGE_STATE.ADD) {
					mAppInstalled = true;
					updateView();
					LockScreenBase.getInstance(getContext()).getWidgetSpace().updateUnbindWidget(this, false);
				}
				else if(aState == BackgroundPackageReceiver.TYPE_PACKAGE_STATE.CHANGE) {
				}
				else if(aState == BackgroundPackageReceiver.TYPE_PACKAGE_STATE.REMOVE) {
					mAppInstalled = false;
					updateView();
				}
			}
		}
	}

}
