/*
 * Hosts the user-theme screen: a three-page ViewPager with the upload form at 0, the theme grid at
 * 1 and the detail view at 2. init inflates the layout and builds the three pages once. show
 * stores the activity and settings references, sets up the action bar and calls onShow on each
 * page, while hide fades the screen out, closes keyboard and dialog and calls onHide on each. The
 * grid reports taps back through onSelectItem, which opens the detail page. Menu, back key,
 * activity result, recycle and finish events from the activity are handled here and passed on to
 * the pages.
 */
package com.ui.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.theme.adapter.ThemeListItem;

/**
 * 사용자 테마 등록/보기 뷰 클래스
 */
public class ThemeView extends FrameLayout {

	private static final String TAG = "cml.ThemeView";

	/** DEBUG 여부 */
    public static boolean s_IsDebug = false;

	/** Show/hide 여부 */
	private boolean    mIsShow            = false;

	/** MainActivity 객체 */
	private MainActivity	mActivity				= null;

	/** SettingMenuListAdapter 객체 */
	private SettingMenuListAdapter 					mSettingMenuListAdapter = null;

	/** 설정 아이템 객체 */
	private SettingMenuListAdapter.AdapterItem		mRestoreItem			= null;

	/** 핸들러 */
	private Handler						mHandler						= null;

	/** 확인/취소 팝업 Dialog 객체 */
	private Dialog 						mPopup 							= null;

	/** 현재 상세 화면 제목 */
	private String    mShowTitleName			= "";

	/** ViewPager 객체 */
	private ViewPager mViewPager = null;

	/** UserThemePagerAdapter 객체 */
	private UserThemePagerAdapter mPagerAdapter = null;

	/** 테마 목록 View */
	private View   mThemeListView = null;

	/** ThemeDetailView 객체 */
	private ThemeDetailView 	   mThemeDetailView = null;

	/** ThemeUploadView 객체 */
    private ThemeUploadView 	   mThemeUploadView = null;
    private ThemeGridView    mThemeGridView = null;

    /** 로딩바 */
    private ProgressBar mLoadingBar = null;

	/**
	 * [정책] Log 출력(Debug 옵션 적용)
	 * @param aString
	 */
	public static final void printLog(Object aString) {

		// Logs at info level under TAG, and only while s_IsDebug is set.
		if (s_IsDebug) {
			Log.i(TAG, (String)aString);
		}
	}

    /**
     * 생성자
     */
    public ThemeView(Context context) {
        super(context);
        init();
    }

    /**
     * 생성자
     */
    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 생성자
     */
    public ThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 초기화
     */
    public void init() {

    	// Main-looper handler; show clears its pending callbacks so a delayed step from hide
    	// cannot hide the view after it is shown again.
    	mHandler = new Handler(getContext().getMainLooper());

    	// 레이아웃 inflate
    	LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    	layoutInflater.inflate(R.layout.user_theme_view, ThemeView.this, true);

    	// 로딩바
    	mLoadingBar = (ProgressBar)findViewById(R.id.theme_list_loading);

        // ThemeUploadView 생성
        mThemeUploadView = new ThemeUploadView(getContext());

        // WP 테마 목록 View 생성
        mThemeListView = layoutInflater.inflate(R.layout.theme_list_view, null);
        // The grid lives inside the separately inflated list layout, which becomes the pager's
        // page 1 rather than a direct child of this view.
        mThemeGridView = (ThemeGridView)mThemeListView.findViewById(R.id.theme_list_view);

    	// ThemeDetailView 생성
    	mThemeDetailView = new ThemeDetailView(getContext());

        // 서브 뷰 페이지 관리를 위한 ViewPager 설정
        mViewPager = (ViewPager)findViewById(R.id.user_theme_view_pager);
        // A limit of 3 covers all three pages, so none is destroyed and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);

        // ViewPager 어댑터 설정
        mViewPager.setAdapter(mPagerAdapter = new UserThemePagerAdapter());
    }

	/**
	 * 아이템이 선택되었을 때 호출
	 */
    public void onSelectItem(ThemeListItem aItem) {

		// 화면 표시 제목 지정
		mShowTitleName = aItem.mPost.title;

		// 상세 화면으로 이동
		mViewPager.setCurrentItem(2, true);

		// 테마 상세 표시
    	mThemeDetailView.onSelectItem(aItem, mActivity, mSettingMenuListAdapter, mRestoreItem);
    }

    /**
     * show
     */
    public void show(MainActivity aMainActivity, SettingMenuListAdapter aSettingMenuListAdapter, SettingMenuListAdapter.AdapterItem aRestoreItem) {

		// References are stored on every call, even while shown, so onSelectItem passes the latest
		// ones to the detail view.
		mActivity = aMainActivity;
		mSettingMenuListAdapter = aSettingMenuListAdapter;
		mRestoreItem = aRestoreItem;
		// The rest runs only on the hidden-to-shown change; a repeat call while shown does nothing
		// more.
		if (mIsShow == false) {

    		// 마진 보정
    		LayoutParams params = (LayoutParams)getLayoutParams();
    		// The top margin is status bar plus action bar height, so the content starts below
    		// both.
    		params.topMargin = aMainActivity.getStatusBarHeight() + aMainActivity.getActionBarHeight();
    		requestLayout();
    		// Asks the activity to rebuild its menu, whose items onPrepareOptionsMenu adds only
    		// while mIsShow is true.
    		mActivity.invalidateOptionsMenu();
    		mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
    		mActivity.getActionBar().setTitle(R.string.actionbar_user_theme);
    		mActivity.getActionBar().show();

    		// 애니메이션 설정
			mHandler.removeCallbacksAndMessages(null);
			setVisibility(View.VISIBLE);
			startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
			mIsShow = true;

			// 제목 초기화
			mShowTitleName = getContext().getString(R.string.theme_page_002);

			// 화면 설정
			mViewPager.setCurrentItem(1, false);
			// Notifying the adapter lets the pager read its titles again, including the reset
			// detail title.
			if (mViewPager.getAdapter() != null) {
				mViewPager.getAdapter().notifyDataSetChanged();
			}
			mThemeUploadView.onShow(mActivity);
			mThemeDetailView.onShow();
			// The grid's onShow starts the first page load and uses this view's loading bar.
			mThemeGridView.onShow(ThemeView.this, mLoadingBar);
			mActivity.updateSystemUiVisibillity();
		}
	}

    /**
     * hide
     */
	public void hide() {

		// Only acts while shown; calling it again while hidden does nothing.
		if (mIsShow) {

			// Keyboard 처리
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mThemeUploadView.getWindowToken(), 0);

			// Dialog 처리
			if (mPopup != null) {
				mPopup.cancel();
				mPopup.dismiss();
			}
			mActivity.getActionBar().hide();

			// 애니메이션 설정
			Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) { /* Ignored */ }
				@Override public void onAnimationRepeat(Animation animation) { /* Ignored */ }
				// Both this callback and the delayed runnable below set GONE, so the view ends
				// hidden even if the animation does not finish; the finishing check keeps system
				// UI calls away from a closing activity.
				@Override public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					if (mActivity != null && !mActivity.isFinishing()) {
						mActivity.updateSystemUiVisibillity();
					}
				}
			});
			startAnimation(anim);
			// Runs after the fade's duration; show removes it if the screen is shown again first.
			mHandler.postDelayed(new Runnable() {
				@Override public void run() {
					setVisibility(View.GONE);
					if (mActivity != null && !mActivity.isFinishing()) {
						mActivity.updateSystemUiVisibillity();
					}
				}}, anim.getDuration());
			// Cleared at once, before the fade ends, so menu and back handling stop treating the
			// screen as shown.
			mIsShow = false;
			mThemeUploadView.onHide();
			// The grid resets paging and cancels any load, so the next show reloads from page 1.
			mThemeGridView.onHide();
			mThemeDetailView.onHide();
			System.gc();
		}
	}

	/**
	 * 메모리 회수가 필요할 때 호출
	 */
	public void recycle() {

		mThemeUploadView.recycle();
	    mThemeGridView.recycle();
		mThemeDetailView.recycle();
	}

    /**
     * onFinishActivity
     */
	public void finishActivity() {

		mThemeUploadView.finishActivity();
	    mThemeGridView.finishActivity();
		mThemeDetailView.finishActivity();

		// 확인/취소 팝업 Dialog 객체
		if (mPopup != null) {
			mPopup.cancel();
			mPopup.dismiss();
		}
	}

    /**
     * onActivityResult
     */
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		// Activity results go only to the upload page.
		if (mThemeUploadView != null) {
			mThemeUploadView.onActivityResult(aRequestCode, aResultCode, aData);
		}
	}

	/**
	 * 메뉴 아이템이 선택되었을 때  호출(return true 이면 OK)
	 * 1) R.string.close : 닫기
	 * 2) R.string.add       : 추가
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled only while shown: close and the action bar home button both hide, and add jumps
		// to the upload page. Anything else returns false so the activity can handle it.
		if (mIsShow) {
			switch (item.getItemId()) {
			case R.string.close:
			case android.R.id.home:
				hide();
				return true;
			case R.string.add:
				if (mViewPager != null) {
					mViewPager.setCurrentItem(0, true);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 메뉴가 사용될 때 호출(return true 이면 OK)
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (mIsShow) {
			// Each item uses its string resource id as item id, which onOptionsItemSelected
			// switches on.
			menu.add(0, R.string.add, 0, R.string.add).setIcon(R.drawable.ic_add).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add(0, R.string.close, 0, R.string.close).setIcon(R.drawable.ic_menu_close_clear_cancel).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return false;
	}

	/**
	 * BACK key 이벤트
	 * @return 처리 여부
	 */
	public boolean onBackKeyEvent() {

		// From upload or detail, back returns to the grid; from the grid it hides the screen.
		// Returns true whenever shown so the activity does not also act on it.
		if (mIsShow) {

			// 이전 화면으로 이동
			if (mViewPager.getCurrentItem() != 1) {
				mViewPager.setCurrentItem(1, true);
			} else {
				hide();
			}
			return true;
		}
		return false;
	}

    /**
     * User Theme 화면을 위한 ViewPager 어댑터 클래스
     */
    private class UserThemePagerAdapter extends PagerAdapter {

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
         */
        @Override
        public boolean isViewFromObject(View aPager, Object aObject) {
            // Each page's key object is the view itself, so a view matches only its own object.
            return aPager == aObject;
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
         */
        @Override
        public void startUpdate(View aPager) {

        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            // Fixed pages: upload, grid, detail.
            return 3;
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
         */
        @Override
        public CharSequence getPageTitle(int aPosition) {

            // Page 2's title is the selected post's title, set by onSelectItem; page 0 and any
            // other index get the default string.
            String title = null;
            switch (aPosition) {
            case 1:  title = getContext().getString(R.string.theme_page_001);  break;
            case 2:  title = mShowTitleName;  break;
            default: title = getContext().getString(R.string.theme_page_000);  break;
            }
            return title;
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
         */
        @Override
        public Object instantiateItem(View aPager, int aPosition) {

            // Reuses the views built in init instead of creating new ones, adding the one for this
            // position to the pager.
            View view = null;
            if (aPosition == 0) {
                view = mThemeUploadView;
            } else if (aPosition == 1) {
                view = mThemeListView;
            } else if (aPosition == 2) {
                view = mThemeDetailView;
            }

            // 해당 View 추가
            ((ViewPager)aPager).addView(view, 0);
            // Returns the view as its own key, matching isViewFromObject.
            return view;
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
         */
        @Override
        public void destroyItem(View aPager, int aPage, Object aView) {

            ((ViewPager)aPager).removeView((View)aView);
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.View)
         */
        @Override
        public void finishUpdate(View aPager) {

        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#saveState()
         */
        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState below ignores what it gets.
            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable, java.lang.ClassLoader)
         */
        @Override
        public void restoreState(Parcelable aState, ClassLoader aLoader) {

        }
    }
}
