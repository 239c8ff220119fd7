/*
 * Shows a shortcut's name and image from the item's shortcut data, or the empty placeholder when
 * there is no data or the target package is not installed. mIsEmpty is only ever set to true, and
 * once it is set, updateView always takes the placeholder branch. Setting data and package-change
 * notices both lead into updateView. A click, when the lock screen's activity is not live, asks
 * the lock screen to hide and launches the stored intent URI from the callback.
 */
package com.ui.space;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcShortcutData;
import com.core.background.BackgroundPackageReceiver;
import com.manager.BitmapCache;
import com.obnorel.lockscreen.lite.R;
import com.ui.view.LockScreenBase;

public class ShortcutIcon extends LockSpaceChildBaseView {
    /**
     * Nothing in this class clears it, so the icon stays empty even if the package is installed
     * later or new data is set.
     */
    private boolean mIsEmpty = false;

    private ImageView mShortcutImage = null;
    private TextView mShortcutName = null;

    public ShortcutIcon(LockScreenBase aLockScreenBase) {
        super(aLockScreenBase);

        // Runs after super stored the lock screen, so the layout inflates into the content frame.
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // Attached to the content frame, so the findViewById calls below reach its children
        // through this view.
        getLayoutInflater().inflate(R.layout.app_icon, getContentView(), true);

        mShortcutImage = (ImageView) findViewById(R.id.app_icon_image);
        mShortcutName = (TextView) findViewById(R.id.app_icon_name);
    }

    @Override
    public void updateView() {
        // Assumes data was set; null mEtc or a prior empty state both fall to the placeholder
        // branch.
        if(getSpaceData().mEtc != null && !mIsEmpty) {
            EtcShortcutData etc = (EtcShortcutData) getSpaceData().mEtc;

            //App가 삭제되었나 아니면 미설치
            if(etc.mPackageName != null) {
                try {
                    // Used only as an installed check; the returned info is ignored.
                    getContext().getPackageManager().getApplicationInfo(etc.mPackageName, PackageManager.GET_META_DATA);
                } catch(PackageManager.NameNotFoundException e) {
                    mIsEmpty = true;
                    // With mIsEmpty now true, the recursive call shows the placeholder; return
                    // skips the rest.
                    updateView();
                    return;
                }
            }

            hideEmptyView();

            mShortcutName.setText(etc.mName);

            // A flagged custom icon with a file name wins; a flagged one without a name falls
            // through to the package icon.
            if(etc.mCustomIcon && etc.mCustonIconFileName != null) {
                BitmapCache.BitmapCacheData loadData = BitmapCache.loadBitmapPath(getContext(), mShortcutImage, BitmapCache.DEFAULT_NO_IMAGE, etc.mCustonIconFileName);
                if(loadData != null) {
                    // A Resource load is centered at once; any other type gets its scale type in
                    // the callback: stretched on success, or centered with the default activity
                    // icon on failure.
                    if(loadData.mLoadType == BitmapCache.LoadType.Resource) {
                        mShortcutImage.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        loadData.setBitmapLoadEvent(new BitmapCache.BitmapLoadEvent() {
                            @Override
                            public void onLoadComplete(ImageView aImageView) {
                                mShortcutImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            @Override
                            public void onLoadFail(ImageView aImageView) {
                                mShortcutImage.setScaleType(ImageView.ScaleType.CENTER);
                                PackageManager packageManager = getContext().getPackageManager();

                                mShortcutImage.setImageDrawable(packageManager.getDefaultActivityIcon());
                            }

                            @Override
                            public void onLoadBitmapCacheComplete(Bitmap aBitmap) {

                            }

                            @Override
                            public void onLoadBitmapCacheFail() {

                            }
                        });
                    }
                }
            } else if(etc.mPackageName != null) {
                Drawable drawable = null;
                try {
                    Resources resources = getContext().getPackageManager().getResourcesForApplication(etc.mPackageName);

                    // The icon id is resolved in the target app's resources, not this app's.
                    drawable = resources.getDrawable(etc.mPackageIconId);
                } catch(PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block always sets an image, the app icon or else the default
                    // activity icon, and fades it in, even after the two caught exceptions.
                    if( drawable != null ) mShortcutImage.setImageDrawable(drawable);
                    else mShortcutImage.setImageDrawable(getContext().getPackageManager().getDefaultActivityIcon());

                    Animation animation = AnimationUtils.loadAnimation(mShortcutImage.getContext(), R.anim.fade_in);
                    mShortcutImage.startAnimation(animation);
                }
            }
        } else {
            //App가 설치되어있지 않은경우 삭제된 App이 실제로 삭제된게 아닐수있기 때문에
            //그렇게 때문에 mEtc이 Null이아닌경우도 mIsEmpty변수를 통해 판단한다.
            mIsEmpty = true;
            showEmptyView();
        }
    }

    @Override
    public void setSpaceData(SpaceItemData aMetaData) {
        super.setSpaceData(aMetaData);

        // Each data change refreshes the view at once.
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Does nothing while the activity is live; otherwise the launch is passed to onLockHide as
        // a callback.
        if(!mLockScreenBase.isActivityLive()) {
            mLockScreenBase.onLockHide(new Runnable() {
                @Override
                public void run() {
                    try {
                        // NEW_TASK lets startActivity work from a non-activity Context; any parse
                        // or launch error is only logged.
                        Intent startShortcut = Intent.parseUri(((EtcShortcutData) getSpaceData().mEtc).mUriData, 0);
                        startShortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(startShortcut);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onPackageInfoChange(BackgroundPackageReceiver.TYPE_PACKAGE_STATE aPacakgeState, String aChangePackageName) {
        // The state and package name passed in are ignored; it rechecks whether the shortcut's own
        // package is still installed.
        if(getSpaceData().mEtc == null) {
            if( !mIsEmpty ) {
                mIsEmpty = true;
                updateView();
            }
        } else {
            EtcShortcutData etc = (EtcShortcutData) getSpaceData().mEtc;

            if(etc.mPackageName != null) {

                try {
                    getContext().getPackageManager().getApplicationInfo(etc.mPackageName, PackageManager.GET_META_DATA);
                } catch(PackageManager.NameNotFoundException e) {
                    // The guard skips a redundant refresh once the icon is already empty.
                    if( !mIsEmpty ) {
                        mIsEmpty = true;
                        updateView();
                    }
                }
            }
        }
    }
}
