package com.ui.lib.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the grid settings: the platform picker serves every call.
 */
public class NumberPicker extends android.widget.NumberPicker {
	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
