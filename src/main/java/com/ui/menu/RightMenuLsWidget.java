/*
 * A side-menu panel, inflated from a layout, that offers three fixed widget templates: text, time
 * and notification center. Long-pressing a template starts a drag. On drop, a SpaceItemData is
 * built from the drop position and size plus that template's default settings, and an analytics
 * event names the template. addLsWidget then stores the item on a worker thread and adds it to the
 * widget space by its new row id. Nothing is loaded in the background, so initData and
 * finishActivity have little to do.
 */
package com.ui.menu;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcNotivicationCenterViewData;
import com.zenmevan.etc.EtcTextViewData;
import com.zenmevan.etc.EtcTimeViewData;
import com.db.manager.WidgetDataManager;
import com.manager.AnalyticsManager;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.view.DragSpace;
import com.ui.view.LockScreenBase;

public class RightMenuLsWidget extends FrameLayout implements RightMenuFrameInterface, View.OnLongClickListener {
    private static final String TAG        = "cml.RightMenuLsWidget";
    private static boolean      s_IsDebug  = false;
    private MainActivity        mActivity;

    private static final void printLog(Object aString) {
        if (s_IsDebug) Log.i(TAG, (String) aString);
    }

    /**
     * Only ever set; this panel has no data to load.
     */
    private boolean             mInitData  = false;

    public RightMenuLsWidget(MainActivity aActivity)
    {
        super(aActivity);
        mActivity = aActivity;
        initView();
    }

    public void initView()
    {
        mActivity.getLayoutInflater().inflate(R.layout.right_menu_ls_widget, this, true);
        // All three templates share this listener, which tells them apart by view id in
        // onLongClick.
        findViewById(R.id.right_menu_lswidget_textview).setOnLongClickListener(this);
        findViewById(R.id.right_menu_lswidget_timeview).setOnLongClickListener(this);
        findViewById(R.id.right_menu_lswidget_notification_center_view).setOnLongClickListener(this);
    }

    public void initData() {
        if (!mInitData) {
            mInitData = true;
        }
    }

    /**
     * The database insert runs off the UI thread; a row id of -1 means nothing was stored and no
     * widget is added.
     */
    public void addLsWidget(final SpaceItemData aSpaceItemData) {
        new CommonThread(new Runnable()
        {
            @Override
            public void run()
            {
                int rowId = (int) WidgetDataManager.add(aSpaceItemData);
                if (rowId != -1) {
                    LockScreenBase.getInstance(getContext()).getWidgetSpace().addLsWidget(rowId);
                }
            }
        }).start();
    }

    @Override
    public boolean onLongClick(View aView)
    {
        // Declared final so the anonymous drag callback below can read them.
        final int finalMinWidth;
        final int finalMinHeight;
        final int finalWidgetType;
        // Maps the pressed template to a widget type: text 4, time 5, notification center 6. All
        // three currently use the same default size.
        switch (aView.getId()) {
            case R.id.right_menu_lswidget_textview:
                finalWidgetType = 4;
                finalMinWidth = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
                finalMinHeight = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
                break;
            case R.id.right_menu_lswidget_timeview:
                finalWidgetType = 5;
                finalMinWidth = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
                finalMinHeight = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
                break;
            case R.id.right_menu_lswidget_notification_center_view:
                finalWidgetType = 6;
                finalMinWidth = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
                finalMinHeight = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
                break;
            default :
                // Any other view consumes the long press without starting a drag.
                return true;
        }

        // The drag image is the pressed view's child with id right_menu_lswidget_image, so each
        // template layout needs that child.
        LockScreenBase.getInstance(getContext()).getDragSpace().dragStart(2, aView.findViewById(R.id.right_menu_lswidget_image), finalMinWidth, finalMinHeight, true, true, false, new DragSpace.DragTouchEvent() {
            @Override
            public void onDragStart(View aView, int aX, int aY, boolean aInMusicWindow) {
            }

            @Override
            public void onDrag(View aView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow) {
            }

            @Override
            public void onDrop(View aView, int aX, int aY, boolean aInMusicWindow) {
            }

            @Override
            public void onDropEnd(View aView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow) {
                SpaceItemData spaceItemData = new SpaceItemData();
                spaceItemData.mMinWidth = finalMinWidth;
                spaceItemData.mMinHeight = finalMinHeight;
                spaceItemData.mWidth = aWidth;
                spaceItemData.mHeight = aHeight;
                spaceItemData.mPositionX = aX;
                spaceItemData.mPositionY = aY;
                spaceItemData.mInMusicWindow = aInMusicWindow ? 1 : 0;

                // The type picks both the default settings object and the analytics label, and
                // mType is set to the same value.
                switch (finalWidgetType)
                {
                    case 4:
                        spaceItemData.mType = 4;
                        spaceItemData.mEtc = new EtcTextViewData().getDefaultTextViewData(getContext());
                        // 로그 수집
                        AnalyticsManager.sendEvent(
                                LockScreenBase.getInstance(getContext()).getActivity(),
                                "WidgetSpace",
                                "addWidget",
                                "LS_TextView",
                                null);
                        break;

                    case 5:
                        spaceItemData.mType = 5;
                        spaceItemData.mEtc = new EtcTimeViewData().getDefaultTimeViewData(getContext());
                        // 로그 수집
                        AnalyticsManager.sendEvent(
                                LockScreenBase.getInstance(getContext()).getActivity(),
                                "WidgetSpace",
                                "addWidget",
                                "LS_TimeView",
                                null);
                        break;
                    case 6:
                        spaceItemData.mType = 6;
                        spaceItemData.mEtc = new EtcNotivicationCenterViewData().getDefaultNotivicationCenterViewData(getContext());
                        // 로그 수집
                        AnalyticsManager.sendEvent(
                                LockScreenBase.getInstance(getContext()).getActivity(),
                                "WidgetSpace",
                                "addWidget",
                                "LS_NotificationCenterView",
                                null);
                        break;
                }
                // The analytics event is sent before this call, so it counts drops even when the
                // insert fails.
                addLsWidget(spaceItemData);
            }

            @Override
            public void onDragDelete() {}

            @Override
            public void onDragCancel() {}

            @Override
            public void onDragError() {}
        });
        // Always consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Required by RightMenuFrameInterface; there are no results to handle.
     */
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
    }

    @Override
    public void onFocus()
    {
        initData();
    }

    @Override
    public void finishActivity()
    {
        MemoryHelper.unbindViewGroupReferences(this);
    }

}
