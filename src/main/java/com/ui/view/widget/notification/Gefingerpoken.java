/*
 * Declares the callbacks a view implements to intercept and then handle touch events.
 */
package com.ui.view.widget.notification;

import android.view.MotionEvent;

public interface Gefingerpoken {
    public boolean onInterceptTouchEvent(MotionEvent ev);
    public boolean onTouchEvent(MotionEvent ev);
}
