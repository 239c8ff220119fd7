/*
 * Drives the theme gallery end to end under Robolectric. Each test starts a theme site and the
 * app, seeds the site through RequestManager, then works the gallery grid, the detail screen or
 * the upload form, and checks both the views and what the site stored. othersUpload and
 * openGallery are the shared steps. Seeding comes before openGallery because the tests expect the
 * grid's first load to already hold the seeded themes. Asynchronous results are waited for with
 * host.await and a condition, not a fixed delay.
 */
package com.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.host.AppHost;
import com.host.ThemeSite;
import com.db.manager.CommonInfoManager;
import com.manager.CommonManager;
import com.manager.Tools;
import com.net.wp.object.Post;
import com.net.wp.request.RequestManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.LockScreenFrameGlass;
import com.ui.theme.adapter.ThemeListItem;
import com.ui.view.manager.LockScreenData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import wpserver.ThemeSiteServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeGalleryTest {
    /**
     * The site the app talks to. It is started before each test and stopped after it.
     */
    private ThemeSiteServer site;
    private AppHost host;
    /**
     * The activity returned by launching the app; the gallery, detail and upload views are all
     * looked up in it.
     */
    private MainActivity main;

    @Before
    public void openTheApp() throws Exception {
        site = ThemeSite.start();
        host = new AppHost();
        main = host.launch();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Other users' uploads: count themes for this version of the app. */
    private void othersUpload(int count, int forVersion) throws Exception {
        // Writes one small file in the app's cache directory, and every upload in the loop reuses
        // it as its theme file.
        File theme = new File(host.app.getCacheDir(), "other.cmlbackup");
        FileOutputStream out = new FileOutputStream(theme);
        out.write(new byte[] { 'P', 'K', 3, 4 });
        out.close();
        // s_AppCode is switched to forVersion for the uploads and put back at the end, so the app
        // keeps its own version once seeding is done.
        int appCode = CommonManager.s_AppCode;
        CommonManager.s_AppCode = forVersion;
        for (int i = 0; i < count; i++) {
            // Each upload gets a distinct title (Theme 0, Theme 1, ...) and an empty extra-file
            // list, and each one must report success.
            assertTrue(RequestManager.uploadTheme("Theme " + i, "Other", "A theme", theme, new ArrayList<File>(), null));
        }
        CommonManager.s_AppCode = appCode;
    }

    private ThemeGridView openGallery() throws Exception {
        // Opens the gallery from its left-menu row and asserts that the theme view became visible
        // before returning its grid.
        host.tapMenuRow(R.string.left_menu_other_user_theme_show);
        final ThemeView themes = (ThemeView) main.findViewById(R.id.main_theme_view);
        assertEquals(View.VISIBLE, themes.getVisibility());
        return (ThemeGridView) themes.findViewById(R.id.theme_list_view);
    }

    @Test
    public void theGalleryListsPageOneThenTheNextAtTheEndAndOnlyUsableThemes() throws Exception {
        // One theme for another app version plus twelve for this one. The test expects the
        // version-999 upload never to be listed, so the grid first holds 10 of the 12 usable
        // themes and reaches 12 only after page 2 loads.
        othersUpload(1, 999);
        othersUpload(12, 116);
        final ThemeGridView grid = openGallery();
        host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // scrolled to the end, the grid asks for page 2
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // Running frames lets the grid act on the new selection, so that its request for the next
        // page is sent.
        host.runFrames(main);
        host.await(() -> grid.getAdapter().getCount() == 12);
    }

    @Test
    public void aThemeShowsItsDetailsAndTakesALikeAndAComment() throws Exception {
        othersUpload(1, 116);
        // A comment is stored on the only post before the gallery opens, so the detail screen has
        // one existing comment to show. posts.get(0) relies on the upload just above being the
        // sole post in category 1.
        assertNotNull(RequestManager.submitComment(RequestManager.getCategoryPosts(1).posts.get(0).id, "Ann", "ann@example.com", "Nice"));
        final ThemeGridView grid = openGallery();
        host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Clicking position 0 opens the detail screen for the single theme.
        grid.performItemClick(null, 0, 0);
        host.runFrames(main);
        // the stored comment shows under one empty form
        final ViewGroup comments = (ViewGroup) main.findViewById(R.id.theme_detail_theme_comment);
        // Two children: the input form at index 0, and the stored comment at index 1, whose own
        // input part stays hidden while its name and text show.
        assertEquals(2, comments.getChildCount());
        assertTrue(comments.getChildAt(0).findViewById(R.id.theme_input_comment_name).isShown());
        View stored = comments.getChildAt(1);
        assertFalse(stored.findViewById(R.id.theme_comment_input_parent).isShown());
        assertTrue(stored.findViewById(R.id.theme_comment_name).isShown());
        assertEquals("Ann", ((TextView) stored.findViewById(R.id.theme_comment_name)).getText().toString());
        assertEquals("Nice", ((TextView) stored.findViewById(R.id.theme_comment_content)).getText().toString().trim());

        final TextView likes = (TextView) main.findViewById(R.id.theme_detail_theme_like_value);
        // The like counter reads "0+" for a theme nobody has liked yet.
        assertEquals("0+", likes.getText().toString());

        main.findViewById(R.id.theme_detail_theme_like_button).performClick();
        // The first click must be counted on the site. The second click must leave the counter at
        // "1+", so one user adds at most one like.
        host.await(() -> RequestManager.getCategoryPosts(1).posts.get(0).like == 1);
        main.findViewById(R.id.theme_detail_theme_like_button).performClick();
        assertEquals("one like a user", "1+", likes.getText().toString());

        ((TextView) main.findViewById(R.id.theme_input_comment_name)).setText("Dee");
        ((TextView) main.findViewById(R.id.theme_input_comment_email)).setText("dee@example.com");
        ((TextView) main.findViewById(R.id.theme_input_comment_body)).setText("Lovely");
        // Submitting the filled form must raise the post's comment_count from 1 to 2 on the site.
        // The new comment must then show among the list's children, and the scan checks every
        // child so the test does not depend on its position.
        main.findViewById(R.id.theme_comment_submit).performClick();
        host.await(() -> RequestManager.getCategoryPosts(1).posts.get(0).comment_count == 2);
        host.await(() -> {
            for (int i = 0; i < comments.getChildCount(); i++) {
                TextView name = (TextView) comments.getChildAt(i).findViewById(R.id.theme_comment_name);
                if ("Dee".equals(name.getText().toString()) && name.isShown()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void applyingAThemeDownloadsAndRestoresItAndTheLockScreenShowsIt() throws Exception {
        // another user's theme: their settings with the Glass style, backed up by the app
        CommonInfoManager.setValue("lock_screen_theme_type", 1);
        // Type 1 is the Glass style, as this test's last assertion shows. Only the settings file
        // is backed up, and that backup is uploaded as another user's theme.
        LockScreenData.BackupAndRestoreSelectOption option = new LockScreenData.BackupAndRestoreSelectOption();
        option.mSettingFile = true;
        final File backup = new File(Tools.FileManager.getPathBackup(host.app), "glass.cmlbackup");
        new LockScreenData(main, null).doBackup(null, "glass", option, null);
        // Uploading only after lockscreen.db is found in the zip keeps a partly written backup
        // from being sent.
        host.await(() -> Tools.ZipFileManager.isEntryExists(backup, "lockscreen.db")); // written to its end
        assertTrue(RequestManager.uploadTheme("Glass", "Other", "", backup, new ArrayList<File>(), null));
        // The local backup is removed and the style set to 3, so the only way back to Glass is
        // applying the downloaded theme.
        backup.delete();
        CommonInfoManager.setValue("lock_screen_theme_type", 3);

        final ThemeGridView grid = openGallery();
        host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        host.runFrames(main);
        // The download is started first; the test then waits for the apply button to become
        // visible before pressing it.
        main.findViewById(R.id.theme_detail_theme_info_download_button).performClick();
        final View apply = main.findViewById(R.id.theme_detail_theme_info_apply);
        host.await(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        // the app restarts itself once the theme is restored: the system clears the old screen
        host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        host.main.pause().stop().destroy();

        // The restored settings must bring the style back to 1; getting the default 3 here would
        // mean the restore never wrote it.
        assertEquals(1, CommonInfoManager.getIntValue("lock_screen_theme_type", 3));
        // A fresh launch and a screen off/on cycle must build the lock with the Glass frame.
        host.launch();
        LockActivity lock = host.screenOffAndOn();
        assertTrue(LockScreenBase.getInstance(lock).getFrameBase() instanceof LockScreenFrameGlass);
    }

    @Test
    public void anUploadBacksUpTheCurrentThemeWithItsScreenAndAppearsInTheGallery() throws Exception {
        openGallery();
        // The upload button opens a popup menu, and item 0 takes the theme from the current lock
        // screen.
        main.findViewById(R.id.theme_upload_load_theme).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0)); // from the current lock screen
        // the dialog asking which parts to send (not the busy dialog)
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upload_dialog_content_check_setting) != null);
        // The positive button of the dialog holding the settings checkbox starts the backup to
        // upload_theme.cmlbackup, which the next lines wait for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File backup = new File(Tools.FileManager.getPathBackup(host.app), "upload_theme.cmlbackup");
        host.await(() -> Tools.ZipFileManager.isEntryExists(backup, "lockscreen.db")); // written to its end

        main.findViewById(R.id.theme_upload_button).performClick();
        // With the title and name still empty, the upload is refused with the
        // upload_theme_error_01 toast. Once both are filled, the same button sends the theme.
        assertEquals("a title and a name are asked for", host.app.getString(R.string.upload_theme_error_01), ShadowToast.getTextOfLatestToast());
        ((TextView) main.findViewById(R.id.theme_upload_title)).setText("My theme");
        ((TextView) main.findViewById(R.id.theme_upload_name)).setText("Me");
        main.findViewById(R.id.theme_upload_button).performClick();

        // The site must end up with one post. Its title ends with the entered title after an
        // underscore, and its second tag is the entered name, lowercased and prefixed with
        // "creator:".
        host.await(() -> RequestManager.getCategoryPosts(1).posts.size() == 1);
        Post post = RequestManager.getCategoryPosts(1).posts.get(0);
        assertTrue(post.title.endsWith("_My theme"));
        assertEquals("creator:me", post.tags.get(1).title);
        // At least two attachments are required: the theme file and its screen image.
        assertTrue("the theme file and its screen image", post.attachments.size() >= 2);
        // ThemeListItem.init returning true is what the test takes as the post qualifying for the
        // gallery list.
        ThemeListItem item = new ThemeListItem();
        assertTrue("listed in the gallery", item.init(post));
    }
}
