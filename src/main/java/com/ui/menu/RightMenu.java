/*
 * Builds the right-hand slide menu: a tab strip above a three-page pager holding the app launcher,
 * app widget and lock screen widget layouts, plus a menu button whose popup closes the menu.
 * Besides tab mode there is an app-selection mode, entered through onChangeAppsSelectMode and left
 * through onSelectItem or onSelectCancel. While it lasts, the action bar is shown, tabs and paging
 * are disabled, and back or home cancels. mAppsSelectFlag is the shared switch read by the
 * back-key, options-menu and layout-refresh handlers. A first-use help overlay appears on menu
 * open and is dismissed by a tap or by closing the menu; after that, a stored preference keeps it
 * hidden.
 */
package com.ui.menu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.db.manager.CommonInfoManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.commonview.CustomViewPager;
import com.ui.lib.view.pager.extensions.FixedTabsAdapter;
import com.ui.lib.view.pager.extensions.FixedTabsView;
import com.ui.lib.view.pager.extensions.ViewPagerTabImageButton;
import com.ui.space.AppIcon;

/**
 * 컨텐츠 오른쪽 메뉴, 앱 리스타트, 앱 선택
 */
public class RightMenu extends FrameLayout implements MenuInterface, RightMenuApps.RightMenuAppsSelectListener 
{
    /**
     * Set by the first onMenuOpen, so the apps layout's initial onFocus call happens only once.
     */
    private boolean mFirstOpenFlag = false;

    private MainActivity mActivity = null;
    private LinearLayout mRootView = null;               
    private View mHelpView = null;               
    
    private CustomViewPager mViewPager = null;              // 탭화면 뷰페이져
    private RightMenuAdapter mMenuAdapter = null;           // 탭화면 페이져 어뎁터
    private FixedTabsView mTabsView = null;                 // 탭 뷰
    private FixedTabsAdapter mFixedTabsAdapter = null;      // 탭 어뎁터
    private ViewPagerTabImageButton mMenuButton = null;          // 탭뷰의 버튼 메뉴 버튼
    
    // 앱 선택 콜백 객체
    public boolean mAppsSelectFlag = false;
    /**
     * Records which screen started app selection so onAppsSelectModeEnd can return to it; reset to
     * None when the mode ends.
     */
    private RightMenuApps.TypeAppSelectCallView mAppSelectCallView = RightMenuApps.TypeAppSelectCallView.None;
    /**
     * The caller's callback for the current selection; cleared when the mode ends.
     */
    private RightMenuApps.RightMenuAppsSelectListener mAppsSelectListener = null;
    
    // 레이아웃
    private RightMenuApps mAppsLayout = null;                    // 앱 런처
    private RightMenuWidget mWidgetLayout = null;                // 위젯(앱 위젯)
    private RightMenuLsWidget mLsWidgetLayout = null;            // 위젯(잠금 화면)

    /**
     * initView must run before initData, which attaches listeners to the menu button and pager
     * created there.
     */
    public RightMenu(MainActivity aActivity)
    {
        super(aActivity);
        mActivity = aActivity;

        this.initView();
        this.initData();
    }

    /**
    * @brief     : 화면 초기화
    * @param    
    * @return
    */
    private void initView()
    {
        // A vertical column filling this FrameLayout, with the tab strip on top and the pager
        // below; the help overlay is later added to the FrameLayout itself so it covers the
        // column.
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);

        LayoutParams flp = new LayoutParams(
                ViewPager.LayoutParams.MATCH_PARENT, 
                ViewPager.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.LEFT | Gravity.TOP;
        addView(mRootView,flp);

        this.setBackgroundResource(R.drawable.menu_right_bg);

        // 탭 초기화
        mTabsView = new FixedTabsView(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        mTabsView.setBackgroundColor(0);
        mRootView.addView(mTabsView, llp);

        // 탭화면 페이져 초기화
        mViewPager = new CustomViewPager(getContext());
        llp = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mViewPager);

        // 레이아웃 생성
        mAppsLayout = new RightMenuApps(mActivity, this);
        mWidgetLayout = new RightMenuWidget(mActivity);
        mLsWidgetLayout = new RightMenuLsWidget(mActivity);
        

        // 탭화면 페이져 어뎁터 생서어
        mMenuAdapter = new RightMenuAdapter(
                this.getContext(),
                mAppsLayout, 
                mWidgetLayout,
                mLsWidgetLayout);
        // The pager adapter is set before the tab adapter is created, because FixedTabsAdapter
        // reads page titles through the pager's adapter.
        mViewPager.setAdapter(mMenuAdapter);
        
        // 탭 어뎁터 생성
        mFixedTabsAdapter = new FixedTabsAdapter(mViewPager);
        mTabsView.setAdapter(mFixedTabsAdapter);
        mTabsView.setViewPager(mViewPager);
        
        // 탭에 구분선 설정한다
        View divider = new View(getContext());
        llp = new LinearLayout.LayoutParams(
                1, 
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, unlike the dip-converted button sizes below.
        llp.setMargins(0, 12, 0, 21);
        divider.setBackgroundColor(0xff636363);
        mTabsView.addView(divider, llp);
        
        // 탭 버튼 설정
        int PaddingTB = Tools.dipToInt(5, this.getContext());
        int PaddingLR = Tools.dipToInt(7, this.getContext());
        // The menu button reuses the tab image button so it draws the same bottom indicator bar;
        // it sits at the end of the tab strip, 44 dip wide.
        mMenuButton = new ViewPagerTabImageButton(this.getContext());
        mMenuButton.setScaleType(ImageView.ScaleType.FIT_XY);
        mMenuButton.setImageResource(R.drawable.btn_menu_drawable);
        mMenuButton.setPadding(PaddingLR, PaddingTB, PaddingLR, PaddingTB);
        mMenuButton.setBackgroundResource(R.drawable.tab_background);
        llp = new LinearLayout.LayoutParams(
                Tools.dipToInt(44, this.getContext()), 
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        mTabsView.addView(mMenuButton, llp);
    }

    /**
    * @brief        데이터 초기화
    * @details      
    * @return    
    */
    private void initData()
    {
        // 닫기 메뉴 설정
        mMenuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View aView)
            {
                // The popup holds a single item with id 0; choosing it calls showContent.
                PopupMenu pm = new PopupMenu(mActivity, aView);
                pm.getMenu().add(0, 0, 0, getResources().getString(R.string.close));
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                        case 0:
                            mActivity.showContent();
                            break;
                        }
                        return false;
                    }
                });
                pm.show();
            }
        });
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int aState)
            {

            }

            @Override
            public void onPageScrolled(int aPosition, float aPositionOffset,
                    int aPositionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int aPosition)
            {
                // Keeps the tab strip's highlight in step with swipes.
                mTabsView.selectTab(aPosition);
                
                // Page 0 focuses the apps layout; pages 1 and 2 both call onFocus on the app
                // widget layout, and the lock screen widget layout gets no focus call.
                if(aPosition == 0)
                {
                    mAppsLayout.onFocus();
                }else{
                    mWidgetLayout.onFocus();
                }
                
            }
        });
    }

    /**
    * @brief     : 액티비티 종료시
    * @param    
    * @return
    */
    public void finishActivity()
    {
        // The null checks let this run even if a layout was never created.
        if(mAppsLayout != null) {mAppsLayout.finishActivity();}
        if(mWidgetLayout != null) {mWidgetLayout.finishActivity();}
        if(mLsWidgetLayout != null) {mLsWidgetLayout.finishActivity();}
    }

    /**
    * @brief  앱에서 호출된 콜백함수
    * @param aRequestCode 요청한 액션 코드
    * @param aResultCode ACTION_CANCLE, ACTION_OK
    */
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
        // 레이아웃에 모두 호출한다 해당 액션코드를 가진 레이아웃에서만 처리하도록함
        mAppsLayout.onActivityResult(aRequestCode, aResultCode, aData);         // 앱 런처
        // Results reach only the apps and app widget layouts; the lock screen widget layout
        // receives none.
        mWidgetLayout.onActivityResult(aRequestCode, aResultCode, aData);       // 위젯(앱 위젯)
    }

    @Override
    public boolean onBackKeyEvent()
    {
        // Returns true, consuming back, only in app-selection mode, where it cancels the
        // selection; false lets the activity run its own back handling.
        boolean ret = true;
        if(mAppsSelectFlag == true)
        {
            this.onSelectCancel();
        }else{
            ret = false;
        }
        
        return ret;
    }

    /**
    * @brief        오른쪽 메뉴 처음실행시 사용법 표시 화면 등록
    */
    public void showGuide()
    {
        // 숨김 모드인지 확인
        if(mHelpView == null && CommonInfoManager.getBooleanValue("help_right_menu_hide", false) == false)
        {
            // App Restart 시 한번만 보여주고 오른쪽 메뉴에서 위젯을 추가하면 영원히 보여주지 않는다.
            CommonInfoManager.deleteValue("help_widget_hide");

            // Inflated without a parent and added last to this FrameLayout so it draws above the
            // tabs and pager.
            mHelpView = mActivity.getLayoutInflater().inflate(R.layout.right_menu_help,null);
            addView(mHelpView);
            mHelpView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View aV)
                {
                    hideGuide();
                }
            });
        }else{
            // Reached when an overlay already exists or the preference says hide; an existing
            // overlay is then removed.
            hideGuide();
        }
    }
    
    /**
    * @brief        오른쪽 메뉴 처음실행시 사용법의 도움말 레이어 뷰 삭제
    * @details      onToucheEvent 를 처리할수 없음
    */
    public void hideGuide()
    {
        // Storing the hide preference here means any dismissal, by a tap on the overlay or by the
        // menu closing, stops the guide from showing again.
        if(mHelpView != null)
        {
            CommonInfoManager.setValue("help_right_menu_hide", true);
            
            removeView(mHelpView);
            mHelpView = null;
        }
    }


    /**
     * Enters selection mode. The flag is set before invalidateOptionsMenu so the rebuilt menu
     * includes the no-select action. The pager then moves to page 0, the apps page, and paging is
     * disabled so the user stays there.
     */
    public void onChangeAppsSelectMode(RightMenuApps.TypeAppSelectCallView aCallView, RightMenuApps.RightMenuAppsSelectListener aAppsSelectListener)
    {
        mAppsSelectFlag = true;
        mAppSelectCallView = aCallView;
        mAppsSelectListener = aAppsSelectListener;
        mActivity.invalidateOptionsMenu();
        // Home-as-up shows the back arrow, whose android.R.id.home click onOptionsItemSelected
        // treats as cancel.
        mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getActionBar().setTitle(R.string.actionbar_app_select);
        mActivity.getActionBar().show();
        mActivity.setSlidingLock(false, true);
        mTabsView.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);       // 앱 선택시 무조건 0번째 앱선택 탭으로 돌아옴
        mViewPager.setPagingDisabled();
    }

    private void onAppsSelectModeEnd()
    {
        // Clearing the flag and listener first means the back, options and layout-refresh handlers
        // treat the menu as being in tab mode from here on.
        mAppsSelectFlag = false;
        mAppsSelectListener = null;
        mActivity.setSlidingUnlock();
        // Returns to the screen that opened selection; with None, neither branch runs.
        if(mAppSelectCallView == RightMenuApps.TypeAppSelectCallView.LeftMenu)
        {
            mActivity.showLeftMenu();
        }
        else if(mAppSelectCallView == RightMenuApps.TypeAppSelectCallView.MainActivity)
        {
            mActivity.showContent();
        }
        mAppSelectCallView = RightMenuApps.TypeAppSelectCallView.None;
        this.onChangeTabsMode();
    }

    @Override
    public void onSelectItem(AppIcon.AppIconData aAppIconData)
    {
        // The callback runs before the mode ends; aAppIconData is null when the no-select action
        // was chosen.
        if(mAppsSelectListener != null)
        {
            mAppsSelectListener.onSelectItem(aAppIconData);
        }

        this.onAppsSelectModeEnd();
    }

    @Override
    public void onSelectCancel()
    {
        // Same order as onSelectItem: notify the caller, then restore tab mode.
        if(mAppsSelectListener != null)
        {
            mAppsSelectListener.onSelectCancel();
        }

        this.onAppsSelectModeEnd();
    }
    
    /**
    * @brief     : 탭 모드로 설정한다
    * @param    
    * @return
    */
    private void onChangeTabsMode()
    {
        // Undoes the visible changes made by onChangeAppsSelectMode: hides the action bar again,
        // shows the tabs and re-enables swiping.
        mActivity.getActionBar().hide();
        mTabsView.setVisibility(View.VISIBLE);
        mViewPager.setPagingEnabled();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if(mAppsSelectFlag == true)
        {
            // The no-select item uses its string resource id as its menu item id, which
            // onOptionsItemSelected matches.
            menu.add(Menu.NONE, R.string.no_select, Menu.NONE, R.string.no_select)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
        // Returns true only in selection mode, for home (cancel) or no-select (select with null);
        // every other case returns false.
        if(mAppsSelectFlag == true)
        {
            switch(item.getItemId())
            {
                case android.R.id.home:
                    this.onSelectCancel();
                    break;
                case R.string.no_select:
                    this.onSelectItem(null);
                    break;
                default:
                    ret = false;
            }
        }
        else
        {
            ret = false;
        }
        return ret;
    }
    
    @Override
    public void onMenuOpen()
    {
        // On the first open page 0 is already showing without any page change, so the apps layout
        // gets its first onFocus here.
        if(mFirstOpenFlag == false)
        {
            mFirstOpenFlag = true;
            mAppsLayout.onFocus();
        }
        
        this.showGuide();
    }
    
    
    /**
    * @brief     : 액션바 상태가 변경되면 호출
    * @param    
    * @return
    */
    public void onMenuLayoutRefresh()
    {
        // Y Get
        int TopMagin = mActivity.getStatusBarHeight();
        // In selection mode the action bar is visible, so its height is added; for example, a 48
        // px status bar and a 96 px action bar give a 144 px top margin, while tab mode gives just
        // 48.
        if(mAppsSelectFlag)
        {
            TopMagin +=mActivity.getActionBarHeight();
        }
        
        // This view's parent must be a DrawerLayout; other layout params would fail the cast.
        DrawerLayout.LayoutParams param = (DrawerLayout.LayoutParams)this.getLayoutParams();
        param.topMargin = TopMagin;

        this.invalidate();
        this.requestLayout();
    }
    
    @Override
    public void onMenuClose()
    {
        // Closing the menu removes any overlay and, through hideGuide, stores the hide preference.
        this.hideGuide();
    }
}
