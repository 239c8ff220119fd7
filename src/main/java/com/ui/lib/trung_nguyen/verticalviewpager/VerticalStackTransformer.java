/*
 * Pages at positive positions move up by height times position, so 0.5 shifts half a height;
 * negative positions keep zero offset.
 */
package com.ui.lib.trung_nguyen.verticalviewpager;

import android.view.View;

public class VerticalStackTransformer extends VerticalBaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setTranslationY(position < 0 ? 0f : -page.getHeight() * position);
    }
}
