/*
 * An ImageButton that draws a full-width indicator bar along its bottom edge, with a colour and
 * thickness that depend on whether the button is selected. The constructor converts the dip
 * defaults held in the fields to pixels, and styled attributes may then override them. The setters
 * take pixel values and call invalidate, so onDraw repaints using the new values.
 */
package com.ui.lib.view.pager.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.obnorel.lockscreen.lite.R;

public class ViewPagerTabImageButton extends ImageButton
{
    private int mLineColor = 0xffd3d3d3;
    private int mLineColorSelected = 0xffffffff;
    private int mLineHeight = 2;
    /**
     * Computed from mLineHeight's value before any conversion, so it starts as 6 in dip units.
     */
    private int mLineHeightSelected = mLineHeight * 3;
    private Paint mLinePaint = new Paint();
    
    public ViewPagerTabImageButton(Context context)
    {
        this(context, null);
    }

    public ViewPagerTabImageButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ViewPagerTabImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Converts the dip defaults to pixels, truncating: at density 2.0 the values 2 and 6
        // become 4 and 12 px; at density 1.33 the value 2 becomes 2 px.
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeight, context.getResources().getDisplayMetrics());
        mLineHeightSelected = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mLineHeightSelected, context.getResources().getDisplayMetrics());
        // Attribute indices 3 to 6 of the ViewPagerExtensions styleable replace the colours and
        // heights when present and otherwise keep the converted defaults; the array is recycled
        // once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerExtensions, defStyle, 0);
        mLineColor = typedArray.getColor(3, mLineColor);
        mLineColorSelected = typedArray.getColor(4, mLineColorSelected);
        mLineHeight = typedArray.getDimensionPixelSize(5, mLineHeight);
        mLineHeightSelected = typedArray.getDimensionPixelSize(6, mLineHeightSelected);
        typedArray.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // The bar is drawn after the image so that it lies on top of it.
        super.onDraw(canvas);
        
        mLinePaint.setColor( (this.isSelected() ? (mLineColorSelected) : (mLineColor)) );
        
        float Height = ((this.isSelected() ? (mLineHeightSelected) : (mLineHeight)));
        // The bar covers the bottom Height pixels; for a 100 px tall selected button with a 12 px
        // bar, it spans y 88 to 100.
        canvas.drawRect(0, (float)this.getMeasuredHeight() - Height, (float) this.getMeasuredWidth(), (float) this.getMeasuredHeight(), mLinePaint);
    }
    
    public void setLineColorSelected(int aValue)
    {
    	mLineColorSelected = aValue;
    	invalidate();
    }
    
    public int getLineColorSelected()
    {
    	return mLineColorSelected;
    }
    public void setLineColor(int aValue)
    {
    	mLineColor = aValue;
    	invalidate();
    }
    
    public int getLineColor()
    {
    	return mLineColor;
    }
    
    /**
     * Takes pixels directly, with no dip conversion.
     */
    public void setLineHeight(int aValue)
    {
    	mLineHeight = aValue;
    	invalidate();
    }
    
    public int getLineHeight()
    {
    	return mLineHeight;
    }
    
    public void setLineHeightSelected(int aValue)
    {
    	mLineHeightSelected = aValue;
    	invalidate();
    }
    
    public int getLineHeightSelected()
    {
    	return mLineHeightSelected;
    }
}
