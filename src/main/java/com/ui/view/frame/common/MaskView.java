/*
 * A FrameLayout that hides its children wherever a mask bitmap is transparent. The mask comes from
 * the view's XML attribute or from the setters. dispatchDraw draws the children first and then
 * draws the mask over them with DST_IN, which keeps each child pixel only to the extent the mask
 * is opaque there. On older API levels the mask is skipped.
 */
package com.ui.view.frame.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obnorel.lockscreen.lite.R;

public class MaskView extends FrameLayout {
	
	public Bitmap mMaskBitmap = null;
	private Paint mMaskPaint = null;
	private Rect mRect = null;

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	@SuppressLint("NewApi")
	public void init(AttributeSet attrs) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) { 
			// A software layer gives the view its own offscreen bitmap, so DST_IN blends only
			// against this view's children and not against what lies behind.
			setLayerType( LAYER_TYPE_SOFTWARE, null);
		}

		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);

		// DST_IN keeps the drawn children only where the mask bitmap is opaque
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.custom_mask_image_view);
			// Index 0 is the first attribute of the styleable; -1 means none was given, and then
			// no mask is set.
			int maskRid = a.getResourceId(0, -1);
			a.recycle();
			if (maskRid != -1) {
				setMaskImageBitmapRid(maskRid);
			}
		}

	}

	public void setMaskImageBitmap(Bitmap aMask) {
		mMaskBitmap = aMask;
	}

	public void setMaskImageBitmapRid(int aMaskRid) {
		// The resource must be a BitmapDrawable, or the cast throws ClassCastException.
		Bitmap maskBitmap = ((BitmapDrawable) getResources().getDrawable(aMaskRid)).getBitmap();
		setMaskImageBitmap(maskBitmap);
	}

	@SuppressLint("NewApi")
	@Override
	public void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mMaskBitmap == null)
				return;
			// The rectangle is built once from the layout params' width and height and reused
			// afterwards; the whole mask is scaled into it.
			if (mRect == null) {
				int width = getLayoutParams().width;
				int height = getLayoutParams().height;
				mRect = new Rect(0, 0, width, height);
			}

			canvas.drawBitmap(mMaskBitmap, null, mRect, mMaskPaint);
		}
	}
}
