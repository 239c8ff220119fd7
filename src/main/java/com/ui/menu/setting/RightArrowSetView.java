/*
 * Draws a text list row with a right-pointing arrow image centred in the base class's right
 * container. Each constructor calls initView, and only the constructors that take an AttributeSet
 * also call initAttrs.
 */
package com.ui.menu.setting;

import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;

public class RightArrowSetView extends BaseTextListView {

	public RightArrowSetView(MainActivity aMainActivity, AttributeSet attrs, int defStyle) {
		super(aMainActivity, attrs, defStyle);
		initView();
		initAttrs(attrs);
	}

	public RightArrowSetView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		initView();
		initAttrs(attrs);
	}
	
	public RightArrowSetView(MainActivity aMainActivity) {
		super(aMainActivity);
		initView();
	}

	protected void initView() {
		super.initView();

		int size = Tools.dipToInt(14, getContext());
		int right = Tools.dipToInt(24, getContext());

		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundResource(R.drawable.btn_arrow_right_drawable);
		// FrameLayout.LayoutParams takes width then height, so the arrow is 14dp wide and 24dp
		// tall.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size, right);
		flp.gravity = Gravity.CENTER;
		getRightContainerView().addView(imageView, flp);
	}
}
