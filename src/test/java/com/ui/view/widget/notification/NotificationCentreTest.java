package com.ui.view.widget.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;

import com.android.vending.billing.util.Inventory;
import com.core.background.notification.CustomNotificationService;
import com.db.manager.CommonInfoManager;
import com.host.AppHost;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.view.LockScreenBase;
import com.zenlavio.Check;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {
    private AppHost host;
    private LockActivity lock;
    private NotificationRowLayout rows;
    private CustomNotificationService service;

    /** The LPM lock style (a paid style: the test itself marks the purchase) shows after screen off and on. */
    @Before
    public void showTheLpmLock() {
        host = new AppHost();
        Inventory.markOwned(Check.SKU_UPDATE);
        CommonInfoManager.setValue("lock_screen_theme_type", 6);
        host.launch();
        service = host.bindNotificationListener();
        lock = host.screenOffAndOn();
        NotificationCenterView centre = (NotificationCenterView) lock.findViewById(R.id.lmp_notification_center_view);
        rows = (NotificationRowLayout) centre.findViewById(R.id.widget_notification_center_item_parent_view);
    }

    private PendingIntent intent(String action) {
        return PendingIntent.getBroadcast(host.app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    private StatusBarNotification post(String pkg, int id, long when, boolean big) {
        StatusBarNotification sbn = host.notification(pkg, id, "tag" + id, when, intent("OPEN_" + pkg), big);
        service.onNotificationPosted(sbn);
        host.idle();
        return sbn;
    }

    private StatusBarNotification shown(int index) {
        return ((NotificationData.Entry) rows.getChildAt(index).getTag()).notification;
    }

    @Test
    public void postedNotificationsBecomeRowsNewestFirstAndFollowUpdatesAndRemovals() {
        StatusBarNotification old = post("com.example.mail", 1, 1000L, false);
        post("com.example.chat", 2, 5000000000L, false);
        assertEquals(2, rows.getChildCount());
        assertEquals("com.example.chat", shown(0).getPackageName());
        assertEquals("com.example.mail", shown(1).getPackageName());

        View mailRow = rows.getChildAt(1);
        StatusBarNotification updated = post("com.example.mail", 1, 2000L, false);
        assertEquals(2, rows.getChildCount());
        assertEquals("an update replaces the row's notification in place", mailRow, rows.getChildAt(1));
        assertEquals(updated, shown(1));

        service.onNotificationRemoved(old);
        host.idle();
        assertEquals(1, rows.getChildCount());
        assertEquals("com.example.chat", shown(0).getPackageName());
    }

    @Test
    public void aTapOnARowUnlocksSendsTheContentIntentAndAsksTheServiceToRemoveIt() {
        post("com.example.mail", 7, 1000L, false);
        rows.getChildAt(0).findViewById(R.id.content).performClick();
        host.runFrames(lock);

        assertFalse("unlocked", LockScreenBase.getInstance(lock).getLockScreenManager().isRegisterLock());
        assertTrue(lock.isFinishing());
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        boolean opened = false;
        Intent remove = null;
        for (Intent intent : sent) {
            opened |= "OPEN_com.example.mail".equals(intent.getAction());
            if (CustomNotificationService.ACTION_NOTIFICATION_CENTER_REMOVE.equals(intent.getAction())) {
                remove = intent;
            }
        }
        assertTrue(opened);
        assertNotNull(remove);
        assertEquals(host.app.getPackageName(), remove.getPackage());
        assertEquals("com.example.mail", remove.getStringExtra(CustomNotificationService.EXTRA_PACKAGE_NAME));
        assertEquals("tag7", remove.getStringExtra(CustomNotificationService.EXTRA_TAG));
        assertEquals(7, remove.getIntExtra(CustomNotificationService.EXTRA_ID, -1));
    }

    @Test
    public void aPullDownOnACollapsedRowExpandsIt() {
        post("com.example.mail", 3, 1000L, true);
        host.runFrames(lock);
        View row = rows.getChildAt(0);
        int collapsed = row.getHeight();
        View window = lock.getWindow().getDecorView();
        int[] onScreen = new int[2];
        row.getLocationOnScreen(onScreen);
        int[] inWindow = new int[2];
        row.getLocationInWindow(inWindow);
        float x = onScreen[0] + row.getWidth() / 2f;
        float y = onScreen[1] + collapsed / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // screen coordinates, delivered to the window in its own coordinates
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, x, y + i * 30, 0);
            event.offsetLocation(inWindow[0] - onScreen[0], inWindow[1] - onScreen[1]);
            window.dispatchTouchEvent(event);
        }
        host.runFrames(lock);

        assertTrue(row.getHeight() > collapsed + 50);
        assertTrue(((ExpandableNotificationRow) row).isUserExpanded());
    }

    @Test
    public void aLongPressOnARowOpensThePopupWithTheAppDetailsItem() {
        post("com.example.mail", 4, 1000L, false);
        host.runFrames(lock);
        float[] row = AppHost.centreOf(rows.getChildAt(0));
        View window = lock.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row[0], row[1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        MenuItem inspect = popup.getMenu().findItem(R.id.notification_inspect_item);
        assertEquals(host.app.getString(R.string.ls_widget_notification_center_inspect_item_title), inspect.getTitle().toString());
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(inspect));
    }

    @Test
    public void theThemeModeChangesTheRowsBackground() {
        post("com.example.mail", 5, 1000L, false);
        View content = rows.getChildAt(0).findViewById(R.id.content);
        Drawable white = content.getBackground();
        NotificationCenterView centre = (NotificationCenterView) lock.findViewById(R.id.lmp_notification_center_view);
        centre.setThemeChange(NotificationRowLayoutManager.ThemeMode.Transparent);
        host.idle();
        assertEquals(1, rows.getChildCount());
        Drawable transparent = rows.getChildAt(0).findViewById(R.id.content).getBackground();
        assertTrue(transparent instanceof ColorDrawable);
        assertEquals(0, ((ColorDrawable) transparent).getColor());
        assertFalse(white instanceof ColorDrawable);
    }
}
