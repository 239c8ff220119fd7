package com.ui.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title block of a theme's details; reports its new height when its size changes.
 */
public class ThemeDetailTitleLayout extends LinearLayout {

	public static interface ThemeDetailTitleLayoutEvent {
		void onSizeChange(int aHeight);
	}

	private ThemeDetailTitleLayoutEvent mEvent = null;

	public ThemeDetailTitleLayout(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
	}

	public void setOnThemeDetailTitleLayoutEvent(ThemeDetailTitleLayoutEvent aEvent) {
		mEvent = aEvent;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mEvent != null) {
			mEvent.onSizeChange(h);
		}
	}
}
