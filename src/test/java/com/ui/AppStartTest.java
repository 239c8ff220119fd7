/*
 * Starts the app through AppHost and checks the two screens it opens with. The first is
 * MainActivity with its left and right drawer menus over a live lock screen preview. The second is
 * LockActivity after the screen is turned off and on, showing the default JB style with a clock
 * set to the current time.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.host.AppHost;
import com.obnorel.lockscreen.lite.R;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.LockScreenFrameJB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityOpensWithBothDrawerMenusAndTheLockScreenPreview() {
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.root_view);

        main.showLeftMenu();
        // Frames are run so the drawer's opening can complete before isDrawerOpen is read.
        host.runFrames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.showRightMenu();
        host.runFrames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // the lock screen is shown in the workspace behind the menus
        LockScreenBase preview = LockScreenBase.getInstance(main);
        // The preview taken for MainActivity must be live and added to a view parent.
        assertTrue(preview.isActivityLive());
        assertNotNull(preview.getParent());
    }

    @Test
    public void afterScreenOffAndOnTheLockActivityShowsTheDefaultStyle() {
        AppHost host = new AppHost();
        host.launch();
        // Returns the LockActivity started when the screen turns back on, or null when none was
        // started.
        LockActivity lock = host.screenOffAndOn();

        assertNotNull(lock);
        LockScreenBase base = LockScreenBase.getInstance(lock);
        assertTrue(base.getLockScreenManager().isRegisterLock());
        assertTrue(base.getFrameBase() instanceof LockScreenFrameJB);
        assertSame(lock, LockActivity.getLockActivity(lock));
        // the style's clock shows the time
        TextView time = (TextView) ((TextSwitcher) lock.findViewById(R.id.jb_time1)).getCurrentView();
        assertTrue(time.isShown());
        assertEquals(new SimpleDateFormat("h:mm", Locale.US).format(new Date()), time.getText().toString().trim()); // "  1:05" for 01:05
    }
}
