/*
 * Tilts each page about the X axis by -90 degrees per unit of position, so 0.5 gives -45 degrees;
 * isPagingEnabled reports true.
 */
package com.ui.lib.trung_nguyen.verticalviewpager;

import android.view.View;

public class VerticalCubeInTransformer extends VerticalBaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Rotate the page around its top or bottom edge
        view.setPivotY(position > 0 ? 0 : view.getHeight());
        view.setPivotX(0);
        view.setRotationX(-90 * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
