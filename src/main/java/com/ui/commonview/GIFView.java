/*
 * Plays an animated image decoded by Movie. Each onDraw picks the frame for the time elapsed since
 * the first draw, renders it into an offscreen bitmap, stretches that over the whole view and
 * invalidates again, so drawing repeats while a movie is set. setResources loads the movie;
 * removeResources, also run by setImageResource, drops it so only ImageView's own drawing remains.
 * Nothing is drawn until onSizeChanged has supplied a nonzero width and height.
 */
package com.ui.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends ImageView{
	private Movie mMovie = null;
	/**
	 * 0 means the clock has not started; the next onDraw stores the current time here.
	 */
	private long mMovieStartTime = 0;
    private Bitmap mMovieBmp = null;
    private Paint mPaint = null;

    private int mWidth = 0;
    private int mHeight = 0;

	public GIFView(Context context) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
        removeResources();
	}

	public void setResources(int aRid){
		setImageDrawable(null);
		InputStream is = getResources().openRawResource(aRid);
		mMovie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		mMovieBmp = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
		mMovieStartTime = 0;
	}

	public void removeResources(){
		mMovie = null;
		if(mMovieBmp != null ){
			// The field is cleared before recycling, so onDraw's null check skips this bitmap from
			// then on.
			Bitmap bmp = mMovieBmp;
			mMovieBmp = null;
			invalidate();
			bmp.recycle();
		}
		mMovieStartTime = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mMovieBmp == null || mWidth == 0 || mHeight == 0)
			return;

		long now = System.currentTimeMillis();
		if(mMovieStartTime == 0)
			mMovieStartTime = now;

		// Single-frame movies report a duration of 0
		int duration = mMovie.duration();
    	// With a 1000 ms duration and 2350 ms elapsed since the start, the frame time is 350.
    	int relTime = duration > 0 ? (int)((now - mMovieStartTime) % duration) : 0;
    	mMovie.setTime(relTime);

    	mMovieBmp.eraseColor(Color.TRANSPARENT);
    	Canvas mcanvas = new Canvas(mMovieBmp);
    	mMovie.draw(mcanvas, 0, 0, mPaint);

    	canvas.drawBitmap(mMovieBmp, null, new Rect(0, 0, mWidth, mHeight), mPaint);
    	invalidate();
	}
}
