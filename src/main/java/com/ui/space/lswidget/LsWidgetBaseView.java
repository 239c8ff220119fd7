/*
 * Base for lock-screen widgets that carry item data, track screen on/off state and offer a popup
 * menu built from the list subclasses return from getLsWidgetMenu. showMenu builds the popup only
 * while the lock screen's activity is live, and updateView(false) dismisses an open one. Any
 * dismissal, from the close button, an outside touch or updateView, saves the item data on a
 * background thread through WidgetDataManager.
 */
package com.ui.space.lswidget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmevan.SpaceItemData;
import com.db.manager.WidgetDataManager;
import com.manager.CommonThread;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.space.LockWidgetInterface;
import com.ui.view.LockScreenBase;

import java.util.ArrayList;

public abstract class LsWidgetBaseView extends FrameLayout implements LockWidgetInterface, LsWidgetInterface {
    protected SpaceItemData mMetaData = null;
    protected boolean mIsScreenOn = false;

    protected LockScreenBase mLockScreenBase = null;

    private PopupWindow mMenu = null;
    protected SettingMenuListAdapter mMenuAdatper = null;

    public LsWidgetBaseView(LockScreenBase aLockScreenBase) {
        super(aLockScreenBase.getContext());

        mLockScreenBase = aLockScreenBase;
        // Starts from the screen manager's current state; onScreenOn and onScreenOff keep it
        // updated.
        mIsScreenOn = mLockScreenBase.getScreenManager().isScreenOn();
    }

    @Override
    public SpaceItemData getSpaceData() {
        return mMetaData;
    }

    @Override
    public void setSpaceData(SpaceItemData aMetaData) {
        mMetaData = aMetaData;
    }

    @Override
    public void updateView(boolean aActivityIsLive) {
        // Overriding subclasses should call super to keep the popup from outliving the activity.
        if( !aActivityIsLive ) {
            if( mMenu != null && mMenu.isShowing() ) {
                mMenu.dismiss();
            }
        }
    }

    @Override
    public View getEmptyView() {
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return li.inflate(R.layout.widget_empty, null, false);
    }

    @Override
    public ArrayList<SettingMenuListAdapter.AdapterItem> getLsWidgetMenu() {
        // An empty default gives a popup with a title and no rows.
        ArrayList<SettingMenuListAdapter.AdapterItem> list = new ArrayList<>();

        return list;
    }

    @Override
    public abstract int getLsWidgetName();

    protected void showMenu() {
        if( mLockScreenBase.isActivityLive() ) {
            final MainActivity mainActivity = mLockScreenBase.getActivity();
            LinearLayout scrollView = (LinearLayout) mainActivity.getLayoutInflater().inflate(R.layout.ls_widget_menu, null, false);
            TextView titleName = (TextView) scrollView.findViewById(R.id.ls_widget_menu_title_name);
            ListView listView = (ListView) scrollView.findViewById(R.id.ls_widget_menu_title_listview);

            titleName.setText(getLsWidgetName());

            mMenuAdatper = new SettingMenuListAdapter(mainActivity);
            mMenuAdatper.setList(getLsWidgetMenu());

            listView.setAdapter(mMenuAdatper);

            // A 300dp height cap, replaced by wrap-content for fewer than 4 items: 3 items wrap, 5
            // items get 300dp in pixels.
            int height = Tools.dipToInt(300, getContext());
            scrollView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            if( mMenuAdatper.getCount() < 4 ) height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // 200dp wide and focusable; with outside touch enabled and a background set, a touch
            // outside dismisses it.
            mMenu = new PopupWindow(scrollView, Tools.dipToInt(200, getContext()), height, true);
            mMenu.setTouchable(true);
            mMenu.setOutsideTouchable(true);

            Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
            mMenu.setBackgroundDrawable(bg);

            mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    new CommonThread(new Runnable() {
                        @Override
                        public void run() {
                            // mMetaData is read when the thread runs, so whatever data is set then
                            // is saved, including menu edits.
                            WidgetDataManager.updateWidgetAt(mMetaData.mId, mMetaData);
                        }
                    }).start();
                }
            });

            scrollView.findViewById(R.id.ls_widget_menu_title_listview_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mMenu != null && mMenu.isShowing() ) {
                        mMenu.dismiss();
                    }
                }
            });

            // Placement compares this widget's on-screen rect with half the lock screen height.
            Rect r = new Rect();
            getGlobalVisibleRect(r);

            int lockScreenBaseHeight = mLockScreenBase.mViewHeight;
            int lockScreenBasehalfHeight = lockScreenBaseHeight / 2;

            // Example, height 1920 and half 960: a widget 1000 tall centers the popup; one
            // spanning 200 to 500 puts the popup's top-left at (left, 500); one spanning 1200 to
            // 1500 uses bottom offset 1920 − 1200 = 720, so the popup ends at the widget's top.
            if( r.bottom - r.top > lockScreenBasehalfHeight ) {
                //위젯이 가로/세로 폭이 큰위젯
                mMenu.showAtLocation(mLockScreenBase, Gravity.CENTER, 0, 0);
            } else {
                if( r.bottom < lockScreenBasehalfHeight ) {
                    //위젯이 화면의 위쪽 절반영역에 있을경우
                    mMenu.showAtLocation(mLockScreenBase, Gravity.TOP | Gravity.LEFT, r.left, r.bottom);
                } else {
                    //위젯이 화면의 아래쪽 절반영역에 있을경우
                    mMenu.showAtLocation(mLockScreenBase, Gravity.BOTTOM | Gravity.LEFT, r.left, lockScreenBaseHeight - r.top);
                }
            }
        }
    }

    @Override
    public void onScreenOn() {
        mIsScreenOn = true;
    }

    @Override
    public void onScreenOff() {
        mIsScreenOn = false;
    }
}
