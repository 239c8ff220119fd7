/*
 * Shows a settings row with a color swatch and opens a color picker dialog when tapped. The
 * current color lives in mColor, and setColor updates both it and the swatch. While the dialog is
 * open, each picked color goes into mColor and to the listener's onChangeColor, but the swatch is
 * not repainted. Apply paints the swatch and calls onOk, while Cancel or dismissing restores the
 * color held when the dialog opened.
 */
package com.ui.menu.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.lib.larswerkman.colorpicker.ColorPicker;
import com.ui.lib.larswerkman.colorpicker.ColorPickerView;

/**
 * 색채선택을 창으로 재현하기 위한 Controller.
 */
public class ColorPickerSetView extends BaseTextListView {
	/**
	 * White until setColor is called.
	 */
	private int mColor = Color.WHITE;
	private ColorPickerListener mColorPickerListener = null;
	private ImageView mColorBox = null;

	public ColorPickerSetView(MainActivity aMainActivity) {
		super(aMainActivity);
		initView();
	}

	public ColorPickerSetView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		initView();
		initAttrs(attrs);
	}

	public ColorPickerSetView(MainActivity aMainActivity, AttributeSet attrs,
			int defStyle) {
		super(aMainActivity, attrs, defStyle);
		initView();
		initAttrs(attrs);
	}

	@Override
	public void initView() {
		super.initView();

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.color_picker_color_box, getRightContainerView(), true);
		
		mColorBox = (ImageView) findViewById(R.id.color_box_color);
		
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showColorPicker();
			}
		});
	}

	private void showColorPicker() {
		// Saved so that cancelling can undo every live change made while the dialog was open.
		final int originalColor = mColor;
		ColorPickerView pickerView = new ColorPickerView(getContext(), mColor);
		pickerView.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				// Only mColor changes here, and the swatch keeps the old color until Apply.
				mColor = color;
				
				if (mColorPickerListener != null) {
					mColorPickerListener.onChangeColor(mColor);
				}
			}
		});

		// On cancel, mColor and the box return to the color held when the dialog opened, and the
		// listener is told of that color through onChangeColor.
		new AlertDialog.Builder(getContext())
				.setView(pickerView)
				.setTitle(R.string.popup_color_picker_title)
				.setPositiveButton(R.string.apply,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mColor already holds the last picked color, so this repaints the
								// swatch with it before onOk reports it.
								setColor(mColor);
								
								if (mColorPickerListener != null) {
									mColorPickerListener.onOk(mColor);
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								restoreColor(originalColor);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						restoreColor(originalColor);
					}
				}).show();
	}

	/**
	 * Example: opening at white, picking red and then cancelling sets mColor and the swatch back
	 * to white and sends white to onChangeColor, so a listener that previewed red can undo it.
	 */
	private void restoreColor(int aColor) {
		setColor(aColor);
		if (mColorPickerListener != null) {
			mColorPickerListener.onChangeColor(aColor);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
	}

	public void setColor(int aColor) {
		mColor = aColor;
		mColorBox.setBackgroundColor(mColor);
	}
	
	public void setOnColorPickerSetListener(ColorPickerListener aColorPickerListener) {
		mColorPickerListener = aColorPickerListener;
	}

	/**
	 * onChangeColor receives every interim and restored color, while onOk receives only the
	 * applied one.
	 */
	public static interface ColorPickerListener {
		public void onChangeColor(int aColor);
		public void onOk(int aColor);
	}

	/**
	 * Pairs a starting color, white by default, with the listener for such a row.
	 */
	public static class ColorPickerSetItem {
		public int mColor = Color.WHITE;
		public ColorPickerListener mColorPickerListener = null;

		public ColorPickerSetItem(int aColor, ColorPickerListener aColorPickerListener) {
			mColor = aColor;
			mColorPickerListener = aColorPickerListener;
		}
	}
}
