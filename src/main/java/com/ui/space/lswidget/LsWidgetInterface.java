/*
 * Widget callbacks: title resource id, menu items, refresh with an activity-live flag, and screen
 * on/off notices.
 */
package com.ui.space.lswidget;

import com.ui.menu.setting.SettingMenuListAdapter;

import java.util.ArrayList;

public interface LsWidgetInterface {
    public int getLsWidgetName();

    public ArrayList<SettingMenuListAdapter.AdapterItem> getLsWidgetMenu();
    public void updateView(boolean aActivityLive);
    public void onScreenOn();
    public void onScreenOff();
}
