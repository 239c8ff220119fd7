/*
 * Draws a ring-style lock screen frame with two parts: a draggable block of time, date and battery
 * text, and a draggable glow ring whose handle the user drags toward one of three targets (left
 * app, top app, unlock). The constructor loads LockSettingValue from the stored string and passes
 * it to each text setting's updateOldVersion. initView then inflates the layout and calls
 * updateView, which loads images and app icons, builds the time format and refreshes the text.
 * dispatchTouchEvent drives the ring gesture through onUnlockTouchDown, onUnlockTouchMove and
 * resetUnlockTouchMove, using the ring centre and circle that onLayoutChange computes; on release
 * it either asks the settings activity to finish or hides the lock and starts the chosen app. A
 * receiver registered while the frame is shown or attached refreshes time and battery text, and
 * the settings entries from getLockMenuList write into the same value object and save it.
 */
package com.ui.view.frame;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.core.background.BackgroundPackageReceiver.TYPE_PACKAGE_STATE;
import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.manager.BatteryManager;
import com.manager.BitmapCache;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.RightMenuApps.RightMenuAppsSelectListener;
import com.ui.menu.RightMenuApps.TypeAppSelectCallView;
import com.ui.menu.setting.AppPickerSetView;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.space.AppIcon.AppIconData;
import com.ui.view.DragSpace;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.common.CirclePoint;
import com.ui.view.frame.common.GlowPoint;
import com.ui.view.frame.common.JB_MaskView;
import com.ui.view.frame.common.JB_TargetImageView;
import com.ui.view.frame.common.LockScreenFrameTextEdit;
import com.ui.view.frame.common.LockScreenFrameTextEdit.LockScreenFrameTextEditEvent;
import com.ui.view.frame.common.LockScreenFrameTextEdit.TypeText;
import com.ui.view.frame.common.MaskView;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog.SkinChangeEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the long-click listener itself, so the time block and the glow ring both start a drag
 * through the single onLongClick below, which tells them apart by view id.
 */
public class LockScreenFrameJB extends LockScreenFrameBase implements View.OnLongClickListener {
	/**
	 * Replaced in the constructor by the value read from the database. Every setting change in
	 * this class mutates this one object and then calls saveDatabaseData, so the stored copy
	 * follows it.
	 */
	private LockSettingValue mBaseSettingValue = new LockSettingValue();
	/** View 초기화 완료 flag */
	private boolean mInitView = false;
	
	/**
	 * Set while the release animation of the ring plays. dispatchTouchEvent skips all ring
	 * handling while it is true, and only the delayed runnable in resetUnlockTouchMove clears it
	 * again.
	 */
	private boolean mTouchLockFlag = false;
	/**
	 * True only for a gesture that began on the unlock handle. It is decided on ACTION_DOWN and
	 * reset to false on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean mUnlockTouch = false;
	/**
	 * Last touch position in this frame's coordinates. It is written at the start of every event
	 * in dispatchTouchEvent, before the ring helpers read it.
	 */
	private Point  mTouchPoint = new Point();
	/**
	 * Centre of the glow mask in frame coordinates, set by onLayoutChange. onUnlockTouchMove
	 * measures distance and angle from this point.
	 */
	private Point  mGlowMaskCenterPoint = new Point();
	
	/**
	 * Holder of the whole ring. Its layout margins are the ring's position on screen, and they are
	 * what onLayoutChange sets and a drag moves.
	 */
	private FrameLayout mGlowViewParent = null;
	/**
	 * Ring circle geometry. onLayoutChange gives it the mask's position and sizes, and
	 * onUnlockTouchMove uses it to snap a touch onto the circle outline.
	 */
	private CirclePoint mUnlockCirclePoint = new CirclePoint();
	/**
	 * Outline point nearest the current touch. It is reassigned on every move and then shifted
	 * into mask-local coordinates before the glow mask receives it.
	 */
	private Point  mUnlockCurrentPoint = new Point();
	/**
	 * A single instance shared by both mask views, so the one setGlowPoint call in updateView
	 * changes the dot image for both masks.
	 */
	private GlowPoint mGlowPoint = null;
	
	/**
	 * Offset of this view inside mGlowViewParent is added to the parent's margins wherever frame
	 * and mask coordinates are converted.
	 */
	private MaskView mGlowMaskParent = null;
	/** glow mask */
	private JB_MaskView mGlowMaskView = null;
	/** glow mask2 {transparent animation} */
	private JB_MaskView mGlowMask2View = null;
	/** unlock 버튼 */
	private ImageView mUnlockHandler = null;
	/** 선택 부가 정보 Ring 설명 */
	private FrameLayout mOutlineRingParent = null;
	/** 선택 부가 정보 배경 외곽선링 */
	private ImageView mOutlineRing = null;
	/** 현재 선택항목 번호 0~2 (3 은 미선택) */
	private int mSelectItemNumber = 3;
	/** 선택 부가 정보 Ring 설명 뷰 */
	private JB_TargetImageView[] mOutlineRingItem = new JB_TargetImageView[3];
	
	/** 시간 표시 format */
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);
	/** 시간/배터리 변경 receiver */
	private TimeAndBatteryPickReceiver mReceiver = null;
	
	/**
	 * Container of the three switchers. It is the unit that is dragged, saved and resized, and
	 * long presses on the texts are forwarded to it.
	 */
	private LinearLayout mTimeViewParent = null;
	private TextSwitcher mTimeText = null;
	private TextSwitcher mDateText = null;
	private TextSwitcher mBatteryText = null;
	
	/**
	 * Time and date share one pattern joined by a pipe, so a single format call gives both parts,
	 * and changeTime splits the result on the pipe.
	 */
	private static String TIME_US_FORMAT = "hh:mm|EEEE, MMMM d";
	/**
	 * Same two-part layout as TIME_US_FORMAT. setTimeFormat uses it only when Korean display is
	 * turned on and the device language is Korean.
	 */
	private static String TIME_KOR_FORMAT = "hh:mm|MM월 dd일 E요일";
	
	public LockScreenFrameJB(LockScreenBase aLockScreenBase) {
		// The base class is built first, so the loaded settings are in place before initView
		// creates the views that read them.
		super(aLockScreenBase);

		mBaseSettingValue = getStringToData(loadDatabaseData(), LockSettingValue.class);
		// Each text setting gets the whole value object. This must come before initView, whose
		// view factories bind the text views to these same objects.
		mBaseSettingValue.mTimeTextData.updateOldVersion(mBaseSettingValue);
		mBaseSettingValue.mDateTextData.updateOldVersion(mBaseSettingValue);
		mBaseSettingValue.mBatteryTextData.updateOldVersion(mBaseSettingValue);
		
		initView();
	}

	@Override
	public Object getSettingValue() {
		return mBaseSettingValue;
	}

	@Override
	public void initView() {
		// Inflates the layout into this frame itself, so the findViewById calls below resolve its
		// children directly.
		getLayoutInflater().inflate(R.layout.lockframe_jb, this, true);
		
		mTimeViewParent = (LinearLayout)findViewById(R.id.jb_time_parent);
		
		mTimeText = (TextSwitcher)findViewById(R.id.jb_time1);
		// A TextSwitcher asks its factory for both of its child views, so each child gets the same
		// size and padding and is registered with the matching text setting for styling.
		mTimeText.setFactory(new ViewFactory() {
			@Override
			public View makeView() {
				TextView text = new TextView(LockScreenFrameJB.this.getContext());
				text.setIncludeFontPadding(false);
				// The size is read as a pixel dimension, so COMPLEX_UNIT_PX applies it unchanged
				// with no second density scaling.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.jb_time_text_size));
				text.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				mBaseSettingValue.mTimeTextData.setTextView(text);
				
				return text;
			}
		});
		mDateText = (TextSwitcher)findViewById(R.id.jb_time2);
		mDateText.setFactory(new ViewFactory() {
			@Override
			public View makeView() {
				TextView text = new TextView(LockScreenFrameJB.this.getContext());
				text.setIncludeFontPadding(false);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.jb_date_text_size));
				text.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				mBaseSettingValue.mDateTextData.setTextView(text);
				
				return text;
			}
		});
		mBatteryText = (TextSwitcher)findViewById(R.id.jb_battery);
		mBatteryText.setFactory(new ViewFactory() {
			@Override
			public View makeView() {
				TextView text = new TextView(LockScreenFrameJB.this.getContext());
				text.setIncludeFontPadding(false);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.jb_battery_text_size));
				text.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				mBaseSettingValue.mBatteryTextData.setTextView(text);
				
				return text;
			}
		});
		
		mGlowViewParent = (FrameLayout)findViewById(R.id.jb_glowview_parent);
		
		// One GlowPoint is created here and given to both masks below, so whatever updateView and
		// onLayoutChange set on it reaches both.
		mGlowPoint = new GlowPoint();
		mGlowMaskParent = (MaskView) findViewById(R.id.jb_glowview_mask_parent);
		mGlowMaskView = (JB_MaskView) findViewById(R.id.jb_glowview_mask);
		mGlowMaskView.setGlowPoint(mGlowPoint);
		
		mGlowMask2View = (JB_MaskView) findViewById(R.id.jb_glowview_mask2);
		mGlowMask2View.setGlowPoint(mGlowPoint);

		mUnlockHandler = (ImageView)findViewById(R.id.jb_unlock);
		
		mOutlineRingParent = (FrameLayout) findViewById(R.id.jb_outline_ring_parent);
		mOutlineRing = (ImageView)findViewById(R.id.jb_outline_ring);
		
		// Slot order is left, top, unlock. The angle ranges in onUnlockTouchMove, the launch code
		// in dispatchTouchEvent and the set methods all rely on these indices.
		mOutlineRingItem[0] = (JB_TargetImageView)findViewById(R.id.jb_outline_ring_item_left);
		mOutlineRingItem[1] = (JB_TargetImageView)findViewById(R.id.jb_outline_ring_item_top);
		mOutlineRingItem[2] = (JB_TargetImageView)findViewById(R.id.jb_outline_ring_item_unlock);
		
		mOutlineRingItem[0].setMaskImageBitmapRid(R.drawable.img_jb_target_ring);
		mOutlineRingItem[1].setMaskImageBitmapRid(R.drawable.img_jb_target_ring);
		mOutlineRingItem[2].setMaskImageBitmapRid(R.drawable.img_jb_target_ring);
		
		registerWidgetSpace(LockScreenFrameJB.this);
		// Every other method checks mInitView before touching views, so it must be true before
		// updateView runs. recycle sets it back to false.
		mInitView = true;
		
		updateView();
	}
	
	/// <summary>
	/// 어플 설치 삭제 관련해 리시버 
	/// </summary>
	@Override
	protected Runnable getPackageInfoChangeRunnable(final TYPE_PACKAGE_STATE aState, final String aPackage) {
		// Only REMOVE is acted on. When the removed package matches a slot, the stored names are
		// resolved again; if AppIconData then reports the entry empty, the set method clears that
		// slot and saves.
		return new Runnable(){
			@Override
			public void run() {
				if( mBaseSettingValue != null ) {
					switch(aState) {
					case REMOVE:
						/// left
						if(aPackage.equals(mBaseSettingValue.mLeftAppPackageName)) {
							setLeftItem(mBaseSettingValue.mLeftAppPackageName, mBaseSettingValue.mLeftAppClassName);
						}
						/// top
						if(aPackage.equals(mBaseSettingValue.mTopAppPackageName)) {
							setTopItem(mBaseSettingValue.mTopAppPackageName, mBaseSettingValue.mTopAppClassName);
						}
						break;
					}
				}
			}
		};
	}
	
	@Override
	public void onTouchDragStart() {
		
	}
	
	@Override
	public void onStartActivity() {
		// The base runs first, and then text editing and dragging of the ring are turned on for
		// the settings activity. onFinishActivity turns both off again.
		super.onStartActivity();
		if( mInitView ) {
			updateTextView();
			mGlowViewParent.setOnLongClickListener(this);
		}
	}

	@Override
	public void onFinishActivity() {
		super.onFinishActivity();
		if( mInitView ) {
			updateTextView();
			mGlowViewParent.setOnLongClickListener(null);
		}
	}

	/**
	 * Switches the three texts between edit mode and plain display. While the settings activity is
	 * live, a tap opens an edit popup and a long press drags the whole block; otherwise every
	 * handler is removed.
	 */
	private void updateTextView() {
		if( mInitView ) {
			// Outside the activity, all listeners are cleared and clickable is set to false, so
			// touches on the texts fall through to the lock screen.
			if( !mLockScreenBase.isActivityLive() ) {
				mTimeText.setOnClickListener(null);
				mDateText.setOnClickListener(null);
				mBatteryText.setOnClickListener(null);
				mTimeText.setOnLongClickListener(null);
				mDateText.setOnLongClickListener(null);
				mBatteryText.setOnLongClickListener(null);
				mTimeViewParent.setOnLongClickListener(null);
				
				mTimeText.setClickable(false);
				mDateText.setClickable(false);
				mBatteryText.setClickable(false);
			} else {
				mTimeText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is kept in mTextEditPopup. onUpdate saves the settings and
						// re-measures the block, while onTextChange only re-measures it and saves
						// nothing.
						mTextEditPopup = mBaseSettingValue.mTimeTextData.showEditPopup(v, new LockScreenFrameTextEditEvent() {
							@Override
							public void onUpdate() {	
								saveDatabaseData();
								onTimeLayoutChange();
							}
							@Override
							public void onTextChange() {
								onTimeLayoutChange();
							}
						}, mLockScreenBase.getActivity(), mTimeText);
					}
				});
				mDateText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mTextEditPopup = mBaseSettingValue.mDateTextData.showEditPopup(v, new LockScreenFrameTextEditEvent() {
							@Override
							public void onUpdate() {
								saveDatabaseData();
								onTimeLayoutChange();
							}
							@Override
							public void onTextChange() {
								onTimeLayoutChange();
							}
						}, mLockScreenBase.getActivity(), mDateText);
					}
				});
				mBatteryText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mTextEditPopup = mBaseSettingValue.mBatteryTextData.showEditPopup(v, new LockScreenFrameTextEditEvent() {
							@Override
							public void onUpdate() {
								saveDatabaseData();
								onTimeLayoutChange();
							}
							@Override
							public void onTextChange() {
								onTimeLayoutChange();
							}
						}, mLockScreenBase.getActivity(), mBatteryText);
					}
				});
				/// drag
				mTimeViewParent.setOnLongClickListener(LockScreenFrameJB.this);
				// A long press on any single line is forwarded to the parent, so a drag always
				// moves the whole block. setPressed(false) clears the child's pressed look first.
				mTimeText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						v.setPressed(false);
						mTimeViewParent.performLongClick();
						return true;
					}
				});
				mDateText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						v.setPressed(false);
						mTimeViewParent.performLongClick();
						return true;
					}
				});
				mBatteryText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						v.setPressed(false);
						mTimeViewParent.performLongClick();
						return true;
					}
				});
			}
		}
	}
	
	@Override
	public void updateView() {
		if( mInitView ) {
			// Reloads every skinnable image. Each call passes both a drawable resource and a file
			// under mImageFullPath, and the four file names match getBackupAndRestoreList.
			updateTextView();
			
			BitmapCache.loadBitmapPath(getContext(), mOutlineRing, R.drawable.img_jb_outline_ring, mImageFullPath+"jb_outline_ring.png");
			BitmapCache.loadBitmapPath(getContext(), mUnlockHandler, R.drawable.img_jb_unlock_handle, mImageFullPath+"jb_unlock_handle.png");
			BitmapCache.loadBitmapPath(getContext(), mOutlineRingItem[2], R.drawable.img_jb_target_unlock, mImageFullPath+"jb_target_unlock.png");
			mGlowPoint.setGlowPoint(getContext(), mImageFullPath+"jb_ring_inner_dot.png");
			
			// Resolves both app slots again. This may clear and save a slot whose app has
			// disappeared.
			setLeftItem(mBaseSettingValue.mLeftAppPackageName, mBaseSettingValue.mLeftAppClassName);
			setTopItem(mBaseSettingValue.mTopAppPackageName, mBaseSettingValue.mTopAppClassName);
			// The format must be rebuilt before changeTime, because changeTime formats the current
			// time with mTimeFormat.
			setTimeFormat(mBaseSettingValue.mTimeLocalKor);
			changeTime();
			changeBattery();
			
			// Dragging of the time block and the ring is allowed only while the settings activity
			// is live.
			if( mLockScreenBase.isActivityLive() ) {
				mTimeViewParent.setOnLongClickListener(LockScreenFrameJB.this);
				mGlowViewParent.setOnLongClickListener(LockScreenFrameJB.this);
			} else {
				mTimeViewParent.setOnLongClickListener(null);
				mGlowViewParent.setOnLongClickListener(null);
			}
		}
	}
	
	@Override
	public void recycle() {
		// Cleared first, so receiver callbacks and touches that arrive later skip their view work.
		// Both mask animations are stopped before the base class recycles.
		mInitView = false;
		mGlowMask2View.stopTickAnimation();
		mGlowMask2View.stopExpandAnimation();
		
		super.recycle();

		if( mGlowPoint != null ) mGlowPoint.recycle();
	}
	
	@Override
	public void checkDrawable() {
		if( mInitView ) {
			/// TextSwitcher 는 Current, Next (View) 를 번갈아가며 사용하므로 현재 뷰만 보이도록 설정한다.
			if(mTimeText.getCurrentView() != null)
				mTimeText.getCurrentView().setVisibility(View.VISIBLE);
			if(mTimeText.getNextView() != null)
				mTimeText.getNextView().setVisibility(View.INVISIBLE);
			if(mDateText.getCurrentView() != null)
				mDateText.getCurrentView().setVisibility(View.VISIBLE);
			if(mDateText.getNextView() != null)
				mDateText.getNextView().setVisibility(View.INVISIBLE);
			if(mBatteryText.getCurrentView() != null)
				mBatteryText.getCurrentView().setVisibility(View.VISIBLE);
			if(mBatteryText.getNextView() != null)
				mBatteryText.getNextView().setVisibility(View.INVISIBLE);
			
			// Runs the base-class check on each of the three skinnable images, with the same
			// resource and file pairs that updateView loads.
			checkDrawable(mOutlineRing, R.drawable.img_jb_outline_ring, mImageFullPath+"jb_outline_ring.png");
			checkDrawable(mUnlockHandler, R.drawable.img_jb_unlock_handle, mImageFullPath+"jb_unlock_handle.png");
			checkDrawable(mOutlineRingItem[2], R.drawable.img_jb_target_unlock, mImageFullPath+"jb_target_unlock.png");
		}
	}
	
	@Override
	public void onLockShow() {
		super.onLockShow();
		
		// The receiver is registered before the first refresh, so a minute tick that comes after
		// this point is not lost. The expand animation is stopped before the tick animation starts
		// again.
		registerTimeTickReceiver();
		changeTime();
		changeBattery();
		
		mGlowMask2View.stopExpandAnimation();
		mGlowMask2View.startTickAnimation();
	}

	@Override
	public void onLockHide() {
		/// 잠금화면이 사라질때 레이아웃을 갱신한다.
		onLayoutChange();
		// Re-measures the text block after the layout pass has placed the ring and restored the
		// saved positions.
		onTimeLayoutChange();
		
		// Stops minute and battery updates while the lock is hidden. onLockShow,
		// onAttachedToWindow or the change methods register the receiver again.
		unregisterTimeTickReceiver();
		
		mGlowMask2View.stopTickAnimation();
		mGlowMask2View.stopExpandAnimation();
	}
	
	@Override
	public void onScreenOn() {
		super.onScreenOn();
		// changeTime and changeBattery return early while mIsScreenOn is false, so the text is
		// refreshed here once the screen turns on.
		changeTime();
		changeBattery();
	}

	@Override
	public void onScreenOff() {
		super.onScreenOff();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// registerTimeTickReceiver registers only when mReceiver is null, so the calls from here,
		// onLockShow and the change methods add one registration in total.
		registerTimeTickReceiver();
		changeTime();
		changeBattery();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters as the view leaves the window, so the receiver does not keep a detached
		// frame in use.
		unregisterTimeTickReceiver();
	}
	
	/**
	 * measure(0, 0) passes unspecified specs, so the block reports the size its current text
	 * needs. That size is copied into the layout params only when it differs; for example, going
	 * from "  9:59" to "10:00" triggers one requestLayout.
	 */
	private void onTimeLayoutChange() {
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mTimeViewParent.getLayoutParams();

		/// 같지 않다면... 사이즈 변경
		mTimeViewParent.measure(0, 0);
		if( flp.width != mTimeViewParent.getMeasuredWidth() || flp.height != mTimeViewParent.getMeasuredHeight() ) {
			flp.width = mTimeViewParent.getMeasuredWidth();
			flp.height = mTimeViewParent.getMeasuredHeight();
			
			mTimeViewParent.requestLayout();
		}
	}
	
	private void onLayoutChange() {
		// Works only after initView and once the base class has a non-zero size. It is called from
		// onLayout, onSizeChanged, onLockHide and a drop.
		if(mInitView && (mWidth != 0 || mHeight != 0) ) {
			/// 저장된 위치로 이동
			if( mBaseSettingValue.mTimePositionX > 0 && mBaseSettingValue.mTimePositionY > 0 ) {
				// Both saved values must be above 0. The default -1, or a drop at 0, leaves the
				// block where the layout put it.
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mTimeViewParent.getLayoutParams();
				flp.leftMargin = mBaseSettingValue.mTimePositionX;
				flp.topMargin = mBaseSettingValue.mTimePositionY;
				
				mTimeViewParent.requestLayout();
			}
			
			/// Glow
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mGlowViewParent.getLayoutParams();
			if( mBaseSettingValue.mGlowPositionX > 0 && mBaseSettingValue.mGlowPositionY > 0 ) {
				flp.leftMargin = mBaseSettingValue.mGlowPositionX;
				flp.topMargin = mBaseSettingValue.mGlowPositionY;
			} else {
				// With no saved position, the ring is centred horizontally and in the lower half
				// of the frame. For a 720x1280 frame and a 400x400 parent: h=640,
				// left=360-200=160, top=(320-200)+640=760.
				int h = mHeight / 2;
				flp.leftMargin = (mWidth/2) - (flp.width/2);
				flp.topMargin = ((h/2) - (flp.height/2)) + h;
			}
			mGlowViewParent.requestLayout();
			
			// The glow dot is fitted to the mask parent's current size.
			mGlowPoint.onSizeChanged(getContext(), mGlowMaskParent.getWidth(), mGlowMaskParent.getHeight());

			// Centre = ring margin + mask offset in the ring + half the mask's layout size. Angle
			// and distance in onUnlockTouchMove are measured from here.
			mGlowMaskCenterPoint.x = (flp.leftMargin + mGlowMaskParent.getLeft()) + (mGlowMaskParent.getLayoutParams().width/2);
			mGlowMaskCenterPoint.y = (flp.topMargin + mGlowMaskParent.getTop()) + (mGlowMaskParent.getLayoutParams().height/2);
			// The circle gets the mask's top-left in frame coordinates, the mask width, and 0.44
			// of that width; a 300px mask gives 132.
			mUnlockCirclePoint.onViewLayoutChange((flp.leftMargin + mGlowMaskParent.getLeft()),
												  (flp.topMargin + mGlowMaskParent.getTop()),
							  					  mGlowMaskView.getWidth(),
							  					  mGlowMaskView.getWidth()*0.44f);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputes only when the bounds changed. onSizeChanged covers size changes separately.
		if(changed) {
			onLayoutChange();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		onLayoutChange();
	}

	private void setLeftItem(String aPackage, String aClassName) {
		// The names are stored before the icon is resolved. If AppIconData reports the entry
		// empty, the image is cleared, both names are reset to empty and the settings are saved.
		mBaseSettingValue.mLeftAppPackageName = aPackage;
		mBaseSettingValue.mLeftAppClassName = aClassName;
		
		AppIconData iconData = new AppIconData(getContext().getPackageManager(), aPackage, aClassName);
		if( !iconData.mIsEmpty ) {
			iconData.setImage(mOutlineRingItem[0]);
		} else {
			mOutlineRingItem[0].setImageDrawable(null);
			mBaseSettingValue.mLeftAppPackageName = "";
			mBaseSettingValue.mLeftAppClassName = "";
			saveDatabaseData();
		}
	}

	/**
	 * Same as setLeftItem, but for the top slot, index 1.
	 */
	private void setTopItem(String aPackage, String aClassName) {
		mBaseSettingValue.mTopAppPackageName = aPackage;
		mBaseSettingValue.mTopAppClassName = aClassName;
		
		AppIconData iconData = new AppIconData(getContext().getPackageManager(), aPackage, aClassName);
		if( !iconData.mIsEmpty ) {
			iconData.setImage(mOutlineRingItem[1]);
		} else {
			mOutlineRingItem[1].setImageDrawable(null);
			mBaseSettingValue.mTopAppPackageName = "";
			mBaseSettingValue.mTopAppClassName = "";
			saveDatabaseData();
		}
	}
	
	private boolean isUnlockAreaTouch() {
		// Moves the handle's bounds from its parent's coordinates into this frame by adding the
		// parent's left and top, then tests the touch with inclusive edges. Only one parent level
		// is added.
		View gParent = (View) mUnlockHandler.getParent();

		int l = mUnlockHandler.getLeft() + gParent.getLeft();
		int t = mUnlockHandler.getTop() + gParent.getTop();
		int r = mUnlockHandler.getRight() + gParent.getLeft();
		int b = mUnlockHandler.getBottom() + gParent.getTop();

		return (l <= mTouchPoint.x &&
				r >= mTouchPoint.x &&
				t <= mTouchPoint.y &&
				b >= mTouchPoint.y);
	}
	
	/**
	 * Hides the handle and moves the glow to the touch point, converted to mask-local coordinates
	 * by subtracting both parents' offsets. It then plays the expand animation on the target ring.
	 */
	private void onUnlockTouchDown() {
		mLockScreenBase.doVibrate(-1);
		
		mUnlockHandler.setVisibility(View.INVISIBLE);
		
		int x = mTouchPoint.x - mGlowMaskParent.getLeft() - mGlowViewParent.getLeft();
		int y = mTouchPoint.y - mGlowMaskParent.getTop() - mGlowViewParent.getTop();
		mGlowMaskView.onTouchMove(x, y);
		
		/// expand 애니메이션한다.
		Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.jb_expand_in);
		
		mOutlineRingParent.setVisibility(View.VISIBLE);
		mOutlineRingParent.startAnimation(anim2);
	}
	
	private void onUnlockTouchMove() {
		// Snaps the touch onto the ring outline, so the glow and the angle always come from a
		// point on the circle, never from the raw finger position.
		mUnlockCurrentPoint = mUnlockCirclePoint.getCircleOutlineNearTouchPosition(mTouchPoint.x, mTouchPoint.y);
		
		int dis = (int)CirclePoint.getDistance(mGlowMaskCenterPoint.x, mGlowMaskCenterPoint.y, mUnlockCurrentPoint.x, mUnlockCurrentPoint.y); // 중심점과의 거리
		int deg = 0;

		// The target is chosen by angle from the centre: 255 to 285 degrees gives 0 (left), above
		// 345 or below 15 gives 1 (top, wrapping across 0), 75 to 105 gives 2 (unlock), and any
		// other angle stays 3.
		mSelectItemNumber = 3;
		deg = (int)CirclePoint.getAngle(mGlowMaskCenterPoint.x, mGlowMaskCenterPoint.y, mUnlockCurrentPoint.x, mUnlockCurrentPoint.y);
		
		if( 255 < deg && deg < 285 ) {
			mSelectItemNumber = 0;
		} else if( 345 < deg || deg < 15 ) {
			mSelectItemNumber = 1;
		} else if( 75 < deg && deg < 105 ) {
			mSelectItemNumber = 2;
		}
		// A target counts only when the snapped point is more than 0.3 of the mask width from the
		// centre; with a 300px mask that is beyond 90px. Left and top also need both app names
		// non-empty, or the code falls through to the deselect path.
		if( dis > mGlowMaskView.getWidth()*0.3f && mSelectItemNumber != 3 ){
			/// left apps
			if( mSelectItemNumber == 0 && 
				mBaseSettingValue.mLeftAppPackageName != null && mBaseSettingValue.mLeftAppPackageName.length() > 0  && 
				mBaseSettingValue.mLeftAppClassName != null && mBaseSettingValue.mLeftAppClassName.length() > 0 ) {
					
				// The first move onto a target hides the glow, vibrates and selects it. Later
				// moves on the same target only show the glow mask again.
				if( !mOutlineRingItem[0].mSelected ) {
					mGlowMaskView.setVisibility(View.INVISIBLE);
					mLockScreenBase.doVibrate(10);
					mOutlineRingItem[0].setSelected(true);
				} else {
					mGlowMaskView.setVisibility(View.VISIBLE);
				}
				// The return skips the mask-following code at the end, so the glow is not moved
				// while a target is selected.
				mGlowMaskView.onTouchCancel();
				return;
			} else 
			/// top apps
			if( mSelectItemNumber == 1 && 
				mBaseSettingValue.mTopAppPackageName != null && mBaseSettingValue.mTopAppPackageName.length() > 0  && 
				mBaseSettingValue.mTopAppClassName != null && mBaseSettingValue.mTopAppClassName.length() > 0 ) {
					
				if( !mOutlineRingItem[1].mSelected ) {
					mGlowMaskView.setVisibility(View.INVISIBLE);
					mLockScreenBase.doVibrate(10);
					mOutlineRingItem[1].setSelected(true);
				} else {
					mGlowMaskView.setVisibility(View.VISIBLE);
				}
				mGlowMaskView.onTouchCancel();
				return;
			} else 
			/// unlock
			if( mSelectItemNumber == 2 ) {

				if( !mOutlineRingItem[2].mSelected ) {
					mGlowMaskView.setVisibility(View.INVISIBLE);
					mLockScreenBase.doVibrate(10);
					mOutlineRingItem[2].setSelected(true);
				} else {
					mGlowMaskView.setVisibility(View.VISIBLE);
				}
				mGlowMaskView.onTouchCancel();
				return;
			}
		}

		// No target applies, so every selection is cleared and the glow follows the snapped point.
		// It is converted to mask-local coordinates the same way as in onUnlockTouchDown.
		mSelectItemNumber = 3;
		mOutlineRingItem[0].setSelected(false);
		mOutlineRingItem[1].setSelected(false);
		mOutlineRingItem[2].setSelected(false);
		
		mUnlockCurrentPoint.x = (mUnlockCurrentPoint.x - mGlowMaskParent.getLeft() - mGlowViewParent.getLeft());
		mUnlockCurrentPoint.y = (mUnlockCurrentPoint.y - mGlowMaskParent.getTop() - mGlowViewParent.getTop());
		mGlowMaskView.onTouchMove(mUnlockCurrentPoint.x, mUnlockCurrentPoint.y);
	}
	
	private void resetUnlockTouchMove() {
		/// 애니메이션이 끝날 때까지 터치를 막는다.
		mTouchLockFlag = true;
		// 선택 해제
		mOutlineRingItem[0].setSelected(false);
		mOutlineRingItem[1].setSelected(false);
		mOutlineRingItem[2].setSelected(false);
		
		// With no target, the glow ends at the last snapped point and the second mask plays its
		// expand animation. With a target selected, the glow is cancelled instead.
		if( mSelectItemNumber == 3 ) {
			mGlowMaskView.onTouchEnd(mUnlockCurrentPoint.x, mUnlockCurrentPoint.y);
			mGlowMask2View.startExpandAnimation();
		} else {
			mGlowMaskView.onTouchCancel();
		}
		
		Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.jb_expand_out);
		mOutlineRingParent.startAnimation(anim2);
		
		// The delay equals the collapse animation's duration. The handle comes back, the ring
		// hides, the selection resets and touch is unlocked only once that animation ends.
		mLockScreenBase.getHandler().postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					mUnlockHandler.setVisibility(View.VISIBLE);
					mOutlineRingParent.setVisibility(View.INVISIBLE);
					mSelectItemNumber = 3;
					mTouchLockFlag = false;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}, anim2.getDuration());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a drag is in progress, nothing is dispatched and false is returned. While
		// mTouchLockFlag is set, events go straight to the children.
		boolean isDrag = mLockScreenBase.getDragSpace().isDraging();
		boolean result = false;
		
		if( isDrag ) {
			onTouchDragStart();
		} else
		if( mInitView && !mTouchLockFlag ) {
			int action = ev.getAction();
			// Uses raw positions relative to this frame. Every ring helper compares against frame
			// coordinates.
			mTouchPoint.x = (int) ev.getX();
			mTouchPoint.y = (int) ev.getY();
	
			switch(action) {
			case MotionEvent.ACTION_DOWN:	// 화면이 눌릴때.
				// The assignment records whether this gesture owns the ring. If it does not, the
				// case falls into ACTION_MOVE, where mUnlockTouch is false, so it breaks and the
				// children get the event.
				if( mUnlockTouch = isUnlockAreaTouch() ) {
					onUnlockTouchDown();
					return true;
				}
			case MotionEvent.ACTION_MOVE:
				if( mUnlockTouch ) {
					onUnlockTouchMove();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:		// 터치가 끝났을 때.
			case MotionEvent.ACTION_CANCEL:	// 터치가 취소되었을 때.
				// A release on a target: inside the settings activity only unlock acts, by showing
				// the finish dialog. On the real lock screen, the lock is hidden and a left or top
				// target's stored component is started in a new task.
				if( mUnlockTouch && mSelectItemNumber != 3 ) {
					if( mLockScreenBase.isActivityLive() ) {
						/// unlock
						if( mSelectItemNumber == 2 ) {
							if( mLockScreenBase.getActivity() != null ) {
								mLockScreenBase.getActivity().showActivityFinishDialog();
							}
						}
					} else {
						if( !mLockScreenBase.isActivityLive() ) {

							// Held in a final local so the hide callback uses the target chosen at
							// release, even though the delayed runnable in resetUnlockTouchMove
							// later resets the field to 3.
							final int finalSelectItemNumber = mSelectItemNumber;
							mLockScreenBase.onLockHide(new Runnable() {
								@Override
								public void run() {
									/// left apps
									if( finalSelectItemNumber == 0 ) {
										try {
											// An explicit component intent needs NEW_TASK when
											// started from a non-activity context.
											// ActivityNotFoundException is caught and printed, not
											// thrown.
											Intent startApp = new Intent();
											startApp.setComponent(new ComponentName(mBaseSettingValue.mLeftAppPackageName, mBaseSettingValue.mLeftAppClassName));
											startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											getContext().startActivity(startApp);
										} catch(ActivityNotFoundException e) {
											e.printStackTrace();
										}
									} else
									/// top apps
									if( finalSelectItemNumber == 1 ) {
										try {
											Intent startApp = new Intent();
											startApp.setComponent(new ComponentName(mBaseSettingValue.mTopAppPackageName, mBaseSettingValue.mTopAppClassName));
											startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											getContext().startActivity(startApp);
										} catch(ActivityNotFoundException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					}
				}
				// The reset runs for every ring gesture, whether or not a target was selected, and
				// it locks touch until its animation ends.
				if( mUnlockTouch ) {
					resetUnlockTouchMove();
				}
				mUnlockTouch = false;
				break;
			}
			// Events the ring handled have already returned true. Everything that reaches this
			// line goes on to the children.
			result = super.dispatchTouchEvent(ev);
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/// <summary>
	/// Override Function
	/// 이미지 백업 및 복원
	/// </summary>
	@Override
	public File[] getBackupAndRestoreList() {
		// The same four file names that updateView and checkDrawable load. The skin dialog
		// receives this list, so backup, restore and display use the same files.
		return new File[] { 
			new File(mImageFullPath+"jb_outline_ring.png"),
			new File(mImageFullPath+"jb_unlock_handle.png"),
			new File(mImageFullPath+"jb_target_unlock.png"),
			new File(mImageFullPath+"jb_ring_inner_dot.png")
		};
	}

	/// <summary>
	/// 설정 메뉴
	/// </summary>
	@Override
	public ArrayList<AdapterItem> getLockMenuList(final SettingMenuListAdapter aMenuListAdapter) {

		// Every entry below writes straight into mBaseSettingValue, saves it and refreshes the
		// frame or the adapter.
		ArrayList<AdapterItem> list = new ArrayList<AdapterItem>();
		
		/** @0 스킨 변경 (공용모듈) */
		list.add(new AdapterItem(SettingType.DEFAULT, R.string.popup_skin_change_menu_title, R.string.popup_skin_change_menu_title_sub, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrays line up by index as the inline legend says. Sizes are read from the
				// views at click time, and the glow dot passes -1, -1. After a skin change the
				// dialog calls updateView.
				mSkinChangeHelperDialog = new LockScreenFrameSkinChangeHelperDialog(mLockScreenBase.getActivity(), LockScreenFrameJB.this, 
											/**0 OutlineRing, 1 UnlockHandle, 2 UnlockTarget, 3 GlowDot  */
											new int[] {2, 1, 1, 1}, new int[] {R.drawable.img_jb_outline_ring, R.drawable.img_jb_unlock_handle, R.drawable.img_jb_target_unlock, R.drawable.img_jb_glowdot}, 
											new int[][] {{mOutlineRing.getWidth(), mOutlineRing.getHeight()}, {mUnlockHandler.getWidth(), mUnlockHandler.getHeight()}, {mOutlineRingItem[2].getWidth(), mOutlineRingItem[2].getHeight()}, {-1, -1}}, getBackupAndRestoreList(), new SkinChangeEvent() {
											@Override
											public void onChangeSkin() {
												updateView();
											}
										} );
				mSkinChangeHelperDialog.show();
			}
		}));

		/** @ 시간 한글 표시 */
		final AdapterItem timeLocalKor = new AdapterItem(SettingType.CHECKBOX, 
					R.string.left_menu_title_lock_name_jb_time_font_local_kor,
					R.string.left_menu_title_lock_name_jb_time_font_local_kor_sub,
					null, new CheckBoxSetView.CheckBoxItem(
							mBaseSettingValue.mTimeLocalKor, new OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// updateView rebuilds the format through setTimeFormat, so the
									// new choice shows on the next changeTime.
									mBaseSettingValue.mTimeLocalKor = isChecked;
									saveDatabaseData();
									updateView();
									/// GAnalytics Send
									AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameJB", "setTimeLocalKor", String.valueOf(isChecked), null);
								}
							})
					);
		/** @ 시간 숨김 표시 */
		list.add(new AdapterItem(SettingType.CHECKBOX, 
				R.string.left_menu_title_lock_name_jb_time_hiding, 
				R.string.left_menu_title_lock_name_jb_time_hiding_sub, 
				null, new CheckBoxSetView.CheckBoxItem(
					mBaseSettingValue.mTimeHiding, new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							mBaseSettingValue.mTimeHiding = isChecked;
							saveDatabaseData();
							updateView();
							/// GAnalytics Send
							AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameJB", "setTimeHiding", String.valueOf(isChecked), null);
							// While the time is hidden, the Korean option is disabled. The adapter
							// is notified so the list redraws that state.
							timeLocalKor.mDisable = isChecked;
							aMenuListAdapter.notifyDataSetChanged();
						}
					})
				)
		);
		
		// The starting state follows the stored hiding flag, because the listener above runs only
		// on later changes.
		timeLocalKor.mDisable = mBaseSettingValue.mTimeHiding;
		
		// The Korean time option is added to the list only when the device language is Korean,
		// although it is always created.
		if(getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREA.getLanguage()) 
				|| getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
			list.add(timeLocalKor);
		}
		
		list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_title_lock_name_jb_apps));
		
		/** @ Jb Apps */
		list.add(new AdapterItem(SettingType.APP, R.string.left_menu_title_lock_name_jb_apps_left, R.string.left_menu_title_lock_name_jb_apps_left_sub, 
									  new OnClickListener() {
											// Empty on purpose: picking an app happens through the
											// picker item and its listener.
											@Override public void onClick(View v) {}
									}, 
									new AppPickerSetView.AppPickerBoxItem(mBaseSettingValue.mLeftAppPackageName, mBaseSettingValue.mLeftAppClassName, 
									/// 앱 대상 
									TypeAppSelectCallView.LeftMenu, 
									/// 콜백 대상
									new RightMenuAppsSelectListener() {
							@Override
							public void onSelectItem(AppIconData aAppIconData) {
								/// GAnalytics Send
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameJB", "AppPickerBoxItem", "left", null);
								
								// A null selection clears the slot. Either way, setLeftItem then
								// resolves the names again and may clear and save once more.
								if( aAppIconData != null ) {
									mBaseSettingValue.mLeftAppPackageName = aAppIconData.mPackage;
									mBaseSettingValue.mLeftAppClassName = aAppIconData.mClass;
								} else {
									mBaseSettingValue.mLeftAppPackageName = "";
									mBaseSettingValue.mLeftAppClassName = "";
								}
								saveDatabaseData();
								setLeftItem(mBaseSettingValue.mLeftAppPackageName, mBaseSettingValue.mLeftAppClassName);
								aMenuListAdapter.notifyDataSetChanged();
							}
							@Override
							public void onSelectCancel() {
							}
					})
				)
		);
		
		list.add(new AdapterItem(SettingType.APP, R.string.left_menu_title_lock_name_jb_apps_top, R.string.left_menu_title_lock_name_jb_apps_top_sub, 
									  new OnClickListener() {
											@Override public void onClick(View v) {}
									}, 
									new AppPickerSetView.AppPickerBoxItem(mBaseSettingValue.mTopAppPackageName, mBaseSettingValue.mTopAppClassName, 
									/// 앱 대상 
									TypeAppSelectCallView.LeftMenu, 
									/// 콜백 대상
									new RightMenuAppsSelectListener() {
							@Override
							public void onSelectItem(AppIconData aAppIconData) {
								/// GAnalytics Send
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameJB", "AppPickerBoxItem", "top", null);
								
								// Same handling for the top slot, through setTopItem.
								if( aAppIconData != null ) {
									mBaseSettingValue.mTopAppPackageName = aAppIconData.mPackage;
									mBaseSettingValue.mTopAppClassName = aAppIconData.mClass;
								} else {
									mBaseSettingValue.mTopAppPackageName = "";
									mBaseSettingValue.mTopAppClassName = "";
								}
								saveDatabaseData();
								setTopItem(mBaseSettingValue.mTopAppPackageName, mBaseSettingValue.mTopAppClassName);
								aMenuListAdapter.notifyDataSetChanged();
							}
							@Override
							public void onSelectCancel() {
							}
					})
				)
		);
				
		return list;
	}
	
	private void registerTimeTickReceiver() {
		if( mReceiver == null ) {
			// The assignment runs before getIntentFilter is called on the field, so the filter
			// comes from the new instance. The null check keeps it to one registration until
			// unregistered.
			getContext().registerReceiver(mReceiver=new TimeAndBatteryPickReceiver(), mReceiver.getIntentFilter());
		}
	}
	
	private void unregisterTimeTickReceiver() {
		if( mReceiver != null ) {
			// Setting the field to null lets a later register call create and register a fresh
			// receiver.
			getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	private void setTimeFormat(boolean aLocalKor) {
		// The flag is stored even while the time is hidden, but the format is only rebuilt when
		// the time is visible.
		mBaseSettingValue.mTimeLocalKor = aLocalKor;
		/// 숨김이 아닐때  시간 format 정의
		if( !mBaseSettingValue.mTimeHiding ) {
			// The Korean pattern is used only with the flag on and a Korean device language. With
			// the flag on under another language, the US pattern uses the device locale; with the
			// flag off, it uses Locale.US.
			if( aLocalKor) {
				if(getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREA.getLanguage()) 
						|| getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
					mTimeFormat = new SimpleDateFormat(TIME_KOR_FORMAT, getResources().getConfiguration().locale);
				} else
					mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, getResources().getConfiguration().locale);
			} else {
				mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);
			}
		}
	}
	
	/// <summary>
	/// 변경된 시간 표시 갱신
	/// </summary>
	private void changeTime() {
		// Needs init done and the screen on. Hidden time unregisters the receiver and sets the
		// whole block to GONE, which changeBattery does as well.
		if( mInitView && mIsScreenOn) {
			if( mBaseSettingValue.mTimeHiding ) {
				unregisterTimeTickReceiver();
				mTimeViewParent.setVisibility(View.GONE);
			} else {
				/// 시간/배터리 변경을 받기 위한 리시버 등록
				registerTimeTickReceiver();
				
				mTimeViewParent.setVisibility(View.VISIBLE);
				// For 09:05, the part before the pipe is "09:05", which becomes "  9:05" below,
				// and the part after the pipe is the date line.
				String[] split = mTimeFormat.format(System.currentTimeMillis()).split("\\|");
				TextView currentTextView = (TextView)mTimeText.getCurrentView();
				if(currentTextView != null) {
					String currentText = currentTextView.getText().toString(); 
					// A leading zero in the hour is replaced by two spaces before the comparison,
					// so the stored text and the new text use the same form.
					if( split[0].startsWith("0") ) {
						split[0] = "  " + split[0].substring(1);
					}
					// setText is called only on a change, because each setText swaps the
					// switcher's two views.
					if( !split[0].equals(currentText)) {
						mTimeText.setText(split[0]);
					}
				} else {
					// No current view yet, so the text is set without comparing.
					mTimeText.setText(split[0]);
				}
				
				TextView currentTextView1 = (TextView)mDateText.getCurrentView();
				if(currentTextView1 != null) {
					String currentText = currentTextView1.getText().toString(); 
					if( !split[1].equals(currentText)) {
						mDateText.setText(split[1]);
					}
				} else {
					mDateText.setText(split[1]);
				}
				
				// The block is re-measured because the new text may change its width.
				onTimeLayoutChange();
			}
		}
	}
	
	/** 배터리 충전/방전 */
	private void changeBattery() {
		// Uses the same visibility and receiver handling as changeTime, so either method alone
		// keeps the block's state consistent.
		if( mInitView && mIsScreenOn) {
			if( mBaseSettingValue.mTimeHiding ) {
				unregisterTimeTickReceiver();
				mTimeViewParent.setVisibility(View.GONE);
			} else {
				/// 시간/배터리 변경을 받기 위한 리시버 등록
				registerTimeTickReceiver();

				mTimeViewParent.setVisibility(View.VISIBLE);
				
				String text = "";
				// AC, wireless or USB adds a charging prefix in the chosen language. At level 80
				// on USB the text is the charging string, ", " and "80%"; unplugged it is just
				// "80%".
				switch(BatteryManager.getInstance().mPlugged) {
		        case android.os.BatteryManager.BATTERY_PLUGGED_AC:
		        case android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS:
		        case android.os.BatteryManager.BATTERY_PLUGGED_USB:
					// 충전 중 표시
					text += getResources().getString(mBaseSettingValue.mTimeLocalKor ? R.string.battery_charging_kor : R.string.battery_charging_us) + ", ";
					break;
		        }
				// 모두 퍼센트 표시를 한다.
				text += BatteryManager.getInstance().mLevel + "%";
	
				TextView currentTextView = (TextView)mBatteryText.getCurrentView();

				if(currentTextView != null) {
					String currentText = currentTextView.getText().toString(); 
					// Compared with the current text so the switcher does not swap views when
					// nothing changed.
					if( !text.equals(currentText)) {
						mBatteryText.setText(text);
					}
				} else {
					mBatteryText.setText(text);
				}
				
				onTimeLayoutChange();
			}
		}
	}
	
	/// <summary>
	/// 시간/Glow 영역 drag 로 위치 이동
	/// </summary>
	@Override
	public boolean onLongClick(final View aView) {
		aView.getId();
		// The original margins are kept so cancel and error can put the view back. The drop stores
		// the new margins in the setting that matches the view's id.
		final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) aView.getLayoutParams();
		final int ori_x = flp.leftMargin;
		final int ori_y = flp.topMargin;
		
		LockScreenBase.getInstance(getContext()).getDragSpace().dragStart(3, aView, -1, -1, false, false, false, new DragSpace.DragTouchEvent() {
			@Override
			public void onDropEnd(View aView, int x, int y, int w, int h, boolean inMusicWindow) {
				if( aView.getId() == R.id.jb_glowview_parent ) {
					mBaseSettingValue.mGlowPositionX = x;
					mBaseSettingValue.mGlowPositionY = y;
				} else if( aView.getId() == R.id.jb_time_parent ) {
					mBaseSettingValue.mTimePositionX = x;
					mBaseSettingValue.mTimePositionY = y;
				}
				flp.leftMargin = x;
				flp.topMargin = y;
				aView.requestLayout();
				
				// The ring centre, the circle and the text size are recomputed after the move, and
				// then the settings are saved. A drop at 0 is saved, but onLayoutChange only
				// applies values above 0.
				onLayoutChange();
				onTimeLayoutChange();
				saveDatabaseData();
			}
			@Override
			public void onDragCancel() {
				// Restores the margins captured when the long press started.
				flp.leftMargin = ori_x;
				flp.topMargin = ori_y;
				aView.requestLayout();
			}
			@Override
			public void onDragDelete() {
			}
			@Override
			public void onDragError() {
				flp.leftMargin = ori_x;
				flp.topMargin = ori_y;
				aView.requestLayout();
			}
			@Override
			public void onDrop(View aView, int x, int y, boolean inMusicWindow) {
			}
			@Override
			public void onDragStart(View aView, int x, int y, boolean inMusicWindow) {
			}
			@Override
			public void onDrag(View aView, int x, int y, int w, int h, boolean inMusicWindow) {
				/// drag 중에는 원래 뷰를 화면 밖으로 보낸다.
				aView.setVisibility(View.VISIBLE);
				// During the drag the original view takes the drag size and is placed at a very
				// large margin, so it sits outside the frame.
				flp.width = w;
				flp.height = h;
				flp.leftMargin = 999999;
				flp.topMargin = 999999;
				aView.requestLayout();
			}
		});
		return true;
	}
	
	/**
	 * Inner receiver tied to this frame. Both actions check mInitView first, so callbacks after
	 * recycle do nothing.
	 */
	private class TimeAndBatteryPickReceiver extends BroadcastReceiver {
		public IntentFilter getIntentFilter() {
			IntentFilter filter = new IntentFilter();
			// TIME_TICK arrives once a minute. BATTERY_CHANGED is a sticky broadcast, so
			// registering for it also delivers the current battery state straight away.
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			return filter;
		}

		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			String action = aIntent.getAction();
			if( Intent.ACTION_TIME_TICK.equals(action) ) {
				/// 분 단위로 시간이 변경되었을 때.
				if( mInitView ) {
					changeTime();
				}
			} else
		    if( Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				if( mInitView ) {
					// The intent goes to the shared BatteryManager first, because changeBattery
					// reads the level and plug state from that singleton.
					BatteryManager.getInstance().onBatteryChange(aIntent);
			    	
			    	changeBattery();
				}
		    }
		}
	}
	
	public static class LockSettingValue extends LockSettingValueBase {
		/** JbApps Glow 위치값 */
		@Expose public int mGlowPositionX = -1;
		@Expose public int mGlowPositionY = -1;
		/** JbApps Left apps */
		@Expose public String mLeftAppPackageName = "";
		@Expose public String mLeftAppClassName = "";
		/** JbApps Top apps */
		@Expose public String mTopAppPackageName = "";
		@Expose public String mTopAppClassName = "";
		/** 시간 숨김 */
		@Expose public boolean mTimeHiding = false;
		/** 시간 한국어 설정 */
		@Expose public boolean mTimeLocalKor = false;
		
		@Expose public int mTimePositionX = -1;
		@Expose public int mTimePositionY = -1;
		/**
		 * Style objects for each text line. The constructor passes each one the whole value object
		 * through updateOldVersion, and initView binds their text views.
		 */
		@Expose public LockScreenFrameTextEdit mTimeTextData = new LockScreenFrameTextEdit(TypeText.JB_TIME);
		@Expose public LockScreenFrameTextEdit mDateTextData = new LockScreenFrameTextEdit(TypeText.JB_DATE);
		@Expose public LockScreenFrameTextEdit mBatteryTextData = new LockScreenFrameTextEdit(TypeText.JB_BATTERY);
		
		/** 이전 버전 설정값 호환용 */
		@Deprecated
		@Expose public int mTime1Color = Color.WHITE;
		@Deprecated
		@Expose public int mTime2Color = Color.WHITE;
		@Deprecated
		@Expose public String mTime1FontName = "";
		@Deprecated
		@Expose public String mTime2FontName = "";
	}

}
