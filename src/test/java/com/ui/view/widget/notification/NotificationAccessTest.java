/*
 * Robolectric tests of the notification centre, each with a fresh AppHost. One test clears
 * notification access, taps the centre's clickable overlay and checks the settings request. It
 * then grants access and delivers the result, after which the item list must be shown. The other
 * two bind the listener service, turn the screen off and on to start LockActivity, and post one
 * notification of another package. They then check that the lock screen's NotificationRowLayout
 * holds exactly one row.
 */
package com.ui.view.widget.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.util.Inventory;
import com.db.manager.CommonInfoManager;
import com.db.manager.WidgetDataManager;
import com.core.background.notification.CustomNotificationService;
import com.host.AppHost;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.space.lswidget.LsWidgetNotificationCenterView;
import com.ui.view.LockScreenBase;
import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcNotivicationCenterViewData;
import com.zenlavio.Check;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationAccessTest {

    @Test
    public void withoutAccessTheCentreOffersTheAccessSettingsAndRefreshesOnTheResult() {
        AppHost settingsHost = new AppHost();
        // Ownership and the stored theme type are set before launch, so they are in place when the
        // activity starts.
        Inventory.markOwned(Check.SKU_UPDATE);
        CommonInfoManager.setValue("lock_screen_theme_type", 6);
        // An empty list of enabled listeners means the app has no notification access.
        Settings.Secure.putString(settingsHost.app.getContentResolver(), "enabled_notification_listeners", "");
        MainActivity main = settingsHost.launch();
        NotificationCenterView centre = (NotificationCenterView) main.findViewById(R.id.lmp_notification_center_view);
        View scroll = centre.findViewById(R.id.widget_notification_center_item_scroll_view);
        assertFalse(scroll.isShown());

        // the tap lands on the centre's help overlay
        for (int i = 0; i < centre.getChildCount(); i++) {
            // Only the first shown child that has a click listener is tapped, because of the
            // break.
            View overlay = centre.getChildAt(i);
            if (overlay.isShown() && overlay.hasOnClickListeners()) {
                overlay.performClick();
                break;
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", request.intent.getAction());
        // The request code has to match for the result below to reach the centre's refresh.
        assertEquals(MainActivity.REQUEST_NOTIFICATION_CENTER_ENABLE, request.requestCode);

        // Access is granted and the service is bound before the result arrives, so the refresh
        // finds access on.
        settingsHost.bindNotificationListener(); // the user granted access
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Runs the work that the result posted before the list is checked.
        settingsHost.idle();
        assertTrue(scroll.isShown());
    }


    @Test
    public void theIos7StyleListsPostedNotificationsToo() {
        AppHost host = new AppHost();
        Inventory.markOwned(Check.SKU_UPDATE);
        CommonInfoManager.setValue("lock_screen_theme_type", 8);
        host.launch();
        CustomNotificationService service = host.bindNotificationListener();
        LockActivity lock = host.screenOffAndOn();
        // A notification of another package with id 1, tag "a", time 1000, no content intent and
        // no big view, posted after the lock screen is up.
        service.onNotificationPosted(host.notification("com.example.mail", 1, "a", 1000L, null, false));
        host.idle();
        NotificationRowLayout rows = (NotificationRowLayout) lock.findViewById(R.id.ios7_notification_center_view)
                .findViewById(R.id.widget_notification_center_item_parent_view);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void theNotificationCentreWidgetOnTheLockScreenListsThemToo() {
        AppHost host = new AppHost();
        SpaceItemData widget = new SpaceItemData();
        widget.mType = 6; // notification-centre widget, placed earlier in the workspace
        widget.mWidth = 300;
        widget.mHeight = 300;
        widget.mEtc = new EtcNotivicationCenterViewData().getDefaultNotivicationCenterViewData(host.app);
        // The widget is stored before launch, so the workspace's load thread, which launch waits
        // for, picks it up.
        WidgetDataManager.add(widget);
        host.launch();
        CustomNotificationService service = host.bindNotificationListener();
        LockActivity lock = host.screenOffAndOn();
        service.onNotificationPosted(host.notification("com.example.mail", 1, "a", 1000L, null, false));
        host.idle();
        // A depth-first search under the widget space that returns the first view of this type.
        LsWidgetNotificationCenterView shown = AppHost.find(LockScreenBase.getInstance(lock).getWidgetSpace(), LsWidgetNotificationCenterView.class);
        NotificationRowLayout rows = (NotificationRowLayout) shown.findViewById(R.id.widget_notification_center_item_parent_view);
        assertEquals(1, rows.getChildCount());
    }
}
