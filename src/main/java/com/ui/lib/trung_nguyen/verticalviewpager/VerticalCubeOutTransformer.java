/*
 * Rotates pages about the X axis by 90 degrees per unit of position, so 0.5 gives 45, hinged at
 * the bottom for negative positions.
 */
package com.ui.lib.trung_nguyen.verticalviewpager;

import android.view.View;

public class VerticalCubeOutTransformer extends VerticalBaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        view.setPivotY(position < 0f ? view.getHeight() : 0f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setRotationX(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
