/*
 * An enabled flag gates both touch hooks, and the two switch methods change it at any time.
 */
package com.ui.commonview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; setCurrentItem still moves it.
 */
public class CustomViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled() {
		mPagingEnabled = true;
	}

	public void setPagingDisabled() {
		mPagingEnabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, super is not called at all, so the pager neither takes touches from its
		// pages nor starts a drag.
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled also leaves the pager's own drag handling idle.
		return mPagingEnabled && super.onTouchEvent(event);
	}
}
