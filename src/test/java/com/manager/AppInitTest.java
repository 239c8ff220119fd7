/*
 * Checks what constructing an AppHost leaves behind in the process: the version constants, the
 * bundled and picked sound locations, the database helper, the bitmap cache and a started
 * BackgroundService. All of these are checked in one test, against the state left by a single
 * start.
 */
package com.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.core.background.BackgroundService;
import com.db.SqliteOpenHelper;
import com.host.AppHost;
import com.ui.view.manager.LockScreenSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @Test
    public void theProcessStartsWithVersionSoundsCachesDatabaseAndService() {
        AppHost host = new AppHost();

        assertEquals(116, CommonManager.s_AppCode);
        assertEquals("1.1.6", CommonManager.s_AppVersion);
        assertEquals("0116", CommonManager.s_SvnVersion);
        // the bundled sounds resolve to res/raw/unlock and res/raw/lock
        String unlockId = LockScreenSound.TypeUnlockSound.TYPE_APP.substring(LockScreenSound.TypeUnlockSound.TYPE_APP.lastIndexOf('/') + 1);
        // The tail after the last slash of each TYPE_APP string is parsed as an integer resource
        // id. A non-numeric tail throws NumberFormatException and fails the test.
        String lockId = LockScreenSound.TypeTurnOffLockSound.TYPE_APP.substring(LockScreenSound.TypeTurnOffLockSound.TYPE_APP.lastIndexOf('/') + 1);
        assertEquals("unlock", host.app.getResources().getResourceEntryName(Integer.parseInt(unlockId)));
        assertEquals("lock", host.app.getResources().getResourceEntryName(Integer.parseInt(lockId)));
        assertEquals(new File(Tools.FileManager.getPathDataCache(host.app), "unlock").getAbsolutePath(), LockScreenSound.TypeUnlockSound.TYPE_SELECT);
        assertNotNull(SqliteOpenHelper.getInstance());
        // Nothing is asserted here, so this line fails the test only if clearing throws.
        BitmapCache.clear();
        // Takes the first queued service start. With none queued this is null and the next line
        // fails.
        Intent service = shadowOf(host.app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
    }
}
