package com.ui.view.frame.lmp;

import com.ui.view.frame.ios.IOS7PagerAdapter;

/**
 * Two empty pages under the LPM lock: 0 is locked, reaching 1 unlocks. The frame moves its own
 * views while the pager scrolls.
 */
public class LmpPagerAdapter extends IOS7PagerAdapter {
	private static final int PAGE_COUNT = 2;

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
