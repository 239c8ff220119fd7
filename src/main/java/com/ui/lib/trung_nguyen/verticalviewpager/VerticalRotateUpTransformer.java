/*
 * Swings pages in the screen plane by -15 degrees per unit of position, around the middle of their
 * left edge, and fades them by distance. onPreTransform resets rotations, scales, pivots and
 * translations and sets the alpha; onTransform sets the rotation.
 */
package com.ui.lib.trung_nguyen.verticalviewpager;

import android.view.View;

public class VerticalRotateUpTransformer extends VerticalBaseTransformer {
    private static final float ROT_MOD = -15f;

    @Override
    protected void onPreTransform(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationX(0);
        // isPagingEnabled returns true here, so this offset is 0.
        page.setTranslationY(isPagingEnabled() ? 0f : -height * position);

        // Position 0.25 gives alpha 0.75, and position 1 gives 0.
        final float normalizedposition = Math.abs(Math.abs(position) - 1);

        page.setAlpha(normalizedposition);
    }

    @Override
    protected void onTransform(View view, float position) {
        final float height = view.getHeight();
        final float rotate = ROT_MOD * position;

        view.setPivotY(0.5f * height);
        view.setPivotX(0f);
        view.setTranslationY(0);
        view.setRotation(rotate);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
