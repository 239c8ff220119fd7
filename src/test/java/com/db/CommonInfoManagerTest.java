/*
 * Robolectric tests that CommonInfoManager stores typed settings by key and reads each back
 * through the getter of the same type, returning the default for keys never set.
 */
package com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.db.manager.CommonInfoManager;
import com.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonInfoManagerTest {

    @Before
    public void startApp() {
        // The AppHost constructor resets the app's static state and rebinds the shared database to
        // this test's application when it belongs to another.
        new AppHost();
    }

    @Test
    public void settingsAreStoredAndReadBackByType() {
        CommonInfoManager.setValue("lock_enable", true);
        CommonInfoManager.setValue("background_type", 2);
        // This value is beyond the int range, so reading it back checks that longs are not
        // narrowed.
        CommonInfoManager.setValue("check_time", 1234567890123L);
        CommonInfoManager.setValue("unlock_sound", "/data/unlock");

        assertTrue(CommonInfoManager.getBooleanValue("lock_enable", false));
        assertEquals(2, CommonInfoManager.getIntValue("background_type", 0));
        assertEquals(1234567890123L, CommonInfoManager.getLongValue("check_time", 0L));
        assertEquals("/data/unlock", CommonInfoManager.getStringValue("unlock_sound", ""));
    }

    @Test
    public void anUpdateKeepsOneRowAndAMissingKeyGivesTheDefault() {
        CommonInfoManager.setValue("background_opacity", 30);
        CommonInfoManager.setValue("background_opacity", 70);
        assertEquals(70, CommonInfoManager.getIntValue("background_opacity", 0));
        assertFalse(CommonInfoManager.getBooleanValue("never_set", false));
    }

    @Test
    public void aKeyMatchesOnlyItselfNotKeysItsUnderscoreOrCaseWouldMatch() {
        // Keys differing from sound_volume only by a hyphen or by case must stay separate, as they
        // would not under a SQL LIKE match, where an underscore matches any one character and
        // ASCII case is ignored; deleting sound_volume must leave the other two.
        CommonInfoManager.setValue("sound-volume", 9);
        CommonInfoManager.setValue("Sound_Volume", 3);
        CommonInfoManager.setValue("sound_volume", 5);
        assertEquals(9, CommonInfoManager.getIntValue("sound-volume", 0));
        assertEquals(3, CommonInfoManager.getIntValue("Sound_Volume", 0));
        CommonInfoManager.deleteValue("sound_volume");
        assertEquals(0, CommonInfoManager.getIntValue("sound_volume", 0));
        assertEquals(9, CommonInfoManager.getIntValue("sound-volume", 0));
        assertEquals(3, CommonInfoManager.getIntValue("Sound_Volume", 0));
    }
}
