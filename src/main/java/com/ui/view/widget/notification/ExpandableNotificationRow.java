package com.ui.view.widget.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One notification row: collapsed at its row height, or at its content's natural height while
 * expanded (only when it has a big view).
 */
public class ExpandableNotificationRow extends FrameLayout {
    private int mRowHeight;
    private boolean mExpandable;
    private boolean mUserExpanded;
    private boolean mUserLocked;

    public ExpandableNotificationRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRowHeight() {
        return mRowHeight;
    }

    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
    }

    public boolean isExpandable() {
        return mExpandable;
    }

    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
    }

    public boolean isUserExpanded() {
        return mUserExpanded;
    }

    public void setUserExpanded(boolean userExpanded) {
        mUserExpanded = userExpanded;
    }

    public boolean isUserLocked() {
        return mUserLocked;
    }

    public void setUserLocked(boolean userLocked) {
        mUserLocked = userLocked;
    }

    public void setExpanded(boolean expanded) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = expanded && mExpandable ? ViewGroup.LayoutParams.WRAP_CONTENT : mRowHeight;
        setLayoutParams(lp);
    }
}
