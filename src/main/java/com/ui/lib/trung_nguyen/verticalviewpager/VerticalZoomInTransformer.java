/*
 * Scales pages about their center to position+1 below zero and |1-position| otherwise, so -0.5
 * gives 0.5. Alpha is 2 minus scale within [-1, 1] and 0 outside.
 */
package com.ui.lib.trung_nguyen.verticalviewpager;

import android.view.View;

public class VerticalZoomInTransformer extends VerticalBaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Modify the default slide transition to shrink the fragment as well
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * .5f);
        view.setPivotY(view.getHeight() * .5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
