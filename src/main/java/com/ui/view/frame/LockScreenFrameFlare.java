/*
 * Draws a touch-driven lens-flare lock screen on a full-screen frame and unlocks the device once a
 * drag from the touch-down point travels farther than a configured distance. Nine skinnable
 * bitmaps are loaded first from bundled resources, then replaced through BitmapCache callbacks by
 * files under mImageFullPath. Each visual layer owns a TimeAnimator whose listener updates a
 * shared Rect or RectF and a Paint alpha and then calls invalidate(), and dispatchDraw paints
 * every layer whose animator is running or whose rect is not empty. Touch handling in
 * dispatchTouchEvent drives onTouchDown, onTouchMove and onTouchUp, which start, steer and stop
 * those animators. onLockShow replays an automatic flare at mCenterPoint, while onLockHide and
 * recycle stop every animator.
 */
package com.ui.view.frame;

import android.animation.TimeAnimator;
import android.animation.TimeAnimator.TimeListener;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.manager.BitmapCache;
import com.manager.BitmapCache.BitmapCacheData;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.common.CirclePoint;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog.SkinChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * A lock-screen frame whose drawing is all done in dispatchDraw from bitmaps, rects and paints
 * that the animator listeners and touch handlers keep updated; initView must run before anything
 * is drawn, and recycle releases the bitmaps.
 */
public class LockScreenFrameFlare extends LockScreenFrameBase {
	
	/**
	 * Size multipliers for the five static lens rects, indexed alongside LENS_DISTANCE and
	 * mLensRect; for example, with mSizeBitmapImage of 476 px, lens 0 is (int)(476 * 0.3) = 142 px
	 * wide.
	 */
	private static float[] LENS_SCALE 		= new float[] { 0.3f, 0.6f, 0.9f, 1.0f, 1.2f };
	/**
	 * Fraction of the current drag distance at which each static lens sits on the diagonal from
	 * mStartTouchPoint; a 400 px drag puts lens 2 at an offset of 200 px on both x and y.
	 */
	private static float[] LENS_DISTANCE 	= new float[] { 0.2f, 0.35f, 0.5f, 0.8f, 0.85f };
	
	/**
	 * Replaced in the constructor by the value parsed from the saved database string, so this
	 * initial instance is only used if that parse assigns it back.
	 */
	private LockSettingValue mBaseSettingValue = new LockSettingValue();
	
	private boolean 		mInitView 			= false;
	/**
	 * Base edge length in pixels that every layer scales from; it stays -1 until the constructor
	 * sets it, so no animator should start before then.
	 */
	private int				mSizeBitmapImage 	= -1;
	/**
	 * Drag length in pixels that triggers the unlock; the constructor overwrites this default with
	 * the flare_unlock_distance integer resource.
	 */
	private int				mUnlockDistance 	= 800;
	
	private boolean			mTouchDown			= false;
	/**
	 * Distance from mStartTouchPoint to mTouchPoint, recomputed on every down and move event, and
	 * used to scale the light alpha, the vignetting alpha and the static lens offsets.
	 */
	private double			mTouchDistance      = 0;
	/**
	 * Anchor of the current drag: set to the touch-down position, or to mCenterPoint when the lock
	 * is shown; the lens and rainbow layers are positioned relative to it.
	 */
	private Point			mStartTouchPoint	= new Point();
	/**
	 * Latest touch position in view coordinates, written before each action is dispatched, and
	 * read when the particle, ring and long animators start so that each of them is centred where
	 * the finger was.
	 */
	private Point 			mTouchPoint 		= new Point();
	/**
	 * Set in onSizeChanged; onLockShow uses whatever value was last stored here as the origin of
	 * the automatic flare.
	 */
	private Point			mCenterPoint		= new Point();
	
	private Bitmap  		mRingBitmap 		= null; // 링 이미지
	private Rect 			mRingRect 			= new Rect();
	private Paint 			mRingPaint 			= new Paint(Paint.FILTER_BITMAP_FLAG);
	private TimeAnimator 	mRingAnimator 		= null;	
	
	private Rect 			mParticleRect 		= new Rect(); // 입자 이미지
	private Paint 			mParticlePaint 		= new Paint(Paint.FILTER_BITMAP_FLAG);
	private TimeAnimator	mParticleAnimator 	= null;
	private Bitmap  		mParticleBitmap 	= null;
	
	/**
	 * Rotation in whole degrees, randomised when the animator starts and then raised by one on
	 * each frame.
	 */
	private int				mLongDrgree			= 0; // 막대 회전 이미지
	private Point			mLongPivot			= new Point();
	private Bitmap  		mLongBitmap 		= null;
	private Rect 			mLongRect 			= new Rect();
	private Paint 			mLongPaint 			= new Paint(Paint.FILTER_BITMAP_FLAG);
	private TimeAnimator	mLongAnimator 		= null;
	
	/**
	 * True once the light animator has passed its timed phase; onTouchMove only writes mLightAlpha
	 * into mLightPaint while this holds, so that it does not overwrite the fade-in alpha.
	 */
	private boolean			mLightAnimatorEnd	= false; // 동심원 이미지
	/**
	 * Target alpha for the light and static lens layers, recomputed from the drag distance in
	 * onTouchMove and clamped to the range 100 to 255.
	 */
	private int 			mLightAlpha 		= 100;
	private float			mLightDrgree		= 0;
	/**
	 * Edge length of the square light rect during touch moves, reset to mSizeBitmapImage on each
	 * light start and nudged by ±0.1 per frame once a SHOW animation has finished.
	 */
	private float			mLightSize			= 0;
	private Point 			mLightPivot 		= new Point();
	private Bitmap  		mLightBitmap 		= null;
	private RectF 			mLightRect 			= new RectF();
	private Paint 			mLightPaint 		= new Paint(Paint.FILTER_BITMAP_FLAG);
	private TimeAnimator	mLightAnimator 		= null;
	
	private float			mRainbowDrgree		= 0; // 무지개 이미지
	private Point 			mRainbowPivot 		= new Point();
	private Rect            mRainbowRect 		= new Rect();
	private Paint 			mRainbowPaint 		= new Paint(Paint.FILTER_BITMAP_FLAG);
	private TimeAnimator 	mRainbowAnimator 	= null;
	private Bitmap 			mRainbowBitmap 		= null;
	
	private float			mLensDrgree			= 0; // 렌즈 플레어 정적 이미지
	private Point 			mLensPivot 			= new Point();
	private RectF[]         mLensRect 			= new RectF[]{ 
															new RectF(), 
															new RectF(), 
															new RectF(), 
															new RectF(), 
															new RectF() 
														};
	private Paint 			mLensPaint 			= new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Three lens bitmaps shared by the five lens rects through index i % 3, so rects 0 to 4 use
	 * bitmaps 0, 1, 2, 0, 1.
	 */
	private Bitmap[] 		mLensBitmap 		= new Bitmap[3];
	
	private float			mLensAnimDrgree		= 0; // 렌즈 플레어 애니메이션 이미지
	private RectF[]         mLensAnimRect 		= new RectF[]{
															new RectF(), 
															new RectF(), 
															new RectF(), 
															new RectF(), 
															new RectF() 
														};
	private Paint 			mLensAnimPaint 		= new Paint(Paint.FILTER_BITMAP_FLAG);
	private TimeAnimator 	mLensAnimator 		= null;
    
    
	private Paint 			mVignettingPaint 	= new Paint(Paint.FILTER_BITMAP_FLAG); // 외곽 이미지
	private Rect 			mVignettingRect 	= new Rect();
	private Bitmap 			mVignettingBitmap 	= null;
	private TimeAnimator 	mVignettingAnimator = null;
	
	/** 초기화 설정 값 */
	public static class LockSettingValue extends	LockSettingValueBase {
		
	}
	
	/**
	 * Selects the light animator timing: AUTO fades up to 200 and back to zero over 1000 ms, SHOW
	 * fades up to mLightAlpha over 500 ms and then keeps jittering, and HIDE fades mLightAlpha
	 * down to zero over 1000 ms.
	 */
	private enum TypeLightAnim {
		AUTO,
		SHOW,
		HIDE
	};
	
	/**
	 * Order matters: the saved settings, the unlock distance and the bitmap size must all be set
	 * before initView, because initView calls updateView and the animators size their layers from
	 * mSizeBitmapImage.
	 */
	public LockScreenFrameFlare(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
		mBaseSettingValue = getStringToData(loadDatabaseData(), LockSettingValue.class);
		mUnlockDistance = getResources().getInteger(R.integer.flare_unlock_distance);
		// 238 dip converted by Tools.dipToInt into a pixel count, so the layers keep the same
		// physical size across screen densities.
		mSizeBitmapImage = Tools.dipToInt(238, getContext());
		initView();
	}
	
	@Override
	public LockSettingValue getSettingValue() {
		return mBaseSettingValue;
	}
	
	/**
	 * Bundled resource copies are loaded first so that every bitmap field holds something drawable
	 * before any skin file arrives.
	 */
	@Override
	public void initView() {
		registerWidgetSpace(this);
		mParticleBitmap = getBitmap(R.drawable.img_flare_particle, null);
		mRingBitmap 	= getBitmap(R.drawable.img_flare_ring,  null);
		mLongBitmap 	= getBitmap(R.drawable.img_flare_long,  null);
		mLightBitmap 	= getBitmap(R.drawable.img_flare_light,  null);
		mRainbowBitmap 	= getBitmap(R.drawable.img_flare_rainbow,  null);
		mLensBitmap[0] 	= getBitmap(R.drawable.img_flare_b,  null);
		mLensBitmap[1] 	= getBitmap(R.drawable.img_flare_g,  null);
		mLensBitmap[2] 	= getBitmap(R.drawable.img_flare_o,  null);
		mVignettingBitmap = getBitmap(R.drawable.img_flare_vignetting,  null);
		
		// This flag has to be set before updateView runs, since updateView does nothing while it
		// is false; dispatchDraw also checks it before touching any bitmap.
		mInitView = true;
		
		// 스킨변경 적용
		updateView();
	}
	
	/**
	 * With a null or empty file name this returns a mutable ARGB_8888 copy of the resource bitmap.
	 * With a file name it registers a BitmapCache entry for mImageFullPath + fileName, sized to
	 * the resource bitmap, and always returns null. The field whose file name matches is then
	 * assigned in the load event instead: the cached bitmap on success, or a copy of the resource
	 * bitmap on failure.
	 */
	private Bitmap getBitmap(int aRid, String aFileName) {
		final int rid = aRid;
		MemoryHelper.gcIfNeeded();
		// MemoryHelper.gcIfNeeded is called just before this resource decode, so any memory
		// helping happens before the bitmap is allocated.
		final Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(rid)).getBitmap();
		if(aFileName == null || aFileName.length() <= 0) {
			return bitmap.copy(Config.ARGB_8888, true);
		} else {
			final String fileName = aFileName;
			// A null entry means nothing was registered, so no callback will fire and the field
			// keeps its current bitmap.
			BitmapCacheData cacheData = BitmapCache.addBitmapCachePath(getContext(), bitmap.getWidth(), bitmap.getHeight(), mImageFullPath + fileName);
			if(cacheData == null) {
				return null;
			} else {
				cacheData.setBitmapLoadEvent(new BitmapCache.BitmapLoadEvent() {
					
					@Override
					public void onLoadFail(ImageView aImageView) {
					}
					
					@Override
					public void onLoadComplete(ImageView aImageView) {
					}
					
					// The file names checked here must stay identical to those in updateView and
					// getBackupAndRestoreList, because a name that matches none of them leaves
					// every field unchanged.
					@Override
					public void onLoadBitmapCacheFail() {
						if (fileName.equals("sunlight_particle.png")) {
							mParticleBitmap = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_ring.png")) {
							mRingBitmap = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_long_light.png")) {
							mLongBitmap = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_light.png")) {
							mLightBitmap = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_rainbow.png")) {
							mRainbowBitmap = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_light_1.png")) {
							mLensBitmap[0] = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_light_2.png")) {
							mLensBitmap[1] = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_light_3.png")) {
							mLensBitmap[2] = bitmap.copy(Config.ARGB_8888, true);
						} else if (fileName.equals("sunlight_vignetting.png")) {
							mVignettingBitmap = bitmap.copy(Config.ARGB_8888, true);
						}
						MemoryHelper.gcIfNeeded();
					}
					
					@Override
					public void onLoadBitmapCacheComplete(Bitmap aBitmap) {
						if (fileName.equals("sunlight_particle.png")) {
							mParticleBitmap = aBitmap;
						} else if (fileName.equals("sunlight_ring.png")) {
							mRingBitmap = aBitmap;
						} else if (fileName.equals("sunlight_long_light.png")) {
							mLongBitmap = aBitmap;
						} else if (fileName.equals("sunlight_light.png")) {
							mLightBitmap = aBitmap;
						} else if (fileName.equals("sunlight_rainbow.png")) {
							mRainbowBitmap = aBitmap;
						} else if (fileName.equals("sunlight_light_1.png")) {
							mLensBitmap[0] = aBitmap;
						} else if (fileName.equals("sunlight_light_2.png")) {
							mLensBitmap[1] = aBitmap;
						} else if (fileName.equals("sunlight_light_3.png")) {
							mLensBitmap[2] = aBitmap;
						} else if (fileName.equals("sunlight_vignetting.png")) {
							mVignettingBitmap = aBitmap;
						}
						MemoryHelper.gcIfNeeded();
					}
				});
				// Callers must not use this return value; the result reaches the fields only
				// through the callbacks registered above.
				return null;
			}
		}
	}
	
	/**
	 * A flare is replayed automatically only while no finger is down, so that showing the lock in
	 * the middle of a drag does not reset the drag anchor.
	 */
	@Override
	public void onLockShow() {
		super.onLockShow();
		
		// All the anchors are moved to mCenterPoint, because the start methods below read
		// mTouchPoint and the lens layers read mStartTouchPoint and mLensPivot.
		if(!mTouchDown) {
			mStartTouchPoint.set(mCenterPoint.x, mCenterPoint.y);
			mLensPivot.set(mCenterPoint.x, mCenterPoint.y);
			mTouchPoint.set(mCenterPoint.x, mCenterPoint.y);
			
			mLightPivot.set(mCenterPoint.x, mCenterPoint.y);
			// The light square is 1.5 times the base size; with mSizeBitmapImage of 476 it is 714
			// px, with its left edge at centre.x - 357.
			int size = (int)(mSizeBitmapImage * 1.5f);
			mLightRect.left   = mCenterPoint.x - (size / 2);
			mLightRect.right  = mLightRect.left + size;
			mLightRect.top    = mCenterPoint.y - (size / 2);
			mLightRect.bottom = mLightRect.top + size;
			
			startParticleAnimator();
			startRingAnimator();
			startLongAnimator();
			startLensAnimator();
			startLightAnimator(TypeLightAnim.AUTO);
		}
	}
	
	/**
	 * Every animator is ended, and the final invalidate repaints the view without the layers that
	 * are drawn only while their animator runs.
	 */
	@Override
	public void onLockHide() {
		stopLensAnimator();
		stopLightAnimator();
		stopLongAnimator();
		stopParticleAnimator();
		stopRainbowAnimator();
		stopRingAnimator();
		stopVignettingAnimator();
		invalidate();
	}
	
	/** 화면 갱신 */
	@Override
	public void updateView() {
		// Each call here returns null; the skin bitmaps arrive later through the BitmapCache
		// callbacks set up in getBitmap and overwrite the matching fields.
		if(mInitView) {
			getBitmap(R.drawable.img_flare_particle, "sunlight_particle.png");
			getBitmap(R.drawable.img_flare_ring,  "sunlight_ring.png");
			getBitmap(R.drawable.img_flare_long,  "sunlight_long_light.png");
			getBitmap(R.drawable.img_flare_light,  "sunlight_light.png");
			getBitmap(R.drawable.img_flare_rainbow,  "sunlight_rainbow.png");
			getBitmap(R.drawable.img_flare_b,  "sunlight_light_1.png");
			getBitmap(R.drawable.img_flare_g,  "sunlight_light_2.png");
			getBitmap(R.drawable.img_flare_o,  "sunlight_light_3.png");
			getBitmap(R.drawable.img_flare_vignetting,  "sunlight_vignetting.png");
			
		}
	}
	
	/** 메모리 해제 */
	@Override
	public void recycle() {
		// Clearing this first makes dispatchDraw skip every layer, so no draw can reach a bitmap
		// after it is recycled below.
		mInitView = false;
		
		// The animators are stopped before the bitmaps are released so that no listener keeps
		// calling invalidate on a frame whose bitmaps are gone.
		stopLensAnimator();
		stopLightAnimator();
		stopLongAnimator();
		stopParticleAnimator();
		stopRainbowAnimator();
		stopRingAnimator();
		stopVignettingAnimator();
		
		// super.recycle runs before the bitmaps here are recycled and their fields set to null.
		super.recycle();
		
		if(mParticleBitmap != null) {
			mParticleBitmap.recycle();
		}
		if(mRingBitmap != null) {
			mRingBitmap.recycle();
		}
		if(mLongBitmap != null) {
			mLongBitmap.recycle();
		}
		if(mLightBitmap != null) {
			mLightBitmap.recycle();
		}
		if(mRainbowBitmap != null) {
			mRainbowBitmap.recycle();
		}
		if (mLensBitmap[0] != null) {
			mLensBitmap[0].recycle();
		}
		if (mLensBitmap[1] != null) {
			mLensBitmap[1].recycle();
		}
		if (mLensBitmap[2] != null) {
			mLensBitmap[2].recycle();
		}
		if(mVignettingBitmap != null) {
			mVignettingBitmap.recycle();
		}
		
		// Nulling the fields makes the start methods and the lens draw loop skip these layers if
		// they are called after recycle.
		mParticleBitmap = null;
		mRingBitmap 	= null;
		mLongBitmap 	= null;
		mLightBitmap 	= null;
		mRainbowBitmap	= null;
		mLensBitmap[0] 	= null;
		mLensBitmap[1] 	= null;
		mLensBitmap[2] 	= null;
		mVignettingBitmap = null;
	}
	
	/**
	 * mWidth and mHeight are read after super.onSizeChanged, which runs first.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterPoint.x = mWidth / 2;
		// The integer division happens before the multiplication, so a 1920 px height gives 640 *
		// 2 = 1280; the flare origin sits two thirds of the way down.
		mCenterPoint.y = (mHeight / 3) * 2;
		mVignettingRect.set(0, 0, mWidth, mHeight);
	}
	
	@Override
	public void checkDrawable() {
		
	}
	
	/** 입자 이미지 애니메이션 시작 */
	private void startParticleAnimator() {
		// A missing bitmap means no animator is started, and dispatchDraw then skips the layer
		// because the animator is null or not running.
		if(mParticleBitmap != null) {
			// Ending a running animator first stops its listener before the field is replaced, so
			// it cannot keep writing to mParticleRect.
			if (mParticleAnimator != null && mParticleAnimator.isRunning()) {
				mParticleAnimator.end();
			}
			
			// The position is captured once, so the burst stays where the finger touched even if
			// the finger then moves.
			final int x   = mTouchPoint.x;
			final int y = mTouchPoint.y;
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mParticleAnimator = new TimeAnimator();
			mParticleAnimator.setTimeListener(new TimeListener() {
				
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					// After 1000 ms the animator ends itself; the invalidate that follows repaints
					// without the layer, since dispatchDraw only draws it while the animator is
					// running.
					if (1000 < totalTime) {
						animation.end();
						invalidate();
					} else {
						// DecelerateInterpolator maps t to 1 - (1 - t)^2; at 500 ms t = 0.5
						// becomes 0.75, giving alpha (int)63.75 = 63 and a square 0.75 times the
						// base size.
						float persent = totalTime / 1000.0f;
						persent = interpolator.getInterpolation(persent);
						int alpha = (int)(255 - (255 * persent));
						mParticlePaint.setAlpha(alpha);
						
						int width = (int)(mSizeBitmapImage * persent);
						int height = (int)(mSizeBitmapImage * persent);
						
						mParticleRect.left = x - (width / 2);
						mParticleRect.right = mParticleRect.left + width;
						mParticleRect.top = y - (height / 2);
						mParticleRect.bottom = mParticleRect.top + height;
						
						invalidate();
					}
				}
			});
			
			mParticleAnimator.start();
		}
	}
	
	/** 입자 이미지 애니메이션 중지 */
	private void stopParticleAnimator() {
		if (mParticleAnimator != null && mParticleAnimator.isRunning()) {
			mParticleAnimator.end();
			invalidate();
		}
	}
	
	
	/** 링  이미지 애니메이션 시작 */
	private void startRingAnimator() {
		if(mRingBitmap != null) {
			if (mRingAnimator != null && mRingAnimator.isRunning()) {
				mRingAnimator.end();
			}
			
			// The ring is centred on the touch point captured at start, matching the particle
			// burst.
			final int x   = mTouchPoint.x;
			final int y   = mTouchPoint.y;
			// The ring grows from half the base size to the full size; with a base of 476 it
			// starts at 238 px and ends at 476 px.
			final int size = (mSizeBitmapImage / 2);
			
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mRingAnimator = new TimeAnimator();
			mRingAnimator.setTimeListener(new TimeListener() {
				
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					if (1000 < totalTime) {
						animation.end();
						invalidate();
					} else {
						float persent = totalTime / 1000.0f;
						persent = interpolator.getInterpolation(persent);
						int alpha = (int)(255 - (255 * persent));
						mRingPaint.setAlpha(alpha);

						// The size is computed as size + size * eased, so at eased 0.75 the width
						// is 238 + 178 = 416 for size 238.
						int width = size + (int)(size * persent);
						int height = size + (int)(size * persent);
						
						mRingRect.left = x - (width / 2);
						mRingRect.right = mRingRect.left + width;
						mRingRect.top = y - (height / 2);
						mRingRect.bottom = mRingRect.top + height;
						
						invalidate();
					}
				}
			});
			
			mRingAnimator.start();
		}
	}

	/** 링  이미지 애니메이션 중지 */
	private void stopRingAnimator() {
		if (mRingAnimator != null && mRingAnimator.isRunning()) {
			mRingAnimator.end();
			invalidate();
		}
	}
	
	/** 막대  이미지 애니메이션 시작 */
	private void startLongAnimator() {
		if(mLongBitmap != null) {
			if (mLongAnimator != null && mLongAnimator.isRunning()) {
				mLongAnimator.end();
			}
			
			// The pivot is also placed here, so the random rotation spins the streak around its
			// own centre.
			final int x   = mTouchPoint.x;
			final int y = mTouchPoint.y;
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			// The generator is seeded from the current time, so the starting angle differs from
			// run to run.
			Random random = new Random(System.currentTimeMillis());
			mLongDrgree = random.nextInt(360);
			mLongPivot.set(x, y);
			
			mLongAnimator = new TimeAnimator();
			mLongAnimator.setTimeListener(new TimeListener() {
				
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					if (1000 < totalTime) {
						animation.end();
						invalidate();
					} else {
						float persent = totalTime / 1000.0f;
						persent = interpolator.getInterpolation(persent);
						int alpha = (int)(255 - (255 * persent));
						mLongPaint.setAlpha(alpha);
						
						// The rotation advances by one degree per frame rather than by elapsed
						// time, so the spin speed depends on the frame rate.
						mLongDrgree++;
						// Adding 2 after easing makes the streak grow from 2x to 3x the base size
						// while it fades out.
						persent += 2.0f;
						int width = (int)(mSizeBitmapImage * persent);
						int height = (int)(mSizeBitmapImage * persent);
						
						mLongRect.left = x  - (width / 2);
						mLongRect.right = mLongRect.left + width;
						mLongRect.top = y - (height / 2);
						mLongRect.bottom = mLongRect.top + height;
						
						invalidate();
					}
				}
			});
			
			mLongAnimator.start();
		}
	}

	/** 막대  이미지 애니메이션 중지 */
	private void stopLongAnimator() {
		if (mLongAnimator != null && mLongAnimator.isRunning()) {
			mLongAnimator.end();
			invalidate();
		}
	}
	
	/** 동심원  이미지 애니메이션 시작 */
	private void startLightAnimator(final TypeLightAnim aAnimType) {
		// This method serves all three modes, and the mode chosen here controls its duration,
		// rotation and alpha curve.
		if(mLightBitmap != null) {
			if (mLightAnimator != null && mLightAnimator.isRunning()) {
				mLightAnimator.end();
			}
			
			// SHOW lasts 500 ms, while AUTO and HIDE last 1000 ms; AUTO splits its time at
			// diffDuration into a rise and a fall.
			final float duration = aAnimType == TypeLightAnim.SHOW ? 500.0f : 1000.0f;
			final float diffDuration = duration / 2.0f;
			final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
			final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
			
			// HIDE keeps the current rotation so that the fading light does not jump to a new
			// angle.
			if (aAnimType != TypeLightAnim.HIDE) {
				Random random = new Random(System.currentTimeMillis());
				mLightDrgree = random.nextInt(360);
			}
			// mLightSize is reset on each start, which undoes any jitter left from an earlier
			// SHOW.
			mLightSize = mSizeBitmapImage;
			
			mLightAnimator = new TimeAnimator();
			mLightAnimator.setTimeListener(new TimeListener() {
				
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					// The timed phase covers elapsed times below duration; mLightAnimatorEnd is
					// held false so that onTouchMove leaves the alpha to this animator.
					if (totalTime < duration) {
						mLightAnimatorEnd = false;
						
						float persent = totalTime / duration;
						persent = decelerateInterpolator.getInterpolation(persent);
						int alpha = 0;
						
						// SHOW reads mLightAlpha on every frame, so a drag during the fade-in
						// raises the target it is fading towards.
						if (aAnimType == TypeLightAnim.SHOW) {
							mLightDrgree++;
							alpha = (int)(mLightAlpha * persent);
						} else if (aAnimType == TypeLightAnim.AUTO) {
							// AUTO example: at 250 ms the decelerated 0.5 gives 0.75 and alpha
							// 150; at 750 ms the accelerated (t^2) 0.5 gives 0.25 and alpha 200 -
							// 50 = 150.
							if (totalTime < diffDuration) {
								persent = totalTime / diffDuration;
								persent = decelerateInterpolator.getInterpolation(persent);
								alpha = (int)(200 * persent);
							} else {
								persent = (totalTime - diffDuration) / diffDuration;
								persent = accelerateInterpolator.getInterpolation(persent);
								alpha = (int)(200 - (200 * persent));
							}
						} else if (aAnimType == TypeLightAnim.HIDE) {
							alpha = (int)(mLightAlpha - (mLightAlpha * persent));
						}
						
						mLightPaint.setAlpha(alpha);
						invalidate();
					} else {
						// From here on, onTouchMove may set the light alpha directly.
						mLightAnimatorEnd = true;
						// SHOW never ends itself: it keeps randomly nudging the angle and size by
						// 0.1 on each frame until a later start or a stop ends it.
						if (aAnimType == TypeLightAnim.SHOW) {
							Random random = new Random(System.currentTimeMillis());
							if (random.nextBoolean()) {
								mLightDrgree += 0.1f;
								mLightSize += 0.1f;
							} else {
								mLightDrgree -= 0.1f;
								mLightSize -= 0.1f;
							}
							invalidate();
						} else {
							// Emptying the rect is what removes the light, because dispatchDraw
							// draws it whenever the rect is not empty, whether or not the animator
							// is running.
							mLightRect.setEmpty();
							animation.end();
							invalidate();
						}
					}
				}
			});
			
			mLightAnimator.setDuration((int)duration);
			mLightAnimator.start();
		}
	}
	
	/** 동심원  이미지 애니메이션 중지 */
	private void stopLightAnimator() {
		if (mLightAnimator != null && mLightAnimator.isRunning()) {
			mLightAnimatorEnd = true;
			mLightAnimator.end();
			invalidate();
		}
	}

	/** 무지개  이미지 애니메이션 시작 */
	private void startRainbowAnimator() {
		if(mRainbowBitmap != null) {
			if (mRainbowAnimator != null && mRainbowAnimator.isRunning()) {
				mRainbowAnimator.end();
			}
			
			final int x   = mStartTouchPoint.x; // 무지개는 터치이동에 따라 크기가 고정되어서 처음 터치 기준으로 재생
			final int y   = mStartTouchPoint.y;
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			
			// The rainbow angle is computed the same way as mLensDrgree, so it lines up with the
			// static lens trail of the unlocking drag.
			mRainbowDrgree = (float)CirclePoint.getAngle(mStartTouchPoint.x, mStartTouchPoint.y, mTouchPoint.x, mTouchPoint.y, -45);
			mRainbowPivot.set(mStartTouchPoint.x, mStartTouchPoint.y);
			
			// Twice the horizontal and vertical drag spans give a box that reaches from the anchor
			// out to the finger on each side.
			int width = Math.abs(mStartTouchPoint.x - mTouchPoint.x) * 2;
			int height = Math.abs(mStartTouchPoint.y - mTouchPoint.y) * 2;
			
			// The larger ratio wins, so the rainbow stays square and covers the longer span; for
			// example, spans of 600 and 1000 px on a 476 px base give a scale of about 2.1 and a
			// final size near 1000 px.
			final float scaleFactor = Math.max(((float)width / (float)mSizeBitmapImage), ((float)height / (float)mSizeBitmapImage));  
			final int finalWidth = (int)(mSizeBitmapImage * scaleFactor);
			final int finalHeight = (int)(mSizeBitmapImage * scaleFactor);
			
			mRainbowAnimator = new TimeAnimator();
			mRainbowAnimator.setTimeListener(new TimeListener() {
				
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					if (500 < totalTime) {
						animation.end();
						invalidate();
					} else {
						float persent = totalTime / 500.0f;
						persent = interpolator.getInterpolation(persent);
						
						int width = (int)(finalWidth * persent);
						int height = (int)(finalHeight * persent);
						
						mRainbowRect.left = x - (width / 2);
						mRainbowRect.right = mRainbowRect.left + width;
						mRainbowRect.top = y - (height / 2);
						mRainbowRect.bottom = mRainbowRect.top + height;
						
						invalidate();
					}
				}
			});
			
			mRainbowAnimator.start();
		}
	}
	
	/** 무지개  이미지 애니메이션 중지 */
	private void stopRainbowAnimator() {
		if (mRainbowAnimator != null && mRainbowAnimator.isRunning()) {
			mRainbowAnimator.end();
			invalidate();
		}
	}
	
	/** 렌즈 플레어  이미지 애니메이션 시작 */
	private void startLensAnimator() {
		
		// This layer needs no bitmap check to start, because the draw loop skips any null lens
		// bitmap.
		if (mLensAnimator != null && mLensAnimator.isRunning()) {
			mLensAnimator.end();
		}
		
		// The five start sizes fall in [0, 1) times the base size, and each offset bound is larger
		// than the one before, so later rects tend to sit farther along the diagonal.
		Random random = new Random(System.currentTimeMillis());
		final float[] size = new float[]{ 
				random.nextFloat(), 
				random.nextFloat(), 
				random.nextFloat(), 
				random.nextFloat(), 
				random.nextFloat() 
		};
		// These offsets are added to both x and y, placing each rect on the +x,+y diagonal from
		// mStartTouchPoint before dispatchDraw rotates the canvas by mLensAnimDrgree.
		final int[] destance = new int[]{ 
				random.nextInt(50), 
				random.nextInt(100), 
				random.nextInt(150), 
				random.nextInt(200), 
				random.nextInt(300) 
		};
		final DecelerateInterpolator interpolator = new DecelerateInterpolator();
		// The angle is drawn from the same seeded generator after the sizes and offsets, giving
		// each burst a random orientation.
		mLensAnimDrgree = random.nextInt(360);
		
		mLensAnimator = new TimeAnimator();
		mLensAnimator.setTimeListener(new TimeListener() {
			
			@Override
			public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
				if (2500 < totalTime) {
					animation.end();
					invalidate();
				} else {
					float persent = totalTime / 2500.0f;
					persent = interpolator.getInterpolation(persent);
					int alpha = (int)(255 - (255 * persent));
					mLensAnimPaint.setAlpha(alpha);
					
					// Each frame grows every rect by 1% of the base size and pushes it 1 px
					// farther out, so the drift also scales with the frame rate.
					for (int i = 0; i < mLensRect.length; ++i) {
						size[i] += 0.01f;
						destance[i] += 1;
						
						// The anchor is read on every frame, so a new touch-down during the 2500
						// ms run moves the whole burst.
						float x = mStartTouchPoint.x + destance[i];
						float y = mStartTouchPoint.y + destance[i];
						
						int width = (int)(mSizeBitmapImage * size[i]);
						int height = (int)(mSizeBitmapImage * size[i]);
						
						mLensAnimRect[i].left = x  - (width / 2);
						mLensAnimRect[i].right = mLensAnimRect[i].left + width;
						mLensAnimRect[i].top = y - (height / 2);
						mLensAnimRect[i].bottom = mLensAnimRect[i].top + height;
					}
					
					invalidate();
				}
			}
		});
		
		mLensAnimator.start();
	}
	
	/** 렌즈 플레어 이미지 애니메이션 중지 */
	private void stopLensAnimator() {
		if (mLensAnimator != null && mLensAnimator.isRunning()) {
			mLensAnimator.end();
			invalidate();
		}
	}
	
	/** 외곽 이미지 애니메이션 시작 */
	private void startVignettingAnimator() {
		// A zero alpha means there is nothing left to fade, so no animator is created;
		// mVignettingAnimator may then be null or an earlier, finished one.
		if(mVignettingBitmap != null && mVignettingPaint.getAlpha() != 0) {
			if (mVignettingAnimator != null && mVignettingAnimator.isRunning()) {
				mVignettingAnimator.end();
			}
			
			// The fade starts from whatever alpha the last touch move left, for example 50 after a
			// 400 px drag with an unlock distance of 800.
			final int currentAlpha = mVignettingPaint.getAlpha();
			final DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mVignettingAnimator = new TimeAnimator();
			mVignettingAnimator.setTimeListener(new TimeListener() {
				
				@Override
				public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
					if (500 < totalTime) {
						// Forcing zero at the end makes the next startVignettingAnimator call skip
						// its work until a touch move raises the alpha again.
						mVignettingPaint.setAlpha(0);
						animation.end();
						invalidate();
					} else {
						float persent = totalTime / 500.0f;
						persent = interpolator.getInterpolation(persent);
						int alpha = (int)(currentAlpha - (currentAlpha * persent));
						mVignettingPaint.setAlpha(alpha);
						invalidate();
					}
				}
			});
			
			mVignettingAnimator.start();
		}
	}
	
	/** 외곽 이미지 애니메이션 중지 */
	private void stopVignettingAnimator() {
		if (mVignettingAnimator != null && mVignettingAnimator.isRunning()) {
			mVignettingAnimator.end();
			mVignettingPaint.setAlpha(0);
			invalidate();
		}
	}
	
	/** 터치 다운 */
	private void onTouchDown() {
		// This flag keeps the vignetting drawn during the drag and stops onLockShow from resetting
		// the anchors.
		mTouchDown = true;
		
		// mTouchPoint already holds this event's coordinates, because dispatchTouchEvent writes
		// them before dispatching.
		mStartTouchPoint.set(mTouchPoint.x, mTouchPoint.y);
		mLensPivot.set(mStartTouchPoint.x, mStartTouchPoint.y);
		
		startParticleAnimator();
		startRingAnimator();
		startLongAnimator();
		startLensAnimator();
		startLightAnimator(TypeLightAnim.SHOW);
	}

	/** 터치 이동 */
	private void onTouchMove() {
		final int x = mTouchPoint.x;
		final int y = mTouchPoint.y;
		
		mLightPivot.set(x, y);
		// For example, with an unlock distance of 800 and a 400 px drag, 0.5 * 255 = 127 (after
		// the cast) plus 100 gives 227; at 600 px the result, 291, is clamped to 255.
		mLightAlpha = (int)((mTouchDistance / mUnlockDistance) * 255) + 100;
		if(mLightAlpha > 255) {
			mLightAlpha = 255;
		}
		
		// During the timed light phase the animator owns the alpha; afterwards the alpha follows
		// the drag distance directly.
		if (mLightAnimatorEnd) {
			mLightPaint.setAlpha(mLightAlpha);
		}
		
		// The light square follows the finger at the current mLightSize, which a finished SHOW
		// animation keeps jittering.
		mLightRect.left   = x - (mLightSize / 2);
		mLightRect.right  = mLightRect.left + mLightSize;
		mLightRect.top    = y- (mLightSize / 2);
		mLightRect.bottom = mLightRect.top + mLightSize;
		
		// The static lenses are laid out on the +x,+y diagonal below and then rotated by this
		// angle around mLensPivot in dispatchDraw, which turns that diagonal towards the finger.
		mLensDrgree = (float)CirclePoint.getAngle(mStartTouchPoint.x, mStartTouchPoint.y, x, y, -45);
		mLensPaint.setAlpha(mLightAlpha);
		
		for (int i = 0; i < mLensRect.length; ++i) {
			// The same offset is applied on both axes, so the lenses sit on the diagonal before
			// rotation; a 400 px drag puts lens 0 80 px out and lens 4 340 px out.
			float nextX = (float)(mStartTouchPoint.x + (mTouchDistance * LENS_DISTANCE[i]));
			float nextY = (float)(mStartTouchPoint.y + (mTouchDistance * LENS_DISTANCE[i]));
			
			// Lens sizes are fixed by LENS_SCALE and do not depend on the drag distance.
			int width = (int)(mSizeBitmapImage * LENS_SCALE[i]);
			int height = (int)(mSizeBitmapImage * LENS_SCALE[i]);
			mLensRect[i].left = nextX  - (width / 2);
			mLensRect[i].right = mLensRect[i].left + width;
			mLensRect[i].top = nextY - (height / 2);
			mLensRect[i].bottom = mLensRect[i].top + height;
		}
		
		// The vignetting darkens with the drag: an 800 px unlock distance gives 50 at 400 px and
		// 100 at the unlock point.
		int vignettingAlpha = (int)((mTouchDistance / mUnlockDistance) * 100);
		if (vignettingAlpha > 255) {
			vignettingAlpha = 255;
		}
		mVignettingPaint.setAlpha(vignettingAlpha);
		
		invalidate();
	}
	
	/** 터치 업 */
	private void onTouchUp() {
		// Emptying the static lens rects removes them at once, because dispatchDraw draws each
		// non-empty one with no animator check.
		for (int i = 0; i < mLensRect.length; ++i) {
			mLensRect[i].setEmpty();
		}
		// The vignetting and light fades start before mTouchDown is cleared; once it is false, the
		// vignetting stays drawn only while its fade animator runs.
		startVignettingAnimator();
		startLightAnimator(TypeLightAnim.HIDE);
		invalidate();
		// Clearing the flag last lets onLockShow run its automatic flare again.
		mTouchDown = false;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Layers are painted bottom to top: vignetting, long streak, animated lenses, static
		// lenses, light, ring, particles, then rainbow.
		if(mInitView) {
			// 외곽 이미지
			if((mTouchDown || (mVignettingAnimator != null && mVignettingAnimator.isRunning())) && !mVignettingRect.isEmpty() && mVignettingPaint.getAlpha() > 0) {
				// The vignetting is stretched over the whole view rect set in onSizeChanged.
				canvas.drawBitmap(mVignettingBitmap, null, mVignettingRect, mVignettingPaint);
			}
			
			// 막대 이미지
			if (mLongAnimator != null && mLongAnimator.isRunning()) {
				// Each rotation is wrapped in save and restore so that it applies only to its own
				// layer.
				canvas.save();
				canvas.rotate(mLongDrgree, mLongPivot.x, mLongPivot.y);
				// The same bitmap is drawn twice with the same paint, which compounds the
				// translucent pixels into a brighter streak; the ring, particle and lens layers do
				// the same.
				canvas.drawBitmap(mLongBitmap, null, mLongRect, mLongPaint);
				canvas.drawBitmap(mLongBitmap, null, mLongRect, mLongPaint);
				canvas.restore();
			}
			
			// 렌즈 이미지
			if (mLensAnimator != null && mLensAnimator.isRunning()) {
				canvas.save();
				// Both lens layers rotate around mLensPivot, which is the drag anchor set on
				// touch-down or lock show.
				canvas.rotate(mLensAnimDrgree, mLensPivot.x, mLensPivot.y);
				for (int i = 0; i < mLensAnimRect.length; ++i) {
					if (!mLensAnimRect[i].isEmpty()) {
						// Five rects share three bitmaps through i % 3, and a null entry is
						// skipped rather than drawn.
						Bitmap b = mLensBitmap[i % mLensBitmap.length];
						if (b != null) {
							canvas.drawBitmap(b, null, mLensAnimRect[i], mLensAnimPaint);
							canvas.drawBitmap(b, null, mLensAnimRect[i], mLensAnimPaint);
						}
					}
				}
				canvas.restore();
			}
			
			// The static lens block has no animator guard; the empty-rect check inside the loop is
			// what hides it when no drag is in progress.
			canvas.save();
			canvas.rotate(mLensDrgree, mLensPivot.x, mLensPivot.y);
			for (int i = 0; i < mLensRect.length; ++i) {
				if (!mLensRect[i].isEmpty()) {
					Bitmap b = mLensBitmap[i % mLensBitmap.length];
					if (b != null) {
						canvas.drawBitmap(b, null, mLensRect[i], mLensPaint);
						canvas.drawBitmap(b, null, mLensRect[i], mLensPaint);
					}
				}
			}
			canvas.restore();
			
			// 동심원 이미지
			if (!mLightRect.isEmpty()) {
				canvas.save();
				// The light rotates around mLightPivot, which follows the finger during moves.
				canvas.rotate(mLightDrgree, mLightPivot.x, mLightPivot.y);
				canvas.drawBitmap(mLightBitmap, null, mLightRect, mLightPaint);
				canvas.restore();
			}
			
			// 링 이미지
			if (mRingAnimator != null && mRingAnimator.isRunning()) {
				// The ring and particle bitmaps are drawn only while their own animators run, so
				// the last frame's rect is not drawn after a layer ends.
				canvas.drawBitmap(mRingBitmap, null, mRingRect, mRingPaint);
				canvas.drawBitmap(mRingBitmap, null, mRingRect, mRingPaint);
			}
			
			// 입자 이미지
			if (mParticleAnimator != null && mParticleAnimator.isRunning()) {
				canvas.drawBitmap(mParticleBitmap, null, mParticleRect, mParticlePaint);
				canvas.drawBitmap(mParticleBitmap, null, mParticleRect, mParticlePaint);
			}
			
			// 무지개 이미지
			if (mRainbowAnimator != null && mRainbowAnimator.isRunning()) {
				canvas.save();
				canvas.rotate(mRainbowDrgree, mRainbowPivot.x, mRainbowPivot.y);
				canvas.drawBitmap(mRainbowBitmap, null, mRainbowRect, mRainbowPaint);
				canvas.restore();	
			}
		}
	}

	/** 화면 잠금 확장 영역 onTouchEvent 발생 하기 전 */
	@Override
	public void onTouchDragStart() {
		
	}
	
	/** 화면 잠금 터치 이벤트 처리 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the lock screen's drag space is dragging, every event is refused with false and
		// none of the flare state changes.
		if (mLockScreenBase.getDragSpace().isDraging()) {
			onTouchDragStart();
			return false;
		}
		
		// The flare only reacts to events that no child view consumed.
		boolean result = super.dispatchTouchEvent(ev);
		if (!result) {
			mTouchPoint.x = (int) ev.getX();
			mTouchPoint.y = (int) ev.getY();
			// The action is compared with its pointer index bits included, so a second finger's
			// down or up does not match these cases and falls to the final return.
			switch (ev.getAction()) {
				// There is no break, so a down event continues into the move case: the distance
				// from the just-reset anchor is zero, onTouchMove lays out the layers, and true is
				// returned to keep receiving the gesture.
				case MotionEvent.ACTION_DOWN : {
					onTouchDown();
				}
				// The distance is measured from the touch-down anchor, not from the previous move,
				// so it reflects the total drag.
				case MotionEvent.ACTION_MOVE : {
					mTouchDistance = CirclePoint.getDistance(mStartTouchPoint.x, mStartTouchPoint.y, mTouchPoint.x, mTouchPoint.y);
					onTouchMove();
					
					// Beyond the threshold, input is locked, the 500 ms rainbow plays, and the
					// unlock itself is delayed 500 ms so that the rainbow can finish.
					if (mTouchDistance > mUnlockDistance) {
						mLockScreenBase.setTouchAndKeyLock(true);
						
						startRainbowAnimator();
						
						// After the delay, input is unlocked and then either the lock is hidden
						// through the shared instance when no activity is live, or the activity's
						// finish dialog is shown.
						mLockScreenBase.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mLockScreenBase.setTouchAndKeyLock(false);
								if(!mLockScreenBase.isActivityLive()) {
									LockScreenBase.getInstance(getContext()).onLockHide();
								} else if(mLockScreenBase.isActivityLive() && mLockScreenBase.getActivity() != null) {
									mLockScreenBase.getActivity().showActivityFinishDialog();
								}
							}
						}, 500);
						// onTouchUp starts the fades and clears mTouchDown, and returning result
						// (false here) gives up the rest of the gesture.
						onTouchUp();
						return result;
					}
					
					return true;
				}
				// Cancel is handled like up, so an interrupted gesture still fades out and resets
				// the touch state.
				case MotionEvent.ACTION_CANCEL :
				case MotionEvent.ACTION_UP : {
					onTouchUp();
					return result;
				}
			}
		}
		// Any other action, or an event a child consumed, returns the result from super unchanged.
		return result;
	}
	
	/** 바탕화면 스킨 변경 백업 및 리스토어 파일 리스트 요청 */
	@Override
	public File[] getBackupAndRestoreList() {
		// Paths under mImageFullPath whose file names must match those used in updateView and in
		// getBitmap's callbacks, in the order the skin dialog's parallel arrays expect.
		return new File[] {
		  new File(mImageFullPath + "sunlight_particle.png")
		, new File(mImageFullPath + "sunlight_ring.png")
		, new File(mImageFullPath + "sunlight_long_light.png")
		, new File(mImageFullPath + "sunlight_light.png")
		, new File(mImageFullPath + "sunlight_rainbow.png")
		, new File(mImageFullPath + "sunlight_light_1.png")
		, new File(mImageFullPath + "sunlight_light_2.png")
		, new File(mImageFullPath + "sunlight_light_3.png")
		, new File(mImageFullPath + "sunlight_vignetting.png")
		};
	}
	
	/** 잠금 메뉴 추가 */
	@Override
	public ArrayList<AdapterItem> getLockMenuList(SettingMenuListAdapter aMenuListAdapter) {
		// A single menu entry opens the skin change dialog for this frame.
		ArrayList<AdapterItem> d = new ArrayList<AdapterItem>();
		// The dialog receives two parallel nine-entry int arrays plus the backup file list, all in
		// the same layer order, and its onChangeSkin callback calls updateView to reload the
		// chosen files.
		d.add(new AdapterItem(SettingType.DEFAULT, R.string.popup_skin_change_menu_title, R.string.popup_skin_change_menu_title_sub, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 스킨 변경 다이얼로그 호출
				mSkinChangeHelperDialog = new LockScreenFrameSkinChangeHelperDialog(mLockScreenBase.getActivity(), LockScreenFrameFlare.this,
						new int[] {
								1 // 입자 이미지
								, 1  // 링 이미지
								, 1  // 막대 이미지
								, 1  // 동심원 이미지
								, 1  // 무지개 이미지
								, 1  // 렌즈 플레어1 이미지
								, 1  // 렌즈 플레어2 이미지
								, 1  // 렌즈 플레어3 이미지
								, 2  // 외곽 이미지
						},
						new int[] {
								R.drawable.img_flare_particle
								, R.drawable.img_flare_ring
								, R.drawable.img_flare_long
								, R.drawable.img_flare_light
								, R.drawable.img_flare_rainbow
								, R.drawable.img_flare_b
								, R.drawable.img_flare_g
								, R.drawable.img_flare_o
								, R.drawable.img_flare_vignetting
						},
						(int[][]) null,
						getBackupAndRestoreList(),
						new SkinChangeEvent() {
							@Override
							public void onChangeSkin() {
								// 스킨 변경 갱신
								updateView();
							}
						});
				mSkinChangeHelperDialog.show();
			}
		}));
		return d;
	}
}
