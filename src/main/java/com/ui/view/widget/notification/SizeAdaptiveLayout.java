/*
 * onMeasure picks one child through selectChild, marks every other child GONE and measures only
 * that one; onLayout then stretches it over the whole layout. Each child's LayoutParams holds an
 * inclusive height range whose ends may be UNBOUNDED, and checkLayoutParams makes the framework
 * convert any other params through generateLayoutParams.
 */
package com.ui.view.widget.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obnorel.lockscreen.lite.R;

/**
 * Shows the one child whose height range [minHeight, maxHeight] holds the height this layout is
 * given; the other children are hidden. Without an exact height the largest child is shown.
 */
public class SizeAdaptiveLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int UNBOUNDED = -1;
        public int minHeight = UNBOUNDED;
        public int maxHeight = UNBOUNDED;

        /**
         * An absent attribute leaves that end UNBOUNDED; the TypedArray is recycled once both ends
         * are read.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.SizeAdaptiveLayout_Layout);
            minHeight = a.getDimensionPixelSize(R.styleable.SizeAdaptiveLayout_Layout_layout_minHeight, UNBOUNDED);
            maxHeight = a.getDimensionPixelSize(R.styleable.SizeAdaptiveLayout_Layout_layout_maxHeight, UNBOUNDED);
            a.recycle();
        }

        /**
         * Copies only width and height, so the range stays open and fits any height.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Both ends are inclusive: with range [100,200], heights 100 and 200 fit and 99 or 201 do
         * not.
         */
        boolean fits(int height) {
            return (minHeight == UNBOUNDED || height >= minHeight) && (maxHeight == UNBOUNDED || height <= maxHeight);
        }
    }

    private View mActiveChild;

    public SizeAdaptiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With an exact height the first child in order that fits wins at once; otherwise, or when
     * none fits, the child with the greatest minHeight wins, the earliest on ties, with UNBOUNDED
     * counting as -1. Example: ranges [0,99] and [100,200] give the second child for an exact 150
     * and for any non-exact pass; with no children the result is null.
     */
    private View selectChild(int height, boolean exact) {
        View largest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (exact && lp.fits(height)) {
                return child;
            }
            if (largest == null || lp.minHeight > ((LayoutParams) largest.getLayoutParams()).minHeight) {
                largest = child;
            }
        }
        return largest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        mActiveChild = selectChild(height, exact);
        int measuredHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == mActiveChild ? View.VISIBLE : View.GONE);
        }
        if (mActiveChild != null) {
            LayoutParams lp = (LayoutParams) mActiveChild.getLayoutParams();
            // An exact pass forces the given height; otherwise the child may grow up to its
            // maxHeight, or is unconstrained when that end is open.
            int childHeightSpec = exact ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : lp.maxHeight != LayoutParams.UNBOUNDED ? MeasureSpec.makeMeasureSpec(lp.maxHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChild(mActiveChild, widthMeasureSpec, childHeightSpec);
            // the height stays inside the child's range
            measuredHeight = mActiveChild.getMeasuredHeight();
            // Example: with range [64,128], a measured 40 becomes 64 and a measured 300 becomes
            // 128.
            if (lp.minHeight != LayoutParams.UNBOUNDED) {
                measuredHeight = Math.max(measuredHeight, lp.minHeight);
            }
            if (lp.maxHeight != LayoutParams.UNBOUNDED) {
                measuredHeight = Math.min(measuredHeight, lp.maxHeight);
            }
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec)
                : (mActiveChild == null ? 0 : mActiveChild.getMeasuredWidth());
        // An exact height is kept as given even when the chosen child's range does not hold it.
        setMeasuredDimension(width, exact ? height : measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mActiveChild != null) {
            // Coordinates are local, so the child covers this layout's full width and height.
            mActiveChild.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
