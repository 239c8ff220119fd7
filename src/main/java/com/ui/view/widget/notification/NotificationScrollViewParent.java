/*
 * Linear container for the notification list that, once it finds a NotificationCenterView as its
 * direct parent, draws its children and then lets that parent paint the rounded-corner mask over
 * them. The parent is looked up on each draw until found, then cached.
 */
package com.ui.view.widget.notification;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NotificationScrollViewParent extends LinearLayout {

    public NotificationScrollViewParent(Context context) { super(context); }
    public NotificationScrollViewParent(Context context, AttributeSet attrs) { super(context, attrs); }
    public NotificationScrollViewParent(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    
    private NotificationCenterView mParent = null;

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	if(mParent == null) {
    		// The software layer is switched on once, when the parent is found, before the mask is
    		// first applied.
    		if(getParent() != null && getParent() instanceof NotificationCenterView) {
        		setLayerType(LAYER_TYPE_SOFTWARE, null);
    			mParent = (NotificationCenterView)getParent();
    		}
    	}
        super.dispatchDraw(canvas);
        if(mParent != null) mParent.onDrawOutlineRound(canvas);
    }
}
