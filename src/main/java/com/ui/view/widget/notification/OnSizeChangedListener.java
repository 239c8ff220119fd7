/*
 * Callback reporting a view's new and previous width and height after it resizes.
 */
package com.ui.view.widget.notification;

import android.view.View;

public interface OnSizeChangedListener { public void onSizeChanged(View view, int w, int h, int oldw, int oldh); }
