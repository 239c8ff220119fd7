/*
 * Renders glowing dots, arranged in concentric rings around the view center, into one off-screen
 * bitmap that draw copies at the origin. onSizeChanged records the size and calls setGlowPoint,
 * which does nothing while width or height is zero. Otherwise setGlowPoint interrupts any earlier
 * CommonThread and starts a new one. That thread loads the dot image from the given file, or from
 * the bundled drawable when the path is empty, missing or fails to decode, and hands it to
 * makePointCloud. recycle releases the rendered bitmap and hides it from draw.
 */
package com.ui.view.frame.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.FloatMath;

import com.manager.CommonThread;
import com.obnorel.lockscreen.lite.R;

import java.io.File;

public class GlowPoint {
	private final static float PI = 3.141592653589793f;
	private final static float PI2 = 6.283185307179586f;

	private boolean mInit = false; // 데이터가 모두 생성되었는가?

	private CommonThread mThread = null;

	private int mWidth = 0;
	private int mHeight = 0;
	private Point mCenterPoint = new Point();
	private String mGlowPointPath = null;

	private Bitmap mGlowDrawBitmap = null;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	public void setGlowPoint(final Context aContext, final String aPath) {
		mGlowPointPath = aPath;
		if (mWidth != 0 && mHeight != 0) {

			synchronized (this) {
				if (mThread != null) {
					mThread.interrupt();
				}
			}
			mThread = new CommonThread(new Runnable() {
				@Override
				public void run() {
					CommonThread currentThread = (CommonThread) Thread.currentThread();
					Bitmap pointBitmap = null;
					if ( mGlowPointPath != null && mGlowPointPath.length() > 0 && (new File(mGlowPointPath)).exists()) {
						try {
							pointBitmap = BitmapFactory.decodeFile(aPath);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (pointBitmap == null) {
						pointBitmap = ((BitmapDrawable) aContext.getResources().getDrawable(R.drawable.img_jb_glowdot)).getBitmap()
								.copy(Bitmap.Config.ARGB_8888, false);
					}
					makePointCloud(pointBitmap);
					// makePointCloud does not stop early on interruption, so a superseded run still
					// finishes drawing but does not assign its bitmap; mInit is withheld too.
					if (!currentThread.isInterrupted()) {
						mInit = true;
					}
				}
			});
			mThread.start();
		}
	}

	public void recycle() {
		mInit = false;
		if (mGlowDrawBitmap != null) {
			mGlowDrawBitmap.recycle();
		}
		mGlowDrawBitmap = null;
	}

	public void onSizeChanged(Context aContext, int aWidth, int aHeight) {
		// Zero sizes and unchanged sizes are ignored, so repeated layout passes do not rebuild the
		// bitmap. The stored path is reused for the rebuild.
		if (aWidth != 0 && aHeight != 0 && (mWidth != aWidth || aHeight != mHeight)) {
			mWidth = aWidth;
			mHeight = aHeight;
			mCenterPoint.x = mWidth / 2;
			mCenterPoint.y = mHeight / 2;
			setGlowPoint(aContext, mGlowPointPath);
		}
	}

	private void makePointCloud(Bitmap aPointBitmap) {
		if (aPointBitmap != null) {
			
			// Every length is a fraction of the width, so the pattern scales with the view, and
			// dots are square because glowHeight also uses mWidth. For a 700 px width, dots are 20
			// px and rings run from radius 40 up to below 455, spaced 32 px apart.
			float glowWidth =  0.028571429f * mWidth;
			float glowHeight =  0.028571429f * mWidth;

			// 내부 원 반지름
			float innerRadius =  0.057142857f * mWidth;
			// The outer radius exceeds half the width, so the outermost rings run past the bitmap
			// edges and only their arcs inside the bitmap appear.
			float outerRadius = 0.65f * mWidth;
			Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp); // 캔버스 초기화
			 
			float glowInterval = 0.017142856f * mWidth;
			float glowCircumferencePadding =  0.014285714f * mWidth; 

			//원을 그려주는 간격 입니다.
			for (float r = innerRadius; r < outerRadius; r += glowWidth + glowInterval) {
				float circumference = r * PI2; // 현재 원 반지름의 원주
				// Dots per ring is the circumference divided by one dot plus its padding,
				// truncated. At the inner radius this is 0.359w / 0.0429w = 8.37, giving 8 dots
				// whatever the width, and outer rings get proportionally more.
				float circumferenceInterval = PI2 / (int) (circumference / (glowWidth + glowCircumferencePadding));

				// Dots shrink linearly toward the rim: scale is 1.1 at the inner radius, clamped
				// to 1, and falls toward 0.1 at the outer radius. With width 700, the ring at r =
				// 424 has scale about 0.175, giving a 3.5 px dot.
				float scale = ((float) (outerRadius - r) / (float) (outerRadius - innerRadius) + 0.1f);
				if (scale > 1) {
					scale = 1;
				}

				float width = glowWidth * scale;
				float height = glowHeight * scale;
				float half_width = (width / 2f);
				float half_height = (height / 2f);

				// 좌표값 1-2. 특정 길이만큼, 예를들어 1도씩 등의 방식으로 각 각도별 좌표 추출
				for (float i = 0; i < PI2; i += circumferenceInterval) {
					// Subtracting half the dot size centers each dot on its ring position instead
					// of placing its top-left corner there.
					float outline_x = (FloatMath.cos(i) * r) + mCenterPoint.x - half_width;
					float outline_y = (FloatMath.sin(i) * r) + mCenterPoint.y - half_height;
					// 좌표값 1-4. 그린다
					canvas.drawBitmap(aPointBitmap, null, new RectF(outline_x, outline_y, outline_x + width, outline_y + height), mPaint);
				}
			}

			// The check runs under the same lock setGlowPoint holds while interrupting, so a run
			// interrupted before this point drops its bitmap.
			synchronized (this) {
				if (!Thread.currentThread().isInterrupted()) {
					mGlowDrawBitmap = bmp;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		// Nothing is drawn before a load finishes or after recycle. The bitmap is drawn unscaled
		// at the view origin, matching the size it was rendered for.
		if (mInit && mWidth != 0 && mHeight != 0 && mGlowDrawBitmap != null) {
			canvas.drawBitmap(mGlowDrawBitmap, 0, 0, mPaint);
		}
	}
}
