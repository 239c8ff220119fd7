/*
 * An ImageView that draws the lock screen background chosen by the stored background_type setting,
 * stretched to fill the view. A gallery background loads from a file named background in the data
 * cache directory, fades in, and takes the stored opacity. checkDrawable reloads a gallery
 * background only when the current drawable is absent, is a BitmapCache.AsyncDrawable, or is a
 * bitmap drawable with no bitmap.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.db.manager.CommonInfoManager;
import com.manager.BitmapCache;
import com.manager.Tools;

import java.io.File;

public class LockBackgroundImage extends ImageView {
	@Deprecated
	public static final int TYPE_DEFAULT 			= 0;
	public static final int TYPE_TRANSPARENT 		= 1;
	public static final int TYPE_GALLERY 			= 2;

	private String mBackgroundPath = null;

	public LockBackgroundImage(Context context) {
		super(context);
		mBackgroundPath = new File(Tools.FileManager.getPathDataCache(getContext()), "background").getAbsolutePath();
		initView();
	}

	public void initView() {
		setScaleType(ScaleType.FIT_XY);
	}

	public void checkDrawable() {
		int aType = CommonInfoManager.getIntValue("background_type", TYPE_DEFAULT);
		if (aType == TYPE_GALLERY && (getDrawable() == null
				|| (getDrawable() instanceof BitmapDrawable && (getDrawable() instanceof BitmapCache.AsyncDrawable ||
						((BitmapDrawable) getDrawable()).getBitmap() == null)))) {
			setLockBackground(aType);
		}
	}

	public void setLockBackground() {
		setLockBackground(CommonInfoManager.getIntValue("background_type", TYPE_DEFAULT));
	}

	/**
	 * Default and transparent act the same here: no image and full opacity; any other value leaves
	 * the view as it was.
	 */
	public void setLockBackground(int aType) {
		if (aType == LockBackgroundImage.TYPE_DEFAULT) {
			setImageDrawable(null);
			setAlpha(1.f);
		} else if (aType == LockBackgroundImage.TYPE_TRANSPARENT) {
			setImageDrawable(null);
			setAlpha(1.f);
		} else if (aType == LockBackgroundImage.TYPE_GALLERY) {
			BitmapCache.BitmapCacheData asyncImage = BitmapCache.loadBitmapPath(getContext(), this, BitmapCache.DEFAULT_NO_IMAGE, mBackgroundPath);
			asyncImage.setImageLoadAnim(android.R.anim.fade_in);
			// Opacity is stored as a percentage, 100 by default, so a stored 60 gives alpha 0.6.
			setAlpha(CommonInfoManager.getIntValue("background_opacity_value", 100) / 100.f);
		}
	}
}
