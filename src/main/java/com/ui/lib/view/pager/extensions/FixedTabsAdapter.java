/*
 * Builds one tab view per pager page by inflating the fixed-tab layout and labelling it with that
 * page's title taken from the pager's own adapter; the inflater comes from the pager's context.
 */
package com.ui.lib.view.pager.extensions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.obnorel.lockscreen.lite.R;

public class FixedTabsAdapter implements TabsAdapter
{
    private ViewPager mViewPager = null;
    private LayoutInflater mInflater = null;
    
    public FixedTabsAdapter(ViewPager aViewPager)
    {
        this.mViewPager = aViewPager;
        this.mInflater = (LayoutInflater) mViewPager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(final int aPosition)
    {
    	// The pager must already have its adapter set; each call inflates a new button with no
    	// parent.
    	ViewPagerTabButton tab = (ViewPagerTabButton) mInflater.inflate(R.layout.tab_fixed, null, false);
        tab.setText(mViewPager.getAdapter().getPageTitle(aPosition));
        return tab;
    }

}
