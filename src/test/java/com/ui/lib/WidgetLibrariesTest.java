/*
 * Exercises the bundled UI libraries in a plain Robolectric activity: the colour wheel with its
 * saturation-value and opacity bars, the sliding-up panel, fixed tabs bound to a ViewPager, the
 * vertical pager and the ratio-keeping image views. Views are put on screen with show and driven
 * by synthetic touch events from touch and drag. Their scroller-driven motion is advanced with
 * settle, which steps the main looper's clock and calls computeScroll. JUnit makes a new instance
 * per test, so each test gets its own activity.
 */
package com.ui.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obnorel.lockscreen.lite.R;
import com.ui.lib.etsy.staggerredgrid.util.DynamicHeightImageView;
import com.ui.lib.etsy.staggerredgrid.util.DynamicWidthImageView;
import com.ui.lib.larswerkman.colorpicker.ColorPicker;
import com.ui.lib.larswerkman.colorpicker.OpacityBar;
import com.ui.lib.larswerkman.colorpicker.SVBar;
import com.ui.lib.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.ui.lib.trung_nguyen.verticalviewpager.VerticalViewPager;
import com.ui.lib.view.pager.extensions.FixedTabsAdapter;
import com.ui.lib.view.pager.extensions.FixedTabsView;
import com.ui.view.frame.ios.IOS7PagerAdapter;
import com.ui.view.frame.lmp.LmpPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetLibrariesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Shows the view as the activity's content and lays the window out. */
    private void show(View view) {
        activity.setContentView(view);
        // Idling the main looper runs the pending layout pass, so widths and heights are set by
        // the time show returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        // Every event of one gesture carries the same downTime, which is how views tie the moves
        // and the up to their down. recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drag from (x0, y0) to (x1, y1) in steps, a little time passing between them. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x0, y0, down);
        for (int i = 1; i <= 10; i++) {
            // Sleeping advances the SystemClock the events are stamped with, so a velocity tracker
            // sees 10 ms between moves instead of zero. Each step covers a tenth of the path: from
            // y 0.9h to 0.2h, each step moves 0.07h.
            SystemClock.sleep(10);
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, down);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1, down);
    }

    private static void settle(View view) {
        // Sixty frames of 17 ms give a little over a second of simulated time. Since nothing draws
        // here, computeScroll is called directly each frame to step the scroller.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            view.computeScroll();
        }
    }

    @Test
    public void colorPickerReportsTheColourOfWheelAndBarsAndRoundTripsSetColor() {
        View view = LayoutInflater.from(activity).inflate(R.layout.color_picker_view, null);
        ColorPicker picker = (ColorPicker) view.findViewById(R.id.color_picker_picker);
        SVBar svBar = (SVBar) view.findViewById(R.id.color_picker_svbar);
        OpacityBar opacityBar = (OpacityBar) view.findViewById(R.id.color_picker_opacitybar);
        // Linking the bars makes the picker's colour follow them, so a drag on a bar is reported
        // as the picker's colour.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        final List<Integer> reported = new ArrayList<Integer>();
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                reported.add(color);
            }
        });
        show(view);

        picker.setColor(0x800000ff);
        // 0x800000ff is blue at half opacity (alpha 0x80), and the latest report must be exactly
        // that colour.
        assertEquals(Integer.valueOf(0x800000ff), reported.get(reported.size() - 1));
        int count = reported.size();
        picker.setColor(0x800000ff);
        assertEquals("the same colour is not reported twice", count, reported.size());

        // the right end of the opacity bar is opaque; the hue stays blue
        drag(opacityBar, opacityBar.getWidth() / 2f, opacityBar.getHeight() / 2f, opacityBar.getWidth() - 1, opacityBar.getHeight() / 2f);
        // The drag from the middle to the last pixel column of the opacity bar sets full alpha and
        // leaves blue at 0xff.
        int color = reported.get(reported.size() - 1);
        assertEquals(0xff, Color.alpha(color));
        assertEquals(0xff, Color.blue(color));
        // the left end of the SV bar is white
        drag(svBar, svBar.getWidth() / 2f, svBar.getHeight() / 2f, 0, svBar.getHeight() / 2f);
        // The left end of the bar gives white, 0xffffffff, with alpha left opaque by the previous
        // drag.
        assertEquals(Color.WHITE, (int) reported.get(reported.size() - 1));
        // a touch on the wheel's right edge is hue 0: red
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() - 20, picker.getHeight() / 2f, SystemClock.uptimeMillis());
        // The down event 20 px inside the wheel's right edge moves the hue to 0 without any up
        // event. Dragging the bar from white to its middle then gives that hue at full strength
        // and full alpha, 0xffff0000.
        drag(svBar, 0, svBar.getHeight() / 2f, svBar.getWidth() / 2f, svBar.getHeight() / 2f);
        assertEquals(Color.RED, (int) reported.get(reported.size() - 1));
    }

    @Test
    public void slidingPanelOpensAndClosesByCallAndByDragAndLetsOtherTouchesThrough() {
        FrameLayout host = new FrameLayout(activity);
        // A one-element array lets the anonymous listener set the flag. The view fills the host
        // under the panel and records any touch it receives.
        final boolean[] touchedBelow = { false };
        View below = new View(activity);
        below.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchedBelow[0] = true;
                return true;
            }
        });
        host.addView(below, new FrameLayout.LayoutParams(-1, -1));
        View musicSpace = LayoutInflater.from(activity).inflate(R.layout.music_space_sliding_up_layout, host, false);
        host.addView(musicSpace);
        final SlidingUpPanelLayout panel = (SlidingUpPanelLayout) musicSpace.findViewById(R.id.music_space_sliding_up_panel);
        final List<String> calls = new ArrayList<String>();
        panel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            public void onPanelSlide(View p, float offset) {
                calls.add("slide");
            }
            public void onPanelCollapsed(View p) {
                calls.add("collapsed");
            }
            public void onPanelExpanded(View p) {
                calls.add("expanded");
            }
            public void onPanelAnchored(View p) {
            }
            public void onPanelHidden(View p) {
            }
        });
        // Set before show, so the first layout already uses the 40 px strip measured by the next
        // assertion.
        panel.setPanelHeight(40);
        show(host);
        int width = host.getWidth();
        int height = host.getHeight();
        View window = musicSpace.findViewById(R.id.music_space_window);
        assertEquals("collapsed, only the bottom strip shows", 40, window.getBottom());

        panel.expandPanel();
        settle(panel);
        assertTrue(panel.isPanelExpanded());
        assertEquals(0, window.getTop());
        assertTrue(calls.contains("slide"));
        // Slide callbacks arrive during the motion, and the expanded callback comes last, once
        // settle has finished the motion.
        assertEquals("expanded", calls.get(calls.size() - 1));

        panel.collapsePanel();
        settle(panel);
        assertFalse(panel.isPanelExpanded());
        assertEquals("collapsed", calls.get(calls.size() - 1));

        // The drag starts inside the 40 px strip, at y 20, and pulls it down to near the bottom,
        // which must open the panel.
        drag(host, width / 2f, 20, width / 2f, height - 20);
        settle(panel);

        assertTrue(panel.isPanelExpanded());

        // Still false after that drag, so the panel took the gesture and did not pass it to the
        // view below.
        assertFalse(touchedBelow[0]);
        touch(host, MotionEvent.ACTION_DOWN, width / 2f, height - 5, SystemClock.uptimeMillis());
        assertTrue("a touch outside the panel reaches the view below", touchedBelow[0]);
    }

    @Test
    public void aTabClickSelectsItsPage() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new IOS7PagerAdapter());
        FixedTabsView tabs = new FixedTabsView(activity);
        tabs.setAdapter(new FixedTabsAdapter(pager));
        tabs.setViewPager(pager);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        // A click on the third tab moves the pager to page 2. selectTab then has to move the
        // selected state from tab 0 to tab 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.selectTab(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void theVerticalPagerTurnsAnUpwardSwipeIntoTheNextPage() {
        VerticalViewPager pager = new VerticalViewPager(activity);
        pager.setAdapter(new LmpPagerAdapter());
        show(pager);
        int width = pager.getWidth();
        int height = pager.getHeight();
        // Starting at 90% of the height and ending at 20% is an upward swipe across 70% of the
        // pager, which must turn to page 1 once settled.
        drag(pager, width / 2f, height * 0.9f, width / 2f, height * 0.2f);
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        // a sideways swipe turns no page
        pager.setCurrentItem(0, false);
        // After the reset to page 0 without animation, this is a right-to-left swipe across 80% of
        // the width, which a vertical pager must ignore.
        drag(pager, width * 0.9f, height / 2f, width * 0.1f, height / 2f);
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void dynamicImageViewsKeepTheirRatio() {
        DynamicHeightImageView grid = new DynamicHeightImageView(activity, null);
        grid.setHeightRatio(1.6);
        grid.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height is the exact width times the ratio: 100 x 1.6 = 160.
        assertEquals(160, grid.getMeasuredHeight());
        DynamicWidthImageView strip = new DynamicWidthImageView(activity, null);
        strip.setWidthRatio(1.6);
        strip.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        // The width ratio divides the exact height: 160 / 1.6 = 100.
        assertEquals(100, strip.getMeasuredWidth());
    }
}
