package com.manager;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Detects a long press on a view whose touches go to its children (a hosted app widget): the
 * check runs after the long-press timeout unless the gesture ends first.
 */
public class CheckPressHelper {
	private final View mView;
	private boolean mHasPerformedLongPress = false;
	private CheckForLongPress mPendingCheckForLongPress = null;

	private class CheckForLongPress implements Runnable {
		@Override
		public void run() {
			if (mView.getParent() != null && mView.hasWindowFocus() && !mHasPerformedLongPress) {
				if (mView.performLongClick()) {
					mView.setPressed(false);
					mHasPerformedLongPress = true;
				}
			}
		}
	}

	public CheckPressHelper(View aView) {
		mView = aView;
	}

	public void postCheckForLongPress(MotionEvent aEvent) {
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress == null) {
			mPendingCheckForLongPress = new CheckForLongPress();
		}
		mView.removeCallbacks(mPendingCheckForLongPress);
		mView.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
	}

	public void cancelLongPress() {
		mHasPerformedLongPress = false;
		if (mPendingCheckForLongPress != null) {
			mView.removeCallbacks(mPendingCheckForLongPress);
		}
	}

	public boolean hasPerformedLongPress() {
		return mHasPerformedLongPress;
	}
}
