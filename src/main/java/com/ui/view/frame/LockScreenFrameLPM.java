/*
 * Shows a lock screen with a two-page vertical pager: page zero holds the time, date and battery
 * text, a notification center and a widget space, and scrolling toward page one fades and slides
 * those views until, at page one, either the activity-finish dialog is shown or the lock is
 * hidden. The constructor loads a LockSettingValue from the database and migrates its old fields,
 * then initView builds the views and sets mInitView, which many other methods check before
 * touching any view. A receiver for time ticks and battery changes is registered on attach, on
 * lock show and on each time or battery refresh, and unregistered on detach and on lock hide.
 * Releasing a touch on page zero without dragging plays a hint animation and puts a hint message
 * in the battery text for two seconds. Click-to-edit popups are wired only while the activity is
 * live, and their edits are saved back to the database.
 */
package com.ui.view.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.manager.BatteryManager;
import com.manager.BitmapCache;
import com.obnorel.lockscreen.lite.R;
import com.ui.lib.trung_nguyen.verticalviewpager.VerticalViewPager;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.CheckBoxSetView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.common.LockScreenFrameNotificationEdit;
import com.ui.view.frame.common.LockScreenFrameTextEdit;
import com.ui.view.frame.lmp.LmpPagerAdapter;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;
import com.ui.view.widget.notification.NotificationCenterView;
import com.ui.view.widget.notification.NotificationRowLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LockScreenFrameLPM extends LockScreenFrameBase {
	/**
	 * The '|' is not a pattern letter, so SimpleDateFormat copies it literally; changeTime splits
	 * on it, sending the part before it to the time switcher and the part after it to the date
	 * switcher.
	 */
	private static String TIME_US_FORMAT = "h:mm|EEEE, MMMM d"; // 미국 6:50|Tuesday, September 13
	/**
	 * The Korean characters are not ASCII letters, so SimpleDateFormat outputs them literally, and
	 * the same '|' split applies.
	 */
	private static String TIME_KOR_FORMAT = "h:mm|MM월 dd일 E요일"; // 한국 6:50|09월 13일 화요일
	
	/**
	 * Set when the pager reports SCROLL_STATE_DRAGGING and cleared when the gesture ends in
	 * dispatchTouchEvent; while it is true, releasing the touch does not play the hint animation.
	 */
	private boolean mViewPagerDraging = false; // 스크롤 유무
	/**
	 * Last action seen by the pager's touch listener; Integer.MAX_VALUE is the marker meaning the
	 * pager got no event in the current gesture, and dispatchTouchEvent puts it back after each up
	 * or cancel.
	 */
	private int mViewPagerTouchAction = Integer.MAX_VALUE; // 스크롤 시작 터치
	/**
	 * Non-null exactly while the hint message should show; changeBattery tests it to choose the
	 * hint text, and the runnable nulls itself after 2000 ms.
	 */
	private Runnable mViewPagerHelpMsgFalseRunnable = null; // 스크롤 가능 메세지 제거
	
	/**
	 * The initializer object is replaced in the constructor by the value read from the database.
	 */
	private LockSettingValue mBaseSettingValue = new LockSettingValue(); // 잠금화면 기본 설정
	
	private boolean mInitView = false;
	private VerticalViewPager mViewPager = null; // 뷰 페이저
	private LmpPagerAdapter mPagerAdapter = null; // 뷰 페이저 어댑터
	private FrameLayout.LayoutParams mWidgetSpaceLayoutParams = null; // 개인화 레이아웃
	private FrameLayout mWidgetSpace = null; // 개인화 레이아웃
	/**
	 * Zero means not yet computed; it is set once, from mHeight minus both margins, by whichever
	 * of onSizeChanged or the first onPageScrolled runs first. With mHeight 1920, top margin 300
	 * and bottom margin 100 it becomes 1520.
	 */
	private int mNotiViewHeight = 0; // 알림 최대 크기
	private LinearLayout mNotiParentView = null; // 알림 뷰 상위 뷰
	private FrameLayout.LayoutParams mNotiParentLayoutParams = null; // 알림 상위 뷰 레이아웃
	private NotificationCenterView mNotificationCenterView = null; // 알림 뷰
	private int mTimeViewTopMargin = 0;
	private int mNotiViewTopMargin = 0;
	private int mNotiViewBottomMargin = 0;
	/**
	 * Time of the last hint animation start; the hint repeats at most once per 700 ms, and a drag
	 * start resets this to 0 so the next release may play it at once.
	 */
	private long mAnimationStartTime = 0;
	/**
	 * Field initializers run after the super constructor returns, so getContext() is already
	 * usable here.
	 */
	private Animation mAnimationTimeHelp = AnimationUtils.loadAnimation(getContext(), R.anim.lpm_time_help_action); // 스크롤 가능 메세지 애니메이션
	private Animation mAnimationNotiHelp = AnimationUtils.loadAnimation(getContext(), R.anim.lpm_noti_help_action); // 스크롤 가능 메세지 애니메이션
	/**
	 * Starts as the US pattern; updateView replaces it through setTimeFormat based on the saved
	 * setting.
	 */
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);
	/**
	 * Null means not registered; both register and unregister test it, so repeated register calls
	 * register only one receiver.
	 */
	private TimeAndBatteryPickReceiver mReceiver = null; //시간 변경, 배터리 변경 리시버
	private LinearLayout mTimeViewParent = null; // 시간 영역 레이아웃
	private FrameLayout.LayoutParams mTimeViewParentLayoutParams = null; // 시간 영역 레이아웃
	private TextSwitcher mTimeText = null;
	private TextSwitcher mDateText = null;
	private TextSwitcher mBatteryText = null;
	private ImageView mBatteryIcon = null;
	
	public LockScreenFrameLPM(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
		
		// Loaded before initView, because the switcher factories, popups and updateView all read
		// this object.
		mBaseSettingValue = getStringToData(loadDatabaseData(), LockSettingValue.class);
		
		// 이전 버젼 업데이트
		mBaseSettingValue.mTimeTextData.updateOldVersion(mBaseSettingValue);
		// Each data object gets the whole setting value, including the deprecated fields declared
		// at the end of LockSettingValue.
		mBaseSettingValue.mDateTextData.updateOldVersion(mBaseSettingValue);
		mBaseSettingValue.mBatteryTextData.updateOldVersion(mBaseSettingValue);
		mBaseSettingValue.mNotificationData.updateOldVersion(mBaseSettingValue);
		
		// These margins are the values at scroll offset 0; they must be read before initView,
		// since its updateView calls resetView, which writes them into the layout params.
		mTimeViewTopMargin = getResources().getDimensionPixelSize(R.dimen.lmp_time_margin_top);
		mNotiViewTopMargin = getResources().getDimensionPixelSize(R.dimen.lmp_noti_margin_top);
		mNotiViewBottomMargin = getResources().getDimensionPixelSize(R.dimen.lmp_noti_margin_bottom);
		
		initView();
	}
	
	@Override
	public LockSettingValue getSettingValue() {
		return mBaseSettingValue;
	}
	
	@Override
	public void initView () {
		// 잠금화면 레이아웃
		getLayoutInflater().inflate(R.layout.lockframe_lmp, this, true);
		
		// 개인화 레이아웃
		mWidgetSpace = (FrameLayout) findViewById(R.id.lmp_widget_space);
		// These params objects are kept and changed in place on each scroll frame, with
		// requestLayout applying the change.
		mWidgetSpaceLayoutParams = (FrameLayout.LayoutParams) mWidgetSpace.getLayoutParams();
		
		// 시간, 배터리, 날짜 레이아웃
		mTimeViewParent = (LinearLayout) findViewById(R.id.lmp_time_parent);
		mTimeViewParentLayoutParams = (FrameLayout.LayoutParams) mTimeViewParent.getLayoutParams();
		
		//시간
		mTimeText = (TextSwitcher) findViewById(R.id.lmp_time1);
		// A TextSwitcher asks its factory for two children, and each is styled by mTimeTextData,
		// so the outgoing and incoming views look the same when the text changes.
		mTimeText.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(getContext());
				tv.setIncludeFontPadding(false);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lmp_time_text_size));
				tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				mBaseSettingValue.mTimeTextData.setTextView(tv);
				return tv;
			}
		});
		
		//날짜
		mDateText = (TextSwitcher) findViewById(R.id.lmp_time2);
		mDateText.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(getContext());
				tv.setIncludeFontPadding(false);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lmp_date_text_size));
				tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				mBaseSettingValue.mDateTextData.setTextView(tv);
				return tv;
			}
		});
		
		//배터리
		mBatteryText = (TextSwitcher) findViewById(R.id.lmp_battery);
		mBatteryIcon = (ImageView) findViewById(R.id.lmp_battery_icon);
		mBatteryText.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(getContext());
				tv.setIncludeFontPadding(false);
				// Unlike the time and date views, the battery text is centered both as text and in
				// its frame.
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lmp_battery_text_size));
				FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				vlp.gravity = Gravity.CENTER;
				tv.setLayoutParams(vlp);
				mBaseSettingValue.mBatteryTextData.setTextView(tv);
				return tv;
			}
		});
		
		// 알림 상위 레이아웃
		mNotiParentView = (LinearLayout) findViewById(R.id.lmp_notification_center_parent);
		// On unsupported SDK versions the notification area is hidden, but its layout params are
		// still kept and changed during scrolling.
		if (!NotificationRowLayoutManager.isUsedSDKVersion()) {
			mNotiParentView.setVisibility(View.GONE);
		}
		mNotiParentLayoutParams = (FrameLayout.LayoutParams) mNotiParentView.getLayoutParams();
		
		// 알림 초기화
		mNotificationCenterView = (NotificationCenterView) findViewById(R.id.lmp_notification_center_view);
		mNotificationCenterView.initView(mLockScreenBase, NotificationCenterView.Mode.FrameLMP);
		
		// 알림 상위 레이아웃 기본 크기
		int notiParentViewMinHeight = getResources().getDimensionPixelSize(R.dimen.notification_row_min_height);
		
		// 뷰 페이저
		mViewPager = (VerticalViewPager) findViewById(R.id.lmp_viewpager);
		// Returns false so the pager still handles every touch; the listener only records the
		// action that dispatchTouchEvent reads later.
		mViewPager.setOnTouchListener(new OnTouchListener () {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mViewPagerTouchAction = event.getAction();
				if (s_IsDebug) printLog(LockScreenFrameLPM.this, "mViewPager action=" + mViewPagerTouchAction + ", y=" + event.getY());
				return false;
			}
		});
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// With a limit of 2, the adapter's pages stay built even when they are off screen.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Scroll callbacks can come before initView finishes, for example while the
				// adapter is being set, so they are ignored until mInitView is true.
				if (mInitView) {
					if (s_IsDebug) printLog(LockScreenFrameLPM.this, "onPageScrolled position=" + position + ", positionOffset=" + positionOffset);
					if (mNotiViewHeight == 0) {
						//잠금화면 전체 비율에 맞춰 알림 위젯 전체 높이를 정한다.
						mNotiViewHeight = mHeight - mNotiViewTopMargin - mNotiViewBottomMargin;
						mNotificationCenterView.setMaxHeight(mNotiViewHeight);
					}
					
					// On page zero, positionOffset runs from 0 at rest to 1 at the next page, and
					// every view below is placed as a linear function of it.
					if (position == 0) {
						
						//풀린 상태로 간다.
						float alpha = 1.0f - positionOffset;
						float offset = 1.0f - positionOffset;
						mWidgetSpace.setAlpha(alpha); // 개인화 레이아웃 사라지게
						// With a time margin of 300 and offset 0.5, the widget space moves up to
						// topMargin -150 while the time area moves from 300 down to 150 and both
						// fade to alpha 0.5.
						mWidgetSpaceLayoutParams.topMargin = - (int) (mTimeViewTopMargin * positionOffset); // 개인화 레이아웃 위치 조정
						mTimeViewParentLayoutParams.topMargin = (int) (mTimeViewTopMargin * offset); // 시간 영역 레이아웃 위치 조정
						mTimeViewParent.setAlpha(alpha); // 시간 영역 레이아웃 사라지게
						mTimeViewParent.requestLayout();
						
						//알림 레이아웃 위치 조정
						mNotiParentLayoutParams.topMargin = (int) (mNotiViewTopMargin * offset);
						//알림 레이아웃 높이 조정
						mNotiParentLayoutParams.height = notiParentViewMinHeight + (int) ((mNotiViewHeight - notiParentViewMinHeight) * offset);
						// The height just set shrinks linearly from mNotiViewHeight at offset 0 to
						// the row minimum height at offset 1; with minimum 200 and full 1520 at
						// offset 0.25 it is 200 + (int)(1320 * 0.75) = 1190.
						mNotiParentView.requestLayout();
						
						// Battery text and icon fade only over the second half of the scroll; at
						// offset 0.75 the factor is 0.25 * 2 = 0.5.
						if (positionOffset > 0.5f) {
							float batteryIconAlpha = offset * 2; //0.5 ~ 0.0 -> 1.0 ~ 0.0
							mBatteryText.setAlpha(batteryIconAlpha);
							mBatteryIcon.setAlpha(batteryIconAlpha);
						} else {
							mBatteryText.setAlpha(1f);
							// Over the first 0.3 of the scroll the icon goes from alpha 0.7 and
							// scale 1.0 toward 1.0 and 1.3; at offset 0.2 it is alpha 0.9 and
							// scale 1.2. Between 0.3 and 0.5 only alpha is reset, so the scale
							// stays at its last value.
							if (positionOffset < 0.3f) { // 배터리 아이콘 확대 (최대 1.3배)
								mBatteryIcon.setAlpha(0.7f + positionOffset);
								mBatteryIcon.setScaleX(1.0f + positionOffset);
								mBatteryIcon.setScaleY(1.0f + positionOffset);
							} else {
								mBatteryIcon.setAlpha(1f);
							}
						}
						
					} else if (position == 1) {
						// Reaching page one means the user has swiped through: with a live
						// activity the finish dialog is shown, otherwise the lock is hidden.
						if (mLockScreenBase.isActivityLive()) {
							if (mLockScreenBase.getActivity() != null) mLockScreenBase.getActivity().showActivityFinishDialog();
						} else {
							if (!mLockScreenBase.isActivityLive()) mLockScreenBase.onLockHide();
						}
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if (s_IsDebug) printLog(LockScreenFrameLPM.this, "onPageScrollStateChanged state=" + state);
				// At the start of a drag on page zero the device vibrates, the 700 ms hint timer
				// is reset and any running hint animation is stopped, so the hint never plays
				// while the pages move.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					mViewPagerDraging = true;
					if (mViewPager.getCurrentItem() == 0) { 
						mLockScreenBase.doVibrate(10); // 진동
						mAnimationStartTime = 0;
						mTimeViewParent.clearAnimation();
						mNotiParentView.clearAnimation();
					}
				}
			}
		});
		
		// 뷰 페이저 어댑터
		mPagerAdapter = new LmpPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		
		// 커스텀 위젯 등록
		registerWidgetSpace(mWidgetSpace);
		
		// Set before updateView, which does nothing while mInitView is false.
		mInitView = true;
		updateView();
	}
	
	public NotificationCenterView getNotificationCenterView() {
		return mNotificationCenterView;
	}
	
	@Override
	public void onScreenOn() {
		// changeTime and changeBattery do nothing while the screen is off, so ticks received then
		// are dropped, and both are refreshed here.
		super.onScreenOn();
		if (mInitView) {
			mNotificationCenterView.onScreenOn();
			changeTime();
			changeBattery();
		}
	}
	
	@Override
	public void onScreenOff() {
		super.onScreenOff();
		if (mInitView) mNotificationCenterView.onScreenOff();
	}
	
	@Override
	public void onStartActivity() {
		super.onStartActivity();
		if (mInitView) {
			// The activity is now live, so the text and notification views get their edit
			// listeners.
			updateTextView();
			updateNotificationView();
			mNotificationCenterView.updateView(true);
		}
	}
	
	@Override
	public void onFinishActivity() {
		super.onFinishActivity();
		if (mInitView) {
			updateTextView();
			updateNotificationView();
			mNotificationCenterView.updateView(false);
			// Once the activity closes, the listeners are removed and the layout goes back to page
			// zero at offset 0.
			resetView(); //액티비티 실행에 따른 설정 값 초기화
		}
	}
	
	@Override
	public void onLockShow() {
		super.onLockShow();
		if (mInitView) {
			// Registering here and refreshing at once shows the current time and battery without
			// waiting for the next tick.
			registerTimeTickReceiver();
			changeTime();
			changeBattery();
		}
	}
	
	@Override
	public void onLockHide() {
		// Stopping the receiver and resetting the view means the next show starts on page zero
		// with the hint cleared.
		if (mInitView) {
			unregisterTimeTickReceiver();
			resetView(); //설정 값 초기화
			invalidate();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mNotificationCenterView != null) {
			// Same lazy computation as in onPageScrolled; mNotificationCenterView is null until
			// initView has found it.
			if (mNotiViewHeight == 0) {
				//잠금화면 전체 비율에 맞춰 알림 위젯 전체 높이를 정한다.
				mNotiViewHeight = mHeight - mNotiViewTopMargin - mNotiViewBottomMargin;
				mNotificationCenterView.setMaxHeight(mNotiViewHeight);
			}
		}
	}
	
	/**
	 * Puts every scroll-driven value back to its offset-0 state (icon alpha 0.7 and scale 1.0, as
	 * onPageScrolled sets at offset 0), jumps the pager to page zero without animation and cancels
	 * any pending hint runnable.
	 */
	private void resetView() {
		if (mInitView) {
			mWidgetSpaceLayoutParams.topMargin = 0;
			mTimeViewParentLayoutParams.topMargin = mTimeViewTopMargin;
			mNotiParentLayoutParams.topMargin = mNotiViewTopMargin;
			mNotiParentLayoutParams.bottomMargin = mNotiViewBottomMargin;
			// The height is restored only once it is known; before that, the layout's own height
			// stays.
			if (mNotiViewHeight != 0) mNotiParentLayoutParams.height = mNotiViewHeight;
			mNotiParentView.requestLayout();
			mTimeViewParent.requestLayout();
			mTimeViewParent.setAlpha(1.0f);
			mWidgetSpace.setAlpha(1.0f);
			mBatteryText.setAlpha(1.0f);
			mBatteryIcon.setAlpha(0.7f);
			mBatteryIcon.setScaleX(1.0f);
			mBatteryIcon.setScaleY(1.0f);
			mViewPager.setCurrentItem(0, false);
			if (mViewPagerHelpMsgFalseRunnable != null) mLockScreenBase.getHandler().removeCallbacks(mViewPagerHelpMsgFalseRunnable);
			mViewPagerHelpMsgFalseRunnable = null;
		}
	}
	
	/**
	 * setOnClickListener marks a view clickable even when given null, so clickable is cleared
	 * after the listeners are removed.
	 */
	private void updateTextView() {
		//부분 업데이트
		if (mInitView) {
			if (!mLockScreenBase.isActivityLive()) {
				mTimeText.setOnClickListener(null);
				mDateText.setOnClickListener(null);
				mBatteryText.setOnClickListener(null);
				mTimeText.setClickable(false);
				mDateText.setClickable(false);
				mBatteryText.setClickable(false);
			} else {
				mTimeText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is kept in the base field mTextEditPopup, and each update
						// saves the whole setting value to the database.
						mTextEditPopup = mBaseSettingValue.mTimeTextData.showEditPopup(v, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
							@Override
							public void onUpdate() {
								saveDatabaseData();
							}
							
							@Override
							public void onTextChange() {
								
							}
						}, mLockScreenBase.getActivity(), mTimeText);
					}
				});
				mDateText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mTextEditPopup = mBaseSettingValue.mDateTextData.showEditPopup(v, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
							@Override
							public void onUpdate() {
								saveDatabaseData();
							}
							
							@Override
							public void onTextChange() {
								
							}
						}, mLockScreenBase.getActivity(), mDateText);
					}
				});
				mBatteryText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mTextEditPopup = mBaseSettingValue.mBatteryTextData.showEditPopup(v, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
							@Override
							public void onUpdate() {
								saveDatabaseData();
							}
							
							@Override
							public void onTextChange() {
								
							}
						}, mLockScreenBase.getActivity(), mBatteryText);
					}
				});
			}
		}
	}
	
	/**
	 * Same live-activity rule as updateTextView, for the notification center.
	 */
	private void updateNotificationView() {
		//부분 업데이트
		if (mInitView) {
			if (!mLockScreenBase.isActivityLive()) {
				mNotificationCenterView.setOnClickListener(null);
			} else {
				//알림 클릭
				mNotificationCenterView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaseSettingValue.mNotificationData.showEditPopup(v, new LockScreenFrameNotificationEdit.LockScreenFrameNotificationEditEvent() {
							@Override
							public void onUpdate() {
								saveDatabaseData();
							}
						}, mLockScreenBase.getActivity(), mNotificationCenterView);
					}
				});
			}
		}
	}
	
	@Override
	public void updateView() {
		if (mInitView) {
			updateTextView();
			updateNotificationView();
			mBaseSettingValue.mNotificationData.setNotification(mNotificationCenterView);
			
			BitmapCache.loadBitmapPath(getContext(), mBatteryIcon, R.drawable.lmp_unlock, mImageFullPath + "lmp_unlock_icon.png");
			
			resetView();
			setTimeFormat(mBaseSettingValue.mTimeLocalKor);
			changeTime();
			changeBattery();
		}
	}
	
	@Override
	public void recycle() {
		// The flag is cleared first so that any later callbacks, receiver events or touches skip
		// their view work.
		mInitView = false;
		if (mViewPagerHelpMsgFalseRunnable != null) mLockScreenBase.getHandler().removeCallbacks(mViewPagerHelpMsgFalseRunnable);
		super.recycle();
	}
	
	@Override
	public void checkDrawable() {
		// For each switcher, the current child is made visible and the other child invisible, then
		// the battery icon image is checked against the same skin path used in updateView.
		if (mInitView) {
			if (mTimeText.getCurrentView() != null) mTimeText.getCurrentView().setVisibility(VISIBLE);
			if (mTimeText.getNextView() != null) mTimeText.getNextView().setVisibility(INVISIBLE);
			
			if (mDateText.getCurrentView() != null) mDateText.getCurrentView().setVisibility(VISIBLE);
			if (mDateText.getNextView() != null) mDateText.getNextView().setVisibility(INVISIBLE);
			
			if (mBatteryText.getCurrentView() != null) mBatteryText.getCurrentView().setVisibility(VISIBLE);
			if (mBatteryText.getNextView() != null) mBatteryText.getNextView().setVisibility(INVISIBLE);
			
			//이미지 체크
			checkDrawable(mBatteryIcon, R.drawable.lmp_unlock, mImageFullPath + "lmp_unlock_icon.png");
		}
	}
	
	@Override
	public void onTouchDragStart() {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;

		// While the drag space is dragging, no child receives the event and false is returned.
		if (mLockScreenBase.getDragSpace().isDraging()) {
			// 드레그 중
			onTouchDragStart();
			return false;
		}
		if (!mInitView) {
			result = super.dispatchTouchEvent(ev);
			return result;
		}
		result = super.dispatchTouchEvent(ev);
		if (s_IsDebug)
			printLog(this, "dispatchTouchEvent result=" + result + ", action=" + ev.getAction() + ", mViewPagerTouchAction=" + mViewPagerTouchAction);

		// On gesture end, the hint plays only if the pager saw this gesture, the pager is on page
		// zero, no drag happened and 700 ms have passed since the last hint; taps at 1000 and 1700
		// ms play it, but a tap at 1500 ms does not.
		if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			
			// 뷰 페이저 스크롤 이벤트 아닐시
			if (mViewPagerTouchAction == Integer.MAX_VALUE) return result;
			
			if (mViewPager.getCurrentItem() == 0 && !mViewPagerDraging && System.currentTimeMillis() - mAnimationStartTime >= 700) {
				// 재 스크롤 가능 에니메이션 실행
				mAnimationStartTime = System.currentTimeMillis();
				mTimeViewParent.clearAnimation();
				mNotiParentView.clearAnimation();
				mTimeViewParent.startAnimation(mAnimationTimeHelp);
				mNotiParentView.startAnimation(mAnimationNotiHelp);
				
				if (mViewPagerHelpMsgFalseRunnable != null) mLockScreenBase.getHandler().removeCallbacks(mViewPagerHelpMsgFalseRunnable);
				// The runnable nulls the field before calling changeBattery, so that call shows
				// the normal battery text again.
				mViewPagerHelpMsgFalseRunnable = new Runnable() {
					@Override
					public void run() {
						mViewPagerHelpMsgFalseRunnable = null;
						changeBattery();
					}
				};
				// Called after the runnable is assigned, so the non-null field makes the hint
				// message appear now.
				changeBattery();
				mLockScreenBase.getHandler().postDelayed(mViewPagerHelpMsgFalseRunnable, 2000);
			}
			
			// Both markers are reset on every up or cancel the pager saw, even when no hint
			// played.
			mViewPagerTouchAction = Integer.MAX_VALUE;
			mViewPagerDraging = false;
		}
		return result;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The receiver is registered here without testing mInitView; changeTime and changeBattery
		// still test it.
		registerTimeTickReceiver();
		changeTime();
		changeBattery();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterTimeTickReceiver();
	}
	
	private class TimeAndBatteryPickReceiver extends BroadcastReceiver {
		public IntentFilter getIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// battery state at once.
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			return intentFilter;
		}
		
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			String action = aIntent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				// 시간 변경시
				if (mInitView) changeTime();
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 배터리 변경시
				if (mInitView) {
					// The intent is passed to BatteryManager first, because changeBattery reads
					// mPlugged and mLevel from that singleton.
					BatteryManager.getInstance().onBatteryChange(aIntent);
					changeBattery();
				}
			}
		}
	}
	
	private void registerTimeTickReceiver() {
		if (mReceiver == null) {
			// Java evaluates arguments left to right, so mReceiver is assigned before its
			// getIntentFilter() is called in the same statement.
			getContext().registerReceiver(mReceiver = new TimeAndBatteryPickReceiver(), mReceiver.getIntentFilter());
		}
	}
	
	private void unregisterTimeTickReceiver() {
		if (mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * With the flag on, the Korean pattern is used only when the device language is Korean, and
	 * other languages get the US pattern in the device locale; with the flag off, the US pattern
	 * in Locale.US is used.
	 */
	private void setTimeFormat(boolean aLocalKor) {
		mBaseSettingValue.mTimeLocalKor = aLocalKor;
		// 날짜 형식 지정
		if (aLocalKor) {
			if (getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREA.getLanguage()) ||
					getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
				mTimeFormat = new SimpleDateFormat(TIME_KOR_FORMAT, getResources().getConfiguration().locale);
			} else {
				mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, getResources().getConfiguration().locale);
			}
		} else {
			mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);
		}
	}
	
	private void changeTime() {
		// 시간 변경
		if (mInitView && mIsScreenOn) {
			registerTimeTickReceiver();
			// The '|' is escaped because split takes a regex, in which a bare '|' means
			// alternation.
			String[] split = mTimeFormat.format(System.currentTimeMillis()).split("\\|");
			TextView currentTextView = (TextView) mTimeText.getCurrentView();
			if (currentTextView != null) {
				String currentText = currentTextView.getText().toString();
				// setText is skipped when the text is unchanged, because each TextSwitcher.setText
				// swaps to the other child and runs the switch animation.
				if (!split[0].equals(currentText)) {
					mTimeText.setText(split[0]);
				}
			} else {
				mTimeText.setText(split[0]);
			}
			currentTextView = (TextView) mDateText.getCurrentView();
			if (currentTextView != null) {
				String currentText = currentTextView.getText().toString();
				if (!split[1].equals(currentText)) {
					mDateText.setText(split[1]);
				}
			} else {
				mDateText.setText(split[1]);
			}
		}
	}
	
	private void changeBattery() {
		if (mInitView && mIsScreenOn) {
			registerTimeTickReceiver();
			String batteryText = "";
			// While the hint runnable is pending, the hint message takes priority over the
			// charging state and the level.
			if (mViewPagerHelpMsgFalseRunnable != null) {
				batteryText = getResources().getString(R.string.left_menu_title_lock_name_lpm_bottom_msg);
			} else {
				switch (BatteryManager.getInstance().mPlugged) {
				case 1: // AC
				case 2: // USB
				case 4: // 무선
					batteryText = getResources().getString(mBaseSettingValue.mTimeLocalKor ? R.string.battery_charging_kor : R.string.battery_charging_us);
					break;
				default:
					batteryText = BatteryManager.getInstance().mLevel + "%";
					break;
				}
			}
			
			// 배터리 변경
			TextView currentTextView = (TextView) mBatteryText.getCurrentView();
			if (currentTextView != null) {
				String currentText = currentTextView.getText().toString();
				if (!batteryText.equals(currentText)) {
					mBatteryText.setText(batteryText);
				}
			} else {
				mBatteryText.setText(batteryText);
			}
		}
	}
	
	@Override
	public File[] getBackupAndRestoreList() {
		// The custom unlock icon is the only skin file this frame backs up and restores.
		return new File[] { new File(mImageFullPath + "lmp_unlock_icon.png") };
	}
	
	@Override
	public ArrayList<SettingMenuListAdapter.AdapterItem> getLockMenuList(SettingMenuListAdapter aMenuListAdapter) {
		ArrayList<SettingMenuListAdapter.AdapterItem> list = new ArrayList<SettingMenuListAdapter.AdapterItem>();
		// The skin dialog gets one replaceable image with its default drawable and the icon's
		// current size; after a change, updateView reloads the icon.
		list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DEFAULT, R.string.popup_skin_change_menu_title, R.string.popup_skin_change_menu_title_sub, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSkinChangeHelperDialog = new LockScreenFrameSkinChangeHelperDialog(mLockScreenBase.getActivity(), LockScreenFrameLPM.this,
						new int[] { 1 },
						new int[] { R.drawable.lmp_unlock },
						new int[][] { new int[] { mBatteryIcon.getWidth(), mBatteryIcon.getHeight() } },
						getBackupAndRestoreList(), new LockScreenFrameSkinChangeHelperDialog.SkinChangeEvent() {
							@Override
							public void onChangeSkin() {
								updateView();
							}
						});
				mSkinChangeHelperDialog.show();
			}
		}));
		// The Korean time-format checkbox is offered only when the device language is Korean;
		// changing it saves the setting and rebuilds the view.
		if (getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage()) ||
				getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
			list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.CHECKBOX, R.string.left_menu_title_lock_name_lpm_time_font_local_kor, R.string.left_menu_title_lock_name_lpm_time_font_local_kor_sub, null, new CheckBoxSetView.CheckBoxItem(mBaseSettingValue.mTimeLocalKor, new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								mBaseSettingValue.mTimeLocalKor = isChecked;
								saveDatabaseData();
								updateView();
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameLMP", "setTimeLocalKor", String.valueOf(isChecked), null);
							}
						})));
		}
		// The hide-notification checkbox is offered only where notifications are supported, and
		// notifyDataSetChanged copies the stored mIsGone back into the checkbox.
		if (NotificationRowLayoutManager.isUsedSDKVersion()) {
			// 알림 숨기기
			list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.CHECKBOX , R.string.left_menu_title_lock_name_lmp_noti_gone, R.string.left_menu_title_lock_name_lmp_noti_gone_sub, null, 
			new SettingMenuListAdapter.SettingMenuListAdapterEvent() {
				@Override
				public void notifyDataSetChanged(SettingMenuListAdapter.AdapterItem aItem) {
					((CheckBoxSetView.CheckBoxItem)aItem.mSubItem).mChecked = mBaseSettingValue.mNotificationData.mIsGone;
				}
			}, new CheckBoxSetView.CheckBoxItem(mBaseSettingValue.mNotificationData.mIsGone, new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								mBaseSettingValue.mNotificationData.mIsGone = isChecked;
								saveDatabaseData();
								updateView();
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameLMP", "notificationGone", String.valueOf(isChecked), null);
							}
						})));
		}
		return list;
	}
	
	/** LPM 테마 저장 */
	public static class LockSettingValue extends LockSettingValueBase {
		@Expose public boolean mTimeLocalKor = false; //시간 형식 - 한국 사용 여부
		@Expose public LockScreenFrameTextEdit mTimeTextData = new LockScreenFrameTextEdit(LockScreenFrameTextEdit.TypeText.LMP_TIME); //시간 설정 값
		@Expose public LockScreenFrameTextEdit mDateTextData = new LockScreenFrameTextEdit(LockScreenFrameTextEdit.TypeText.LMP_DATE); //날짜 설정 값
		@Expose public LockScreenFrameTextEdit mBatteryTextData = new LockScreenFrameTextEdit(LockScreenFrameTextEdit.TypeText.LMP_BATTERY); //배터리 설정 값
		@Expose public LockScreenFrameNotificationEdit mNotificationData = new LockScreenFrameNotificationEdit(LockScreenFrameNotificationEdit.TypeNotificaiton.LMP); // 알림 설정 값
		
		/**
		 * The deprecated fields stay part of the saved form, and the constructor passes this whole
		 * object to each updateOldVersion call.
		 */
		@Expose @Deprecated public String mModeTheme = NotificationRowLayoutManager.ThemeMode.White.toString(); // 노티 테마 설정
		@Expose @Deprecated public int mTimeColor = 0xFFFFFFFF; //시간색
		@Expose @Deprecated public int mBatteryColor = 0xFFFFFFFF; // 배터리 색
		@Expose @Deprecated public String mTimeFontName = ""; // 폰트 이름
		@Expose @Deprecated public String mBatteryFontName = ""; // 폰트 이름
	}
}
