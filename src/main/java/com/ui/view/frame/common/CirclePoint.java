/*
 * Precomputes 360 points on a circle's rim so touches can be snapped onto it and the rim drawn as
 * dots. onViewLayoutChange stores the geometry and starts a background CommonThread. That thread
 * fills mOutlinePoint and then mDrawPoint. mInit becomes true only when a run finishes without
 * being interrupted, and until then getCircleOutlineNearTouchPosition returns the touch unchanged
 * and drawPoint draws nothing. A new layout interrupts the previous run under the object lock, and
 * the worker checks for interruption under the same lock before each write, so a superseded run
 * stops writing.
 */
package com.ui.view.frame.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.manager.CommonThread;

public class CirclePoint {
	private static final int CIRCLE_POINT_VALUE = 360;
	private static final float PI = 3.1415926536f;

	private volatile boolean mInit = false; // 데이터가 모두 생성되었는가?
	private int mX;
	private int mY;
	private int mDiameter;
	private double mRaduis = 0d;

	/**
	 * Index k holds the rim point k degrees clockwise from the top, which is the convention
	 * getAngle returns, so an angle can index this array directly.
	 */
	private Point[] mOutlinePoint = new Point[CIRCLE_POINT_VALUE];
	private Point mCenterPosition = new Point();

	private float[] mDrawPoint = null;

	private CommonThread mInitDataThread = null;

	public void onViewLayoutChange(int x, int y, int aDiameter, float aRadius) {
		if (mX != x || mY != y || mDiameter != aDiameter || mRaduis != aRadius) {
			mX = x;
			mY = y;
			mDiameter = aDiameter;
			mRaduis = aRadius;
			// The center is the middle of a square of side aDiameter whose top-left corner is (x,
			// y).
			mCenterPosition.x = aDiameter / 2 + x;
			mCenterPosition.y = aDiameter / 2 + y;

			synchronized (this) {
				mInit = false;
				if (mInitDataThread != null) {
					mInitDataThread.interrupt();
				}
			}
			mInitDataThread = new CommonThread(new Runnable() {
				@Override
				public void run() {
					CommonThread currentThread = (CommonThread) Thread.currentThread();
					final int move = 1;
					for (int i = 0; i < CIRCLE_POINT_VALUE; i++) {
						double angle = (double) (i * move * (PI / 180f));
						int outline_x = (int) (aRadius * Math.cos(angle)) + mCenterPosition.x;
						int outline_y = (int) (aRadius * Math.sin(angle)) + mCenterPosition.y;

						// Math angle i starts at the right and, because screen y points down,
						// turns clockwise. Adding 90 puts the top at index 0: i = 270 (sin = -1,
						// above the center) lands at 0, and i = 0 lands at 90.
						int position = (i + 90) % CIRCLE_POINT_VALUE;
						synchronized (CirclePoint.this) {
							if (currentThread.isInterrupted()) {
								return;
							}
							if (mOutlinePoint[position] == null) {
								mOutlinePoint[position] = new Point(outline_x, outline_y);
							} else {
								mOutlinePoint[position].x = outline_x;
								mOutlinePoint[position].y = outline_y;
							}
						}
					}
					synchronized (CirclePoint.this) {
						if (!currentThread.isInterrupted()) {
							// Canvas.drawPoints reads x,y pairs, so the 360 points are flattened
							// into 720 floats in index order.
							float[] drawPoint = new float[CIRCLE_POINT_VALUE * 2];
							for (int i = 0; i < CIRCLE_POINT_VALUE; i++) {
								drawPoint[i * 2] = mOutlinePoint[i].x;
								drawPoint[i * 2 + 1] = mOutlinePoint[i].y;
							}
							mDrawPoint = drawPoint;
							mInit = true;
						}
					}
				}
			});
			mInitDataThread.start();
		}
	}

	public static double getDistance(int x, int y, int x1, int y1) {
		return Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2));
	}

	/**
	 * Angle(0/360) Start Vertical Top rotate Clock Direction
	 */
	public static double getAngle(int x, int y, int x1, int y1) {
		return getAngle(x, y, x1, y1, 180);
	}

	/**
	 * Angle(0/360) Start Vertical Top rotate Clock Direction
	 */
	public static double getAngle(int x, int y, int x1, int y1, int r) {
		int dx = x1 - x;
		int dy = y1 - y;
		// The arguments are swapped (dx first), so 0 radians means straight down on screen, and
		// the r offset turns that into degrees counted clockwise from the top. Traced with r =
		// 180: above the center (0,-1) gives atan2 = PI, so 180 degrees, then 360 - 0 = 360, which
		// is reset to 0. Right (1,0) gives 90, below gives 180 and left gives 270, so the result
		// stays in [0, 360).
		double rad = Math.atan2(dx, dy);
		double degree = (rad * 180) / (double) PI;
		degree = 360d - ((r + degree) % 360);
		if (degree == 360d) {
			degree = 0;
		}
		return degree;
	}

	public Point getCircleOutlineNearTouchPosition(int x, int y) {
		Point point;
		// Touches inside the circle, or any touch before the worker finishes, come back unchanged.
		// The angle is truncated to an int index, so 89.7 picks point 89. A new Point is returned
		// so the stored rim point is never handed out.
		if (mInit && isCircleOutsideTouchPosition(x, y)) {
			int angle = (int) getAngle(mCenterPosition.x, mCenterPosition.y, x, y);
			point = new Point(mOutlinePoint[angle]);
		} else {
			point = new Point(x, y);
		}
		return point;
	}

	/**
	 * The comparison is strict, so a touch exactly on the radius counts as inside. Before the
	 * first layout mRaduis is 0, so every point except the center counts as outside.
	 */
	public boolean isCircleOutsideTouchPosition(int x, int y) {
		return getDistance(mCenterPosition.x, mCenterPosition.y, x, y) > mRaduis;
	}

	public void drawPoint(Canvas aCanvas) {
		if (mInit) {
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(1.0f);

			aCanvas.drawPoints(mDrawPoint, paint);
		}
	}
}
