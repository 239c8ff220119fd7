package com.ui.lib.view.pager.extensions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of equal-width tabs, one per page of a ViewPager. A click on a tab shows its page; the
 * owner calls selectTab when the page changes.
 */
public class FixedTabsView extends LinearLayout
{
    private TabsAdapter mAdapter = null;
    private ViewPager mPager = null;
    private final ArrayList<View> mTabs = new ArrayList<View>();

    public FixedTabsView(Context context)
    {
        this(context, null);
    }

    public FixedTabsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdapter(TabsAdapter aAdapter)
    {
        mAdapter = aAdapter;
        initTabs();
    }

    public void setViewPager(ViewPager aPager)
    {
        mPager = aPager;
        initTabs();
    }

    private void initTabs()
    {
        if (mAdapter == null || mPager == null || mPager.getAdapter() == null)
        {
            return;
        }
        for (View tab : mTabs)
        {
            removeView(tab);
        }
        mTabs.clear();
        for (int i = 0; i < mPager.getAdapter().getCount(); i++)
        {
            final int position = i;
            View tab = mAdapter.getView(i);
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPager.setCurrentItem(position);
                }
            });
            addView(tab, i, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mTabs.add(tab);
        }
        selectTab(mPager.getCurrentItem());
    }

    /**
     * Unless its height is fixed, the row is as tall as its tallest tab; views added beside the
     * tabs (dividers, buttons) stretch to that height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !mTabs.isEmpty())
        {
            int height = 0;
            for (View tab : mTabs)
            {
                tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, tab.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void selectTab(int aPosition)
    {
        for (int i = 0; i < mTabs.size(); i++)
        {
            mTabs.get(i).setSelected(i == aPosition);
        }
    }
}
