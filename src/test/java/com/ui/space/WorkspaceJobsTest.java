package com.ui.space;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.db.manager.CommonInfoManager;
import com.host.AppHost;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.SettingMenuListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {
    private final AppHost host = new AppHost();

    /** In a popup menu list (the text edit menu), the user taps the row titled titleId. */
    private void tapPopupRow(PopupWindow popup, int titleId) {
        ListView list = (ListView) popup.getContentView().findViewById(R.id.ls_widget_menu_title_listview);
        SettingMenuListAdapter rows = (SettingMenuListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).mTextId == titleId) {
                rows.getView(i, null, list).findViewById(R.id.setting_base_text_list_view_conteiner).performClick();
                host.idle();
                return;
            }
        }
        throw new AssertionError("no row " + host.app.getString(titleId));
    }

    @Test
    public void theLockStylesClockTakesAFontFromTheFontList() throws Exception {
        // a font the user added earlier
        FileOutputStream font = new FileOutputStream(new File(Tools.FileManager.getPathFont(host.app), "mine.ttf"));
        font.write(new byte[] { 0, 1, 0, 0, 0, 0 });
        font.close();
        MainActivity main = host.launch();
        main.findViewById(R.id.jb_time1).performClick();
        host.idle();
        tapPopupRow(shadowOf(host.app).getLatestPopupWindow(), R.string.ls_widget_textview_font);
        final Dialog fonts = ShadowDialog.getLatestDialog();
        final ListView list = (ListView) fonts.findViewById(R.id.font_select_listview);
        host.await(() -> fonts.findViewById(R.id.font_select_listview_parent).getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        int position = 0;
        while (!((File) list.getAdapter().getItem(position)).getName().equals("mine.ttf")) {
            position++;
        }
        list.performItemClick(null, position, 0);
        host.await(() -> CommonInfoManager.getStringValue("key_LockScreenFrameJB", "").contains("tnof_"));
        assertTrue("the chosen font's copy", new File(Tools.FileManager.getPathWidgetFont(host.app)).list().length == 1);
    }
}
