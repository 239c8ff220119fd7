/*
 * Builds the common settings row that the other setting views extend. The row has a colored
 * marker, a main text, an optional subtext, a right container for each subclass's own control, a
 * divider and a disabled overlay. Constructors only store the activity. A subclass must call
 * initView to inflate the row and look up its parts, and only then initAttrs, since the setters
 * write to those parts. Clicks go to an inner container view, so subclasses install their handlers
 * through super.setOnClickListener.
 */
package com.ui.menu.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;

/**
 * 각종 설정 구성요소의 기본.
 * 
 */
public class BaseTextListView extends LinearLayout {
	/**
	 * Marker colors handed out in turn, one per initialized row.
	 */
	private static final int[] COLORS = new int[] { Color.parseColor("#ae6fff"), Color.parseColor("#d7f205"),
			Color.parseColor("#87ffa2"), Color.parseColor("#00ff05"), Color.parseColor("#ff0086"), Color.parseColor("#00c0ff"), Color.parseColor("#ffff00"),
			Color.parseColor("#c60d0d") };
	/**
	 * Shared by every row of every subclass, so a row's marker color depends on how many rows were
	 * initialized before it in the process, not on its place in a list.
	 */
	private static int COLORS_ROTATION_COUNT = 0;

	protected MainActivity mMainActivity = null;

	private ImageView mPointView = null;
	private TextView mTextView = null;
	private TextView mSubTextView = null;
	private FrameLayout mRightContainerView = null;
	private ImageView mDivider = null;
	private ImageView mDisableView = null;

	// 설정 항목의 종류.
	public static enum SettingType {
		TITLE, DEFAULT, CHECKBOX, RIGHT_ARROW, DOWN_ARROW, COLOR, APP
	}

	public BaseTextListView(MainActivity aMainActivity) {
		super(aMainActivity);
		mMainActivity = aMainActivity;
	}

	public BaseTextListView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		mMainActivity = aMainActivity;
	}

	public BaseTextListView(MainActivity aMainActivity, AttributeSet attrs,
			int defStyle) {
		super(aMainActivity, attrs, defStyle);
		mMainActivity = aMainActivity;
	}

	protected void initView() {
		setClickable(true);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the shared row into this layout, and the lookups below depend on it.
		inflater.inflate(R.layout.setting_base_text_list_view, this, true);

		mPointView = (ImageView) findViewById(R.id.setting_base_text_list_view_point);
		mTextView = (TextView) findViewById(R.id.setting_base_text_list_view_text);
		mSubTextView = (TextView) findViewById(R.id.setting_base_text_list_view_text_sub);
		mRightContainerView = (FrameLayout) findViewById(R.id.setting_base_text_list_view_right_container);
		mDivider = (ImageView) findViewById(R.id.setting_base_text_list_view_divider);
		mDisableView = (ImageView) findViewById(R.id.setting_base_text_list_view_diable_view);

		// Takes the next color in the cycle: the first row gets index 0, and the ninth gets 8 % 8
		// = 0 again.
		mPointView.setBackgroundColor(COLORS[ (COLORS_ROTATION_COUNT++)%COLORS.length]);
	}

	protected void initAttrs(AttributeSet attrs)
	{
		// Reads the SettingTextView attributes by index: 0 is the text color string, 1 the text
		// resource and 2 the subtext resource.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.SettingTextView);

		// -1 is returned when an attribute is absent, and the checks below skip it.
		int text = typedArray.getResourceId(1, -1);
		int text_sub = typedArray.getResourceId(2, -1);
		String text_color = typedArray.getString(0);
		typedArray.recycle();

		if (text != -1) {
			setText(text);
		}

		if (text_sub != -1) {
			setTextSub(text_sub);
		}

		// A string Color.parseColor cannot read throws IllegalArgumentException, which is printed
		// while the text keeps its current color.
		if (text_color != null) {
			try {
				setTextColor(Color.parseColor(text_color));

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * Disable View 의 Visible 속성을 설정한다.
	 * 
	 * If VISIBLE 일때 Disable View 가 등장되여 Disable 의 상태를 알린다.
	 * 
	 * @param aVisibility
	 */
	public void setDisableViewVisible(int aVisibility)
	{
		mDisableView.setVisibility(aVisibility);
	}

	public void setText(int aRid) {
		mTextView.setText(aRid);
	}

	public void setText(CharSequence aText) {
		mTextView.setText(aText);
	}

	public void setTextColor(int aTextColor) {
		mTextView.setTextColor(aTextColor);
	}

	public void setTextSub(int aRid) {
		// -1 clears the subtext, which then hides it.
		if (aRid == -1) {
			mSubTextView.setText("");
		} else {
			mSubTextView.setText(aRid);
		}

		// An empty subtext is removed from the layout with GONE rather than left as blank space,
		// and any text makes it visible again.
		mSubTextView
				.setVisibility(mSubTextView.getText().toString().length() == 0 ? View.GONE
						: View.VISIBLE);
	}

	public void setTextSub(CharSequence aText) {
		mSubTextView.setText(aText);
		mSubTextView
				.setVisibility(mSubTextView.getText().toString().length() == 0 ? View.GONE
						: View.VISIBLE);
	}

	public FrameLayout getRightContainerView() {
		return mRightContainerView;
	}

	public void setDividerVisibility(int aVisibility) {
		mDivider.setVisibility(aVisibility);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Installs the listener on the inner container rather than on this layout, so taps on the
		// row reach the handler a subclass set here.
		findViewById(R.id.setting_base_text_list_view_conteiner).setOnClickListener(listener);
	}
}
