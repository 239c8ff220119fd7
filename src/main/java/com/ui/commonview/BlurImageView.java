/*
 * An ImageView that adds only getBlurRadius, which always returns 10 and draws nothing of its own.
 */
package com.ui.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image BitmapCache loads blurred.
 */
public class BlurImageView extends ImageView {
	private static final int DEFAULT_BLUR_RADIUS = 10;

	public BlurImageView(Context aContext) {
		super(aContext);
	}

	public BlurImageView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
	}

	public int getBlurRadius() {
		return DEFAULT_BLUR_RADIUS;
	}
}
