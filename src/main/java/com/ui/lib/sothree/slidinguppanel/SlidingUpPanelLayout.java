package com.ui.lib.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel that slides down from the top edge over the main content. The first child is the main
 * content, the second the panel; while collapsed only the panel's bottom strip of panelHeight
 * shows. The panel is dragged or flung open and closed; touches outside it pass through.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private static final int DEFAULT_PANEL_HEIGHT = 68; // dp

    private final ViewDragHelper mDragHelper;
    private PanelSlideListener mPanelSlideListener;
    private int mPanelHeight;
    private int mCoveredFadeColor = 0x99000000;
    /** 0 collapsed, 1 expanded. */
    private float mSlideOffset = 0f;
    private boolean mExpanded = false;
    private boolean mFirstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanelHeight = (int) (DEFAULT_PANEL_HEIGHT * context.getResources().getDisplayMetrics().density + 0.5f);
        mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
        setWillNotDraw(false);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    public void setCoveredFadeColor(int color) {
        mCoveredFadeColor = color;
        invalidate();
    }

    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return mPanelHeight;
    }

    public boolean isPanelExpanded() {
        return mExpanded;
    }

    public boolean expandPanel() {
        return slideTo(1f);
    }

    public boolean collapsePanel() {
        return slideTo(0f);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getSlideRange() {
        View panel = getPanel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - mPanelHeight);
    }

    private int topForOffset(float offset) {
        return -Math.round(getSlideRange() * (1f - offset)); // rounded, so a layout while settling keeps the panel where it is
    }

    private boolean slideTo(float offset) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        if (mFirstLayout || !ViewCompat.isLaidOut(this)) {
            mSlideOffset = offset;
            dispatchSettled();
            requestLayout();
            return true;
        }
        if (mDragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(offset))) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        onPanelMoved(panel.getTop());
        dispatchSettled();
        return false;
    }

    private void onPanelMoved(int top) {
        int range = getSlideRange();
        mSlideOffset = range == 0 ? 0f : (float) (top - topForOffset(0f)) / range;
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelSlide(getPanel(), mSlideOffset);
        }
        invalidate();
    }

    private void dispatchSettled() {
        mExpanded = mSlideOffset >= 1f;
        if (mPanelSlideListener == null) {
            return;
        }
        if (mSlideOffset >= 1f) {
            mPanelSlideListener.onPanelExpanded(getPanel());
        } else if (mSlideOffset <= 0f) {
            mPanelSlideListener.onPanelCollapsed(getPanel());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = (i == 0 || lp.height == LayoutParams.MATCH_PARENT)
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 1 ? topForOffset(mSlideOffset) : 0;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        mFirstLayout = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (child != panel && panel != null && mSlideOffset > 0f) {
            int alpha = (int) (Color.alpha(mCoveredFadeColor) * mSlideOffset);
            canvas.save();
            canvas.clipRect(0, panel.getBottom(), getWidth(), getHeight());
            canvas.drawColor(alpha << 24 | (mCoveredFadeColor & 0xffffff));
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isInPanel(float x, float y) {
        View panel = getPanel();
        return panel != null && x >= panel.getLeft() && x < panel.getRight() && y >= panel.getTop() && y < panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isInPanel(ev.getX(), ev.getY())) {
            mDragHelper.cancel();
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isInPanel(ev.getX(), ev.getY())) {
            return false;
        }
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getSlideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(topForOffset(0f), Math.min(top, topForOffset(1f)));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onPanelMoved(top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open = yvel > 0 || (yvel == 0 && mSlideOffset > 0.5f);
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(open ? 1f : 0f));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                dispatchSettled();
            }
        }
    }
}
