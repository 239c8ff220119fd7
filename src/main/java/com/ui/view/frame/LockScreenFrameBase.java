/*
 * Base class for lock screen frame views: a FrameLayout tied to a LockScreenBase owner that tracks
 * screen on/off state and its own laid-out size. Subclasses supply a settings object, which is
 * stored as JSON under a per-class key through CommonInfoManager. The owner drives the lifecycle
 * callbacks: show/hide, screen on/off, activity start, finish and destroy, and package changes.
 * Package changes are debounced through the owner's Handler with a 1000 ms delayed runnable. On
 * the first layout whose bounds change, doSizeCorrection rescales stored Honeycomb or JB positions
 * to the new size, records that size and saves it, at most once per instance.
 */
package com.ui.view.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.core.background.BackgroundPackageReceiver;
import com.db.manager.CommonInfoManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.manager.BitmapCache;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;

import java.io.File;
import java.util.ArrayList;

abstract public class LockScreenFrameBase extends FrameLayout {
    private static final String TAG = "cml.LockScreenFrameBase";
    protected static boolean s_IsDebug = false;
    /**
     * Logs only while s_IsDebug is true, prefixing the concrete subclass's simple name. Callers
     * also test s_IsDebug first, so the message string is not built when logging is off.
     */
    protected static final void printLog(LockScreenFrameBase aClass, Object aString) {
        if (s_IsDebug) Log.i(TAG, aClass.getClass().getSimpleName() + " " + aString);
    }

    public static String FrameNameHead = "emeht_";

    static public class LockScreenFrameType {
        public static final int Type_None       = 0;
        public static final int Type_Glass      = 1;
        public static final int Type_Honeycomb  = 2;
        public static final int Type_JB         = 3;
        public static final int Type_Flare      = 4;
        public static final int Type_Gesture    = 5;
        public static final int Type_LPM        = 6;
        public static final int Type_Shake      = 7;
        public static final int Type_Ios7       = 8;
    }

    public static class LockSettingValueBase {

        @Expose
        public int mScreenWidth = -1;
        @Expose
        public int mScreenHeight = -1;
    }

    /**
     * Set by the first doSizeCorrection call and never cleared here, so the correction and its
     * save run at most once per frame instance.
     */
    private boolean mSettingValueSizeCorrection = false;
    protected boolean mIsScreenOn = false;
    /**
     * Stays -1 until onLayout or onSizeChanged records a size. doSizeCorrection skips scaling
     * while either dimension is -1.
     */
    protected int mWidth  = -1;
    protected int mHeight = -1;
    /**
     * Ends with a slash so subclasses can append a file name directly.
     */
    protected String mImageFullPath = null;
    protected LockScreenBase mLockScreenBase = null;
    /**
     * Holds the pending package-change task so a later event can cancel it before it runs.
     */
    protected Runnable mPackageChangeRunnable = null;
    protected LockScreenFrameSkinChangeHelperDialog mSkinChangeHelperDialog = null;
    protected PopupWindow mTextEditPopup = null;

    public LockScreenFrameBase(LockScreenBase aLockScreenBase) {
        // aLockScreenBase is dereferenced here first, so it must not be null. The screen state is
        // taken from its screen manager once, then kept current by onScreenOn and onScreenOff.
        super(aLockScreenBase.getContext());

        mImageFullPath = Tools.FileManager.getPathTheme(getContext()) + "/";
        MemoryHelper.gcIfNeeded();

        mLockScreenBase = aLockScreenBase;
        mIsScreenOn = mLockScreenBase.getScreenManager().isScreenOn();
    }

    public abstract void checkDrawable();

    abstract public void initView();
    abstract public void updateView();

    abstract public void onTouchDragStart();
    public void onLockShow() {
        // Requesting layout makes onLayout run again, which refreshes mWidth and mHeight and gives
        // the size correction its chance to run.
        requestLayout();
    }
    public abstract void onLockHide();

    public void onStartActivity() { }

    public void onFinishActivity() { }

    public void onDestoryActivity() {
        // Each window is dismissed only when it exists and is currently showing.
        if (mSkinChangeHelperDialog != null && mSkinChangeHelperDialog.isShowing()) mSkinChangeHelperDialog.dismiss();
        if (mTextEditPopup != null && mTextEditPopup.isShowing()) mTextEditPopup.dismiss();
    }

    public void onScreenOn() {
        mIsScreenOn = true;

    }

    public void onScreenOff() {
        mIsScreenOn = false;
    }

    public void recycle() {
        // Unbinds the references held in this view tree and then requests garbage collection. The
        // frame should not be shown again after this.
        MemoryHelper.unbindViewGroupReferences(this);
        System.gc();
    }

    public void showWidgetSpace() {
        mLockScreenBase.getWidgetSpace().setVisibility(View.VISIBLE);
    }
    public void hideWidgetSpace() {
        mLockScreenBase.getWidgetSpace().setVisibility(View.GONE);
    }

    public void registerWidgetSpace(ViewGroup aView) {
        mLockScreenBase.registerWidgetSpace(aView);
    }

    abstract public File[] getBackupAndRestoreList();

//    ================================================ 继承与刷新部分 ======== END
    protected LayoutInflater getLayoutInflater() {
        return (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    abstract public Object getSettingValue();

    /**
     * The key comes from the runtime subclass's simple name, so each frame type has its own stored
     * entry. Renaming a subclass changes its key.
     */
    public String getDatabaseKey() { return "key_" + this.getClass().getSimpleName(); }
    public String loadDatabaseData() {
        // Reads the string under this frame's key, passing the current settings serialized to JSON
        // as the second argument.
        return CommonInfoManager.getStringValue(getDatabaseKey(), getDataToString());
    }
    public void saveDatabaseData() {
        String saveData = getDataToString();
        if (s_IsDebug) printLog(this, "saveDatabaseData saveData=" + saveData);
        CommonInfoManager.setValue(getDatabaseKey(), saveData);
    }
    public String getDataToString() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        // Serializes whatever getSettingValue returns, keeping only fields annotated with @Expose.
        return gson.toJson(getSettingValue());
    }

    abstract public ArrayList<SettingMenuListAdapter.AdapterItem> getLockMenuList(SettingMenuListAdapter aAdapter);

    protected <T> T getStringToData(String aData, Class<T> aClass) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.fromJson(aData, aClass);
    }

    public void onPackageInfoChange(BackgroundPackageReceiver.TYPE_PACKAGE_STATE aState, String aPackage) {
        // Debounce: any pending task is cancelled before a new one is scheduled, so a burst of
        // events within 1000 ms runs only the last task. If the subclass returns null, nothing is
        // scheduled and the field becomes null.
        if (mPackageChangeRunnable != null) mLockScreenBase.getHandler().removeCallbacks(mPackageChangeRunnable);

        mPackageChangeRunnable = getPackageInfoChangeRunnable(aState, aPackage);
        if (mPackageChangeRunnable != null) mLockScreenBase.getHandler().postDelayed(mPackageChangeRunnable, 1000);
    }

    protected Runnable getPackageInfoChangeRunnable(BackgroundPackageReceiver.TYPE_PACKAGE_STATE aState, String aPackage) {
        // Returning null here makes the base class ignore package changes. Subclasses override
        // this to react.
        return null;
    }

//    ================================================ View 效果部分 ======== START
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Acts only when the bounds change. getSettingValue is cast to LockSettingValueBase, so
        // every subclass must return that type or this throws ClassCastException.
        if (changed) {
            mWidth = right - left;
            mHeight = bottom - top;
            doSizeCorrection(getContext(), (LockSettingValueBase)getSettingValue());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps mWidth and mHeight current on every resize, including after the one-time
        // correction has already run.
        mWidth = w;
        mHeight = h;
    }

    public void checkDrawable(ImageView aView, int aRid, String aPath) {
        // Reloads when there is no drawable, when it is still the cache's async placeholder, or
        // when its bitmap is null. Otherwise it reloads only if a file exists at aPath and that
        // path differs from the one tagged on the view under bitmap_load_path. If the same path is
        // already loaded, nothing happens.
        if (aView.getDrawable() == null
                || (
                (aView.getDrawable() instanceof BitmapDrawable) &&
                    (
                        ((aView.getDrawable() instanceof BitmapCache.AsyncDrawable)) ||
                                (((BitmapDrawable)aView.getDrawable()).getBitmap() == null))
        )) {
            BitmapCache.loadBitmapPath(getContext(), aView, aRid, aPath);
        } else if (new File(aPath).exists() && !aPath.equals(aView.getTag(R.id.bitmap_load_path))) {
            BitmapCache.loadBitmapPath(getContext(), aView, aRid, aPath);
        }
    }

    public boolean doSizeCorrection(Context aContext, LockSettingValueBase aSettingValueBase) {
        // Every call after the first returns immediately without scaling or saving.
        if (mSettingValueSizeCorrection) return false;
        mSettingValueSizeCorrection = true;

        if (s_IsDebug) printLog(this, "doSizeCorrection mScreenWidth(" + mWidth + ")=" + aSettingValueBase.mScreenWidth + ", mScreenHeight(" + mHeight + ")=" + aSettingValueBase.mScreenHeight);

        // Scales only when the view size is known and differs from the stored size. For example,
        // stored 720x1280 against a view of 1080x1920 gives scaleW 1.5 and scaleH 1.5.
        if (mWidth != -1 && mHeight != -1 && ( aSettingValueBase.mScreenWidth != mWidth || aSettingValueBase.mScreenHeight != mHeight)) {
            Float scaleW = null, scaleH = null;
            if (aSettingValueBase.mScreenWidth != -1 && aSettingValueBase.mScreenHeight != -1) {
                scaleW = (float )mWidth / (float )aSettingValueBase.mScreenWidth;
                scaleH = (float )mHeight / (float )aSettingValueBase.mScreenHeight;
            } else {
                // No stored screen size: derive the scale from the cached background image
                File backgroundImageFile = new File(Tools.FileManager.getPathDataCache(aContext), "background");
                if (backgroundImageFile != null && backgroundImageFile.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // Decodes the image bounds only, without allocating pixels. If decoding fails,
                    // the out sizes are not positive, which the check below rejects.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(backgroundImageFile.getAbsolutePath(), bmOptions);

                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;

                    if (s_IsDebug) printLog(this, "doSizeCorrection photoW=" + photoW + ", photoH=" + photoH);
                    if (photoW > 0 && photoH > 0) {
                        scaleW = (float) mWidth / (float) photoW;
                        scaleH = (float) mHeight / (float) photoH;
                    }
                }
            }

            // Both scales stay null when there is no stored size and no usable background image.
            // Positions are then left unscaled, but the new size is still recorded below.
            if (scaleW != null && scaleH != null) {
                if (s_IsDebug) printLog(this, "doSizeCorrection scaleW=" + scaleW + ", scaleH=" + scaleH);
                if (aSettingValueBase instanceof LockScreenFrameHoneycomb.LockSettingValue) {
                    LockScreenFrameHoneycomb.LockSettingValue settingValue = (LockScreenFrameHoneycomb.LockSettingValue ) aSettingValueBase;

                    // A value of -1 marks a position that is not set and is left as is. Set X
                    // positions are multiplied by scaleW, Y by scaleH, and truncated: 100 at 1.5 becomes 150.
                    if (settingValue.mTimePositionX != -1) settingValue.mTimePositionX = (int)((float )settingValue.mTimePositionX * scaleW);
                    if (settingValue.mTimePositionY != -1) settingValue.mTimePositionY = (int)((float )settingValue.mTimePositionY * scaleH);
                    if (settingValue.mUnlockPositionX != -1) settingValue.mUnlockPositionX = (int)((float )settingValue.mUnlockPositionX * scaleW);
                    if (settingValue.mUnlockPositionY != -1) settingValue.mUnlockPositionY = (int)((float )settingValue.mUnlockPositionY * scaleH);
                } else if (aSettingValueBase instanceof LockScreenFrameJB.LockSettingValue) {
                    LockScreenFrameJB.LockSettingValue settingValue = (LockScreenFrameJB.LockSettingValue ) aSettingValueBase;
                    if (settingValue.mTimePositionX != -1) settingValue.mTimePositionX = (int)((float )settingValue.mTimePositionX * scaleW);
                    if (settingValue.mTimePositionY != -1) settingValue.mTimePositionY = (int)((float )settingValue.mTimePositionY * scaleH);
                    if (settingValue.mGlowPositionX != -1) settingValue.mGlowPositionX = (int)((float )settingValue.mGlowPositionX * scaleW);
                    if (settingValue.mGlowPositionY != -1) settingValue.mGlowPositionY = (int)((float )settingValue.mGlowPositionY * scaleH);
                }
            }
        }

        // Runs whether or not scaling happened, so this size becomes the baseline for the next
        // comparison. It saves -1 if no size was known yet. The method returns false on every
        // path.
        aSettingValueBase.mScreenWidth = mWidth;
        aSettingValueBase.mScreenHeight = mHeight;
        saveDatabaseData();

        return false;
    }

//    ================================================ View 效果部分 ======== END

    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Forwards only the skin-change gallery result, and only while that dialog is showing. Any
        // other request code is ignored here.
        if (aRequestCode == MainActivity.REQUEST_SKIN_CHANGE_HELPER_GALLERY
                && mSkinChangeHelperDialog != null
                && mSkinChangeHelperDialog.isShowing()) {
            mSkinChangeHelperDialog.onActivityResult(aRequestCode, aResultCode, aData);
        }
    }
}
