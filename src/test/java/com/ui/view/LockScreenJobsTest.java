/*
 * Unlocks each lock style the way a user would. showLock stores the style number, marks the
 * upgrade as owned when asked, launches the app and cycles the screen so the lock is built with
 * that frame. Each test first asserts the frame class, which also ties each number to its style.
 * unlocked() runs pending frames and then requires both that the lock is unregistered and that the
 * activity is finishing. Most tests pair a gesture that must fail with one that must succeed.
 */
package com.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;

import com.android.vending.billing.util.Inventory;
import com.db.manager.CommonInfoManager;
import com.host.AppHost;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.view.frame.LockScreenFrameBase;
import com.ui.view.frame.LockScreenFrameFlare;
import com.ui.view.frame.LockScreenFrameGesture;
import com.ui.view.frame.LockScreenFrameHoneycomb;
import com.ui.view.frame.LockScreenFrameIOS7;
import com.ui.view.frame.LockScreenFrameShake;
import com.ui.view.frame.LockScreenFrameGlass;
import com.ui.view.frame.LockScreenFrameJB;
import com.ui.view.frame.LockScreenFrameLPM;
import com.zenlavio.Check;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {
    private final AppHost host = new AppHost();
    private LockActivity lock;

    /** The user chose the style earlier; the app starts, the screen goes off and on. */
    private LockScreenFrameBase showLock(int style, boolean bought) {
        // Ownership must be marked before launch, or a paid style such as 6 falls back to JB.
        if (bought) {
            Inventory.markOwned(Check.SKU_UPDATE);
        }
        CommonInfoManager.setValue("lock_screen_theme_type", style);
        host.launch();
        lock = host.screenOffAndOn();
        return LockScreenBase.getInstance(lock).getFrameBase();
    }

    /**
     * Frames run first so that an unlock started by the last input has finished before both
     * checks.
     */
    private boolean unlocked() {
        host.runFrames(lock);
        return !LockScreenBase.getInstance(lock).getLockScreenManager().isRegisterLock() && lock.isFinishing();
    }

    @Test
    public void noneUnlocksWithTheBackKey() {
        // Style 0 has no gesture of its own: a volume key must leave it locked, and the back key
        // must unlock it.
        showLock(0, false);
        host.key(lock, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(unlocked());
        host.key(lock, KeyEvent.KEYCODE_BACK);
        assertTrue(unlocked());
    }

    @Test
    public void glassUnlocksWithAFlingButNotWithAShortMove() {
        assertTrue(showLock(1, false) instanceof LockScreenFrameGlass);
        // A 20 px move to the right stays locked; a 280 px fling to the left unlocks.
        host.drag(lock, 100, 300, 120, 300);
        assertFalse(unlocked());
        host.drag(lock, 300, 200, 20, 200);
        assertTrue(unlocked());
    }

    @Test
    public void jbUnlocksWhenTheHandleIsDraggedOntoTheUnlockTarget() {
        assertTrue(showLock(3, false) instanceof LockScreenFrameJB);
        float[] handle = AppHost.centreOf(lock.findViewById(R.id.jb_unlock));
        float[] target = AppHost.centreOf(lock.findViewById(R.id.jb_outline_ring_item_unlock));
        // Moving the handle 10 px down does nothing; it has to be dropped on the centre of the
        // unlock ring item.
        host.drag(lock, handle[0], handle[1], handle[0], handle[1] + 10);
        assertFalse(unlocked());
        host.drag(lock, handle[0], handle[1], target[0], target[1]);
        assertTrue(unlocked());
    }

    @Test
    public void aPaidStyleFallsBackToJbWhenUnpaid() {
        assertTrue("unpaid: the free fallback", showLock(6, false) instanceof LockScreenFrameJB);
    }

    @Test
    public void lpmUnlocksWithAnUpwardSwipeOnceBought() {
        assertTrue(showLock(6, true) instanceof LockScreenFrameLPM);
        View pager = lock.findViewById(R.id.lmp_viewpager);
        float[] centre = AppHost.centreOf(pager);
        // The swipe runs from 90% to 10% of the pager's height, along its horizontal centre.
        host.drag(lock, centre[0], pager.getHeight() * 0.9f, centre[0], pager.getHeight() * 0.1f);
        assertTrue(unlocked());
    }

    @Test
    public void shakeUnlocksWhenTheAccelerometerMovesPastTheThreshold() throws InterruptedException {
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        assertTrue(showLock(7, false) instanceof LockScreenFrameShake);
        // The readings are at rest, then a 0.2 change on y, then a large jump on all three axes.
        // The 120 ms sleeps keep each event outside the sampling gap, so only the last reading can
        // unlock.
        float[][] readings = { { 0f, 0f, 9.8f }, { 0f, 0.2f, 9.8f }, { 30f, 25f, -20f } };
        for (int i = 0; i < readings.length; i++) {
            Thread.sleep(120); // the frame samples the sensor at most every 100 ms of wall time
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[i]).build());
            assertEquals("only the last, strong reading unlocks", i == readings.length - 1, unlocked());
        }
    }

    @Test
    public void honeycombUnlocksWhenTheKnobIsDraggedOutOfTheRing() {
        assertTrue(showLock(2, true) instanceof LockScreenFrameHoneycomb);
        float[] knob = AppHost.centreOf(lock.findViewById(R.id.honeycomb_unlock));
        host.drag(lock, knob[0], knob[1], knob[0] + 20, knob[1]);
        assertFalse(unlocked());
        // A 20 px move stays inside the ring. The (150, −150) move is about 212 px from the knob
        // and unlocks.
        host.drag(lock, knob[0], knob[1], knob[0] + 150, knob[1] - 150);
        assertTrue(unlocked());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void flareUnlocksAfterADragPastTheUnlockDistance() {
        assertTrue(showLock(4, true) instanceof LockScreenFrameFlare);
        // The threshold comes from flare_unlock_distance at xxhdpi. A straight move of half the
        // distance fails, while 0.8 of it on both axes covers about 1.13 times the distance (0.8 ×
        // √2) and unlocks.
        int distance = host.app.getResources().getInteger(R.integer.flare_unlock_distance);
        View window = lock.getWindow().getDecorView();
        float x = window.getWidth() * 0.2f;
        float y = window.getHeight() * 0.5f;
        host.drag(lock, x, y, x, y + distance / 2);
        assertFalse(unlocked());
        host.drag(lock, x, y, x + distance * 0.8f, y + distance * 0.8f);
        assertTrue(unlocked());
    }

    @Test
    public void gestureUnlocksWithTheShippedLockShapeAndNotWithAnotherStroke() {
        // a new install copies the app's gesture library, whose "lock" entry is a Z
        assertTrue(showLock(5, true) instanceof LockScreenFrameGesture);

        // A three-point check mark is rejected. The four-point stroke across the top, diagonally
        // back and across the bottom draws the Z and unlocks.
        host.stroke(lock, 100, 200, 160, 300, 280, 100); // a check mark
        assertFalse("another stroke does not unlock", unlocked());
        host.stroke(lock, 40, 150, 280, 150, 40, 350, 280, 350);
        assertTrue(unlocked());
    }

    @Test
    public void ios7UnlocksWithASwipeToTheUnlockPage() {
        assertTrue(showLock(8, true) instanceof LockScreenFrameIOS7);
        View pager = lock.findViewById(R.id.ios7_viewpager);
        float y = pager.getHeight() * 0.8f;
        // A short move from 50% to 40% of the width stays on the page; a swipe from 10% to 95%
        // reaches the unlock page.
        host.drag(lock, pager.getWidth() * 0.5f, y, pager.getWidth() * 0.4f, y);
        assertFalse(unlocked());
        host.drag(lock, pager.getWidth() * 0.1f, y, pager.getWidth() * 0.95f, y);
        assertTrue(unlocked());
    }
}
