/*
 * When the ratio is above 0, measuring takes the given height and derives the width as height /
 * ratio; otherwise the normal ImageView measuring applies.
 */
package com.ui.lib.etsy.staggerredgrid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose width follows its height: the ratio is height / width, as in
 * DynamicHeightImageView.
 */
public class DynamicWidthImageView extends ImageView {
	private double mWidthRatio;

	public DynamicWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidthRatio(double ratio) {
		// requestLayout runs only on a real change.
		if (ratio != mWidthRatio) {
			mWidthRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The check also keeps a ratio of 0, the default, from being used as a divisor.
		if (mWidthRatio > 0.0) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// For example, height 300 and ratio 1.5 give width 200. The cast truncates any
			// fraction.
			setMeasuredDimension((int) (height / mWidthRatio), height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
