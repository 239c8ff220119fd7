package com.ui.view.frame.ios;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Three empty pages under the iOS7 lock: 0 unlocks, 1 is the main page, 2 is a rubber band that
 * springs back. The frame moves its own views while the pager scrolls.
 */
public class IOS7PagerAdapter extends PagerAdapter {
	private static final int PAGE_COUNT = 3;

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = new View(container.getContext());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
