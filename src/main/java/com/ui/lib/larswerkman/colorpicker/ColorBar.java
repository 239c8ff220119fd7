/*
 * Subclasses supply the gradient and read mHue and mPosition. This class draws the bar with a
 * round pointer and turns touches into a position. After each touch it calls back the linked
 * picker, which reads the subclass's position-to-colour mapping.
 */
package com.ui.lib.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with a pointer at a position from 0 to 1, linked to a ColorPicker: moving the
 * pointer changes the picker's colour.
 */
abstract class ColorBar extends View {
	protected final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float mDensity;
	/**
	 * The picker pushes the hue through setHue, and createShader reads it on each draw.
	 */
	protected float mHue = 0f;
	/**
	 * This is always kept within 0 to 1 by setPosition, where 0 is the left end of the bar and 1
	 * the right.
	 */
	protected float mPosition = 0f;
	private ColorPicker mPicker;

	ColorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPointerPaint.setStyle(Paint.Style.STROKE);
		mPointerPaint.setStrokeWidth(3 * mDensity);
		mPointerPaint.setColor(0xff808080);
	}

	/** The bar's gradient from x0 to x1 for the current hue. */
	protected abstract Shader createShader(float x0, float x1);

	void setColorPicker(ColorPicker picker) {
		mPicker = picker;
	}

	void setHue(float hue) {
		mHue = hue;
		invalidate();
	}

	protected void setPosition(float position) {
		// Touches past either end of the bar clamp here, so the pointer stops at the ends.
		mPosition = Math.max(0f, Math.min(1f, position));
		invalidate();
	}

	private float margin() {
		// The 12 dp margin is larger than the 10 dp pointer radius, so the pointer stays inside
		// the view at either end.
		return 12 * mDensity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 240x40 dp. resolveSize keeps an exact size and caps the preferred
		// size at an at-most limit.
		setMeasuredDimension(resolveSize((int) (240 * mDensity), widthMeasureSpec), resolveSize((int) (40 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x0 = margin();
		float x1 = getWidth() - margin();
		float cy = getHeight() / 2f;
		mBarPaint.setShader(createShader(x0, x1));
		// The bar is 12 dp tall, centred vertically.
		canvas.drawRect(x0, cy - 6 * mDensity, x1, cy + 6 * mDensity, mBarPaint);
		canvas.drawCircle(x0 + (x1 - x0) * mPosition, cy, 10 * mDensity, mPointerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This stops a scrolling parent from taking the drag while the pointer moves.
		getParent().requestDisallowInterceptTouchEvent(true);
		float width = getWidth() - 2 * margin();
		if (width > 0) {
			// For example, at density 1 with width 264 the inner width is 240, so a touch at x =
			// 132 gives (132 - 12) / 240 = 0.5.
			setPosition((event.getX() - margin()) / width);
			if (mPicker != null) {
				mPicker.onBarChanged();
			}
		}
		// Every action is consumed, including UP, so the bar keeps receiving the moves of its
		// gesture.
		return true;
	}
}
