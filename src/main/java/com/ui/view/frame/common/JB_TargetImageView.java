/*
 * An ImageView for a target icon that scales plain bitmap images to a fixed square size and, while
 * selected, draws a mask bitmap over itself with XOR. setImageDrawable passes every drawable
 * through resize, and setMaskImageBitmap or setMaskImageBitmapRid supply the mask. setSelected
 * toggles the overlay that dispatchDraw adds after the normal content.
 */
package com.ui.view.frame.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.manager.BitmapCache;
import com.obnorel.lockscreen.lite.R;

public class JB_TargetImageView extends ImageView {

	public Bitmap mMaskBitmap = null;
	private Paint mMaskPaint = null;

	private Rect mSrcRect = null;
	private Rect mDescRect = null;

	private int mIconSize = 0;

	public boolean mSelected = false;

	public JB_TargetImageView(Context context) {
		super(context);
		initView();
	}

	public JB_TargetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public JB_TargetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		mMaskPaint = new Paint();
		mMaskPaint.setFlags( Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// Porter-Duff XOR keeps pixels where only one of image and mask is opaque, so wherever
		// both are fully opaque the result is cleared.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
	}

	@Override
	public void setSelected(boolean selected) {
		// Selection is held in mSelected for dispatchDraw, and the view redraws only when it
		// changes.
		if (mSelected != selected) {
			mSelected = selected;

			invalidate();
		}
	}

	private Drawable resize(Drawable image) {
		// BitmapCache.AsyncDrawable instances and drawables that are not bitmaps pass through
		// unscaled. The ring size is read from resources once and reused. If scaling throws, the
		// original drawable is returned.
		if (image != null && image instanceof BitmapDrawable && !(image instanceof BitmapCache.AsyncDrawable)) {
			if (mIconSize == 0) {
				mIconSize = getResources().getDimensionPixelSize(R.dimen.jb_icon_ring_size);
			}
			try {
				Bitmap b = ((BitmapDrawable) image).getBitmap();
				Bitmap bitmapResize = Bitmap.createScaledBitmap(b, mIconSize, mIconSize, true);
				image = new BitmapDrawable(getResources(), bitmapResize);
			} catch (Exception e) {
			}
		}
		return image;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(resize(drawable));
	}

	public void setMaskImageBitmap(Bitmap aMask) {
		mMaskBitmap = aMask;
		// The source covers the whole mask. The destination uses the layout params' width and
		// height as they are at this call, so the view needs layout params already and the
		// rectangle does not follow later size changes.
		mSrcRect = new Rect(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight());
		mDescRect = new Rect(0, 0, getLayoutParams().width, getLayoutParams().height);
	}

	public void setMaskImageBitmapRid(int aMaskRid) {
		Bitmap maskBitmap = ((BitmapDrawable) getResources().getDrawable(aMaskRid)).getBitmap();
		setMaskImageBitmap(maskBitmap);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Below Honeycomb no software layer was set, so the overlay is skipped there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		if (mMaskBitmap != null && mSrcRect != null && mDescRect != null && mMaskPaint != null) {
			if (!mSelected) {
				return;
			}
			canvas.drawBitmap(mMaskBitmap, mSrcRect, mDescRect, mMaskPaint);
		}
	}
}
