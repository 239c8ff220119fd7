/*
 * Drives the left menu of MainActivity as a user would, and checks where each setting or job ends
 * up: in CommonInfoManager, in the app's files, in started intents and in the live lock screen.
 * Each test gets a fresh AppHost and a launched activity from the field initializers, and
 * tapMenuRow and chooseMenuList find rows by their title string. The private helpers answer
 * whatever a row opens: pick chooses an item of the latest popup menu and dialogWith waits for a
 * dialog. pickStyle, pickSound and setGlassColour walk the style picker, the ringtone picker and
 * the colour picker. Work the app finishes asynchronously is waited for with host.await before
 * anything is read.
 */
package com.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.CompoundButton;

import com.android.vending.billing.util.Inventory;
import com.db.manager.CommonInfoManager;
import com.host.AppHost;
import com.host.ShadowGifMovie;
import com.manager.CommonManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.lib.simonvt.numberpicker.NumberPicker;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.LockScreenFrameGlass;
import com.ui.view.manager.LockScreenData;
import com.ui.view.manager.LockScreenSound;
import com.zenlavio.Check;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuJobsTest {
    /**
     * Fields are initialised in textual order, so host exists when the next line launches the
     * activity. JUnit builds a new instance for every test, and with it a new app and activity.
     */
    private final AppHost host = new AppHost();
    private final MainActivity main = host.launch();

    @Test
    public void theSwitchTurnsTheLockScreenOffAndOn() {
        CompoundButton lockSwitch = (CompoundButton) main.findViewById(R.id.left_menu_lock_enable_switch);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.setChecked(false);
        // Unchecking the switch writes lock_enable at once. The default true makes a value that
        // was never written fail.
        assertFalse(CommonInfoManager.getBooleanValue("lock_enable", true));
        assertNull("no lock after screen off and on", host.screenOffAndOn());
    }

    @Test
    public void buyingEndsUnpaidAndAPurchaseMadeElsewhereRemovesTheRow() {
        host.tapMenuRow(R.string.left_menu_default_purcher);
        host.idle();
        // The store answers unpaid here, so the tap ends with the failure toast.
        assertEquals(host.app.getString(R.string.toast_purchase_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, CommonManager.FREE_PURCHASE);

        // Marks the update product as owned in the store's inventory, as a purchase made elsewhere
        // would, before the app starts again.
        Inventory.markOwned(Check.SKU_UPDATE);
        // The old activity is taken through pause, stop and destroy, so launch starts a new one
        // that reads the purchase.
        host.main.pause().stop().destroy();
        host.launch();
        assertEquals(Boolean.TRUE, CommonManager.FREE_PURCHASE);
        host.main.get().showLeftMenu();
        // tapMenuRow fails with an AssertionError when no row has the title, which is the expected
        // outcome. The IllegalStateException is not caught by this block, so a row that is still
        // present fails the test.
        try {
            host.tapMenuRow(R.string.left_menu_default_purcher);
            throw new IllegalStateException("the purchase row is still offered");
        } catch (AssertionError expected) {
            // no such row
        }
    }

    @Test
    public void theLinksStartTheirIntents() {
        host.tapMenuRow(R.string.left_menu_default_homepage);
        // Each tap queues one activity start, and getNextStartedActivity takes them in order, so
        // every check reads the intent of the tap just before it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.app).getNextStartedActivity().getAction());
        host.tapMenuRow(R.string.left_menu_default_update_chk);
        assertTrue(shadowOf(host.app).getNextStartedActivity().getDataString().startsWith("market://search?q="));
        host.tapMenuRow(R.string.left_menu_default_email);
        Intent email = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:"));

        host.tapMenuRow(R.string.left_menu_default_system_lock_change);
        // This row asks for confirmation first; the positive button is what starts the
        // new-password screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(host.app).getNextStartedActivity().getAction());
    }

    @Test
    public void theHelpGuideShowsAgainOnRequest() {
        View guide = main.findViewById(R.id.main_help_parent);
        main.showRightMenu();
        host.runFrames(main);
        assertEquals("a drawer opening hides the guide", View.GONE, guide.getVisibility());
        // The help row brings the guide back, and frames are run so the change takes effect before
        // visibility is read.
        host.tapMenuRow(R.string.left_menu_default_helper_review);
        host.runFrames(main);
        assertEquals(View.VISIBLE, guide.getVisibility());
    }

    @Test
    public void displayAndMotionCheckboxesAreSaved() {
        host.chooseMenuList(R.string.left_menu_title_screen);
        host.tapMenuRow(R.string.left_menu_screen_statusbar_enable);
        // Each checkbox row saves under its own key when tapped. The default passed is the
        // opposite of the expected value, so a value that was never written fails.
        assertTrue(CommonInfoManager.getBooleanValue("statusbar_hide", false));
        host.tapMenuRow(R.string.left_menu_screen_music_space_gone);
        assertEquals(View.GONE, LockScreenBase.getInstance(main).getMusicSpace().getVisibility());
        // The music space settings are kept as JSON text under key_MusicSpace, which is why the
        // test searches for the mIsGone field.
        assertTrue("saved", CommonInfoManager.getStringValue("key_MusicSpace", "").contains("\"mIsGone\":true"));
        host.tapMenuRow(R.string.left_menu_screen_apps_icon_name_visible);
        assertTrue(CommonInfoManager.getBooleanValue("apps_icon_name_hide", false));
        host.tapMenuRow(R.string.left_menu_screen_statusbar_control_disable);
        assertTrue(CommonInfoManager.getBooleanValue("statusbar_control_disable", false));
        host.tapMenuRow(R.string.left_menu_screen_trun_off_anim);
        // The row opens a popup menu, and item 03 of that list is stored as 3.
        pick(R.string.left_menu_screen_trun_off_anim_item_03);
        assertEquals("old TV", 3, CommonInfoManager.getIntValue("unlock_anim_value", 1));

        host.chooseMenuList(R.string.left_menu_title_motion);
        host.tapMenuRow(R.string.left_menu_motion_boot_lock_show);
        assertFalse(CommonInfoManager.getBooleanValue("boot_lock_show", true));
        host.tapMenuRow(R.string.left_menu_motion_ring_show);
        assertTrue(CommonInfoManager.getBooleanValue("ring_show_lock", false));
        host.tapMenuRow(R.string.left_menu_motion_back_key);
        assertTrue(CommonInfoManager.getBooleanValue("backkey_enable", false));
        host.tapMenuRow(R.string.left_menu_motion_globalaction_button_disable);
        assertTrue(CommonInfoManager.getBooleanValue("globalaction_disable", false));
        // The music-only row starts enabled, and turning the volume key off greys it out.
        assertFalse(motionRow(R.string.left_menu_motion_volume_key_user_music_playing).mDisable);
        host.tapMenuRow(R.string.left_menu_motion_volume_key);
        assertFalse(CommonInfoManager.getBooleanValue("volume_key_enable", true));
        assertTrue("its dependent row is off with it", motionRow(R.string.left_menu_motion_volume_key_user_music_playing).mDisable);
        boolean musicOnly = LockScreenBase.getInstance(main).isVolumeKeyMusicPlayingEnable();
        // Finds the dependent row's title text in the left menu and taps its centre with a real
        // touch.
        float[] greyed = AppHost.centreOf(AppHost.findText(main.mLeftMenu, main.getString(R.string.left_menu_motion_volume_key_user_music_playing)));
        host.stroke(main, greyed[0], greyed[1]); // a tap
        host.idle();
        // The value read before the tap must be unchanged, so any toggle by the greyed row fails
        // the test.
        assertEquals("a greyed row does nothing", musicOnly, LockScreenBase.getInstance(main).isVolumeKeyMusicPlayingEnable());
    }

    /**
     * Scans the left list's adapter for the row whose title id matches and returns the first
     * match. If no row matches, it throws an AssertionError.
     */
    private SettingMenuListAdapter.AdapterItem motionRow(int titleId) {
        SettingMenuListAdapter rows = (SettingMenuListAdapter) ((ListView) main.mLeftMenu.findViewById(R.id.left_menu_list)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).mTextId == titleId) {
                return rows.getItem(i);
            }
        }
        throw new AssertionError("no row");
    }

    @Test
    public void restartingTheLockScreenRelaunchesTheApp() {
        host.chooseMenuList(R.string.left_menu_title_other);
        host.tapMenuRow(R.string.left_menu_other_refrash);
        // The latest dialog may be null or already dismissed, so its positive button is pressed
        // only when one is showing.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        host.idle();
        // getNextStartedActivity takes the queued start, which must be for MainActivity.
        Intent relaunch = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void theGridTakesRowsAndColumnsFromThePickersOrGoesAuto() {
        host.chooseMenuList(R.string.left_menu_title_screen);
        host.tapMenuRow(R.string.left_menu_screen_grid_row_col);
        // The row opens a popup window. Unchecking auto lets the two pickers' values be saved when
        // close is clicked.
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        View content = popup.getContentView();
        ((CheckBox) content.findViewById(R.id.grid_rowcol_set_auto)).setChecked(false);
        ((NumberPicker) content.findViewById(R.id.grid_rowcol_set_row)).setValue(7);
        ((NumberPicker) content.findViewById(R.id.grid_rowcol_set_col)).setValue(12);
        content.findViewById(R.id.grid_rowcol_set_close).performClick();
        // Close saves auto off, 7 rows and 12 columns, and the lock screen's drag space takes the
        // row count at once.
        assertFalse(CommonInfoManager.getBooleanValue("grid_auto_flag", true));
        assertEquals(7, CommonInfoManager.getIntValue("grid_row_count", 0));
        assertEquals(12, CommonInfoManager.getIntValue("grid_col_count", 0));
        assertEquals(7, LockScreenBase.getInstance(main).getDragSpace().getGridRow());
    }

    @Test
    public void theOpacityValueIsSavedAndAnOutOfRangeValueIsRefused() {
        CommonInfoManager.setValue("background_type", 2);
        host.chooseMenuList(R.string.left_menu_title_screen);
        host.tapMenuRow(R.string.left_menu_screen_background_opacity);
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        EditText input = (EditText) popup.getContentView().findViewById(R.id.bg_opacity_size_input);
        SeekBar seek = (SeekBar) popup.getContentView().findViewById(R.id.bg_opacity_size_seekbar);
        // Idling lays out the popup, so the slider has a width before it is checked.
        host.idle();
        assertTrue("the slider can be dragged", seek.getWidth() > 100);
        // Typed text above 100 must not push the slider past its maximum.
        input.setText("150");
        assertTrue("the slider stays within 0..100", seek.getProgress() <= 100);
        seek.setProgress(40);
        popup.getContentView().findViewById(R.id.bg_opacity_size_close).performClick();
        // The slider's 40 is saved as is and applied as alpha 40 / 100 = 0.4.
        assertEquals(40, CommonInfoManager.getIntValue("background_opacity_value", 100));
        assertEquals(0.4f, LockScreenBase.getInstance(main).getLockBackground().getAlpha(), 0.001f);
    }

    /** The user picks a menu item of the latest popup menu. */
    private void pick(int itemId) {
        // The listener is called directly with the item found by its id, as a user's choice would
        // call it. idle then runs whatever the choice posted.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        host.idle();
    }

    @Test
    public void theBackgroundComesFromAPickedAndCroppedImageOrGoesTransparent() throws Exception {
        host.chooseMenuList(R.string.left_menu_title_screen);
        host.tapMenuRow(R.string.left_menu_screen_background_change);
        pick(R.string.left_menu_screen_background_item_02);
        // Item 02 starts the gallery with REQUEST_BACKGROUND_GALLERY; the cancelled result below
        // must start nothing further.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_BACKGROUND_GALLERY, gallery.requestCode);
        // a cancelled pick changes nothing
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        File picked = new File(host.app.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Tools.BitmapManager.writeBitmapImage(photo, picked.getPath(), 100, Bitmap.CompressFormat.PNG);
        // A 40x60 blue PNG in the cache folder serves as the picked image. An OK result with its
        // file URI makes the app start the crop.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the crop app writes its result where it was asked to, through the app's provider, as it
        // can't open the app's own files
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The test writes the crop output itself through the content resolver before reporting
        // success.
        try (OutputStream out = host.app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        final File background = new File(Tools.FileManager.getPathDataCache(host.app), "background");
        // The result is applied asynchronously, so the test waits for background_type 2 before
        // checking the files.
        host.await(() -> CommonInfoManager.getIntValue("background_type", 0) == 2);
        assertTrue(background.exists());
        assertFalse("the crop's temporary file is consumed", new File(Tools.FileManager.getPathDataCache(host.app), "crop_temp").exists());

        host.tapMenuRow(R.string.left_menu_screen_background_change);
        pick(R.string.left_menu_screen_background_item_01);
        // Item 01 sets type 1 at once and removes the saved background file.
        assertEquals(1, CommonInfoManager.getIntValue("background_type", 0));
        assertFalse(background.exists());
    }

    /** Waits for the dialog that holds the view with this id, and returns it. */
    private AlertDialog dialogWith(final int viewId) throws Exception {
        // Polls until the latest alert dialog is showing and contains the view, since a dialog may
        // appear only later. The dialog is read again after the wait so the matching one is
        // returned.
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aBackupUnderANameIsRestoredAndThenDeleted() throws Exception {
        CommonInfoManager.setValue("lock_screen_theme_type", 1);
        host.chooseMenuList(R.string.left_menu_title_other);
        host.tapMenuRow(R.string.left_menu_other_backup);
        AlertDialog backup = dialogWith(R.id.backup_dialog_content_file_name);
        ((EditText) backup.findViewById(R.id.backup_dialog_content_file_name)).setText("my:settings");
        // The colon is dropped from the name, so the backup lands in the backup folder as
        // mysettings.cmlbackup.
        backup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File file = new File(Tools.FileManager.getPathBackup(host.app), "mysettings.cmlbackup");
        host.await(() -> Tools.ZipFileManager.isEntryExists(file, "lockscreen.db")); // the settings are in the backup

        // The theme type is changed after the backup so the restore has something to put back: it
        // is 3 now and 1 in the backup.
        CommonInfoManager.setValue("lock_screen_theme_type", 3);
        host.tapMenuRow(R.string.left_menu_other_restore);
        PopupMenu backups = ShadowPopupMenu.getLatestPopupMenu();
        // The restore popup lists backups by name without the extension; this backup has item id
        // 1.
        assertEquals("mysettings", backups.getMenu().findItem(1).getTitle().toString());
        pick(1);
        AlertDialog restore = dialogWith(R.id.restore_dialog_content_check_setting);
        assertTrue(((CheckBox) restore.findViewById(R.id.restore_dialog_content_check_setting)).isChecked());
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Restoring ends with a restart of the app, so a queued activity start, peeked without
        // removing it, marks the restore as finished.
        host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        assertEquals(1, CommonInfoManager.getIntValue("lock_screen_theme_type", 3));

        host.main.pause().stop().destroy();
        host.launch();
        host.chooseMenuList(R.string.left_menu_title_other);
        host.tapMenuRow(R.string.left_menu_other_restore);
        pick(1);
        // After a fresh launch the same backup is offered again. The restore dialog's neutral
        // button deletes the file, which the wait confirms.
        dialogWith(R.id.restore_dialog_content_check_setting).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.await(() -> !file.exists());
    }

    @Test
    public void aBrokenBackupIsRestoredNoFurtherThanItGoesAndSaysSo() throws Exception {
        // Random bytes from a fixed seed are the same on every run and hardly compress. The entry
        // therefore stays near 4000 bytes, and cutting the file at 1000 lands inside it.
        byte[] picture = new byte[4000];
        new java.util.Random(1).nextBytes(picture);
        File broken = new File(Tools.FileManager.getPathBackup(host.app), "broken.cmlbackup");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
            zip.putNextEntry(new ZipEntry(LockScreenData.BACKUP_BACKGROUND_FILE_NAME));
            zip.write(picture);
        }
        try (RandomAccessFile cut = new RandomAccessFile(broken, "rw")) {
            cut.setLength(1000); // the copy broke off in the middle of the picture
        }
        // Kept to show that the broken picture changes nothing.
        int backgroundType = CommonInfoManager.getIntValue("background_type", 0);
        host.chooseMenuList(R.string.left_menu_title_other);
        host.tapMenuRow(R.string.left_menu_other_restore);
        pick(1);
        AlertDialog restore = dialogWith(R.id.restore_dialog_content_check_background);
        // The background part is chosen for restoring, with its box checked from the start.
        assertTrue(((CheckBox) restore.findViewById(R.id.restore_dialog_content_check_background)).isChecked());
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        // The restore still ends with a restart, but it reports the failed load with a toast and
        // leaves background_type as it was.
        assertEquals(host.app.getString(R.string.toast_load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("the half picture is not taken for the background", backgroundType, CommonInfoManager.getIntValue("background_type", 0));
    }

    /** In the style picker, the user swipes to the style's page and taps it. */
    private void pickStyle(int type) {
        host.tapMenuRow(R.string.left_menu_default_lock_change);
        // The style picker is a popup window whose ViewPager maps pages to style types through
        // getPageToType.
        ViewPager pager = (ViewPager) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.select_lockscreen_pager);
        LockScreenSelectAdapter adapter = (LockScreenSelectAdapter) pager.getAdapter();
        int page = 0;
        // Walks the pages until one shows the wanted type, so the type has to be among the pages.
        while (adapter.getPageToType(page) != type) {
            page++;
        }
        // The pager jumps to the page without animation, then frames are run so it lays out its
        // children at their page positions.
        pager.setCurrentItem(page, false);
        host.runFrames(main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager children are not kept in page order, so the shown page is found as the
            // child whose left edge equals the scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        host.idle();
    }

    @Test
    @Config(shadows = ShadowGifMovie.class) // the style previews are GIF movies
    public void aFreeStyleAppliesAndAPaidOneAsksForThePurchaseFirst() throws Exception {
        pickStyle(1);
        // Style 1 is free: the apply dialog's positive button switches the theme type and the
        // frame to the glass style.
        dialogWith(android.R.id.message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(1, CommonInfoManager.getIntValue("lock_screen_theme_type", 3));
        assertTrue(LockScreenBase.getInstance(main).getFrameBase() instanceof LockScreenFrameGlass);

        // Style 6 is paid, so picking it starts a purchase. The store answers unpaid, the failure
        // toast shows and the apply dialog stays up.
        pickStyle(6);
        assertEquals("the store answered unpaid", host.app.getString(R.string.toast_purchase_fail), ShadowToast.getTextOfLatestToast());
        assertTrue("the apply dialog still shows", dialogWith(android.R.id.message).isShowing());
    }

    @Test
    public void autoScreenOffAsksForDeviceAdminThenOffersTheTimes() {
        host.chooseMenuList(R.string.left_menu_title_screen);
        View row = host.tapMenuRow(R.string.left_menu_screen_trun_off);
        // The first tap asks for device admin before anything else, and cancelling leaves the
        // row's checkbox unchecked.
        ShadowActivity.IntentForResult admin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());
        shadowOf(main).receiveResult(admin.intent, Activity.RESULT_CANCELED, null);
        // The row's checkbox is the first child of its right container.
        CompoundButton box = (CompoundButton) ((ViewGroup) row.findViewById(R.id.setting_base_text_list_view_right_container)).getChildAt(0);
        assertFalse("cancelled: unchecked", box.isChecked());

        host.tapMenuRow(R.string.left_menu_screen_trun_off);
        admin = shadowOf(main).getNextStartedActivityForResult();
        DevicePolicyManager policy = (DevicePolicyManager) host.app.getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
        // Making the requested admin component active on the policy shadow before the OK result
        // lets the app go on to offer the times.
        shadowOf(policy).setActiveAdmin((ComponentName) admin.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        shadowOf(main).receiveResult(admin.intent, Activity.RESULT_OK, null);
        pick(R.string.left_menu_screen_trun_off_item_02);
        // Item 02 is 15 seconds, stored in milliseconds.
        assertEquals(15 * 1000, CommonInfoManager.getIntValue("screen_off_time_value", -1));

        host.tapMenuRow(R.string.left_menu_screen_trun_off); // unchecked
        // Unchecking stores -1 and gives up device admin. The default 0 makes a value that was
        // never written fail.
        assertEquals(-1, CommonInfoManager.getIntValue("screen_off_time_value", 0));
        assertFalse(policy.isAdminActive((ComponentName) admin.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN)));
    }

    private void pickSound(int requestCode, File sound) throws Exception {
        // Expects the next activity for result to be the ringtone picker under this request code,
        // then answers it with the file's URI as the picked ringtone.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.fromFile(sound)));
    }

    @Test
    public void theUnlockSoundComesFromAPickedSmallFileOrTheAppOrNone() throws Exception {
        File big = new File(host.app.getCacheDir(), "big.ogg");
        FileOutputStream out = new FileOutputStream(big);
        // 200 KB is over the 100 KB limit that the assertion below names, while the small file is
        // only 1000 bytes.
        out.write(new byte[200 * 1024]);
        out.close();
        File small = new File(host.app.getCacheDir(), "small.ogg");
        out = new FileOutputStream(small);
        out.write(new byte[1000]);
        out.close();

        host.chooseMenuList(R.string.left_menu_title_motion);
        host.tapMenuRow(R.string.left_menu_motion_unlock_sound);
        // Item 00 opens the ringtone picker so the user can choose a file of their own.
        pick(R.string.left_menu_motion_sound_item_00);
        pickSound(MainActivity.REQUEST_UNLOCK_SOUND_SELECT, big);
        // The refusal is reported by the set-file toast, and waiting for that toast ends the
        // asynchronous check.
        host.await(() -> host.app.getString(R.string.toast_set_file).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a file over 100 KB is refused", "", CommonInfoManager.getStringValue("unlock_sound", ""));

        host.tapMenuRow(R.string.left_menu_motion_unlock_sound);
        pick(R.string.left_menu_motion_sound_item_00);
        pickSound(MainActivity.REQUEST_UNLOCK_SOUND_SELECT, small);
        // The small file is copied to TYPE_SELECT, the unlock file in the data cache folder, and
        // that path is saved. The copy's 1000 bytes show it is complete.
        host.await(() -> LockScreenSound.TypeUnlockSound.TYPE_SELECT.equals(CommonInfoManager.getStringValue("unlock_sound", "")));
        assertEquals("copied", 1000, new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).length());

        host.tapMenuRow(R.string.left_menu_motion_unlock_sound);
        // Item 02 chooses the app's own sound, saved as TYPE_APP, and deletes the earlier copy.
        pick(R.string.left_menu_motion_sound_item_02);
        assertEquals(LockScreenSound.TypeUnlockSound.TYPE_APP, CommonInfoManager.getStringValue("unlock_sound", ""));
        assertFalse("the copy is dropped", new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).exists());
        host.tapMenuRow(R.string.left_menu_motion_unlock_sound);
        // Item 01 means no sound, saved as an empty string. The default x makes a value that was
        // never written fail.
        pick(R.string.left_menu_motion_sound_item_01);
        assertEquals("", CommonInfoManager.getStringValue("unlock_sound", "x"));

        host.tapMenuRow(R.string.left_menu_motion_turn_off_lock_sound);
        pick(R.string.left_menu_motion_sound_item_00);
        // The turn-off sound goes the same way under its own request code and key.
        pickSound(MainActivity.REQUEST_TURN_OFF_LOCK_SOUND_SELECT, small);
        host.await(() -> LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT.equals(CommonInfoManager.getStringValue("turn_off_lock_sound", "")));
    }

    @Test
    public void theSoundVolumeIsAutoOrTheSlidersValue() {
        host.chooseMenuList(R.string.left_menu_title_motion);
        host.tapMenuRow(R.string.left_menu_motion_sound_volume);
        View content = shadowOf(host.app).getLatestPopupWindow().getContentView();
        SeekBar volume = (SeekBar) content.findViewById(R.id.sound_volume_set_seekbar);
        ((CheckBox) content.findViewById(R.id.sound_volume_set_auto)).setChecked(false);
        // Unchecking auto enables the slider.
        assertTrue(volume.isEnabled());
        // Progress is stored as a fraction of 1000, so 500 is saved as 0.5.
        volume.setProgress(500);
        content.findViewById(R.id.sound_volume_set_close).performClick();
        assertFalse(CommonInfoManager.getBooleanValue("auto_sound_volume", true));
        assertEquals(0.5f, CommonInfoManager.getFloatValue("sound_volume", 0f), 0.001f);
    }

    /** In the Lock list, the user sets the glass colour through the colour picker's hex field. */
    private void setGlassColour(String hex) throws Exception {
        host.chooseMenuList(R.string.left_menu_title_lock);
        host.tapMenuRow(R.string.left_menu_title_lock_glass);
        AlertDialog picker = dialogWith(R.id.color_picker_hex);
        ((EditText) picker.findViewById(R.id.color_picker_hex)).setText(hex);
        // The change button applies the typed hex to the picker, and the positive button then
        // saves it for the glass style.
        picker.findViewById(R.id.color_picker_change).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    @Test
    public void theLockListAdjustsTheShownStyleEvenAfterSwitchingStyles() throws Exception {
        LockScreenBase base = LockScreenBase.getInstance(main);
        base.setLockScreenTheme(1);
        setGlassColour("ff112233");
        // The colour reaches the shown frame and is saved as JSON under key_LockScreenFrameGlass.
        // There the int prints signed: 0xff112233 becomes -15654349.
        assertEquals(0xff112233, ((LockScreenFrameGlass) base.getFrameBase()).getSettingValue().mBackgroundColor);
        assertTrue(CommonInfoManager.getStringValue("key_LockScreenFrameGlass", "").contains(String.valueOf(0xff112233)));

        base.setLockScreenTheme(3);
        base.setLockScreenTheme(1); // a new glass frame
        // The second colour must reach the new glass frame, not the one replaced by the switch to
        // style 3.
        setGlassColour("ff445566");
        assertEquals("the shown frame takes the change", 0xff445566, ((LockScreenFrameGlass) base.getFrameBase()).getSettingValue().mBackgroundColor);
    }

    @Test
    public void resetClearsTheSettingsAndFilesAndRestartsTheApp() throws Exception {
        CommonInfoManager.setValue("lock_screen_theme_type", 1);
        File background = new File(Tools.FileManager.getPathDataCache(host.app), "background");
        // An empty background file, which reset must delete.
        new FileOutputStream(background).close();
        host.chooseMenuList(R.string.left_menu_title_other);
        host.tapMenuRow(R.string.left_menu_other_reset);
        dialogWith(android.R.id.message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        // 3 is also the default passed, so this check holds whether reset removes the key or
        // writes 3.
        assertEquals(3, CommonInfoManager.getIntValue("lock_screen_theme_type", 3));
        assertFalse(background.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockStyleShortcutIsPickedFromTheRightMenusApps() throws Exception {
        // Registers a launcher activity with the package manager so the right menu has an app to
        // list.
        host.installActivity(new ComponentName("com.example.mail", "com.example.mail.Inbox"),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        host.chooseMenuList(R.string.left_menu_title_lock);
        host.tapMenuRow(R.string.left_menu_title_lock_name_jb_apps_left);
        // The row opens the right menu's apps grid. Its adapter fills asynchronously, hence the
        // wait.
        host.runFrames(main);
        final GridView apps = (GridView) AppHost.find(main.mRightMenu, GridView.class);
        host.await(() -> apps.getAdapter().getCount() > 0);
        RightMenuAppsAdapter listed = (RightMenuAppsAdapter) apps.getAdapter();
        int position = 0;
        // Finds the installed app's position among the listed apps, so the package must be listed.
        while (!"com.example.mail".equals(listed.getItem(position).mPackage)) {
            position++;
        }
        apps.performItemClick(null, position, 0);
        host.runFrames(main);
        // The JB frame's settings, saved as JSON, now name the picked activity's class.
        assertTrue(CommonInfoManager.getStringValue("key_LockScreenFrameJB", "").contains("com.example.mail.Inbox"));
    }


    @Test
    public void aSkinImageOfTheLockStyleIsReplacedByAPickedPicture() throws Exception {
        host.chooseMenuList(R.string.left_menu_title_lock);
        host.tapMenuRow(R.string.popup_skin_change_menu_title);
        final Dialog skins = ShadowDialog.getLatestDialog();
        // The skin dialog fills its list before it shows the parent view.
        host.await(() -> skins.findViewById(R.id.skin_change_parent).getVisibility() == View.VISIBLE);
        // the unlock handle, the second item
        final ViewGroup list = (ViewGroup) skins.findViewById(R.id.skin_change_list);
        // The image of the second slot opens the gallery for that skin.
        list.getChildAt(1).findViewById(R.id.skin_change_item_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_SKIN_CHANGE_HELPER_GALLERY, gallery.requestCode);
        File picked = new File(host.app.getCacheDir(), "handle.png");
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        Tools.BitmapManager.writeBitmapImage(picture, picked.getPath(), 100, Bitmap.CompressFormat.PNG);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Index 1 of the frame's backup and restore list is read as the file behind the second
        // slot.
        final File[] skinFiles = LockScreenBase.getInstance(main).getFrameBase().getBackupAndRestoreList();
        // written on a worker thread: the slot's delete button shows once the file is whole
        host.await(() -> list.getChildAt(1).findViewById(R.id.skin_change_item_delete).getVisibility() == View.VISIBLE);
        // A pixel of the written file must be the picked magenta, not the style's own image.
        assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(skinFiles[1].getPath()).getPixel(1, 1));
    }
}
