/*
 * Drives the main screen's workspace through the same taps, long presses, drags and dialog answers
 * a user would make, then reads back what was saved through WidgetDataManager and
 * CommonInfoManager and what the lock screen shows. Items are either added through the right menu
 * (addLsWidget, dragInWidget, dragInShortcutMaker, each ending in placeAndSave) or written as
 * saved data with placed before launch, so the app loads them on start. Menus open with openMenu
 * and their rows are hit with tapPopupRow; the drag space's buttons go through dragMenu. Where the
 * app works on another thread, host.await polls until the saved data or the views change.
 */
package com.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.db.manager.CommonInfoManager;
import com.db.manager.WidgetDataManager;
import com.host.AppHost;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.lib.larswerkman.colorpicker.ColorPicker;
import com.ui.lib.view.pager.extensions.FixedTabsView;
import com.ui.menu.RightMenuAppsAdapter;
import com.ui.menu.RightMenuWidget;
import com.ui.menu.RightMenuWidgetAdapter;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.space.lswidget.LsWidgetNotificationCenterView;
import com.ui.space.lswidget.LsWidgetTextView;
import com.ui.space.lswidget.LsWidgetTimeView;
import com.ui.view.LockScreenBase;
import com.ui.view.MusicSpace;
import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcAppData;
import com.zenmevan.etc.EtcData;
import com.zenmevan.etc.EtcTextViewData;
import com.zenmevan.etc.EtcWidgetData;
import com.zenmevan.etc.EtcTimeViewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {
    /**
     * A new host per test instance gives each test its own app and saved data.
     */
    private final AppHost host = new AppHost();

    /** In a popup menu list (the text edit menu), the user taps the row titled titleId. */
    private void tapPopupRow(PopupWindow popup, int titleId) {
        // The rows are found through the list's adapter rather than on screen, so a row scrolled
        // out of view can still be reached.
        ListView list = (ListView) popup.getContentView().findViewById(R.id.ls_widget_menu_title_listview);
        SettingMenuListAdapter rows = (SettingMenuListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).mTextId == titleId) {
                // A fresh row view is built with getView and its container is clicked, which
                // relies on the adapter wiring the click listener onto each view it makes.
                rows.getView(i, null, list).findViewById(R.id.setting_base_text_list_view_conteiner).performClick();
                host.idle();
                return;
            }
        }
        // No row with this title means the menu changed; the error names the row by its text.
        throw new AssertionError("no row " + host.app.getString(titleId));
    }

    @Test
    public void theLockStylesClockTakesAFontFromTheFontList() throws Exception {
        // a font the user added earlier
        FileOutputStream font = new FileOutputStream(new File(Tools.FileManager.getPathFont(host.app), "mine.ttf"));
        // The font file exists before launch, so the font list can offer it when it loads.
        font.write(new byte[] { 0, 1, 0, 0, 0, 0 });
        font.close();
        MainActivity main = host.launch();
        tapPopupRow(openMenu(main.findViewById(R.id.jb_time1)), R.string.ls_widget_textview_font);
        final Dialog fonts = ShadowDialog.getLatestDialog();
        final ListView list = (ListView) fonts.findViewById(R.id.font_select_listview);
        // The list loads after the dialog opens, so the wait needs both the list's parent shown
        // and at least one entry.
        host.await(() -> fonts.findViewById(R.id.font_select_listview_parent).getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        int position = 0;
        // The loop walks the listed files until it reaches the one named mine.ttf; it assumes that
        // file is in the list.
        while (!((File) list.getAdapter().getItem(position)).getName().equals("mine.ttf")) {
            position++;
        }
        list.performItemClick(null, position, 0);
        // Choosing the font is saved into the lock style's stored value, which then contains the
        // marker tnof_.
        host.await(() -> CommonInfoManager.getStringValue("key_LockScreenFrameJB", "").contains("tnof_"));
        // The chosen font is copied into the widget font directory, and exactly one copy must be
        // there.
        assertTrue("the chosen font's copy", new File(Tools.FileManager.getPathWidgetFont(host.app)).list().length == 1);

        // a font file is added through the file picker, then the clock goes back to the default
        tapPopupRow(openMenu(main.findViewById(R.id.jb_time1)), R.string.ls_widget_textview_font);
        final Dialog again = ShadowDialog.getLatestDialog();
        host.await(() -> again.findViewById(R.id.font_select_listview_parent).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.font_select_listview_add_font).performClick();
        // The add-font button should start a picker for a result under REQUEST_ADD_FONT.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_ADD_FONT, picker.requestCode);
        File picked = new File(host.app.getCacheDir(), "picked.ttf");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[] { 0, 1, 0, 0, 7 });
        out.close();
        // Answering the picker with a file URI makes the app copy that file into the font
        // directory under the same name.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.await(() -> new File(Tools.FileManager.getPathFont(host.app), "picked.ttf").exists());
        // The no-select entry clears the chosen font, so the tnof_ marker is gone from the saved
        // lock style.
        again.findViewById(R.id.font_select_listview_no_select).performClick();
        host.idle();
        assertFalse("back to the default font", CommonInfoManager.getStringValue("key_LockScreenFrameJB", "").contains("tnof_"));
    }


    @Test
    public void anAppAddedFromTheAppsTabStartsFromTheLockScreen() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        // The activity is installed as a launcher entry, so it appears in the apps tab's list.
        host.installActivity(mail, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        MainActivity main = host.launch();
        main.showRightMenu();
        host.runFrames(main);
        final GridView apps = AppHost.find(main.mRightMenu, GridView.class);
        // The grid fills in later, so the wait is for more than one cell before the adapter is
        // searched.
        host.await(() -> apps.getChildCount() > 1);
        RightMenuAppsAdapter listed = (RightMenuAppsAdapter) apps.getAdapter();
        int position = 0;
        // The loop steps through the adapter until the entry's package is the mail app's; the grid
        // must hold it.
        while (!mail.getPackageName().equals(listed.getItem(position).mPackage)) {
            position++;
        }
        // a long press lifts the app onto the lock screen; the drag menu saves it
        View cell = apps.getChildAt(position - apps.getFirstVisiblePosition());
        apps.getOnItemLongClickListener().onItemLongClick(apps, cell, position, 0);
        placeAndSave(main);
        host.await(() -> AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), AppIcon.class) != null); // added on a thread
        AppIcon icon = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), AppIcon.class);
        assertEquals(mail.getPackageName(), ((EtcAppData) icon.getSpaceData().mEtc).mPackage);
        // One saved item means the long press and save added the icon once.
        assertEquals(1, WidgetDataManager.getWidgetToAllList(host.app).size());

        host.chooseMenuList(R.string.left_menu_title_screen);
        // Tapping this row of the screen settings toggles app names; they start shown, so one tap
        // hides them.
        host.tapMenuRow(R.string.left_menu_screen_apps_icon_name_visible); // hide app names
        // The icon is looked up again, since the setting may rebuild the workspace's views.
        icon = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), AppIcon.class);
        assertEquals(View.GONE, icon.findViewById(R.id.app_icon_name).getVisibility());

        // A fresh lock activity loads the saved items, so the icon tapped here comes from stored
        // data.
        LockActivity lock = host.screenOffAndOn();
        icon = AppHost.find(LockScreenBase.getInstance(lock).getWidgetSpace(), AppIcon.class);
        icon.performClick();
        host.runFrames(lock);
        // Tapping an app icon on the lock screen unlocks first, then starts that app's activity.
        assertFalse("unlocked", LockScreenBase.getInstance(lock).getLockScreenManager().isRegisterLock());
        assertEquals(mail, shadowOf(host.app).getNextStartedActivity().getComponent());
    }

    @Test
    public void anAppIconEmptiesWhenItsAppIsRemovedAndComesBackWithIt() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        ShadowPackageManager apps = shadowOf(host.app.getPackageManager());
        // The activity is present so the placed icon loads with its picture.
        apps.addActivityIfNotPresent(mail);
        EtcAppData app = new EtcAppData();
        app.mPackage = mail.getPackageName();
        app.mClass = mail.getClassName();
        // Type 2 is the app-icon item here, placed at 10, 100 and 80 x 80.
        WidgetDataManager.add(placed(2, app, 100, 80, 80));
        MainActivity main = host.launch();
        // The app's own services are started, which the package broadcasts below rely on.
        host.startRequestedServices();
        View picture = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), AppIcon.class).findViewById(R.id.app_icon_image);
        assertTrue(picture.isShown());

        apps.removeActivity(mail); // the app is uninstalled
        // Removing the activity alone is not enough; the icon only changes once this broadcast
        // arrives.
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.mail")));
        host.await(() -> !picture.isShown()); // the empty slot shows instead

        apps.addActivityIfNotPresent(mail);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        // Installing the app again and broadcasting its arrival brings the picture back on the
        // same view.
        host.await(picture::isShown);
    }

    @Test
    public void theMusicWindowOpensAndClosesByDragShowsTheRightArrowAndHidesWhenSet() {
        MainActivity main = host.launch();
        MusicSpace music = LockScreenBase.getInstance(main).getMusicSpace();
        View open = music.findViewById(R.id.music_window_open_button);
        View close = music.findViewById(R.id.music_window_close_button);
        assertTrue("collapsed: the open arrow", open.isShown());
        assertFalse(close.isShown());

        View strip = music.findViewById(R.id.music_space_button);
        int[] at = new int[2];
        // The strip's window position plus half its size gives the point the drag starts from.
        strip.getLocationInWindow(at);
        float x = at[0] + strip.getWidth() / 2f;
        float y = at[1] + strip.getHeight() / 2f;
        // A 300 px downward drag from the strip's centre opens the window; the arrow shown swaps
        // from open to close.
        host.drag(main, x, y, x, y + 300);
        host.runFrames(main);
        assertTrue(music.isMusicSpaceOpen());
        assertTrue("expanded: the close arrow", close.isShown());
        // The strip moves when the window opens, so its position is read again before dragging
        // back up.
        strip.getLocationInWindow(at);
        host.drag(main, x, at[1] + strip.getHeight() / 2f, x, at[1] - 300);
        host.runFrames(main);
        assertFalse(music.isMusicSpaceOpen());
        // A refresh must not bring the close arrow back while the window is collapsed.
        music.updateView();
        assertTrue("still the open arrow after a refresh", open.isShown());

        // the window's own menu hides it, and the choice is kept
        tapPopupRow(openMenu(music.findViewById(R.id.music_window_widget_space_click)), R.string.music_space_menu_visible);
        assertEquals(View.GONE, music.getVisibility());
        assertTrue(CommonInfoManager.getStringValue("key_MusicSpace", "").contains("\"mIsGone\":true"));
    }

    @Test
    public void theMusicWindowKeepsItsHeightCoverColourAndSkin() throws Exception {
        MainActivity main = host.launch();
        MusicSpace music = LockScreenBase.getInstance(main).getMusicSpace();
        // The same menu is kept open and reused for each setting below.
        PopupWindow menu = openMenu(music.findViewById(R.id.music_window_widget_space_click));
        tapPopupRow(menu, R.string.ls_widget_textview_size);
        View size = shadowOf(host.app).getLatestPopupWindow().getContentView();
        EditText percent = (EditText) size.findViewById(R.id.lswidget_basetextview_size_input);
        // Typing 5 percent is raised to the floor of 10 at once, and a non-number puts the field
        // back to that kept 10.
        percent.setText("5");
        assertEquals("never under a tenth", 10, music.getSettingValue().mMusicWindowHeight);
        percent.setText("half");
        assertEquals("not a number: back to the kept value", "10", percent.getText().toString());
        percent.setText("50");
        // The window's height is applied when the size box is closed with 50 in it.
        size.findViewById(R.id.lswidget_basetextview_size_close).performClick();
        host.runFrames(main);
        // Half of the 470 px screen is 235, less the 56 px strip, giving 179 px.
        assertEquals(470 / 2 - 56, music.getMusicSpaceHeight()); // half the screen, less the 56 px strip
        assertTrue(CommonInfoManager.getStringValue("key_MusicSpace", "").contains("\"mMusicWindowHeight\":50"));

        tapPopupRow(menu, R.string.music_space_menu_cover_color);
        pickColour(0xff008000);
        // The cover colour is saved as its signed int value, here the one for opaque green.
        assertTrue(CommonInfoManager.getStringValue("key_MusicSpace", "").contains("\"mCoveredFadeColor\":" + 0xff008000));
        // a see-through pick shows all eight digits; cancelled, the kept colour stays
        tapPopupRow(menu, R.string.music_space_menu_cover_color);
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // With a zero alpha, the hex field still shows all eight digits, 00ff0000, rather than
        // dropping the leading zeros.
        AppHost.find(colours.getWindow().getDecorView(), ColorPicker.class).setColor(0x00ff0000);
        assertEquals("00ff0000", ((EditText) colours.findViewById(R.id.color_picker_hex)).getText().toString());
        // Cancelling leaves the saved cover colour as it was, so the next opening shows ff008000
        // again.
        colours.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle();
        tapPopupRow(menu, R.string.music_space_menu_cover_color);
        assertEquals("ff008000", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.color_picker_hex)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // the open arrow's picture is replaced by one from the gallery
        tapPopupRow(menu, R.string.popup_skin_change_menu_title);
        final Dialog skins = ShadowDialog.getLatestDialog();
        host.await(() -> skins.findViewById(R.id.skin_change_parent).getVisibility() == View.VISIBLE);
        // The third entry in the skin list (index 2) matches the third file of the backup list,
        // the open arrow's picture.
        final View item = ((ViewGroup) skins.findViewById(R.id.skin_change_list)).getChildAt(2);
        item.findViewById(R.id.skin_change_item_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        File picked = new File(host.app.getCacheDir(), "arrow.png");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // A 64 x 64 magenta PNG is written so the test can tell the replaced picture by one pixel.
        Tools.BitmapManager.writeBitmapImage(picture, picked.getPath(), 100, Bitmap.CompressFormat.PNG);
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final File arrow = music.getBackupAndRestoreList()[2];
        // The delete button of that entry shows once the new picture has been written to the file.
        host.await(() -> item.findViewById(R.id.skin_change_item_delete).getVisibility() == View.VISIBLE); // written
        assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(arrow.getPath()).getPixel(1, 1));
        skins.findViewById(R.id.skin_change_close).performClick();
        final ImageView open = (ImageView) music.findViewById(R.id.music_window_open_button);
        // The open arrow is redrawn from the new file after the skin dialog closes, so the wait
        // checks one pixel of its bitmap.
        host.await(() -> open.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) open.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) open.getDrawable()).getBitmap().getPixel(1, 1) == Color.MAGENTA);
    }

    /** In the colour picker that is open, the user picks this colour and applies it. */
    private void pickColour(int colour) {
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // The colour is set on the picker view itself and then applied with the dialog's positive
        // button.
        AppHost.find(colours.getWindow().getDecorView(), ColorPicker.class).setColor(colour);
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    @Test
    public void onTheLockScreenTheMusicWindowIsPulledOpenOverItsItems() throws Exception {
        // Type 4 is the text widget here; mInMusicWindow set to 1 makes it load into the music
        // window's space rather than the workspace.
        SpaceItemData inWindow = placed(4, new EtcTextViewData(), 10, 100, 60);
        inWindow.mInMusicWindow = 1;
        WidgetDataManager.add(inWindow);
        host.launch();
        // The workspace must have been launched once before the lock screen is turned on.
        LockActivity lock = host.screenOffAndOn();
        MusicSpace music = LockScreenBase.getInstance(lock).getMusicSpace();
        assertNotNull(AppHost.find(music.getMusicWindowWidgetSpace(), LsWidgetTextView.class));
        float[] strip = AppHost.centreOf(music.findViewById(R.id.music_space_button));
        // Pulling the strip down 300 px opens the window on the lock screen too.
        host.drag(lock, strip[0], strip[1], strip[0], strip[1] + 300);
        host.runFrames(lock);
        assertTrue(music.isMusicSpaceOpen());
        // Once open, the window's item space is fully drawn, with an alpha of exactly 1.
        assertEquals(1f, ((View) music.getMusicWindowWidgetSpace().getParent()).getAlpha(), 0f);
    }

    /** The user opens the right menu on its tab (1 widgets, 2 lock-screen widgets). */
    private void openRightMenuTab(MainActivity main, int tab) {
        main.showRightMenu();
        host.runFrames(main);
        // Tabs are picked by index: 1 is the widgets tab and 2 the lock-screen widgets tab.
        AppHost.find(main.mRightMenu, FixedTabsView.class).getChildAt(tab).performClick();
        host.runFrames(main);
    }

    /** On the lock-screen widgets tab, a long press lifts the entry onto the lock screen; a tap places it, the drag menu saves it. */
    private <T> T addLsWidget(MainActivity main, int entryId, Class<T> type) throws Exception {
        openRightMenuTab(main, 2);
        // The long press on the entry lifts a new item of that kind onto the workspace.
        main.mRightMenu.findViewById(entryId).performLongClick();
        placeAndSave(main);
        // The item is added on another thread, so the wait is for a view of the asked type to
        // appear before it is returned.
        host.await(() -> AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), type) != null); // added on a thread
        return AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), type);
    }

    /** The user taps a widget, a lock style's part or the music window, and its menu opens. */
    private PopupWindow openMenu(View tapped) {
        // The popup opens on the main looper, so it is idled before the latest popup window is
        // read.
        tapped.performClick();
        host.idle();
        return shadowOf(host.app).getLatestPopupWindow();
    }

    private void placeAndSave(MainActivity main) {
        host.runFrames(main);
        View window = main.getWindow().getDecorView();
        // Dropping at the window's centre after a 20 px move places the item, and the drag menu
        // then appears for the save.
        host.drag(main, window.getWidth() / 2f, window.getHeight() / 2f, window.getWidth() / 2f + 20, window.getHeight() / 2f + 20);
        host.runFrames(main);
        dragMenu(main, R.id.drag_menu_save);
    }

    @Test
    public void aTextWidgetAddedAndEditedShowsItsTextOnTheLockScreen() throws Exception {
        MainActivity main = host.launch();
        LsWidgetTextView text = addLsWidget(main, R.id.right_menu_lswidget_textview, LsWidgetTextView.class);
        PopupWindow menu = openMenu(text);
        tapPopupRow(menu, R.string.ls_widget_textview_text);
        // The text is typed into the dialog's edit field; it reaches the saved data only when the
        // widget menu is closed.
        EditText input = AppHost.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class);
        input.setText("Hello");
        tapPopupRow(menu, R.string.ls_widget_textview_bold);
        tapPopupRow(menu, R.string.ls_widget_textview_underline);
        tapPopupRow(menu, R.string.ls_widget_textview_size);
        View size = shadowOf(host.app).getLatestPopupWindow().getContentView();
        ((EditText) size.findViewById(R.id.lswidget_basetextview_size_input)).setText("40");
        size.findViewById(R.id.lswidget_basetextview_size_close).performClick();
        tapPopupRow(menu, R.string.ls_widget_textview_align);
        ((RadioButton) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.lswidget_basetextview_align_close_rb)).setChecked(true);
        tapPopupRow(menu, R.string.ls_widget_textview_color);
        pickColour(0xff0000ff);
        SettingMenuListAdapter rows = (SettingMenuListAdapter) ((ListView) menu.getContentView().findViewById(R.id.ls_widget_menu_title_listview)).getAdapter();
        // The shadow colour row is second from the end, just above the text row, and stays
        // disabled until the shadow is on.
        SettingMenuListAdapter.AdapterItem shadowColour = rows.getItem(rows.getCount() - 2); // above the text row
        assertEquals(R.string.ls_widget_textview_shadow_color, shadowColour.mTextId);
        assertTrue("no shadow colour without a shadow", shadowColour.mDisable);
        tapPopupRow(menu, R.string.ls_widget_textview_shadow);
        assertFalse(shadowColour.mDisable);
        menu.getContentView().findViewById(R.id.ls_widget_menu_title_listview_close).performClick();
        // Closing the menu saves the widget's settings, so the wait is for the saved text to
        // contain Hello.
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString().contains("Hello"));
        String saved = WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString();
        assertTrue(saved, saved.contains("\"mBold\":true") && saved.contains("\"mUnderline\":true") && saved.contains("\"mSize\":40"));
        // Alignment is saved as the combined gravity flags, RIGHT | BOTTOM, and the colour as its
        // signed int value.
        assertTrue(saved, saved.contains("\"mAlign\":" + (Gravity.RIGHT | Gravity.BOTTOM)) && saved.contains("\"mColor\":" + 0xff0000ff) && saved.contains("\"mShadow\":true"));

        LockActivity lock = host.screenOffAndOn();
        text = AppHost.find(LockScreenBase.getInstance(lock).getWidgetSpace(), LsWidgetTextView.class);
        TextView shown = AppHost.findText(text, "Hello");
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, shown.getGravity());
        assertEquals(0xff0000ff, shown.getCurrentTextColor());
        // A shadow is drawn with a radius of 1 once it is on.
        assertEquals(1f, shown.getShadowRadius(), 0f);
        // Bold is drawn by faking it on the paint, and anti-aliasing must stay set alongside it.
        assertTrue("bold, and still smooth", (shown.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0
                && (shown.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
    }

    @Test
    public void aTimeWidgetTakesItsFormatAndFollowsTheMinuteTick() throws Exception {
        MainActivity main = host.launch();
        LsWidgetTimeView time = addLsWidget(main, R.id.right_menu_lswidget_timeview, LsWidgetTimeView.class);
        PopupWindow menu = openMenu(time);
        tapPopupRow(menu, R.string.ls_widget_timeview_time);
        AlertDialog formats = ShadowAlertDialog.getLatestAlertDialog();
        EditText pattern = (EditText) formats.findViewById(R.id.ls_timeview_popup_input);
        TextView preview = (TextView) formats.findViewById(R.id.ls_timeview_popup_msg);
        pattern.setText("yyyy 'Q'");
        // The preview formats the current time with the pattern as it is typed, in the device
        // locale.
        assertEquals(new SimpleDateFormat("yyyy 'Q'", Locale.getDefault()).format(System.currentTimeMillis()), preview.getText().toString());
        pattern.setText("not a 'pattern");
        // A pattern with an unclosed quote makes the preview show the format error text.
        assertEquals(host.app.getString(R.string.format_error), preview.getText().toString());
        pattern.setText("yyyy-MM-dd HH:mm");
        // The positive button keeps the last valid pattern, which is saved only once the widget
        // menu closes.
        formats.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        menu.getContentView().findViewById(R.id.ls_widget_menu_title_listview_close).performClick();
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString().contains("yyyy-MM-dd HH:mm"));

        LockActivity lock = host.screenOffAndOn();
        time = AppHost.find(LockScreenBase.getInstance(lock).getWidgetSpace(), LsWidgetTimeView.class);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(System.currentTimeMillis());
        TextView shown = AppHost.findText(time, now);
        assertNotNull(shown);
        // The shown text is spoiled so that only the minute-tick broadcast can put the time back.
        shown.setText("stale");
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the minute changed
        host.idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(System.currentTimeMillis()), shown.getText().toString());
    }

    @Test
    @Config(qualifiers = "ko")
    public void onAKoreanDeviceTheTimeWidgetSwitchesToEnglish() throws Exception {
        // A default time widget's data gets the EEEE pattern so it shows the full weekday name.
        EtcTimeViewData weekday = new EtcTimeViewData().getDefaultTimeViewData(host.app);
        weekday.mText = "EEEE";
        // Type 5 is the time widget here, placed at 10, 100 and 200 x 60.
        WidgetDataManager.add(placed(5, weekday, 100, 200, 60)); // a time widget showing the weekday
        MainActivity main = host.launch();
        LsWidgetTimeView time = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LsWidgetTimeView.class);
        // The ko qualifier makes Korean the default locale, so the weekday is first shown in
        // Korean.
        assertNotNull(AppHost.findText(time, new SimpleDateFormat("EEEE", Locale.KOREAN).format(System.currentTimeMillis())));
        PopupWindow menu = openMenu(time);
        // The English row switches the widget to US English at once; closing the menu saves
        // mLocalEng as true.
        tapPopupRow(menu, R.string.ls_widget_timeview_eng);
        assertNotNull(AppHost.findText(time, new SimpleDateFormat("EEEE", Locale.US).format(System.currentTimeMillis())));
        menu.getContentView().findViewById(R.id.ls_widget_menu_title_listview_close).performClick();
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString().contains("\"mLocalEng\":true"));
    }

    /** The innermost shown part of the view that takes taps. */
    private static View clickable(View root) {
        // Children are searched before the view itself, depth first, so the deepest shown view
        // with a click listener is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A view counts only if it is shown and has a click listener; null comes back when none in
        // the tree has one.
        return root.isShown() && root.hasOnClickListeners() ? root : null;
    }

    /** Taps the drag menu's button with this id. */
    private void dragMenu(MainActivity main, int buttonId) {
        // Each child of the drag space is searched, and the first shown button with this id is
        // used.
        ViewGroup drag = LockScreenBase.getInstance(main).getDragSpace();
        for (int i = 0; i < drag.getChildCount(); i++) {
            View button = drag.getChildAt(i).findViewById(buttonId);
            if (button != null && button.isShown()) {
                float[] at = AppHost.centreOf(button); // tapped where it is drawn
                // When the workspace guide is shown, the first tap only puts it away, so the
                // button is tapped a second time.
                if (main.findViewById(R.id.main_help2_parent).isShown()) {
                    host.stroke(main, at[0], at[1]); // the first time, this tap puts the workspace guide away
                }
                host.stroke(main, at[0], at[1]);
                host.runFrames(main);
                return;
            }
        }
        throw new AssertionError("no drag menu");
    }

    /** An item of this type placed earlier at 10, y on this 320 x 470 screen. */
    private static SpaceItemData placed(int type, EtcData etc, int y, int width, int height) {
        // Every placed item is saved as laid out on a 320 x 470 screen with x fixed at 10; only
        // type, y and size vary.
        SpaceItemData placed = new SpaceItemData();
        placed.mType = type;
        placed.mPositionX = 10;
        placed.mPositionY = y;
        placed.mWidth = width;
        placed.mHeight = height;
        placed.mScreenWidth = 320;
        placed.mScreenHeight = 470;
        placed.mEtc = etc;
        return placed;
    }

    /** A text widget placed earlier at 10, y, 100 x 60. */
    private static void placeTextWidget(int y) {
        // Type 4 with empty text-view data gives a 100 x 60 text widget at 10, y.
        WidgetDataManager.add(placed(4, new EtcTextViewData(), y, 100, 60));
    }

    /** The finger rests on x0, y0 until the long press lifts the item, then drags it to x1, y1. */
    private void holdAndDrag(MainActivity main, float x0, float y0, float x1, float y1) {
        // The six repeated start points keep the finger still until the long press lifts the item;
        // the last point is where it is dropped.
        host.stroke(main, x0, y0, x0, y0, x0, y0, x0, y0, x0, y0, x0, y0, x1, y1);
        host.runFrames(main);
    }

    private void assertSavedPlace(int x, int y, int width, int height) {
        SpaceItemData saved = WidgetDataManager.getWidgetToAllList(host.app).get(0);
        // Position and size are compared as one string, so a failure shows all four values at
        // once.
        assertEquals(x + "," + y + " " + width + "x" + height, saved.mPositionX + "," + saved.mPositionY + " " + saved.mWidth + "x" + saved.mHeight);
    }

    @Test
    public void anItemMovedAndResizedByDragKeepsItsNewPlace() throws Exception {
        placeTextWidget(100);
        MainActivity main = host.launch();
        // The item at 10, 100 (100 x 60) has its centre at 60, 130; moving to 160, 270 shifts it
        // 100 right and 140 down, to 110, 240.
        holdAndDrag(main, 60, 130, 160, 270); // 100 right, 140 down, to mid-screen
        // The right edge is now at 110 + 100 = 210; its handle is grabbed 30 px outside it and
        // pulled 50 px, making the width 150.
        holdAndDrag(main, 210 + 30, 270, 260 + 30, 270); // the right edge's handle, 30 px outside it, 50 further
        dragMenu(main, R.id.drag_menu_save); // the menu leaves the item free, so the tap saves
        // Saving is done on another thread, so the wait is for the saved x to reach 110.
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).mPositionX == 110);
        assertSavedPlace(110, 240, 150, 60);

        LockActivity lock = host.screenOffAndOn();
        View shown = AppHost.find(LockScreenBase.getInstance(lock).getWidgetSpace(), LsWidgetTextView.class);
        // A fresh lock screen lays the item out from the saved place and width.
        assertEquals(110, shown.getLeft());
        assertEquals(240, shown.getTop());
        assertEquals(150, shown.getWidth());
    }

    @Test
    public void aCancelledOrResetDragPutsTheItemBackAndTheGridSnapsItToWholeCells() throws Exception {
        placeTextWidget(100);
        MainActivity main = host.launch();
        holdAndDrag(main, 60, 130, 160, 280);
        // Cancelling puts the item back where it started, both on screen and in the saved data.
        dragMenu(main, R.id.drag_menu_cancel);
        View item = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LsWidgetTextView.class);
        assertEquals(10, item.getLeft());
        assertEquals(100, item.getTop());
        assertEquals(10, WidgetDataManager.getWidgetToAllList(host.app).get(0).mPositionX);
        holdAndDrag(main, 60, 130, 160, 280);
        // The back key ends the drag the same way, leaving the item at its old top.
        host.key(main, KeyEvent.KEYCODE_BACK); // the back key cancels too
        host.runFrames(main);
        assertFalse(LockScreenBase.getInstance(main).getDragSpace().isDraging());
        assertEquals(100, item.getTop());

        // the first place comes back; from there, 50 px right and, with the grid on, the place
        // and size snap to the cells: 4 x 5 of 80 x 94 px here
        holdAndDrag(main, 60, 130, 160, 280);
        // The first-place button restores the place the item had before this drag, at 10, 100.
        dragMenu(main, R.id.drag_menu_first);
        host.drag(main, 60, 130, 110, 130);
        host.runFrames(main);
        // With the grid on, 320 / 4 = 80 and 470 / 5 = 94 px cells: x 60 lands on 80, y 100 on 94,
        // width 100 on two cells (160) and height 60 on one (94).
        dragMenu(main, R.id.drag_menu_grid);
        dragMenu(main, R.id.drag_menu_save);
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).mWidth == 160);
        assertSavedPlace(80, 94, 160, 94);
    }

    @Test
    public void anItemMovesIntoTheMusicWindowAndOutAgain() throws Exception {
        placeTextWidget(100);
        MainActivity main = host.launch();
        MusicSpace music = LockScreenBase.getInstance(main).getMusicSpace();
        // Moving the centre from 130 to 60 lifts the item's top from 100 to 30, above the window's
        // 85 px strip.
        holdAndDrag(main, 60, 130, 60, 60); // up to 30, above the window's 85 px
        // The music-window button opens the window under the item, so the save puts the item in
        // it.
        dragMenu(main, R.id.drag_menu_music_window); // the window opens under it
        assertTrue(music.isMusicSpaceOpen());
        dragMenu(main, R.id.drag_menu_save);
        // The move is marked in the saved data by mInMusicWindow becoming 1.
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).mInMusicWindow == 1);
        host.runFrames(main);
        View item = AppHost.find(music.getMusicWindowWidgetSpace(), LsWidgetTextView.class);
        assertNotNull("moved into the window", item);
        // The item leaves the workspace's space when it moves into the window.
        assertNull(AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LsWidgetTextView.class));

        float[] at = AppHost.centreOf(item);
        // Dragging it 200 px down takes it out of the window; the save sets mInMusicWindow back to
        // 0.
        holdAndDrag(main, at[0], at[1], at[0], at[1] + 200);
        dragMenu(main, R.id.drag_menu_save);
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).mInMusicWindow == 0);
        host.runFrames(main);
        assertNotNull("back on the lock screen", AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LsWidgetTextView.class));
        assertNull(AppHost.find(music.getMusicWindowWidgetSpace(), LsWidgetTextView.class));
    }

    @Test
    public void aPlacedItemIsDeletedFromItsDragMenu() throws Exception {
        placeTextWidget(10);
        MainActivity main = host.launch();
        // the part of the placed item that takes the long press
        View item = AppHost.find(AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LsWidgetTextView.class), View::isLongClickable);
        item.performLongClick();
        host.runFrames(main);
        // A short move beside the lifted item, not on it, brings up the drag menu.
        host.drag(main, 5, 5, 6, 6); // a tap beside it brings up the menu
        host.runFrames(main);
        dragMenu(main, R.id.drag_menu_delete);
        // Deleting removes both the saved item and its view.
        assertEquals(0, WidgetDataManager.getWidgetToAllList(host.app).size());
        assertNull(AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LsWidgetTextView.class));
    }

    @Test
    public void aShortcutMadeByAShortcutActivityStartsItsIntentFromTheLockScreen() throws Exception {
        MainActivity main = host.launch();
        ShadowActivity.IntentForResult make = dragInShortcutMaker(main);
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, make.intent.getAction());
        assertEquals(MainActivity.REQUEST_ADD_SHORTCUT, make.requestCode);

        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news"));
        Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        // The shortcut activity's answer carries the intent to start, a name and a bitmap icon.
        shadowOf(main).receiveResult(make.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, site).putExtra(Intent.EXTRA_SHORTCUT_NAME, "News").putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
        host.runFrames(main);
        assertEquals(1, WidgetDataManager.getWidgetToAllList(host.app).size());
        // The bitmap icon is stored as exactly one file in the shortcut icon directory.
        assertEquals("the icon is kept as a file", 1, new File(Tools.FileManager.getPathCacheShortcutIcon(host.app)).list().length);

        LockActivity lock = host.screenOffAndOn();
        // Tapping the shortcut on the lock screen starts the saved intent with its action and
        // data.
        AppHost.find(LockScreenBase.getInstance(lock).getWidgetSpace(), ShortcutIcon.class).performClick();
        host.runFrames(lock);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/news", started.getDataString());
    }

    @Test
    public void aShortcutsIconNamedFromItsAppsResourcesIsShown() throws Exception {
        MainActivity main = host.launch();
        ShadowActivity.IntentForResult make = dragInShortcutMaker(main);
        shadowOf(main).receiveResult(make.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news"))).putExtra(Intent.EXTRA_SHORTCUT_NAME, "News")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(host.app, R.drawable.ic_launcher)));
        host.runFrames(main);
        // Only the icon's resource id is saved, and the shown image is made from that same
        // resource.
        assertTrue(WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString().contains("\"mPackageIconId\":" + R.drawable.ic_launcher));
        ShortcutIcon shortcut = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), ShortcutIcon.class);
        assertEquals(R.drawable.ic_launcher, shadowOf(AppHost.find(shortcut, ImageView.class).getDrawable()).getCreatedFromResId());
    }

    /** The device has an activity that makes shortcuts; the user drags it in from the widgets tab, and it is asked for one. */
    private ShadowActivity.IntentForResult dragInShortcutMaker(MainActivity main) throws Exception {
        // The installed activity answers the create-shortcut action, so it is listed in the
        // widgets tab.
        host.installActivity(new ComponentName("com.example.bookmarks", "com.example.bookmarks.MakeShortcut"), new Intent(Intent.ACTION_CREATE_SHORTCUT));
        openRightMenuTab(main, 1);
        final GridView makers = AppHost.find(AppHost.find(main.mRightMenu, RightMenuWidget.class), GridView.class);
        // Entries appear after loading, so the wait is for at least one cell.
        host.await(() -> makers.getChildCount() > 0);
        RightMenuWidgetAdapter listed = (RightMenuWidgetAdapter) makers.getAdapter();
        int position = 0;
        // The first entry whose metadata is a ResolveInfo is the shortcut maker; the loop assumes
        // one is listed.
        while (!(listed.getItem(position).mMetaData instanceof ResolveInfo)) {
            position++;
        }
        makers.getOnItemLongClickListener().onItemLongClick(makers, makers.getChildAt(position - makers.getFirstVisiblePosition()), position, 0);
        placeAndSave(main);
        // After the drop, the maker has been started for a result and the test answers it.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** From the widgets tab, the user drags in the first widget provider and drops it. */
    private void dragInWidget(MainActivity main) throws Exception {
        openRightMenuTab(main, 1);
        final GridView widgets = AppHost.find(AppHost.find(main.mRightMenu, RightMenuWidget.class), GridView.class);
        host.await(() -> widgets.getChildCount() > 0);
        // The first cell is long-pressed, so this relies on the installed provider being listed
        // first.
        widgets.getOnItemLongClickListener().onItemLongClick(widgets, widgets.getChildAt(0), 0, 0);
        placeAndSave(main);
    }

    /** A clock widget's provider on the device, with this configure activity; the app may bind it without asking when mayBind. */
    private AppWidgetProviderInfo installClockWidget(ComponentName configure, boolean mayBind) {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        // A null configure activity means no configure step follows the bind.
        clock.configure = configure;
        clock.label = "Clock";
        clock.minWidth = 100;
        clock.minHeight = 100;
        AppWidgetManager widgets = AppWidgetManager.getInstance(host.app);
        shadowOf(widgets).addInstalledProvider(clock);
        // Setting this decides whether the app must ask the user before binding the widget.
        shadowOf(widgets).setAllowedToBindAppWidgets(mayBind);
        return clock;
    }

    @Test
    public void anAppWidgetIsBoundThroughTheRequestConfiguredAndAdded() throws Exception {
        AppWidgetProviderInfo clock = installClockWidget(new ComponentName("com.example.clock", "com.example.clock.Configure"), false);
        MainActivity main = host.launch();

        dragInWidget(main);
        ShadowActivity.IntentForResult bind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        // A refused bind leaves nothing saved.
        shadowOf(main).receiveResult(bind.intent, Activity.RESULT_CANCELED, null); // the user said no
        host.idle();
        assertEquals(0, WidgetDataManager.getWidgetToAllList(host.app).size());

        // The second drag repeats the request; a granted bind is followed by the provider's
        // configure activity.
        dragInWidget(main);
        bind = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(bind.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult configure = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
        assertEquals(clock.configure, configure.intent.getComponent());
        shadowOf(main).receiveResult(configure.intent, Activity.RESULT_OK, null);
        // The widget is saved only after configure returns OK, and then shows as a host view.
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).size() == 1);
        host.runFrames(main);
        assertNotNull(AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LockAppWidgetHostView.class));
    }

    @Test
    public void aWidgetThatMayBeBoundWithoutConfigureIsAddedAtOnce() throws Exception {
        AppWidgetProviderInfo clock = installClockWidget(null, true);
        MainActivity main = host.launch();

        dragInWidget(main);
        // With binding allowed and no configure activity, no activity is started at all.
        assertNull("nothing to ask", shadowOf(main).getNextStartedActivityForResult());
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).size() == 1);
        host.runFrames(main);
        assertEquals(clock.provider, AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LockAppWidgetHostView.class).getAppWidgetInfo().provider);
    }

    @Test
    public void aPlacedWidgetIsConfiguredAgainFromItsMessage() throws Exception {
        AppWidgetProviderInfo clock = installClockWidget(new ComponentName("com.example.clock", "com.example.clock.Configure"), false);
        host.installActivity(clock.configure, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE));
        // Widget id 77 is already bound to the clock provider, matching the saved item's id.
        shadowOf(AppWidgetManager.getInstance(host.app)).addBoundWidget(77, clock);
        EtcWidgetData names = new EtcWidgetData();
        names.mProviderPkg = clock.provider.getPackageName();
        names.mProviderCls = clock.provider.getClassName();
        names.mConfigurePkg = clock.configure.getPackageName();
        names.mConfigureCls = clock.configure.getClassName();
        // Type 1 is the app-widget item here, placed at 10, 100 and 100 x 100.
        SpaceItemData placed = placed(1, names, 100, 100, 100);
        placed.mAppWidgetId = 77;
        WidgetDataManager.add(placed);
        MainActivity main = host.launch();
        LockAppWidgetHostView widget = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LockAppWidgetHostView.class);
        TextView message = (TextView) widget.getConfigureInputView();
        assertEquals(host.app.getString(R.string.widget_message_configure_input), message.getText().toString());
        // Tapping the configure message restarts the configure activity for the same id 77 under
        // REQUEST_WIDGET_SPACE_CONFIG.
        message.performClick();
        ShadowActivity.IntentForResult configure = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_WIDGET_SPACE_CONFIG, configure.requestCode);
        assertEquals(clock.configure, configure.intent.getComponent());
        assertEquals(77, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void aWidgetWhoseAppIsGoneAsksForItAndIsBoundAgainOnceItIsBack() throws Exception {
        EtcWidgetData names = new EtcWidgetData();
        names.mProviderPkg = "com.example.clock";
        names.mProviderCls = "com.example.clock.ClockWidget";
        SpaceItemData placed = placed(1, names, 100, 100, 100); // a clock widget placed before its app was removed
        placed.mAppWidgetId = 77;
        WidgetDataManager.add(placed);
        MainActivity main = host.launch();
        // The app's own services are started, which the package broadcast below relies on.
        host.startRequestedServices();
        LockAppWidgetHostView widget = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LockAppWidgetHostView.class);
        TextView message = (TextView) widget.getConfigureInputView();
        assertEquals(host.app.getString(R.string.widget_message_install), message.getText().toString());
        message.performClick();
        // With the provider's app missing, the message asks to install it and a tap searches the
        // market for its package.
        assertEquals("market://search?q=com.example.clock", shadowOf(main).getNextStartedActivityForResult().intent.getDataString());

        // the app is installed again; binding needs the user's leave
        host.installActivity(new ComponentName("com.example.clock", "com.example.clock.Main"), new Intent("com.example.clock.MAIN"));
        AppWidgetProviderInfo clock = installClockWidget(null, false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        // The main looper is run for two seconds so the app can notice the package and change the
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The app is back but binding is not allowed, so the message now asks the user to bind.
        assertEquals(host.app.getString(R.string.widget_message_bind_action), message.getText().toString());
        message.performClick();
        host.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        // Binding the requested id here plays the user's consent before the OK result is given.
        shadowOf(AppWidgetManager.getInstance(host.app)).bindAppWidgetId(bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), clock.provider); // the user allows it
        shadowOf(main).receiveResult(bind.intent, Activity.RESULT_OK, null);
        host.runFrames(main);
        widget = AppHost.find(LockScreenBase.getInstance(main).getWidgetSpace(), LockAppWidgetHostView.class);
        // After the bind, the widget is rebuilt with the returned provider.
        assertEquals(clock.provider, widget.getAppWidgetInfo().provider);
    }

    @Test
    public void theNotificationCentreWidgetIsStyledAndKeepsItsStyle() throws Exception {
        MainActivity main = host.launch();
        LsWidgetNotificationCenterView centre = addLsWidget(main, R.id.right_menu_lswidget_notification_center_view, LsWidgetNotificationCenterView.class);
        // In the workspace the tap goes to the widget's overlay, so the deepest clickable view is
        // used.
        clickable(centre).performClick(); // in the workspace a tap lands on the widget's overlay
        ShadowActivity.IntentForResult access = shadowOf(main).getNextStartedActivityForResult();
        // Without notification access, the first tap only opens the listener settings.
        assertEquals("without access it asks for it", "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.intent.getAction());
        // Access is granted before the settings screen returns, so the next tap opens the widget's
        // menu.
        host.bindNotificationListener();
        shadowOf(main).receiveResult(access.intent, Activity.RESULT_OK, null);
        host.runFrames(main);
        PopupWindow menu = openMenu(clickable(centre));
        tapPopupRow(menu, R.string.ls_widget_notification_center_theme_change);
        View themes = shadowOf(host.app).getLatestPopupWindow().getContentView();
        ((RadioButton) themes.findViewById(R.id.notification_center_theme_change_radio_03)).setChecked(true);
        themes.findViewById(R.id.noti_theme_set_close).performClick();
        host.idle();
        tapPopupRow(menu, R.string.ls_widget_notification_center_background_color);
        // A colour with half alpha checks that a see-through background is kept as given.
        pickColour(0x80ff0000);
        tapPopupRow(menu, R.string.ls_widget_notification_center_round_size_change);
        View round = shadowOf(host.app).getLatestPopupWindow().getContentView();
        ((SeekBar) round.findViewById(R.id.lswidget_basetextview_size_seekbar)).setProgress(33);
        round.findViewById(R.id.lswidget_basetextview_size_close).performClick();
        menu.getContentView().findViewById(R.id.ls_widget_menu_title_listview_close).performClick();
        // Closing the menu saves the style; the wait is for the saved text to contain Transparent
        // before the other values are checked.
        host.await(() -> WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString().contains("Transparent"));
        String saved = WidgetDataManager.getWidgetToAllList(host.app).get(0).getEtcToString();
        assertTrue(saved, saved.contains("\"mOutlineRoundValue\":33") && saved.contains("\"mBackgroundColor\":" + 0x80ff0000));
    }
}
