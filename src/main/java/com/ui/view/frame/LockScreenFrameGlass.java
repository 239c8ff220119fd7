/*
 * Shows a tinted colour layer under a vertical glass-sheen layer, and lets the user drag the whole
 * scene and fling it away to unlock. On an unconsumed ACTION_DOWN the frame takes a snapshot of
 * itself from its drawing cache. On the next event it hides the real layers and the widget space,
 * and dispatchDraw paints the snapshot moved by the finger's offset. ACTION_UP or ACTION_CANCEL
 * drops the snapshot and restores the layers. A GestureDetector fed the same events hides the
 * lock, or asks to finish the activity, after a fast, long swipe.
 */
package com.ui.view.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.shapes.RectShape;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerListener;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerSetItem;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;

import java.io.File;
import java.util.ArrayList;

public class LockScreenFrameGlass extends LockScreenFrameBase {

	/**
	 * Only the tint colour is stored; its default is white at alpha 0x7f, about half transparent.
	 */
	public static class LockSettingValue extends LockSettingValueBase {
		@Expose
		public int mBackgroundColor = Color.argb(0x7f, 0xff, 0xff, 0xff);
		public LockSettingValue() {
			super();
		}
	}
	private LockSettingValue mBaseSettingValue = new LockSettingValue();

	@Override
	public LockSettingValue getSettingValue() {
		return mBaseSettingValue;
	}
	
	private GestureDetector gestureScanner = null;
	private ImageView mBackgroundImageView = null;
	private ImageView mGlassImageView = null;
	
	/**
	 * Limits used by onFling, in pixels and pixels per second: a swipe counts when it travels more
	 * than 200 along one axis at a speed above 300 on that axis.
	 */
	private static int SWIPE_MIN_DISTANCE = 200;
	private static int SWIPE_THRESHOLD_VELOCITY = 300;
	
	private Bitmap mCurrentScene = null;

	/**
	 * Holds the last action seen, so dispatchTouchEvent can spot the first event after ACTION_DOWN
	 * and dispatchDraw paints the snapshot only during ACTION_MOVE.
	 */
	private int mTouchAction = MotionEvent.ACTION_CANCEL;
	private Point mStartPosition = new Point();
	private Point mCurrentPosition = new Point();

	public LockScreenFrameGlass(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
		mBaseSettingValue = getStringToData(loadDatabaseData(), LockSettingValue.class);
		initView();
	}

	@Override
	public void initView() {
		// The drawing cache must be enabled for buildDrawingCache and getDrawingCache to supply
		// the snapshot taken on ACTION_DOWN.
		setDrawingCacheEnabled(true);
		gestureScanner = new GestureDetector(getContext(), mGestureListener);
		mBackgroundImageView = new ImageView(getContext());
		mBackgroundImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mBackgroundImageView);

		registerWidgetSpace(this);
		
		mGlassImageView = new ImageView(getContext());
		
		mGlassImageView.setClickable(false);
		mGlassImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		addView(mGlassImageView);
		
		ShaderFactory sf = new ShaderFactory() {  
			@Override
            public Shader resize(int width, int height) {
                LinearGradient lg = new LinearGradient(0, 0, 0, height,  
                		new int[] { Color.argb(20, 255, 255,255), Color.argb(30, 255, 255,255), Color.argb(30, 0, 0,0), Color.argb(20, 0, 0,0)}, 
                		new float[] { 0, 0.5f, 0.51f, 1 },
                		TileMode.REPEAT);  
                return lg;
            }  
        };
        
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(sf);
        mGlassImageView.setBackground(paintDrawable);
		
		updateView();
	}

	@Override
	public void onLockShow() {
		super.onLockShow();
	}

	@Override
	public void onLockHide() {
		// Dropping the snapshot and showing the layers again leaves the frame as it was before any
		// drag.
		if (mCurrentScene != null) {
			mCurrentScene = null;
		}
		invalidate();
		showWidgetSpace();
		mBackgroundImageView.setVisibility(View.VISIBLE);
		mGlassImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateView() {
		mBackgroundImageView.setBackgroundColor(mBaseSettingValue.mBackgroundColor);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentScene != null && !mCurrentScene.isRecycled()) {
			if (mTouchAction == MotionEvent.ACTION_MOVE) {
				// The snapshot keeps the frame's size and moves by the finger's offset from the
				// start point. With a start of (100, 200) and a current point of (160, 180), it is
				// drawn at left 60, top -20.
				int Left = mCurrentPosition.x - mStartPosition.x;
				int Top = mCurrentPosition.y - mStartPosition.y;
				int Right = Left + mWidth;
				int Bottom = Top + mHeight;
				Rect mDest = new Rect(Left, Top, Right, Bottom);
				canvas.drawBitmap(mCurrentScene, null, mDest, null);
			}
		}
	}

	@Override
	public void checkDrawable() {
	}

	@Override
	public void onTouchDragStart() {
		if (mCurrentScene != null) {
			mCurrentScene = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mLockScreenBase.getDragSpace().isDraging()) {
			onTouchDragStart();
			return false;
		} else {
			boolean bResult = super.dispatchTouchEvent(ev);
			// The previous action is saved before mTouchAction is overwritten, and the position is
			// recorded even when a child consumes the event.
			int currentAction = mTouchAction;
			mTouchAction = ev.getAction();
			mCurrentPosition.x = (int) ev.getX();
			mCurrentPosition.y = (int) ev.getY();
			if (!bResult) {
				gestureScanner.onTouchEvent(ev);
				switch (mTouchAction) {
				case MotionEvent.ACTION_DOWN:
					mStartPosition.x = mCurrentPosition.x;
					mStartPosition.y = mCurrentPosition.y;
					
					// The snapshot is taken while the background, glass and widget space are still
					// visible, so the moving image shows the full frame.
					buildDrawingCache();
					mCurrentScene = getDrawingCache();
					
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					invalidate();
					mCurrentScene = null;
					showWidgetSpace();
					mBackgroundImageView.setVisibility(View.VISIBLE);
					mGlassImageView.setVisibility(View.VISIBLE);
					return false;
				// Other actions, such as extra pointers, leave the state untouched and pass on the
				// children's result.
				default:
					return bResult;
				}
				// The layers are hidden on the event after ACTION_DOWN rather than on it, so a
				// plain tap that ends at ACTION_UP never hides them.
				if (currentAction == MotionEvent.ACTION_DOWN) {
					hideWidgetSpace();
					mBackgroundImageView.setVisibility(View.GONE);
					mGlassImageView.setVisibility(View.GONE);
				}
				invalidate();
				// Returning true after an unconsumed ACTION_DOWN keeps the rest of the touch
				// sequence coming to this frame.
				bResult = true;
			}
			return bResult;
		}
	}

	@Override
	public File[] getBackupAndRestoreList() {
		return new File[0];
	}

	@Override
	public ArrayList<AdapterItem> getLockMenuList(SettingMenuListAdapter aMenuListAdapter) {
		ArrayList<AdapterItem> mGeneralList = new ArrayList<AdapterItem>();
		mGeneralList.add(new AdapterItem(SettingType.COLOR,
				R.string.left_menu_title_lock_glass,
				R.string.left_menu_title_lock_glass_sub, null,
				new ColorPickerSetItem(mBaseSettingValue.mBackgroundColor,
						new ColorPickerListener() {
							@Override
							public void onOk(int aColor) {
								mBaseSettingValue.mBackgroundColor = aColor;
								saveDatabaseData();
								updateView();
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(),"LockScreenFrameGlass","setBackgroundColor","change",null);
							}
							@Override
							public void onChangeColor(int aColor) {
							}
				})));
		return mGeneralList;
	}

	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Each direction is tested in turn. For example, a move from x 500 to x 250 at 400
			// pixels per second passes the left test, since 250 > 200 and 400 > 300.
			boolean bResult = false;
			// Swipe left
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				bResult = true;
			}
			// Swipe right
			else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				bResult = true;
			}// Swipe up
			else if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				bResult = true;
			}// Swipe down
			else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				bResult = true;
			}
			if (bResult) {
				if (!mLockScreenBase.isActivityLive()) {
					LockScreenBase.getInstance(getContext()).onLockHide();
				} else if (mLockScreenBase.isActivityLive() && mLockScreenBase.getActivity() != null) {
					mLockScreenBase.getActivity().showActivityFinishDialog();
				}
			}
			// dispatchTouchEvent ignores this value, so unlocking depends only on the branch
			// above.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};
}
