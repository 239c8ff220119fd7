package com.ui.lib.npi.blureffect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stack-style box blur run on the CPU: three passes of a horizontal and a vertical box blur.
 */
public class Blur {

	/** A blurred copy of aSource; aSource itself is left as it is. */
	public static Bitmap fastblur(Context aContext, Bitmap aSource, int aRadius) {
		Bitmap bitmap = aSource.copy(Bitmap.Config.ARGB_8888, true);
		if (aRadius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, aRadius, true);
			boxBlur(buffer, pixels, w, h, aRadius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel with its neighbours within aRadius along one axis. */
	private static void boxBlur(int[] aIn, int[] aOut, int aWidth, int aHeight, int aRadius, boolean aHorizontal) {
		int lines = aHorizontal ? aHeight : aWidth;
		int length = aHorizontal ? aWidth : aHeight;
		int step = aHorizontal ? 1 : aWidth;
		for (int line = 0; line < lines; line++) {
			int start = aHorizontal ? line * aWidth : line;
			long a = 0, r = 0, g = 0, b = 0;
			int count = 0;
			for (int i = 0; i <= Math.min(aRadius, length - 1); i++) {
				int p = aIn[start + i * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
				count++;
			}
			for (int i = 0; i < length; i++) {
				aOut[start + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
				int out = i - aRadius;
				if (out >= 0) {
					int p = aIn[start + out * step];
					a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
					count--;
				}
				int in = i + aRadius + 1;
				if (in < length) {
					int p = aIn[start + in * step];
					a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
		}
	}
}
