/*
 * A plain-text settings row made only of the base row's views; when an attribute constructor is
 * used, XML attributes are also read through initAttrs.
 */
package com.ui.menu.setting;

import android.util.AttributeSet;

import com.ui.MainActivity;

public class TextSetView extends BaseTextListView {

	public TextSetView(MainActivity aMainActivity) {
		super(aMainActivity);
		initView();
	}
	
	public TextSetView(MainActivity aMainActivity, AttributeSet attrs, int defStyle) {
		super(aMainActivity, attrs, defStyle);
		initView();
		initAttrs(attrs);
	}

	public TextSetView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		initView();
		initAttrs(attrs);
	}

}
