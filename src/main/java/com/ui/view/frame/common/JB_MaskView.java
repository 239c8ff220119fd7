/*
 * A FrameLayout that draws its children and then, during a touch or an animation, lays the
 * GlowPoint dots on top and cuts the result down to a window shaped by a mask bitmap. Touch moves
 * place the handle mask at the finger, and onTouchEnd slides it back to the center.
 * startTickAnimation grows the mask from nothing at the center. startExpandAnimation grows a
 * second, larger mask window and then chains into the tick animation. Each step only updates mRect
 * or mExpandRect and invalidates, and dispatchDraw decides what to mask from mTouchFlag and the
 * running animators. Without a GlowPoint from setGlowPoint the overlay is skipped.
 */
package com.ui.view.frame.common;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obnorel.lockscreen.lite.R;

public class JB_MaskView extends FrameLayout {

	private Bitmap mMaskBitmap = null;
	private Paint mMaskPaint = null;
	private Rect mRect = new Rect();

	private Bitmap mExpandMaskBitmap = null;
	private Rect mExpandRect = new Rect();

	private int mWidth = 0;
	private int mHeight = 0;
	private Point mCenterPosition = new Point();

	private GlowPoint mGlowPoint = null;
	private TimeAnimator mTickAnimator = null;
	private TimeAnimator mExpandAnimator = null;

	private boolean mTouchFlag = false;

	private TimeAnimator mTouchEndMoveAnimator = null;

	public JB_MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JB_MaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {

		// Drawing into a software layer gives dispatchDraw an off-screen buffer whose alpha the
		// PorterDuff steps can clear and fade, leaving what lies behind the view alone.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		// DST_IN keeps what is already drawn and multiplies its alpha by the mask's alpha, so the
		// mask bitmaps act as stencils and are not painted themselves.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mMaskBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_jb_unlock_handle_mask)).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true);
		mExpandMaskBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_jb_unlock_expand_mask)).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true);
	}

	public void setGlowPoint(GlowPoint aGlowPoint) {
		mGlowPoint = aGlowPoint;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		mCenterPosition.x = mWidth / 2;
		mCenterPosition.y = mHeight / 2;
	}

	public void onTouchMove(int x, int y) {
		// Touch moves are ignored while the tick animation runs. Any return animation is cut short
		// and mTouchFlag is cleared, so an onTouchEnd that arrives before another accepted move
		// does nothing.
		if (mTickAnimator != null && mTickAnimator.isRunning()) {
			if (mTouchEndMoveAnimator != null && mTouchEndMoveAnimator.isRunning()) {
				mTouchEndMoveAnimator.end();
			}
			mTouchFlag = false;
			return;
		}

		mTouchFlag = true;
		// The mask keeps its bitmap size and is centered on the finger.
		mRect.left = x - (mMaskBitmap.getWidth() / 2);
		mRect.right = mRect.left + mMaskBitmap.getWidth();
		mRect.top = y - (mMaskBitmap.getHeight() / 2);
		mRect.bottom = mRect.top + mMaskBitmap.getHeight();
		invalidate();
	}

	public void onTouchCancel() {
		mTouchFlag = false;
		if (mTouchEndMoveAnimator != null && mTouchEndMoveAnimator.isRunning()) {
			mTouchEndMoveAnimator.end();
			invalidate();
		}
	}

	public void onTouchEnd(int x, int y) {
		if (mMaskBitmap != null && mTouchFlag) {
			mTouchFlag = false;
			if (mTouchEndMoveAnimator != null && mTouchEndMoveAnimator.isRunning()) {
				mTouchEndMoveAnimator.end();
			}
			// These are offsets from the view center, and the animation shrinks them to zero so
			// the mask ends at the center.
			final int startX = x - mCenterPosition.x;
			final int startY = y - mCenterPosition.y;

			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mTouchEndMoveAnimator = new TimeAnimator();
			mTouchEndMoveAnimator.setTimeListener(new TimeAnimator.TimeListener() {
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					if (300.0f < totalTime) {
						animation.end();
						invalidate();
					} else {
						// Progress is reversed before the decelerate curve, so the remaining
						// offset is 1 - (t/300)^2: the mask starts slowly and speeds up toward the
						// center. At t = 150 ms it is still 75% of the way out, for example 75 px
						// of a 100 px offset.
						float persent = 1 - (float) totalTime / 300.0f;
						persent = interpolator.getInterpolation(persent);
						int moveX = mCenterPosition.x + (int) (startX * persent);
						int moveY = mCenterPosition.y + (int) (startY * persent);
						int width = mMaskBitmap.getWidth();
						int height = mMaskBitmap.getHeight();

						mRect.left = moveX - (width / 2);
						mRect.right = mRect.left + width;
						mRect.top = moveY - (height / 2);
						mRect.bottom = mRect.top + height;
						invalidate();
					}
				}
			});
			mTouchEndMoveAnimator.start();
		}
	}

	public void startTickAnimation() {
		if (mMaskBitmap != null) {
			if (mTickAnimator != null && mTickAnimator.isRunning()) {
				mTickAnimator.end();
			}
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mTickAnimator = new TimeAnimator();
			mTickAnimator.setTimeListener(new TimeAnimator.TimeListener() {
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					// Once this ends and neither a touch nor the return animation is active,
					// dispatchDraw stops masking, so this last invalidate removes the overlay.
					if (1000.0f < totalTime) {
						animation.end();
						invalidate();
					} else {
						// The mask grows from zero to full bitmap size around the center over one
						// second, fast at first. At 500 ms it is 1 - 0.5^2 = 75% of full size.
						float persent = (float) totalTime / 1000.0f;
						persent = interpolator.getInterpolation(persent);
						int width = (int) (mMaskBitmap.getWidth() * persent);
						int height = (int) (mMaskBitmap.getHeight() * persent);

						mRect.left = mCenterPosition.x - (width / 2);
						mRect.right = mRect.left + width;
						mRect.top = mCenterPosition.y - (height / 2);
						mRect.bottom = mRect.top + height;
						invalidate();
					}
				}
			});
			mTickAnimator.start();
		}
	}

	public void stopTickAnimation() {
		if (mTickAnimator != null && mTickAnimator.isRunning()) {
			mTickAnimator.end();
			invalidate();
		}
	}

	public void startExpandAnimation() {
		if (mExpandMaskBitmap != null) {
			if (mExpandAnimator != null && mExpandAnimator.isRunning()) {
				mExpandAnimator.end();
			}
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mExpandAnimator = new TimeAnimator();
			mExpandAnimator.setTimeListener(new TimeAnimator.TimeListener() {
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					if (800.0f < totalTime) {
						animation.end();
						invalidate();
						// The expand window hands over to the handle mask, which grows in through
						// the tick animation.
						startTickAnimation();
					} else {
						float persent = (float) totalTime / 800.0f;
						persent = interpolator.getInterpolation(persent);
						// The window grows to 1.5 times the view size, so at the end the mask
						// extends past every side of the view. At 400 ms a 400 px wide view gives
						// 400 * 1.5 * 0.75 = 450 px.
						int width = (int) (mWidth * 1.5f * persent);
						int height = (int) (mHeight * 1.5f * persent);

						mExpandRect.left = mCenterPosition.x - (width / 2);
						mExpandRect.right = mExpandRect.left + width;
						mExpandRect.top = mCenterPosition.y - (height / 2);
						mExpandRect.bottom = mExpandRect.top + height;
						invalidate();
					}
				}
			});
			mExpandAnimator.start();
		}
	}

	public void stopExpandAnimation() {
		if (mExpandAnimator != null && mExpandAnimator.isRunning()) {
			mExpandAnimator.end();
			invalidate();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Both blocks can run in the same frame. Each draws the glow over the children, then
		// clears everything outside its rectangle: a transparent color under DST_IN zeroes alpha
		// inside the DIFFERENCE clip. Finally it fades the inside by the mask's alpha.
		if (mExpandAnimator != null && mExpandAnimator.isRunning()) {
			if (mExpandMaskBitmap == null || mGlowPoint == null) {
				return;
			}
			mGlowPoint.draw(canvas);
			canvas.save();
			canvas.clipRect(mExpandRect, Region.Op.DIFFERENCE);
			canvas.drawColor(0, PorterDuff.Mode.DST_IN);
			canvas.restore();
			canvas.drawBitmap(mExpandMaskBitmap, null, mExpandRect, mMaskPaint);
		}

		if (mTouchFlag || (mTickAnimator != null && mTickAnimator.isRunning())
				|| (mTouchEndMoveAnimator != null && mTouchEndMoveAnimator.isRunning())) {
			if (mMaskBitmap == null || mGlowPoint == null) {
				return;
			}
			mGlowPoint.draw(canvas);
			canvas.save();
			canvas.clipRect(mRect, Region.Op.DIFFERENCE);
			canvas.drawColor(0, PorterDuff.Mode.DST_IN);
			canvas.restore();
			canvas.drawBitmap(mMaskBitmap, null, mRect, mMaskPaint);
		}
	}
}
