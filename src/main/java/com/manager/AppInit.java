package com.manager;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.core.background.BackgroundService;
import com.db.SqliteOpenHelper;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.view.manager.LockScreenSound;

import java.io.File;

/**
 * The bitmap cache and database are set up before the background service starts.
 */
public class AppInit extends Application {
	private static final String TAG = "cml." + AppInit.class.getSimpleName();

	private static boolean s_IsDebug = false;

	/**
	 * Logs only while s_IsDebug is true, and nothing in this class ever sets it.
	 */
	private static final void printLog(Object aString) {
		if (s_IsDebug) {
			Log.i(TAG, (String) aString);
		}
	}

	// save some activities temporarily
	private LockActivity mLockActivity = null;

	/**
	 * Holds whichever LockActivity was last handed in, until it is replaced or cleared with null.
	 */
	public LockActivity getLockActivity() {
		return mLockActivity;
	}

	public void setLockActivity(LockActivity aLockActivity) {
		this.mLockActivity = aLockActivity;
	}

	private MainActivity MainActivity = null;

	public MainActivity getMainActivity() {
		return MainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		MainActivity = mainActivity;
	}

	@Override
	public void onCreate() {
		// init Application parameters
		super.onCreate();

		// The guard keeps the log strings from being built while debugging is off.
		if (s_IsDebug) {
			printLog("appType=" + CommonManager.TYPE);
			printLog("packageName=" + getPackageName());
		}

		// get versionCode in project manifest
		// get s_AppVersion and s_SvnVersion by versionName
		int vs_AppCode = -1;
		// These defaults stay in place when the package lookup throws NameNotFoundException.
		String vs_AppVersion = "0.1";
		String vs_SvnVersion = "0000";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			vs_AppVersion = packageInfo.versionName;
			vs_AppCode = packageInfo.versionCode;
			// versionName is read as "<app version>_<svn version>", so "1.2_345" gives version
			// "1.2" and svn "345".
			String[] versionName = vs_AppVersion.split("_");
			vs_AppVersion = versionName[0];
			vs_SvnVersion = versionName[1];
		} catch (PackageManager.NameNotFoundException e) {
		}

		// save variables to CommonManager
		CommonManager.s_AppCode = vs_AppCode;
		CommonManager.s_AppVersion = vs_AppVersion;
		CommonManager.s_SvnVersion = vs_SvnVersion;

		if (s_IsDebug) {
			printLog("s_AppCode=" + CommonManager.s_AppCode);
			printLog("s_AppVersion=" + CommonManager.s_AppVersion);
		}

		// init sound types
		// TYPE_APP save the path of sound files in project res/raw folder
		// TYPE_SELECT save the path of selected sound files in the data cache

		// for unlock
		LockScreenSound.TypeUnlockSound.TYPE_APP = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName()
				+ "/" + 2131099650;
		// Each selected sound is a fixed file name, "unlock" or "lock", in the data cache
		// directory.
		LockScreenSound.TypeUnlockSound.TYPE_SELECT = new File(Tools.FileManager.getPathDataCache(this), "unlock")
				.getAbsolutePath();
		// for lock
		LockScreenSound.TypeTurnOffLockSound.TYPE_APP = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ getPackageName() + "/" + 2131099648;
		LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT = new File(Tools.FileManager.getPathDataCache(this), "lock")
				.getAbsolutePath();

		// init bitmap memory cache
		BitmapCache.initLruCache(this);
		// init sqlite
		SqliteOpenHelper.initDbManager(this);

		// start background service
		startService(new Intent(this, BackgroundService.class));
	}

}
