/*
 * Shows an image clipped by a mask bitmap, using DST_IN so image pixels survive only where the
 * mask has alpha. On HONEYCOMB and later, draw() paints the mask over the finished view on a
 * software layer. On older versions, setImageBitmap bakes the masked result into a new bitmap
 * sized from the layout params. The mask comes from a styleable attribute at construction or from
 * the setters, and the mask rectangle is computed once and then reused.
 */
package com.ui.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obnorel.lockscreen.lite.R;

public class MaskImageView extends ImageView {
	public Bitmap mMaskBitmap = null;
	private Paint mMaskPaint = null;
	private Rect mRect = null;

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public void init(AttributeSet attrs) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.custom_mask_image_view);
			// Index 0 is the first attribute of the styleable; -1 marks it as unset, which leaves
			// no mask.
			int mask_rid = a.getResourceId(0, -1);
			a.recycle();
			if (mask_rid != -1)
				setMaskImageBitmapRid(mask_rid);
		}
	}

	public void setMaskImageBitmap(Bitmap aMask) {
		mMaskBitmap = aMask;
	}

	public void setMaskImageBitmapRid(int aMaskRid) {
		// The resource must be a bitmap drawable; any other drawable type fails this cast.
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(aMaskRid);
		Bitmap mask = bd.getBitmap();
		setMaskImageBitmap(mask);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap sbitmap = bm;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (mMaskBitmap != null && bm != null) {
				if (mRect == null) {
					// Needs fixed pixel sizes in the layout params, since they become the size of
					// the baked bitmap.
					int width = getLayoutParams().width;
					int height = getLayoutParams().height;
					mRect = new Rect(0, 0, width, height);
				}
				sbitmap = Bitmap.createBitmap(mRect.right, mRect.bottom, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(sbitmap);
				canvas.drawBitmap(bm, null, mRect, null);
				canvas.drawBitmap(mMaskBitmap, null, mRect, mMaskPaint);
			}
		} else {
			sbitmap = bm;
		}
		super.setImageBitmap(sbitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (mMaskBitmap != null) {
				// Taken from the view size at the first masked draw and then reused for every
				// later draw.
				if (mRect == null) {
					int width = getWidth();
					int height = getHeight();
					mRect = new Rect(0, 0, width, height);
				}
				canvas.drawBitmap(mMaskBitmap, null, mRect, mMaskPaint);
			}
		}
	}
}
