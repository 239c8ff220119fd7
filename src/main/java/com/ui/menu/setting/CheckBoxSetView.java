/*
 * Shows a settings row with a checkbox centered in its right container, and tapping anywhere on
 * the row toggles the box. Callers read and set the state with isChecked and setChecked. They
 * react through setOnCheckedChangeListener, which hears changes made by taps as well as by
 * setChecked.
 */
package com.ui.menu.setting;

import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.ui.MainActivity;

/**
 * 설정값이 true 또는 false 인 경우 사용하는 체크박스 설정 view.
 * 
 */
public class CheckBoxSetView extends BaseTextListView {

	private CheckBox mCheckBox = null;

	public CheckBoxSetView(MainActivity aMainActivity) {
		super(aMainActivity);
		initView();
	}

	public CheckBoxSetView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		initView();
		initAttrs(attrs);
	}

	public CheckBoxSetView(MainActivity aMainActivity, AttributeSet attrs,
			int defStyle) {
		super(aMainActivity, attrs, defStyle);
		initView();
		initAttrs(attrs);
	}

	@Override
	protected void initView() {
		super.initView();

		mCheckBox = new CheckBox(getContext());

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;

		getRightContainerView().addView(mCheckBox, flp);

		final CheckBox checkBox = mCheckBox;
		
		// Row taps toggle the box, which fires any checked-change listener set on it.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.toggle();	
			}
		});
	}

	public void setChecked(boolean aChecked) {
		mCheckBox.setChecked(aChecked);
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	/**
	 * Ignored so that callers cannot replace the toggle handler.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener aListener)
	{
		mCheckBox.setOnCheckedChangeListener(aListener);
	}

	/**
	 * Pairs the initial checked state with the listener for such a row.
	 */
	public final static class CheckBoxItem {
		public boolean mChecked = false;
		public CompoundButton.OnCheckedChangeListener mListener = null;

		public CheckBoxItem(boolean aChecked, CompoundButton.OnCheckedChangeListener aListener) {
			mChecked = aChecked;
			mListener = aListener;
		}
	}
}
