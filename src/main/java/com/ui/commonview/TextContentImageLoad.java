package com.ui.commonview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image of a theme's HTML text: execute(String url, LevelListDrawable placeholder).
 * The loaded bitmap becomes level 1 of the placeholder and the text is laid out again; on a
 * failure the placeholder stays empty.
 */
public class TextContentImageLoad extends AsyncTask<Object, Void, Bitmap> {
	private final TextView mTextView;
	private LevelListDrawable mDrawable;

	public TextContentImageLoad(TextView aTextView) {
		mTextView = aTextView;
	}

	@Override
	protected Bitmap doInBackground(Object... aParams) {
		mDrawable = (LevelListDrawable) aParams[1];
		try {
			InputStream in = new URL((String) aParams[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap aBitmap) {
		if (aBitmap == null) {
			return;
		}
		int width = aBitmap.getWidth();
		int height = aBitmap.getHeight();
		int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
		if (maxWidth > 0 && width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		mDrawable.addLevel(1, 1, new BitmapDrawable(mTextView.getResources(), aBitmap));
		mDrawable.setBounds(0, 0, width, height);
		mDrawable.setLevel(1);
		mTextView.setText(mTextView.getText());
	}
}
