package com.ui.lib.etsy.staggerredgrid;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A vertically scrolling grid of adapter items in fixed columns: two in portrait, three in
 * landscape. Every item of the app's grids has the same ratio, so a uniform grid lays them out.
 */
public class StaggeredGridView extends GridView {
	private static final int COLUMN_COUNT_PORTRAIT = 2;
	private static final int COLUMN_COUNT_LANDSCAPE = 3;

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		setNumColumns(landscape ? COLUMN_COUNT_LANDSCAPE : COLUMN_COUNT_PORTRAIT);
	}

	/**
	 * Moves the selection without scrolling; this grid never calls it, and subclasses may refuse it.
	 */
	protected void setSelectionInt(int position) {
	}
}
