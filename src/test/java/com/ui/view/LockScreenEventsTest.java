/*
 * Checks how the lock screen reacts to keys, calls, broadcasts, timers and stored settings, all
 * under Robolectric. Each test writes its preferences through CommonInfoManager before showLock,
 * which launches the app and cycles the screen off and on, so the settings are in place when the
 * lock is built. registered() tells whether the lock is up by asking the lock screen manager.
 * Time-driven behaviour is stepped with the main looper's idleFor, sound with ShadowMediaPlayer
 * and its create listener, and system services with their Robolectric shadows.
 */
package com.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.core.background.ScreenDeviceReceiver;
import com.db.manager.WidgetDataManager;
import com.db.manager.CommonInfoManager;
import com.host.AppHost;
import com.manager.CommonManager;
import com.manager.Tools;
import com.music.MusicManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.space.AppIcon;
import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcAppData;
import com.ui.view.manager.LockScreenSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenEventsTest {
    /**
     * JUnit creates a new test instance for each test, so this host is not shared between tests.
     */
    private final AppHost host = new AppHost();
    private LockActivity lock;

    /**
     * Launches the app, raises LockActivity by turning the screen off and on, keeps the activity
     * in lock, and returns the LockScreenBase bound to it.
     */
    private LockScreenBase showLock() {
        host.launch();
        lock = host.screenOffAndOn();
        return LockScreenBase.getInstance(lock);
    }

    /**
     * Looks the instance up through the application context rather than the lock activity.
     */
    private boolean registered() {
        return LockScreenBase.getInstance(host.app).getLockScreenManager().isRegisterLock();
    }

    @Test
    public void theChosenUnlockAnimationRunsBeforeTheLockHides() {
        // At 300 ms the lock must still be registered; 200 ms later, 500 ms in all, the effect has
        // run and the lock must be gone.
        CommonInfoManager.setValue("unlock_anim_value", 3); // old TV: 400 ms
        LockScreenBase base = showLock();
        base.onLockHide();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("still showing while the animation runs", registered());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(registered());
    }

    @Test
    public void theBackKeyUnlocksOnlyWhenAllowedAndVolumeKeysAreBlockedWhenSwitchedOff() {
        LockScreenBase base = showLock();
        // With the default style the back key does not unlock. Volume keys pass through
        // (dispatchKeyEvent returns false) until setVolumeKeyEnable(false) makes the lock consume
        // them. With keys enabled again, the music-playing switch makes VOLUME_DOWN consumed too.
        host.key(lock, KeyEvent.KEYCODE_BACK);
        assertTrue("JB ignores back by default", registered());
        assertFalse("volume keys work by default", base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        base.setVolumeKeyEnable(false);
        assertTrue("switched off, they are swallowed", base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        base.setVolumeKeyEnable(true);
        base.setVolumeKeyMusicPlayingEnable(true);
        assertTrue("only while music plays", base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Once back is allowed, the same key must unlock after the pending frames run.
        base.setBackKeyEnable(true);
        host.key(lock, KeyEvent.KEYCODE_BACK);
        host.runFrames(lock);
        assertFalse(registered());
    }

    @Test
    public void aHiddenStatusBarMakesTheLockFullScreen() {
        // The statusbar_hide preference must end up as FLAG_FULLSCREEN on the lock window.
        CommonInfoManager.setValue("statusbar_hide", true);
        showLock();
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aRingingCallHidesTheLockAndItReturnsAfterTheCall() {
        showLock();
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must unregister the lock. Going back to idle must register it again and
        // start a new LockActivity.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        host.runFrames(lock);
        assertFalse(registered());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100");
        host.idle();
        assertTrue(registered());
        assertNotNull(host.launchStartedLockActivity());
    }

    @Test
    public void withShowOnRingTheLockStaysDuringACall() {
        // With ring_show_lock on, the same ringing state must leave the lock registered.
        CommonInfoManager.setValue("ring_show_lock", true);
        showLock();
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        host.runFrames(lock);
        assertTrue(registered());
    }

    @Test
    public void bootCompletedShowsTheLockWhenSet() {
        // boot_lock_show is not written here, so its default must show the lock after boot; the
        // next test sets it to false.
        host.broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(registered());
        assertNotNull(host.launchStartedLockActivity());
    }

    @Test
    public void bootCompletedLeavesTheScreenAloneWhenNotSet() {
        CommonInfoManager.setValue("boot_lock_show", false);
        host.broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertFalse(registered());
    }

    @Test
    public void thePowerMenuIsClosedWhileTheLockShowsWhenBlocked() {
        LockScreenBase base = showLock();
        // With global actions blocked, the power menu's close-dialogs broadcast must be answered
        // by an ACTION_CLOSE_SYSTEM_DIALOGS broadcast whose reason is obnorel_lock. The loop scans
        // every broadcast sent so far for it.
        base.setGlobalActionDisable(true);
        Intent globalActions = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "globalactions");
        host.app.sendBroadcast(globalActions);
        host.idle();
        boolean closed = false;
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            closed |= Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(sent.getAction()) && "obnorel_lock".equals(sent.getStringExtra("reason"));
        }
        assertTrue(closed);
    }

    @Test
    public void theScreenTurnsOffAfterTheChosenTimeWithDeviceAdmin() {
        DevicePolicyManager policy = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Device admin is made active first. With a 10,000 ms timeout, the keyguard must still be
        // unlocked at 9 s and locked at 11 s.
        shadowOf(policy).setActiveAdmin(new ComponentName(host.app, ScreenDeviceReceiver.class));
        CommonInfoManager.setValue("screen_off_time_value", 10 * 1000);
        showLock();
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void aConnectionRunsTheDuePurchaseCheckAndRecordsTheUnpaidAnswer() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // FREE_PURCHASE is cleared and check_time is set 9,000,000 ms in the past, so the
        // connection broadcast finds a check due, and that check must record FALSE.
        CommonManager.FREE_PURCHASE = null;
        CommonInfoManager.setValue("check_time", System.currentTimeMillis() - 9000000L);
        host.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(Boolean.FALSE, CommonManager.FREE_PURCHASE);
        // The stored check_time must have moved forward. It must now lie less than 8,640,000 −
        // 300,000 = 8,340,000 ms before the current time, against the 9,000,000 ms it held.
        long checked = CommonInfoManager.getLongValue("check_time", 0L);
        assertTrue("retried 6 minutes later", System.currentTimeMillis() - checked < 8640000L - 300000L);

        // A second broadcast straight after finds no check due, so FREE_PURCHASE must stay null.
        CommonManager.FREE_PURCHASE = null;
        host.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertNull("not due yet: no new check", CommonManager.FREE_PURCHASE);
    }

    @Test
    public void theLockShowsOverTheWallpaperOrTransparently() {
        showLock();
        // With no background type written, the lock window must show the wallpaper behind it.
        assertTrue("type 0: the wallpaper", (lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);
    }

    @Test
    public void theLockShowsTheUsersOwnImageAtItsOpacity() throws Exception {
        Bitmap picture = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // A 32 by 48 green PNG is saved as the background file in the data cache. background_type
        // 2 selects that file, and an opacity of 40 must become an alpha of 0.4.
        Tools.BitmapManager.writeBitmapImage(picture, new File(Tools.FileManager.getPathDataCache(host.app), "background").getPath(), 100, Bitmap.CompressFormat.PNG);
        CommonInfoManager.setValue("background_type", 2);
        CommonInfoManager.setValue("background_opacity_value", 40);
        LockScreenBase base = showLock();
        assertFalse("not the wallpaper", (lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);
        LockBackgroundImage background = base.getLockBackground();
        assertEquals(0.4f, background.getAlpha(), 0.001f);
        // Polls at most 100 times with 20 ms sleeps, about 2 s in all, until the drawable is a
        // bitmap 32 pixels wide. A pixel inside it must then be green.
        for (int i = 0; i < 100 && !(background.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) background.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 32); i++) {
            Thread.sleep(20); // the bitmap cache loads on its worker threads
            host.idle();
        }
        assertEquals(Color.GREEN, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void theChosenSoundsPlayAtScreenOffAndOnUnlock() throws Exception {
        // the device plays the app's lock sound and the user's own unlock file
        Uri lockSound = Uri.parse(LockScreenSound.TypeTurnOffLockSound.TYPE_APP);
        File unlockFile = new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT);
        // Only an empty file is created at the unlock-sound path; it serves as the data source for
        // the media info below.
        new FileOutputStream(unlockFile).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, lockSound), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.fromFile(unlockFile)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Screen off must play the app's lock sound, and onLockHide must play the chosen unlock
        // file.
        CommonInfoManager.setValue("turn_off_lock_sound", LockScreenSound.TypeTurnOffLockSound.TYPE_APP);
        CommonInfoManager.setValue("unlock_sound", LockScreenSound.TypeUnlockSound.TYPE_SELECT);

        LockScreenBase base = showLock();
        host.await(() -> playing(players, DataSource.toDataSource(host.app, lockSound)));
        base.onLockHide();
        host.runFrames(lock);
        host.await(() -> playing(players, DataSource.toDataSource(host.app, Uri.fromFile(unlockFile))));
        // a sound started with no listener for its events plays all the same
        MusicManager.getInstance().startMusic(host.app, this, lockSound.toString(), null);
        host.await(() -> playing(players, DataSource.toDataSource(host.app, lockSound)));
    }

    @Test
    public void anUninstalledAppsIconOnTheLockScreenShowsItsEmptyState() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(mail);
        SpaceItemData icon = new SpaceItemData();
        // Type 2 is an app icon. Its target is an activity registered with the package manager, so
        // the icon first shows its image.
        icon.mType = 2; // app icon
        icon.mWidth = 80;
        icon.mHeight = 80;
        EtcAppData app = new EtcAppData();
        app.mPackage = mail.getPackageName();
        app.mClass = mail.getClassName();
        icon.mEtc = app;
        WidgetDataManager.add(icon);
        LockScreenBase base = showLock();
        AppIcon shown = AppHost.find(base.getWidgetSpace(), AppIcon.class);
        assertNotNull(shown);
        View content = shown.findViewById(R.id.app_icon_image);
        assertTrue(content.isShown());

        // Removing the package and broadcasting ACTION_PACKAGE_FULLY_REMOVED must hide the app
        // image in favour of the empty state.
        shadowOf(host.app.getPackageManager()).removePackage(mail.getPackageName());
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.fromParts("package", mail.getPackageName(), null)));
        host.runFrames(lock); // the icons are checked a second later
        host.runFrames(lock);
        assertFalse("the app's icon gives way to the empty state", content.isShown());
    }

    @Test
    public void withNoSoundChosenNothingPlays() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // With no sound preferences written, neither screen off nor unlocking may create a media
        // player.
        showLock().onLockHide();
        host.runFrames(lock);
        assertTrue(players.isEmpty());
    }

    /** Whether a player is playing the source. */
    private static boolean playing(List<ShadowMediaPlayer> players, DataSource source) {
        for (ShadowMediaPlayer player : players) {
            if (source.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }
}
