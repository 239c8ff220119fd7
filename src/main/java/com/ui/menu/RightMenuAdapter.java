/*
 * Serves three prebuilt views as the pages of the right menu's pager: apps at position 0, app
 * widgets at 1 and lock screen widgets at 2. Matching tab titles are read from string resources in
 * the constructor. The same view instances are added when a page is created and removed when it is
 * destroyed, so each view keeps its state between visits and must have no other parent when it is
 * added.
 */
package com.ui.menu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obnorel.lockscreen.lite.R;

public class RightMenuAdapter extends PagerAdapter
{
    private Context mContext = null;
    private View mAppsLayout = null;                            // 앱 선텍 레이아웃 (기본)
    private View mWidgetLayout = null;
    private View mLsWidget = null;
    /**
     * Titles indexed by page position, in the same order as the pages instantiateItem returns.
     */
    private String[] mTitleName = new String[3];                 // 표시할 탭 제목
    
    
    public RightMenuAdapter(Context aContent, View aAppsLayout, View aWidgetLayout, View aLsWidget)
    {
        this.mContext = aContent;
        mTitleName[0] = mContext.getString(R.string.right_menu_tab_apps);
        mTitleName[1] = mContext.getString(R.string.right_menu_tab_widget);
        mTitleName[2] = mContext.getString(R.string.right_menu_tab_lockscreen_widget);
        
        mAppsLayout = aAppsLayout;
        mWidgetLayout = aWidgetLayout;
        mLsWidget = aLsWidget;
    }
    
    /**
    * @brief     : 페이지 수량
    * @param    
    * @return
    */
    @Override
    public int getCount()
    {
        // Fixed at three, matching the title array and the three views.
        return 3;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
        View ret = null;
        {
            // Any position other than 0 or 1 yields the lock screen widget view.
            if(position == 0)
            {
                container.addView(mAppsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ret = mAppsLayout;
            }
            else if(position == 1)
            {
                container.addView(mWidgetLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ret = mWidgetLayout;
            }else{
                container.addView(mLsWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ret = mLsWidget;
            }
        }

        return ret;
    }
    
    /**
     * Only detaches the view; it is kept for the next instantiateItem of that position.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == object);
    }
    
    /**
    * @brief     : 페이지 제목
    * @param    
    * @return
    */
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Positions outside 0 to 2 throw.
        return mTitleName[position];
    }
    

}
