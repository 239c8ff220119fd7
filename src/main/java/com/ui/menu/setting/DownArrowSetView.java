/*
 * Shows a settings row with a down arrow image in its right container and no click handler of its
 * own. initView adds the arrow after the base row is inflated, since the container exists only
 * from then on.
 */
package com.ui.menu.setting;

import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;

/**
 * 오른쪽에 아래 화살표를 표시하는 설정 항목.
 * 
 */
public class DownArrowSetView extends BaseTextListView {

	public DownArrowSetView(MainActivity aMainActivity, AttributeSet attrs,
			int defStyle) {
		super(aMainActivity, attrs, defStyle);
		initView();
		initAttrs(attrs);
	}

	public DownArrowSetView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		initView();
		initAttrs(attrs);
	}

	public DownArrowSetView(MainActivity aMainActivity) {
		super(aMainActivity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		// The arrow is sized 24 by 14 dip, converted by Tools.dipToInt, and centered in the
		// container.
		int arrowWidth = Tools.dipToInt(24, getContext());
		int arrowHeight = Tools.dipToInt(14, getContext());
		
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.btn_arrow_down2_drawable);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
		flp.gravity = Gravity.CENTER;
		
		getRightContainerView().addView(iv, flp);
	}
}
