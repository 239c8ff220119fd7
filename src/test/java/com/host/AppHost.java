package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.util.Inventory;
import com.core.background.BackgroundService;
import com.db.SqliteOpenHelper;
import com.manager.CommonManager;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.view.LockScreenBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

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
        // the previous test's objects belong to an application that is gone: drop them
        if (LockScreenBase.getInstance(app).getContext() != app) {
            clearStatic(LockScreenBase.class, "sInstance");
        }
        CommonManager.FREE_PURCHASE = null;
        Inventory.clearOwned();
        SQLiteDatabase database = SqliteOpenHelper.getInstance();
        if (database != null && !database.getPath().equals(app.getDatabasePath(SqliteOpenHelper.MetaData.NAME).getPath())) {
            database.close();
            clearStatic(SqliteOpenHelper.class, "s_Database");
            SqliteOpenHelper.initDbManager(app);
        }
    }

    private static void clearStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass while the activity's window is drawn, so animations run to their end. */
    public void runFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            root.draw(canvas);
        }
    }

    /** The user taps the launcher icon: the manifest's launcher activity starts. */
    public MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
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
