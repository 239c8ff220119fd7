/*
 * The wheel sets the hue, and the linked bars set saturation, value and alpha. A touch on any of
 * them updates the hue or bar position, and onBarChanged rebuilds the colour from all of them.
 * setColor runs the other way, placing the wheel and bars for a given colour. changeColor stores
 * and redraws the colour and tells the listener only when it differs from the last colour
 * reported. Bars should be added before setColor, since adding one passes only the hue.
 */
package com.ui.lib.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue wheel with the old colour (left half) and the new colour (right half) in its centre.
 * Linked bars set saturation/value (SVBar) and alpha (OpacityBar); every change of the colour is
 * reported to the listener.
 */
public class ColorPicker extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * The list ends with the colour it starts with, so the sweep closes without a seam at 0
	 * degrees.
	 */
	private static final int[] HUES = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private final Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;
	private float mHue = 0f;
	private int mColor = Color.RED;
	private int mOldColor = Color.RED;
	/**
	 * This stays null until the first report, so the first change is always reported.
	 */
	private Integer mReportedColor = null;
	private SVBar mSVBar;
	private OpacityBar mOpacityBar;
	private OnColorChangedListener mListener;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mWheelPaint.setStyle(Paint.Style.STROKE);
		mWheelPaint.setStrokeWidth(16 * mDensity);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void addSVBar(SVBar bar) {
		mSVBar = bar;
		// The back link makes the bar's touches call onBarChanged.
		bar.setColorPicker(this);
		bar.setHue(mHue);
	}

	public void addOpacityBar(OpacityBar bar) {
		mOpacityBar = bar;
		bar.setColorPicker(this);
		bar.setHue(mHue);
	}

	/** Moves the wheel and the bars to the colour and makes it the new colour. */
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		if (mSVBar != null) {
			mSVBar.setHue(mHue);
			mSVBar.setSaturationValue(hsv[1], hsv[2]);
		}
		if (mOpacityBar != null) {
			mOpacityBar.setHue(mHue);
			mOpacityBar.setOpacity(Color.alpha(color));
		}
		changeColor(color);
	}

	public void setOldCenterColor(int color) {
		mOldColor = color;
		invalidate();
	}

	/** A bar was moved: the colour is taken again from the wheel and the bars. */
	void onBarChanged() {
		// Without an SVBar the colour is the pure hue, and without an OpacityBar it is fully
		// opaque.
		float[] hsv = { mHue, 1f, 1f };
		if (mSVBar != null) {
			hsv[1] = mSVBar.getSaturation();
			hsv[2] = mSVBar.getValue();
		}
		int alpha = mOpacityBar != null ? mOpacityBar.getOpacity() : 0xff;
		changeColor(Color.HSVToColor(alpha, hsv));
	}

	private void changeColor(int color) {
		mColor = color;
		invalidate();
		// The comparison unboxes mReportedColor, so the colours are compared by value. Setting the
		// same colour twice reports it once.
		if (mListener != null && (mReportedColor == null || mReportedColor != color)) {
			mReportedColor = color;
			mListener.onColorChanged(color);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int preferred = (int) (240 * mDensity);
		int width = resolveSize(preferred, widthMeasureSpec);
		int height = resolveSize(preferred, heightMeasureSpec);
		// The view is a square of the smaller resolved side.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float radius() {
		// The full stroke width is subtracted, leaving 16 dp beyond the ring's centre line for the
		// 12 dp pointer. For example, 240 px across gives 120 - 16 = 104.
		return Math.min(getWidth(), getHeight()) / 2f - mWheelPaint.getStrokeWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		// SweepGradient starts at 3 o'clock and runs clockwise on screen, so listing red, magenta
		// and blue in that order puts hue increasing counter-clockwise.
		mWheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
		canvas.drawCircle(cx, cy, r, mWheelPaint);
		// the pointer on the wheel at the current hue (hue grows counter-clockwise)
		double angle = Math.toRadians(-mHue);
		mPaint.setColor(Color.HSVToColor(new float[] { mHue, 1f, 1f }));
		// Screen y points down, so the negative angle places the pointer counter-clockwise from 3
		// o'clock by mHue degrees.
		canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), 12 * mDensity, mPaint);
		// The centre disc has half the wheel's radius.
		float inner = r / 2f;
		mRect.set(cx - inner, cy - inner, cx + inner, cy + inner);
		mPaint.setColor(mOldColor);
		// Android angles start at 3 o'clock and run clockwise, so 90 through 270 covers the left
		// half and 270 through 90 the right.
		canvas.drawArc(mRect, 90, 180, true, mPaint);
		mPaint.setColor(mColor);
		canvas.drawArc(mRect, 270, 180, true, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN inside the centre disc returns false, so this gesture's later events do not
			// come here.
			if (Math.hypot(dx, dy) < radius() / 2f) {
				return false;
			}
		// With no break, any other DOWN falls through and is handled like a move.
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			// dy is negated because screen y points down. For example, a touch straight above the
			// centre gives atan2(100, 0) = 90 degrees. Adding 360 before % 360 turns -90 into 270.
			mHue = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
			if (mSVBar != null) {
				mSVBar.setHue(mHue);
			}
			if (mOpacityBar != null) {
				mOpacityBar.setHue(mHue);
			}
			onBarChanged();
			return true;
		default:
			return true;
		}
	}
}
