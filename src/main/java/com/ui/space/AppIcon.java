/*
 * Shows one app shortcut on the lock screen as an icon and label, and launches that app when it is
 * tapped. setSpaceData reads the package and class from the space data's EtcAppData and resolves
 * them through the PackageManager into an AppIconData. That object caches the icon, the label and
 * an empty flag, and updateView shows either the data or the empty view. On package changes,
 * onPackageInfoChange re-checks the activity, so an uninstalled app switches to the empty view and
 * a reinstalled one reappears.
 */
package com.ui.space;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcAppData;
import com.core.background.BackgroundPackageReceiver;
import com.obnorel.lockscreen.lite.R;
import com.ui.view.LockScreenBase;

public class AppIcon extends LockSpaceChildBaseView  {

	private AppIconData     mData = new AppIconData();
	private ImageView  		mAppImage = null;
	private TextView   		mAppName = null;
	
	public AppIcon(Context context) {
		super(context);
		this.initView();
	}
	
	public AppIcon(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
		this.initView();
	}

	@Override
	public void initView() {
		super.initView();
		// super.initView() runs first so the base view is set up before getContentView is inflated
		// into.
		getLayoutInflater().inflate(R.layout.app_icon, getContentView(),true);
		
		mAppImage = (ImageView)findViewById(R.id.app_icon_image);
		mAppName = (TextView)findViewById(R.id.app_icon_name);
	}

	@Override
	public void onPackageInfoChange(BackgroundPackageReceiver.TYPE_PACKAGE_STATE aState, String aPackage) {

		if(mData == null) {
			updateView();
		}
		else {
			boolean isError = false;
			
		    // The lookup only tests whether the activity exists; its result is discarded, and
		    // NameNotFoundException sets isError.
		    try {
		    	getContext().getPackageManager().getActivityInfo(new ComponentName(mData.mPackage, mData.mClass), PackageManager.GET_META_DATA);
		    } catch (PackageManager.NameNotFoundException e) {
		    	isError = true;
		    }
		    
		    // Work is done only when the state changes: loaded data whose activity vanished is
		    // emptied, and empty data whose activity now resolves is reloaded. Otherwise the view
		    // is left alone.
		    if(!mData.mIsEmpty) {
		    	if(isError) {
		    		mData.empty();
		    		updateView();
		    	}
		    }
		    else {
		    	if(!isError) {
		    		// refrash reloads here because mIsEmpty is true, which makes set() skip its
		    		// unchanged-component check.
		    		mData.refrash(getContext().getPackageManager());
		    		updateView();
		    	}
		    }
		}
	}

	@Override
	public void updateView() {

		if(mData != null && !mData.mIsEmpty) {
			mData.setImage(mAppImage);
			mData.setName(mAppName);
			if(mLockScreenBase != null) {
				// The label is hidden when the widget space asks for app icon names to be hidden;
				// without a LockScreenBase, its visibility is left as it is.
				mAppName.setVisibility(mLockScreenBase.getWidgetSpace().isAppsIconNameHide() ? View.GONE : View.VISIBLE);
			}
			hideEmptyView();
		}
		else {
			showEmptyView();
		}
	}

	@Override
	public void setSpaceData(SpaceItemData aMetaData) {
		super.setSpaceData(aMetaData);
		setData(new AppIconData(getContext().getPackageManager(),((EtcAppData)getSpaceData().mEtc).mPackage,((EtcAppData)getSpaceData().mEtc).mClass));
	}

	
	@Override
	public void onClick(View v) {
		// The app is launched only when a lock screen is attached, isActivityLive() is false and
		// space data exists; the start is deferred to the Runnable passed to onLockHide.
		if(mLockScreenBase!=null && !mLockScreenBase.isActivityLive() && getSpaceData() != null) {
			mLockScreenBase.onLockHide(new Runnable(){
				@Override
				public void run() {
					try {
						Intent startApp = new Intent();
						startApp.setComponent(new ComponentName(((EtcAppData)getSpaceData().mEtc).mPackage, ((EtcAppData)getSpaceData().mEtc).mClass));
						// NEW_TASK lets startActivity work from a context that is not an Activity.
						startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(startApp);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	public void setData(AppIconData aData) {
		this.mData = aData;
		this.updateView();
	}

	/**
	 * A resolved, cached view of one launchable activity; while mIsEmpty is true, the icon and
	 * label are not shown.
	 */
	public static class AppIconData {
		public boolean mIsEmpty = true;
		public String mPackage = "";
		public String mClass = "";
		public Drawable mAppImage = null;
		public CharSequence mAppName = null;
		
		public AppIconData() {
			this.empty();
		}
		public AppIconData(PackageManager aPackageManager, String aPackage, String aClass) {
			this.set(aPackageManager, aPackage, aClass);
		}
		
		public void recycle() {
			mAppImage = null;
			mAppName = null;
		}
		/**
		 * Only the flag is cleared; package and class stay, which is what lets refrash retry the
		 * same component later.
		 */
		public void empty() {
			mIsEmpty = true;
		}
		@Override
		public boolean equals(Object aArg) {
			AppIconData data = (AppIconData) aArg;
			return data.mPackage.equals(mPackage) && data.mClass.equals(mClass);
		}
		public void set(PackageManager aPackageManager, String aPackage, String aClass) {
			// Reloading is skipped when the data is already loaded with the same component; for
			// example, set(pm, "a", "B") twice loads only once.
			if(mIsEmpty || !mPackage.equals(aPackage) || !mClass.equals(aClass)) {
				
				mPackage = aPackage;
				mClass = aClass;
			
		        try {
		            // The package lookup comes before the activity lookup, and either failure
		            // empties the data and returns, keeping the new package and class.
		            aPackageManager.getApplicationInfo(mPackage, PackageManager.GET_META_DATA);
		            ActivityInfo info = aPackageManager.getActivityInfo(new ComponentName(aPackage, aClass), PackageManager.GET_META_DATA);
			        mAppImage = info.loadIcon(aPackageManager);
			        mAppName = info.loadLabel(aPackageManager);
		        } catch (PackageManager.NameNotFoundException e) {
		        	empty();
		        	return;
		        }
		        
		        mIsEmpty = false;
			}
		}
		public void refrash(PackageManager aPackageManager) {
			this.set(aPackageManager, this.mPackage, this.mClass);
		}
		public void setImage(ImageView aImageView) {
			aImageView.setImageDrawable(mAppImage);
		}
		public void setName(TextView aTextView) {
			aTextView.setText(mAppName);
		}
	}
}
