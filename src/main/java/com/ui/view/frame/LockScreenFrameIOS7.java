/*
 * Runs a lock screen frame built around a ViewPager whose resting page is page 1: swiping toward
 * page 0 slides the main panel and pushes the top and bottom buttons off screen, and settling
 * fully on page 0 hides the lock or asks to finish the activity. The constructor loads the saved
 * LockSettingValue first, then initView inflates the layout and binds time, date, unlock text and
 * notification center views to that data. LockScreenBase lifecycle callbacks (screen on/off, lock
 * show/hide, activity start/finish) start and stop the slide animation, the TIME_TICK receiver and
 * the edit listeners. Almost every path is gated on mInitView, and edits made through popups are
 * persisted with saveDatabaseData.
 */
package com.ui.view.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.manager.BitmapCache;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.CheckBoxSetView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.common.LockScreenFrameNotificationEdit;
import com.ui.view.frame.common.LockScreenFrameTextEdit;
import com.ui.view.frame.ios.IOS7PagerAdapter;
import com.ui.view.frame.ios.SlideTextView;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;
import com.ui.view.widget.notification.NotificationCenterView;
import com.ui.view.widget.notification.NotificationRowLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LockScreenFrameIOS7 extends LockScreenFrameBase {
	/**
	 * The '|' splits one formatted string into a time part and a date part; changeTime splits on
	 * it and feeds index 0 to the time switcher and index 1 to the date switcher.
	 */
	private static String TIME_US_FORMAT = "h:mm|EEEE, MMMM d";
	/**
	 * Used only by setTimeFormat when mTimeLocalKor is set and the device language is Korean.
	 */
	private static String TIME_KOR_FORMAT = "h:mm|MM월 dd일 E요일";

	/**
	 * Set when the ViewPager reports SCROLL_STATE_DRAGGING and cleared on touch up or cancel in
	 * dispatchTouchEvent, so it describes only the current gesture.
	 */
	private boolean mViewPagerDraging = false;
	/**
	 * Integer.MAX_VALUE is the sentinel for "the ViewPager saw no touch in this gesture";
	 * dispatchTouchEvent does its release handling only when the value differs, then restores it.
	 */
	private int mViewPagerTouchAction = Integer.MAX_VALUE;
	private Runnable mViewPagerHelpMsgFalseRunnable = null;
	/**
	 * Hint animation played on the main panel when the user taps page 1 without dragging.
	 */
	private Animation mAnimationHelpAction = AnimationUtils.loadAnimation(getContext(), R.anim.ios7_help_action);

	/**
	 * The default instance is replaced in the constructor by the data loaded from the database.
	 */
	private LockSettingValue mBaseSettingValue = new LockSettingValue();
	/**
	 * Stays false until initView finishes and becomes false again in recycle, so callbacks that
	 * arrive before setup or during teardown do nothing.
	 */
	private boolean mInitView = false;

	private ViewPager mViewPager = null;
	private IOS7PagerAdapter mPagerAdapter = null;

	private FrameLayout mMainViewParent = null;
	/**
	 * Held so onPageScrolled and onSizeChanged can change the main panel's margins and width
	 * directly.
	 */
	private FrameLayout.LayoutParams mMainViewLayoutParams = null;

	/**
	 * Max height for the notification center: frame height minus the top and bottom noti margins,
	 * cached on the first scroll and recomputed on size change.
	 */
	private int mNotiViewHeight = 0;
	private NotificationCenterView mNotiView = null;
	private TextView mSlideTextView = null;
	private SlideTextView mSlideTextAnimView = null;

	/**
	 * Starts with the US pattern until updateView calls setTimeFormat with the saved flag.
	 */
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);
	private TimeAndBatteryPickReceiver mReceiver = null;
	private TextSwitcher mTimeText = null;
	private TextSwitcher mDateText = null;

	/**
	 * Pixel size of the top and bottom buttons, used to slide them off screen in proportion to the
	 * swipe.
	 */
	private int mButtonHeight = 0;
	private ImageView mTopButton = null;
	private ImageView mBottomButton = null;

	/**
	 * @param aLockScreenBase Common lock screen class
	 */
	public LockScreenFrameIOS7( LockScreenBase aLockScreenBase ) {
		// Settings must be loaded and migrated before initView runs, because the TextSwitcher
		// factories and updateView read mBaseSettingValue.
		super( aLockScreenBase );

		// 기본 설정 데이터 가져오기
		mBaseSettingValue = getStringToData( loadDatabaseData(), LockSettingValue.class );

		// 데이터 버전 체크해서 넣어주기
		mBaseSettingValue.mTimeTextData.updateOldVersion( mBaseSettingValue );
		// Each sub-setting brings older stored data up to date, given the whole value object as
		// context.
		mBaseSettingValue.mDateTextData.updateOldVersion( mBaseSettingValue );
		mBaseSettingValue.mUnlockTextData.updateOldVersion( mBaseSettingValue );
		mBaseSettingValue.mNotificationData.updateOldVersion( mBaseSettingValue );

		// 치수
		mButtonHeight = getResources().getDimensionPixelSize( R.dimen.ios7_top_bottom_button_size );

		// Called last, so the updateView at its end applies the settings loaded above.
		initView();
	}

	@Override
	public LockSettingValue getSettingValue() {
		return mBaseSettingValue;
	}

	@Override
	public void initView() {
		// Inflates straight into this frame (attach true), so the findViewById calls below search
		// this view.
		getLayoutInflater().inflate( R.layout.lockframe_ios7, this, true );

		mMainViewParent = ((FrameLayout)findViewById( R.id.ios7_main_view_parent ));
		mMainViewLayoutParams = ((FrameLayout.LayoutParams)mMainViewParent.getLayoutParams());

		mTopButton = (ImageView)findViewById( R.id.ios7_top_button );
		mBottomButton = (ImageView)findViewById( R.id.ios7_bottom_button );

		mTimeText = ((TextSwitcher)findViewById( R.id.ios7_time1 ));
		// A TextSwitcher asks the factory for its two alternating children; styling each one
		// through mTimeTextData keeps both looking the same when they swap.
		mTimeText.setFactory( new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView( getContext() );
				tv.setIncludeFontPadding( false );
				tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize( R.dimen.ios7_time_text_size ) );
				tv.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

				mBaseSettingValue.mTimeTextData.setTextView( tv );

				return tv;
			}
		} );

		mDateText = ((TextSwitcher)findViewById( R.id.ios7_time2 ));
		mDateText.setFactory( new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView( getContext() );
				tv.setIncludeFontPadding( false );
				tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize( R.dimen.ios7_date_text_size ) );
				tv.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

				mBaseSettingValue.mDateTextData.setTextView( tv );

				return tv;
			}
		} );

		// On SDK versions where the notification rows are not used, only the container is hidden;
		// mNotiView is still looked up and initialised below.
		if( NotificationRowLayoutManager.isUsedSDKVersion() == false ) {
			findViewById( R.id.ios7_notification_center_parent ).setVisibility( View.GONE );
		}
		mNotiView = (NotificationCenterView)findViewById( R.id.ios7_notification_center_view );
		mNotiView.initView( mLockScreenBase, NotificationCenterView.Mode.FrameIos7 );

		mSlideTextView = (TextView)findViewById( R.id.ios7_unlock_msg );
		mSlideTextAnimView = (SlideTextView)findViewById( R.id.ios7_unlock_slide );

		mViewPager = (ViewPager)findViewById( R.id.ios7_viewpager );
		// The listener only records the last action and returns false, so the ViewPager still
		// handles the event itself.
		mViewPager.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				mViewPagerTouchAction = event.getAction();

				if( s_IsDebug == true ) {
					printLog( LockScreenFrameIOS7.this, "mViewPager action=" + mViewPagerTouchAction + ", y=" + event.getY() );
				}

				return false;
			}
		} );

		mViewPager.setOverScrollMode( ViewPager.OVER_SCROLL_NEVER );
		// Keeps up to three pages on each side alive so neighbouring pages are not torn down
		// during a swipe.
		mViewPager.setOffscreenPageLimit( 3 );
		mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected( int position ) {
			}

			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
				if( mInitView == true ) {
					// Lazy fallback in case no size change has set the height yet: with mHeight
					// 1920 and margins of 200 and 100 the limit is 1620 px.
					if( mNotiViewHeight == 0 ) {
						mNotiViewHeight = mHeight
								- getResources().getDimensionPixelSize( R.dimen.ios7_noti_margin_top )
								- getResources().getDimensionPixelSize( R.dimen.ios7_noti_margin_bottom );
						mNotiView.setMaxHeight( mNotiViewHeight );
					}

					if( s_IsDebug == true ) {
						printLog( LockScreenFrameIOS7.this,
								"onPageScrolled position=" + position
										+ ", positionOffset=" + positionOffset
										+ ", mWidth=" + mWidth
										+ ", ( mWidth * offset )=" + ( mWidth * positionOffset ) );
					}

					// Position 0 with offset 0 means the pager has settled fully on the leftmost
					// page, which counts as the unlock gesture: a live settings activity gets its
					// finish dialog, otherwise the lock is hidden.
					if( position == 0 && positionOffset == 0 ) {
						if( mLockScreenBase.isActivityLive() == true ) {
							if( mLockScreenBase.getActivity() != null ) {
								mLockScreenBase.getActivity().showActivityFinishDialog();
							}
						} else if( mLockScreenBase.isActivityLive() == false ) {
							mLockScreenBase.onLockHide();
						}

					} else {
						// Between page 0 and page 1, positionOffset runs from 0 (page 0) to 1
						// (page 1), so offset = 1 - positionOffset grows as the user swipes toward
						// page 0; with width 1080 and positionOffset 0.25, offset is 0.75,
						// rightMargin becomes -810 and each button is pushed 75% of its height off
						// screen.
						if( position == 0 ) {
							// 메인 화면은 오른쪽으로, 위/아래 버튼은 화면 밖으로 밀어낸다.
							float offset = 1 - positionOffset;
							mMainViewLayoutParams.rightMargin = -(int)(mWidth * offset);
							((FrameLayout.LayoutParams)mTopButton.getLayoutParams()).topMargin = -(int)(mButtonHeight * offset);
							((FrameLayout.LayoutParams)mBottomButton.getLayoutParams()).bottomMargin = -(int)(mButtonHeight * offset);
						}

						// right의 경우는 좌측에서 우측으로 스크롤하기 때문에, 반 정도의 이동거리만 가게 된다.
						if( position == 1 ) {
							// From page 1 toward page 2 the margin grows positively at half rate:
							// width 1080 and offset 0.5 give rightMargin 270.
							float offset = positionOffset;
							mMainViewLayoutParams.rightMargin = (int)(mWidth * offset / 2f);
						}

						// The margin fields were changed in place, so a layout pass must be
						// requested for the new margins to take effect.
						mMainViewParent.requestLayout();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged( int state ) {
				if( s_IsDebug == true ) {
					printLog( LockScreenFrameIOS7.this, "onPageScrollStateChanged state=" + state );
				}

				// ViewPager handle part
				if( state == ViewPager.SCROLL_STATE_DRAGGING ) {
					mViewPagerDraging = true;
					if( mViewPager.getCurrentItem() == 1 ) {
						mLockScreenBase.doVibrate( 10 );
						mMainViewParent.clearAnimation();
					}
				}
			}
		} );
		mPagerAdapter = new IOS7PagerAdapter();
		mViewPager.setAdapter( mPagerAdapter );

		registerWidgetSpace( mMainViewParent );

		// 초기화 종료
		mInitView = true;

		// 화면 초기 업데이트
		updateView();
	}

	public NotificationCenterView getNotificationCenterView() {
		return mNotiView;
	}

	/**
	 * changeTime updates the clock only while mIsScreenOn is true, so it is called after
	 * super.onScreenOn.
	 */
	@Override
	public void onScreenOn() {
		super.onScreenOn();

		if( mInitView == true ) {
			mNotiView.onScreenOn();
			changeTime();
			mSlideTextAnimView.startSlideAnimation();
		}
	}

	@Override
	public void onScreenOff() {
		super.onScreenOff();

		if( mInitView == true ) {
			mNotiView.onScreenOff();
			mSlideTextAnimView.stopSlideAnimation();
		}
	}

	/**
	 * With the activity live, updateTextView and updateNotificationView attach the edit popups to
	 * the text and notification views.
	 */
	@Override
	public void onStartActivity() {
		super.onStartActivity();

		if( mInitView == true ) {
			updateTextView();
			updateNotificationView();
			mNotiView.updateView( true );
			mSlideTextAnimView.startSlideAnimation();
		}
	}

	/**
	 * Listeners are removed again and resetView returns the pager to the resting page.
	 */
	@Override
	public void onFinishActivity() {
		super.onFinishActivity();

		if( mInitView == true ) {
			updateTextView();
			updateNotificationView();
			mSlideTextAnimView.stopSlideAnimation();
			mNotiView.updateView( false );
			resetView();
		}
	}

	@Override
	public void onLockShow() {
		super.onLockShow();

		if( mInitView == true ) {
			registerTimeTickReceiver();
			changeTime();

			mSlideTextAnimView.startSlideAnimation();
		}
	}

	/**
	 * The tick receiver is dropped while hidden; resetView jumps back to page 1 without animation,
	 * so the next show starts on the main page.
	 */
	@Override
	public void onLockHide() {
		if( mInitView == true ) {
			unregisterTimeTickReceiver();
			resetView();
			invalidate();

			mSlideTextAnimView.stopSlideAnimation();
		}
	}

	/**
	 * Recomputes the notification height from the new frame height, then pins the main panel's
	 * width to the frame width used in the scroll margin arithmetic.
	 */
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged( w, h, oldw, oldh );

		if( mNotiView != null ) {
			mNotiViewHeight = mHeight
					- getResources().getDimensionPixelSize( R.dimen.ios7_noti_margin_top )
					- getResources().getDimensionPixelSize( R.dimen.ios7_noti_margin_bottom );
			mNotiView.setMaxHeight( mNotiViewHeight );
		}
		mMainViewLayoutParams.width = w;
	}

	/**
	 * Restores the button margins and jumps to page 1 without a smooth scroll, then cancels any
	 * pending help runnable on the shared handler.
	 */
	private void resetView() {
		if( mInitView == true ) {
			((FrameLayout.LayoutParams)mTopButton.getLayoutParams()).topMargin = 0;
			((FrameLayout.LayoutParams)mBottomButton.getLayoutParams()).bottomMargin = 0;

			mViewPager.setCurrentItem( 1, false );

			if( mViewPagerHelpMsgFalseRunnable != null ) {
				mLockScreenBase.getHandler().removeCallbacks( mViewPagerHelpMsgFalseRunnable );
			}
			mViewPagerHelpMsgFalseRunnable = null;
		}
	}

	/**
	 * setOnClickListener(null) does not clear the clickable flag that an earlier listener set, so
	 * clickable is also reset explicitly when the activity is not live.
	 */
	private void updateTextView() {
		if( mInitView == true ) {
			if( mLockScreenBase.isActivityLive() == false ) {
				mTimeText.setOnClickListener( null );
				mDateText.setOnClickListener( null );
				mSlideTextView.setOnClickListener( null );

				mTimeText.setClickable( false );
				mDateText.setClickable( false );
				mSlideTextView.setClickable( false );

			} else {
				mTimeText.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick( View v ) {
						// The popup is kept in mTextEditPopup, and its onUpdate saves the whole
						// settings object, not only the time text.
						mTextEditPopup = mBaseSettingValue.mTimeTextData.showEditPopup(
								v
								, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
									@Override
									public void onUpdate() {
										// 입력시 데이터 저장 기능
										saveDatabaseData();
									}

									@Override
									public void onTextChange() {
										// 텍스트 변경시
									}
								}
								, mLockScreenBase.getActivity()
								, mTimeText );
					}
				} );

				mDateText.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick( View v ) {
						mTextEditPopup = mBaseSettingValue.mDateTextData.showEditPopup(
								v
								, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
									@Override
									public void onUpdate() {
										// 입력시 데이터 저장 기능
										saveDatabaseData();
									}

									@Override
									public void onTextChange() {
										// 텍스트 변경시
									}
								}
								, mLockScreenBase.getActivity()
								, mDateText );
					}
				} );

				mSlideTextView.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick( View v ) {
						// The unlock editor gets both the static label and the animated slide
						// view, with null in the slot where the time and date editors pass their
						// switcher.
						mTextEditPopup = mBaseSettingValue.mUnlockTextData.showEditPopup(
								v
								, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
									@Override
									public void onUpdate() {
										// 입력시 데이터 저장 기능
										saveDatabaseData();
									}

									@Override
									public void onTextChange() {
										// 텍스트 변경시
									}
								}
								, mLockScreenBase.getActivity()
								, null
								, mSlideTextView
								, mSlideTextAnimView );
					}
				} );
			}
		}
	}

	/**
	 * Same live or not-live switch as updateTextView, for the notification center's edit popup.
	 */
	private void updateNotificationView() {
		if( mInitView == true ) {
			if( mLockScreenBase.isActivityLive() == false ) {
				mNotiView.setOnClickListener( null );

			} else {
				mNotiView.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick( View v ) {
						mBaseSettingValue.mNotificationData.showEditPopup(
								v
								, new LockScreenFrameNotificationEdit.LockScreenFrameNotificationEditEvent() {
									@Override
									public void onUpdate() {
										// 입력시 데이터 저장 기능
										saveDatabaseData();
									}
								}
								, mLockScreenBase.getActivity()
								, mNotiView );
					}
				} );
			}
		}
	}

	/**
	 * Order matters: the time format is set before changeTime so the clock is drawn with the
	 * chosen pattern, and the listeners are rebuilt for the current activity state.
	 */
	@Override
	public void updateView() {
		if( mInitView == true ) {
			// set image
			BitmapCache.loadBitmapPath(getContext(), mTopButton, R.drawable.ios7_top_button, mImageFullPath+"ios7_top_button.png");
			BitmapCache.loadBitmapPath(getContext(), mBottomButton, R.drawable.ios7_bottom_button, mImageFullPath+"ios7_bottom_button.png");

			resetView();

			// set time update
			setTimeFormat( mBaseSettingValue.mTimeLocalKor );

			mBaseSettingValue.mUnlockTextData.setTextView( mSlideTextView, mSlideTextAnimView );

			changeTime();

			// set update
			updateTextView();

			// notification center
			updateNotificationView();
			mBaseSettingValue.mNotificationData.setNotification( mNotiView );

			// The slide animation runs only while the settings activity is live; in the lock flow,
			// onLockShow and onScreenOn start it instead.
			if( mLockScreenBase.isActivityLive() == true ) {
				mSlideTextAnimView.startSlideAnimation();

			} else {
				mSlideTextAnimView.stopSlideAnimation();
			}
		}
	}

	/**
	 * mInitView is cleared first so callbacks during teardown are ignored, and the pending
	 * runnable is removed before the base releases resources.
	 */
	@Override
	public void recycle() {
		mInitView = false;

		if( mViewPagerHelpMsgFalseRunnable != null ) {
			mLockScreenBase.getHandler().removeCallbacks( mViewPagerHelpMsgFalseRunnable );
		}

		super.recycle();
	}

	/**
	 * Makes only the current child of each TextSwitcher visible, then re-checks both button images
	 * against their default and custom sources.
	 */
	@Override
	public void checkDrawable() {
		if( mInitView == true ) {
			if( mTimeText.getCurrentView() != null ) {
				mTimeText.getCurrentView().setVisibility( View.VISIBLE );
			}
			if( mTimeText.getNextView() != null ) {
				mTimeText.getNextView().setVisibility( View.INVISIBLE );
			}

			if( mDateText.getCurrentView() != null ) {
				mDateText.getCurrentView().setVisibility( View.VISIBLE );
			}
			if( mDateText.getNextView() != null ) {
				mDateText.getNextView().setVisibility( View.INVISIBLE );
			}

			checkDrawable( mTopButton, R.drawable.ios7_top_button, mImageFullPath + "ios7_top_button.png" );
			checkDrawable( mBottomButton, R.drawable.ios7_bottom_button, mImageFullPath + "ios7_bottom_button.png" );
		}
	}

	@Override
	public void onTouchDragStart() {

	}

	/**
	 * While the shared drag space is dragging, the event is swallowed without reaching the
	 * children.
	 */
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		if( mLockScreenBase.getDragSpace().isDraging() == true ) {
			onTouchDragStart();
			return false;
		}

		if( mInitView == false ) {
			return super.dispatchTouchEvent( ev );
		}

		// Children, including the ViewPager, handle the event first; this frame only adds release
		// handling afterwards.
		boolean isDispatchedView = super.dispatchTouchEvent( ev );

		if( s_IsDebug == true ) {
			printLog( this, "dispatchTouchEvent result=" + isDispatchedView + ", action=" + ev.getAction() + ", mViewPagerTouchAction=" + mViewPagerTouchAction );
		}

		if( ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_UP ) {
			if( mViewPagerTouchAction != Integer.MAX_VALUE ) {

				// Releasing a drag anywhere but page 0 snaps back smoothly to page 1, so the pager
				// never rests on page 2; page 0 is excluded because reaching it is the unlock.
				if( mViewPager.getCurrentItem() != 0 && mViewPagerDraging == true ) {
					mViewPager.setCurrentItem( 1, true );
				} else if( mViewPager.getCurrentItem() == 1 && mViewPagerDraging == false ) {
					mMainViewParent.clearAnimation();
					mMainViewParent.startAnimation( mAnimationHelpAction );
				}

				// Resets the per-gesture state so the next touch starts clean.
				mViewPagerTouchAction = Integer.MAX_VALUE;
				mViewPagerDraging = false;
			}
		}

		return isDispatchedView;
	}

	/**
	 * The receiver is registered on attach and the clock refreshed straight away, without waiting
	 * for the next minute tick.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 창에 붙을 때 receiver를 등록한다.
		registerTimeTickReceiver();

		changeTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// 위젯이 사라지면 등록된 receiver는 사라지게 된다.
		unregisterTimeTickReceiver();
	}

	/**
	 * The null check makes repeated calls harmless; Java evaluates arguments left to right, so
	 * mReceiver is already assigned when getIntentFilter is called on it.
	 */
	private void registerTimeTickReceiver() {
		if( mReceiver == null ) {
			getContext().registerReceiver( mReceiver = new TimeAndBatteryPickReceiver(), mReceiver.getIntentFilter() );
		}
	}

	/**
	 * Nulling the field lets registerTimeTickReceiver register again later and stops a second
	 * unregister call.
	 */
	private void unregisterTimeTickReceiver() {
		if( mReceiver != null ) {
			getContext().unregisterReceiver( mReceiver );
			mReceiver = null;
		}
	}

	/**
	 * Flag set on a Korean device gives the Korean pattern; flag set on any other language gives
	 * the US pattern in the device locale; flag off gives the US pattern in Locale.US.
	 */
	private void setTimeFormat( boolean aLocalKor ) {
		mBaseSettingValue.mTimeLocalKor = aLocalKor;

		if( mBaseSettingValue.mTimeLocalKor == true ) {
			if( getResources().getConfiguration().locale.getLanguage().equals( Locale.KOREA.getLanguage() ) == true
					|| getResources().getConfiguration().locale.getLanguage().equals( Locale.KOREAN.getLanguage() ) == true ) {
				mTimeFormat = new SimpleDateFormat( TIME_KOR_FORMAT, getResources().getConfiguration().locale );
			} else {
				mTimeFormat = new SimpleDateFormat( TIME_US_FORMAT, getResources().getConfiguration().locale );
			}

		} else {
			mTimeFormat = new SimpleDateFormat( TIME_US_FORMAT, Locale.US );
		}
	}

	/**
	 * Re-registers the receiver if it was dropped, formats the current time and splits it at '|'
	 * into time and date.
	 */
	private void changeTime() {
		if( mInitView == true && mIsScreenOn == true ) {
			// receiver가 등록되어 있지 않으면 여기서 다시 등록한다.
			registerTimeTickReceiver();

			String[] split = mTimeFormat.format( System.currentTimeMillis() ).split( "\\|" );
			boolean isNotEquals = false;

			TextView currentTextView = (TextView)mTimeText.getCurrentView();
			if( currentTextView != null ) {
				String currentText = currentTextView.getText().toString();

				// TextSwitcher.setText swaps children and runs the switch animation, so text is
				// set only when it differs or no child exists yet, which avoids an animation on
				// ticks where nothing changed.
				if( split[ 0 ].equals( currentText ) == false ) {
					isNotEquals = true;
				}

			} else {
				isNotEquals = true;
			}

			if( isNotEquals == true ) {
				mTimeText.setText( split[ 0 ] );
			}

			isNotEquals = false;
			currentTextView = (TextView)mDateText.getCurrentView();

			if( currentTextView != null ) {
				String currentText = currentTextView.getText().toString();

				if( split[ 1 ].equals( currentText ) == false ) {
					isNotEquals = true;
				}

			} else {
				isNotEquals = true;
			}

			if( isNotEquals == true ) {
				mDateText.setText( split[ 1 ] );
			}
		}
	}

	public static class LockSettingValue extends LockSettingValueBase {
		@Expose
		public boolean mTimeLocalKor = false;

		@Expose
		public LockScreenFrameTextEdit mTimeTextData = new LockScreenFrameTextEdit( LockScreenFrameTextEdit.TypeText.IOS7_TIME );

		@Expose
		public LockScreenFrameTextEdit mDateTextData = new LockScreenFrameTextEdit( LockScreenFrameTextEdit.TypeText.IOS7_DATE );

		@Expose
		public LockScreenFrameTextEdit mUnlockTextData = new LockScreenFrameTextEdit( LockScreenFrameTextEdit.TypeText.IOS7_UNLOCK );

		@Expose
		public LockScreenFrameNotificationEdit mNotificationData = new LockScreenFrameNotificationEdit( LockScreenFrameNotificationEdit.TypeNotificaiton.IOS7 );

		@Expose
		@Deprecated
		public String mModeTheme = NotificationRowLayoutManager.ThemeMode.Transparent.toString();
	};

	/**
	 * Listens only for ACTION_TIME_TICK, which the system sends once a minute, and refreshes the
	 * clock if the view is initialised.
	 */
	private class TimeAndBatteryPickReceiver extends BroadcastReceiver {

		/**
		 * intent 필터 처리
		 *
		 * @return TIME_TICK 필터
		 */
		public IntentFilter getIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction( Intent.ACTION_TIME_TICK );

			return intentFilter;
		}

		@Override
		public void onReceive( Context aContext, Intent aIntent ) {
			String action = aIntent.getAction();

			if( Intent.ACTION_TIME_TICK.equals( action ) ) {
				if( mInitView == true ) {
					changeTime();
				}
			}
		}
	}

	/**
	 * The two custom button images, at the same paths updateView loads from, handed to the skin
	 * dialog for backup and restore.
	 */
	@Override
	public File[] getBackupAndRestoreList() {
		return new File[]{new File(mImageFullPath + "ios7_top_button.png"), new File(mImageFullPath + "ios7_bottom_button.png")};
	}

	/**
	 * Builds the settings menu: a skin change entry always, a Korean clock checkbox only on
	 * Korean-language devices, and a notification hide checkbox only where the notification rows
	 * are used.
	 */
	@Override
	public ArrayList<SettingMenuListAdapter.AdapterItem> getLockMenuList(SettingMenuListAdapter aMenuListAdapter) {
		ArrayList<SettingMenuListAdapter.AdapterItem> settingValueList = new ArrayList<>();

		settingValueList.add( new SettingMenuListAdapter.AdapterItem(
				BaseTextListView.SettingType.DEFAULT
				, R.string.popup_skin_change_menu_title
				, R.string.popup_skin_change_menu_title_sub
				, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 팝업 보여주는 부분
				mSkinChangeHelperDialog = new LockScreenFrameSkinChangeHelperDialog( mLockScreenBase.getActivity()
						, LockScreenFrameIOS7.this
						, new int[]{1, 1}
						, new int[]{R.drawable.ios7_top_button, R.drawable.ios7_bottom_button}
						, new int[][]{{mTopButton.getWidth(), mTopButton.getHeight()}, {mBottomButton.getWidth(), mBottomButton.getHeight()}}
						, getBackupAndRestoreList()
						, new LockScreenFrameSkinChangeHelperDialog.SkinChangeEvent() {
					@Override
					public void onChangeSkin() {
						// Reloads the button images and every other setting after the skin
						// changes.
						updateView();
					}
				} );
				mSkinChangeHelperDialog.show();
			}
		}
		) );

		if( getResources().getConfiguration().locale.getLanguage().equals( Locale.KOREAN.getLanguage() ) == true
				|| getResources().getConfiguration().locale.getLanguage().equals( Locale.KOREAN.getLanguage() ) == true ) {
			settingValueList.add( new SettingMenuListAdapter.AdapterItem(
					BaseTextListView.SettingType.CHECKBOX
					, R.string.left_menu_title_lock_name_ios7_time_font_local_kor
					, R.string.left_menu_title_lock_name_ios7_time_font_local_kor_sub
					, null
					, new CheckBoxSetView.CheckBoxItem( mBaseSettingValue.mTimeLocalKor
					, new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
					// Saves before updateView, which passes the new flag to setTimeFormat and
					// redraws the clock.
					mBaseSettingValue.mTimeLocalKor = isChecked;
					saveDatabaseData();
					updateView();
					AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameIOS7", "setTimeLocalKor", String.valueOf(isChecked), null);
				}
			} )
			) );
		}

		if( NotificationRowLayoutManager.isUsedSDKVersion() == true ) {
			settingValueList.add( new SettingMenuListAdapter.AdapterItem(
					BaseTextListView.SettingType.CHECKBOX
					, R.string.left_menu_title_lock_name_ios7_noti_gone
					, R.string.left_menu_title_lock_name_ios7_noti_gone_sub
					, null
					, new SettingMenuListAdapter.SettingMenuListAdapterEvent() {
						// On each adapter refresh the checkbox is re-read from the stored mIsGone,
						// so the item shows the saved value.
						@Override
						public void notifyDataSetChanged( SettingMenuListAdapter.AdapterItem aItem ) {
							CheckBoxSetView.CheckBoxItem item = (CheckBoxSetView.CheckBoxItem)aItem.mSubItem;
							item.mChecked = mBaseSettingValue.mNotificationData.mIsGone;
						}
					}
					, new CheckBoxSetView.CheckBoxItem( mBaseSettingValue.mNotificationData.mIsGone
						, new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
								// Stored in the notification data, which updateView applies to the
								// center via setNotification.
								mBaseSettingValue.mNotificationData.mIsGone = isChecked;
								saveDatabaseData();
								updateView();
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameIOS7", "notificationGone", String.valueOf(isChecked), null);
							}
						}
					)
			) );
		}

		return settingValueList;
	}
}
