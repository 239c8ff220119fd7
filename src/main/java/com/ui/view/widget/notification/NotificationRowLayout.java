/*
 * A vertical LinearLayout that holds notification rows, watches touches in onInterceptTouchEvent
 * and detects a long press on a row. A down over a visible child remembers that row and posts a
 * delayed check. A move past the touch slop, an up, a cancel or a loss of window focus removes the
 * check again. When the check runs and the listener consumes it, the row gets a cancel event. The
 * layout also answers ExpandHelper's questions by hit-testing its children and passing expand and
 * lock state to ExpandableNotificationRow children.
 */
package com.ui.view.widget.notification;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The vertical list of notification rows. A long press on a row is detected here, before the
 * row's clickable content takes the touch, and handed to the long-press listener with the row.
 */
public class NotificationRowLayout extends LinearLayout implements ExpandHelper.Callback {
    /**
     * Kept in a field so that switching transitions back on reattaches this same instance.
     */
    private final LayoutTransition mRealLayoutTransition;
    private final int mTouchSlop;
    private OnSizeChangedListener mOnSizeChangedListener;
    private View.OnLongClickListener mLongPressListener;
    /**
     * The row under the latest down while a check is pending, else null; the runnable and
     * cancelPendingLongPress both clear it, so a later gesture never reports this row.
     */
    private View mPressedRow;
    private float mDownX;
    private float mDownY;
    private final Runnable mCheckForLongPress = new Runnable() {
        @Override
        public void run() {
            View row = mPressedRow;
            // Cleared before the listener runs, so a check posted earlier cannot report the same
            // row a second time.
            mPressedRow = null;
            if (row != null && mLongPressListener != null && mLongPressListener.onLongClick(row)) {
                row.setPressed(false);
                // A cancel with zero time and position, sent after the listener consumed the
                // press, ends the row's own handling of the gesture already in progress.
                MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                row.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }
    };

    public NotificationRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        mRealLayoutTransition = new LayoutTransition();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        mOnSizeChangedListener = l;
    }

    public void setLongPressListener(View.OnLongClickListener listener) {
        mLongPressListener = listener;
    }

    public void setLayoutTransitionsEnabled(boolean enabled) {
        if (enabled) {
            setLayoutTransition(mRealLayoutTransition);
        } else {
            // A transition still running is cancelled before it is detached, so it does not go on
            // animating the children.
            if (mRealLayoutTransition.isRunning()) {
                mRealLayoutTransition.cancel();
            }
            setLayoutTransition(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    private void cancelPendingLongPress() {
        removeCallbacks(mCheckForLongPress);
        mPressedRow = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            cancelPendingLongPress();
            mDownX = ev.getX();
            mDownY = ev.getY();
            // ev.getX() and ev.getY() are in this layout's coordinates, which are the space of the
            // children's getLeft() and getTop(), so no conversion is needed here.
            mPressedRow = getChildAtPosition(ev.getX(), ev.getY());
            if (mPressedRow != null && mLongPressListener != null) {
                postDelayed(mCheckForLongPress, ViewConfiguration.getLongPressTimeout());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Each axis is tested on its own: with a slop of 16 and a down at (100, 200), a move
            // to (110, 220) moves 20 on y, so the check is dropped.
            if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                cancelPendingLongPress();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            cancelPendingLongPress();
            break;
        }
        // The superclass alone decides about interception, so the rows still receive the whole
        // gesture.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            cancelPendingLongPress();
        }
    }

    @Override
    public View getChildAtRawPosition(float touchX, float touchY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen coordinates are made local by subtracting this layout's screen position: with the
        // layout at (0, 300), a raw (50, 420) becomes (50, 120).
        return getChildAtPosition(touchX - location[0], touchY - location[1]);
    }

    @Override
    public View getChildAtPosition(float touchX, float touchY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Bounds are half-open, so a point on the edge shared by two rows belongs to the lower
            // one: with rows at 0–100 and 100–200, y = 100 hits the second. GONE children never
            // match.
            if (child.getVisibility() != View.GONE && touchY >= child.getTop() && touchY < child.getBottom()
                    && touchX >= child.getLeft() && touchX < child.getRight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean canChildBeExpanded(View v) {
        return v instanceof ExpandableNotificationRow && ((ExpandableNotificationRow) v).isExpandable();
    }

    @Override
    public boolean setUserExpandedChild(View v, boolean userExpanded) {
        if (v instanceof ExpandableNotificationRow) {
            ((ExpandableNotificationRow) v).setUserExpanded(userExpanded);
            return true;
        }
        // Any other view gets false, which tells the caller that nothing was changed.
        return false;
    }

    @Override
    public boolean setUserLockedChild(View v, boolean userLocked) {
        if (v instanceof ExpandableNotificationRow) {
            ((ExpandableNotificationRow) v).setUserLocked(userLocked);
            return true;
        }
        return false;
    }
}
