/*
 * A bar that maps one position to two values. The left half sets saturation at full value, and the
 * right half lowers value at full saturation. It starts in the middle, which gives the pure hue.
 */
package com.ui.lib.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Saturation and value: from white (left) through the pure hue (middle) to black (right).
 */
public class SVBar extends ColorBar {

	public SVBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At 0.5 both getSaturation and getValue return 1.
		mPosition = 0.5f;
	}

	@Override
	protected Shader createShader(float x0, float x1) {
		return new LinearGradient(x0, 0, x1, 0, new int[] { Color.WHITE, Color.HSVToColor(new float[] { mHue, 1f, 1f }), Color.BLACK },
				null, Shader.TileMode.CLAMP);
	}

	float getSaturation() {
		// For example, position 0.25 gives saturation 0.5. Anywhere at or right of the middle
		// gives 1.
		return mPosition < 0.5f ? mPosition * 2f : 1f;
	}

	float getValue() {
		// For example, position 0.75 gives value 1 - 0.25 * 2 = 0.5, and position 1 gives 0.
		return mPosition < 0.5f ? 1f : 1f - (mPosition - 0.5f) * 2f;
	}

	void setSaturationValue(float saturation, float value) {
		// Only a value of 1 lets saturation choose the position. Otherwise saturation is dropped,
		// e.g. value 0.5 gives 0.5 + 0.25 = 0.75, which reads back as saturation 1.
		setPosition(value >= 1f ? saturation / 2f : 0.5f + (1f - value) / 2f);
	}
}
