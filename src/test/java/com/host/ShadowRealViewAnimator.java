package com.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the device's ViewAnimator in place of Robolectric's shadow, which keeps a shown-child index
 * of its own so that TextSwitcher.getNextView() returned the shown view. Implements nothing.
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
