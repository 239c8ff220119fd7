package com.ui.lib.view.pager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A text tab of FixedTabsView; its layout (tab_fixed) shows the selected state.
 */
public class ViewPagerTabButton extends Button
{
    public ViewPagerTabButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
