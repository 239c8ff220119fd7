/*
 * Opens the right-hand menu of the main screen and checks what it shows the first time, how its
 * tabs switch pages and that it closes. The first-run guide, the last child of the menu, must
 * cover it and go away on a tap. Closing and reopening the menu then shows the guide was taken out
 * of the menu for good.
 */
package com.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.host.AppHost;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.lib.view.pager.extensions.FixedTabsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RightMenuJobsTest {


    @Test
    public void theRightMenuOpensOnItsThreeTabsAndTheGuideShowsOnce() {
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        main.showRightMenu();
        host.runFrames(main);
        RightMenu menu = main.mRightMenu;
        // The guide is looked up as the menu's last child, so this only finds it while it is still
        // attached on top of the menu.
        View guide = menu.getChildAt(menu.getChildCount() - 1);
        assertTrue("the first-run guide covers the menu", guide.hasOnClickListeners() && guide.isShown());
        guide.performClick();
        assertFalse(guide.isShown());

        FixedTabsView tabs = AppHost.find(menu, FixedTabsView.class);
        ViewPager pager = AppHost.find(menu, ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        // The third tab (index 2) should move the pager to page 2 and mark that tab selected; the
        // text-widget entry checked below lives on that page.
        tabs.getChildAt(2).performClick();
        host.runFrames(main);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertNotNull(menu.findViewById(R.id.right_menu_lswidget_textview));

        main.showContent();
        host.runFrames(main);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.root_view);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        main.showRightMenu();
        host.runFrames(main);
        // The view kept from the first opening is no longer a child of the menu, so the guide
        // cannot come back on a later opening.
        assertTrue("the guide shows once", menu.indexOfChild(guide) < 0);
    }
}
