/*
 * A bar whose position maps linearly to alpha. It starts fully opaque, and its gradient runs to
 * the current hue.
 */
package com.ui.lib.larswerkman.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Alpha: from transparent (left) to opaque (right) in the current hue.
 */
public class OpacityBar extends ColorBar {

	public OpacityBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pointer starts at the right end, matching the picker's default opaque colour.
		mPosition = 1f;
	}

	@Override
	protected Shader createShader(float x0, float x1) {
		int color = Color.HSVToColor(new float[] { mHue, 1f, 1f });
		// Masking with 0x00ffffff clears the alpha byte, so the left end is the same hue with
		// alpha 0.
		return new LinearGradient(x0, 0, x1, 0, color & 0x00ffffff, color, Shader.TileMode.CLAMP);
	}

	int getOpacity() {
		// For example, position 0.5 gives round(127.5) = 128, and position 1 gives 255.
		return Math.round(mPosition * 255f);
	}

	void setOpacity(int alpha) {
		// For example, alpha 128 gives position 128 / 255, about 0.502. setPosition clamps
		// anything out of range.
		setPosition(alpha / 255f);
	}
}
