/*
 * Squeezes pages vertically, pinned at the top for negative positions and at the bottom otherwise;
 * position 0.3 gives scaleY 0.7.
 */
package com.ui.lib.trung_nguyen.verticalviewpager;

import android.view.View;

public class VerticalAccordionTransformer extends VerticalBaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotY(position < 0 ? 0f : page.getHeight());
        page.setScaleY(position < 0 ? 1f + position : 1f - position);
    }
}
