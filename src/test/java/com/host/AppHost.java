package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.vending.billing.util.Inventory;
import com.core.background.BackgroundService;
import com.core.background.notification.CustomNotificationService;
import com.db.SqliteOpenHelper;
import com.manager.CommonManager;
import com.manager.ScreenManager;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * The host's part of running the app under Robolectric, as the system does it: it launches the
 * manifest's activities, creates the services the app starts and delivers system broadcasts. The
 * app's own classes do the rest.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> main;
    public ActivityController<LockActivity> lock;

    /**
     * Robolectric keeps static state between tests while every test gets a new application and
     * data folder: the app's process-wide singletons are started again for this application.
     */
    public AppHost() {
        // frames come only as time passes, as on a device: endless animations (a sliding hint
        // text) don't spin the looper
        ShadowChoreographer.setPaused(true);
        // the previous test's objects belong to an application that is gone: drop them
        View lockScreen = (View) readStatic(LockScreenBase.class, "sInstance");
        if (lockScreen != null && lockScreen.getContext() != app) {
            clearStatic(LockScreenBase.class, "sInstance");
        }
        clearStatic(ScreenManager.class, "IS_SCREEN_ON");
        CommonManager.FREE_PURCHASE = null;
        Inventory.clearOwned();
        SQLiteDatabase database = SqliteOpenHelper.getInstance();
        if (database != null && !database.getPath().equals(app.getDatabasePath(SqliteOpenHelper.MetaData.NAME).getPath())) {
            database.close();
            clearStatic(SqliteOpenHelper.class, "s_Database");
            SqliteOpenHelper.initDbManager(app);
        }
    }

    private static Field staticField(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object readStatic(Class<?> owner, String name) {
        try {
            return staticField(owner, name).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            staticField(owner, name).set(null, null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due, letting two frames pass (a pending layout holds other messages back until its frame). */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
    }

    /** Lets a second pass while the activity's window is drawn, so animations run to their end. */
    public void runFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            if (markLayoutRequests(root)) { // the frame's layout pass, also for requests made during layout
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
            }
            root.draw(canvas);
        }
    }

    /** The user taps the launcher icon: the manifest's launcher activity starts. */
    public MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        runFrames(main.get());
        Thread load = LockScreenBase.getInstance(main.get()).getWidgetSpace().mAllWidgetLoadThread;
        try { // the placed items load on a thread of the workspace's own
            if (load != null) {
                load.join(5000);
                runFrames(main.get());
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return main.get();
    }

    /** Creates the services the app asked for with startService. */
    public void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);
            }
        }
        idle();
    }

    public void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    /**
     * The screen goes off and on: the activity in front is paused and stopped, the system
     * broadcasts, then the activity the app started is launched.
     */
    public LockActivity screenOffAndOn() {
        startRequestedServices();
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop();
        }
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        return launchStartedLockActivity();
    }

    public LockActivity launchStartedLockActivity() {
        Intent intent;
        Intent lockIntent = null;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (LockActivity.class.getName().equals(intent.getComponent().getClassName())) {
                lockIntent = intent;
            }
        }
        if (lockIntent == null) {
            return null;
        }
        if (main != null && main.get().isFinishing() && !main.get().isDestroyed()) {
            main.destroy();
        }
        lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().visible();
        idle();
        return lock.get();
    }

    /** A one-finger drag on the window from (x0, y0) to (x1, y1), 10 steps of 10 ms. */
    public void drag(Activity activity, float x0, float y0, float x1, float y1) {
        stroke(activity, x0, y0, x1, y1);
    }

    /** A one-finger stroke on the window through the points (x, y pairs), 10 steps of 10 ms a segment. */
    public void stroke(Activity activity, float... xy) {
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 0; i + 3 < xy.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                touch(window, down, MotionEvent.ACTION_MOVE, xy[i] + (xy[i + 2] - xy[i]) * step / 10, xy[i + 1] + (xy[i + 3] - xy[i + 1]) * step / 10);
            }
        }
        touch(window, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The centre of a view in its window. */
    public static float[] centreOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
    }

    /**
     * A key pressed and released: it goes to the focused window, a visible system window the app
     * added over the activity, else the activity.
     */
    public void key(Activity activity, int keyCode) {
        View target = null;
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            if (view.getVisibility() == View.VISIBLE && lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                target = view;
            }
        }
        if (target == null) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        } else {
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        idle();
    }

    /** The user opens the left menu's list picker and chooses the list titled listTitleId. */
    public void chooseMenuList(int listTitleId) {
        MainActivity activity = main.get();
        activity.showLeftMenu();
        runFrames(activity);
        activity.mLeftMenu.findViewById(com.obnorel.lockscreen.lite.R.id.left_menu_sub_title).performClick();
        android.widget.PopupMenu lists = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(lists).getOnMenuItemClickListener().onMenuItemClick(lists.getMenu().findItem(listTitleId));
        idle();
    }

    /**
     * The user opens the left menu and taps the row titled titleId in the list it shows,
     * scrolling the list to it.
     */
    public View tapMenuRow(int titleId) {
        MainActivity activity = main.get();
        activity.showLeftMenu();
        runFrames(activity);
        ListView list = (ListView) activity.mLeftMenu.findViewById(com.obnorel.lockscreen.lite.R.id.left_menu_list);
        SettingMenuListAdapter adapter = (SettingMenuListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).mTextId == titleId) {
                list.setSelection(i); // scrolled into view
                runFrames(activity);
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                row.findViewById(com.obnorel.lockscreen.lite.R.id.setting_base_text_list_view_conteiner).performClick();
                idle();
                return row;
            }
        }
        throw new AssertionError("no row " + app.getString(titleId));
    }

    /** Waits, letting time pass, until the condition holds (work on the app's own threads). */
    public void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The user grants notification access and the system binds the app's listener, as the
     * manifest declares it.
     */
    public CustomNotificationService bindNotificationListener() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + CustomNotificationService.class.getName());
        CustomNotificationService.NOTIFICATION_DATA = null;
        ServiceController<CustomNotificationService> service = Robolectric.buildService(CustomNotificationService.class).create();
        service.get().onBind(new Intent(NotificationListenerService.SERVICE_INTERFACE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return service.get();
    }

    /** A notification of another app, with its own content view, as the system hands it on. */
    public StatusBarNotification notification(String pkg, int id, String tag, long when, PendingIntent contentIntent, boolean big) {
        Notification notification = new Notification();
        notification.when = when;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = contentIntent;
        notification.contentView = new RemoteViews(app.getPackageName(), com.obnorel.lockscreen.lite.R.layout.widget_empty);
        if (big) {
            notification.bigContentView = new RemoteViews(app.getPackageName(), com.obnorel.lockscreen.lite.R.layout.skin_change_help_item_1row_view);
        }
        return new StatusBarNotification(pkg, pkg, id, tag, 10001, 0, notification, Process.myUserHandle(), null, when);
    }

    /** An activity of another app on the device that answers the intent (a launcher entry, a shortcut maker). */
    public void installActivity(ComponentName activity, Intent answers) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = activity.getPackageName();
        info.activityInfo.name = activity.getClassName();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = activity.getPackageName();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(answers, info);
    }

    /** The first view of the type in the tree under root (root included), or null. */
    public static <T> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first wanted view in the tree under root (root included), depth first, or null. */
    public static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view under root that shows exactly this text. */
    public static TextView findText(View root, String text) {
        return (TextView) find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** Whether the view or one inside it asked for a layout; the path down to it is marked for one. */
    private static boolean markLayoutRequests(View view) {
        boolean requested = view.isLayoutRequested();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                requested |= markLayoutRequests(((ViewGroup) view).getChildAt(i));
            }
        }
        if (requested) {
            view.forceLayout();
        }
        return requested;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
