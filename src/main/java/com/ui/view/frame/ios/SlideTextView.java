/*
 * Sweeps a bright band across a TextView's text: a TimeAnimator rebuilds a horizontal
 * LinearGradient shader on each frame, and dispatchDraw paints a rectangle with a DST_IN paint
 * over the already drawn text, so text shows only where the gradient is opaque. onSizeChanged
 * sizes that rectangle, startSlideAnimation and stopSlideAnimation control the animator, and
 * detaching from the window stops it.
 */
package com.ui.view.frame.ios;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SlideTextView extends TextView {

	private int mWidth = 0;
	private int mHeight = 0;
	private RectF mDrawRect = null;
	
	/**
	 * With DST_IN only the alpha matters: transparent ends erase the text, the opaque white middle
	 * keeps it.
	 */
	private int[] mColors = { 0, 0, Color.WHITE, Color.WHITE, 0, 0 };
	/**
	 * The four middle stops are rewritten on every frame; the outer stops stay pinned at 0 and 1.
	 */
	private float[] mPos = { 0f, 0f, 0f, 0f, 0f, 1f };
	private Paint mAnimationPaint = null;
	private TimeAnimator mSlideTextAnimation = null;
	
	public SlideTextView(Context context) {
		super( context );
		initView();
	}

	public SlideTextView(Context context, AttributeSet attrs) {
		super( context, attrs );
		initView();
	}

	public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		initView();
	}

	private void initView() {
		if( Build.VERSION.SDK_INT >= 11 ) {
			// Renders the view into its own software layer so the DST_IN rectangle blends against
			// this view's text rather than against whatever lies beneath it.
			setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		}
		mAnimationPaint = new Paint();
		mAnimationPaint.setAntiAlias( true );
		mAnimationPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ) );
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged( w, h, oldw, oldh );
		
		mWidth = w;
		mHeight = h;
		// The rectangle starts half a width left of the view and ends at twice its width, e.g.
		// width 200 gives -100 to 400, a 500 px gradient span.
		mDrawRect = new RectF( 0 - mWidth/2, 0, mWidth*2, mHeight );
	}
	
	public void startSlideAnimation() {
		// Guards against creating a second animator while one is already held.
		if( mAnimationPaint != null && mSlideTextAnimation == null ) {
			mSlideTextAnimation = new TimeAnimator();
			mSlideTextAnimation.setTimeListener( new TimeAnimator.TimeListener() {
				@Override
				public void onTimeUpdate(final TimeAnimator animation, final long totalTime,
						final long deltaTime) {
					if( !animation.isRunning() ) {
						return;
					}
					
					if( getText().length() == 0 ) {
						return;
					}
					
					// Size may not be known yet; the rectangle is built lazily once both
					// dimensions are nonzero, and this frame is skipped.
					if( mDrawRect == null ) {
						
						if( mWidth != 0 && mHeight != 0 ) {
							mDrawRect = new RectF( 0 - mWidth/2, 0, mWidth*2, mHeight );
						}
						return;
					}

					final long DURATION = 2000;
					
					// Move the visible band of the DST_IN mask across the text
					float fraction = (totalTime%DURATION)/(float)DURATION;
			        // Example: totalTime 500 ms gives fraction 0.25, opaque stops 0.17 to 0.33
			        // fading to zero at 0.12 and 0.38; over the -100 to 400 span the opaque band
			        // covers x = -15 to 65.
			        float shift = fraction - 0.08f;
			        float end = fraction + 0.08f;
			        mPos[1] = shift - 0.05f;
			        mPos[2] = shift;
			        mPos[3] = end;
			        mPos[4] = end + 0.05f;
			        
			        // A new shader is needed because the stop positions changed.
			        mAnimationPaint.setShader( 
			        		new LinearGradient( mDrawRect.left, 0, mDrawRect.right, 0, 
			        							mColors, mPos, Shader.TileMode.CLAMP ) );
			        
			        // Triggers dispatchDraw, which applies the new mask.
			        invalidate();
				}});
			
			mSlideTextAnimation.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Stops the animator so its listener no longer invalidates a detached view.
		stopSlideAnimation();
	}
	
	public void stopSlideAnimation() {
		if( mSlideTextAnimation != null ) {
			mSlideTextAnimation.cancel();
			mSlideTextAnimation = null;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Text is drawn first so the DST_IN rectangle has something to mask.
		super.dispatchDraw( canvas );
		
		if( mWidth != 0 && mHeight != 0 && mAnimationPaint != null && mDrawRect != null ) {
			canvas.drawRect( mDrawRect, mAnimationPaint );
		}
	}
}
