/*
 * A frame layout that changes only accessibility behaviour: when a child's accessibility event is
 * allowed to travel upward, it attaches a record describing this layout itself, so listeners see
 * both the child and its container.
 */
package com.ui.view.widget.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

public class LatestItemView extends FrameLayout {

    public LatestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
            super.setOnClickListener(l);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        boolean result = super.onRequestSendAccessibilityEvent(child, event);
        // The extra record is built only when the parent chain accepts the event; a refused event
        // is returned untouched with false.
        if (result) {
            final AccessibilityEvent record = AccessibilityEvent.obtain();
            onInitializeAccessibilityEvent(record);
            dispatchPopulateAccessibilityEvent(record);
            event.appendRecord(record);
            return true;
        }
        return false;
    }
}
