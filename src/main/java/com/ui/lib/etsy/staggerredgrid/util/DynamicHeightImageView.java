/*
 * When the ratio is above 0, measuring takes the given width and derives the height from it;
 * otherwise the normal ImageView measuring applies.
 */
package com.ui.lib.etsy.staggerredgrid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width: height = width x ratio.
 */
public class DynamicHeightImageView extends ImageView {
	private double mHeightRatio;

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeightRatio(double ratio) {
		// requestLayout runs only on a real change, so setting the same ratio again does not cost
		// a layout pass.
		if (ratio != mHeightRatio) {
			mHeightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default of 0, and any negative ratio, falls back to the normal measure.
		if (mHeightRatio > 0.0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The cast truncates, e.g. width 300 and ratio 1.5 give height 450, and width 301
			// gives 451.
			setMeasuredDimension(width, (int) (width * mHeightRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
