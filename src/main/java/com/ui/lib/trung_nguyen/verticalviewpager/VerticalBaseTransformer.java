package com.ui.lib.trung_nguyen.verticalviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the vertical page transformers: resets the page, then applies the subclass's effect.
 */
public abstract class VerticalBaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
    }

    /**
     * Pages that the pager itself moves keep translationY 0; otherwise the page is pinned in place.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        final float height = page.getHeight();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationX(0);
        page.setTranslationY(isPagingEnabled() ? 0f : -height * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }
}
