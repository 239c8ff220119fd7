/*
 * A side-menu panel that shows the apps from AwManager.Apps.getAllAppList in a grid, loaded on a
 * worker thread the first time the panel gets focus while a spinner is shown. In app-select mode
 * (RightMenu.mAppsSelectFlag) a tap hands the chosen item to RightMenu. Otherwise a long press
 * starts a drag, and the drop builds a SpaceItemData in mAddData. addAppsWidget then stores that
 * item on another thread and adds the icon to the widget space. finishActivity interrupts loading,
 * releases icons and clears the grid's adapter, and a load that finishes afterwards checks for
 * that cleared adapter.
 */
package com.ui.menu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.zenmevan.AwManager;
import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcAppData;
import com.db.manager.WidgetDataManager;
import com.manager.AnalyticsManager;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.space.AppIcon;
import com.ui.view.DragSpace;
import com.ui.view.LockScreenBase;

import java.util.ArrayList;

public class RightMenuApps extends FrameLayout implements RightMenuFrameInterface
{
    private static final String         TAG                     = "cml.RightMenuApps";
    /**
     * Gates printLog and the per-event drag logging; while false, nothing is logged.
     */
    private static boolean              s_IsDebug               = false;
    private MainActivity                mActivity;

    public enum TypeAppSelectCallView {
        None,

        MainActivity,

        LeftMenu,
    }

    public interface RightMenuAppsSelectListener {
        public abstract void onSelectItem(AppIcon.AppIconData aItem);

        public abstract void onSelectCancel();
    }

    /**
     * Set before the loader thread starts, so later onFocus calls never start a second load, even
     * if the first is still running.
     */
    private boolean          mInitData          = false;

    private GridView         mGridView          = null;

    private RightMenuAppsAdapter     mAdapter           = null;

    private ProgressBar      mProgressBar       = null;

    /**
     * Loader thread; its interrupted flag is polled between apps, and finishActivity sets it.
     */
    private CommonThread     mDataInitThread    = null;

    private SpaceItemData    mAddData           = null;
    
    private RightMenu mRightMenu = null;

    /**
     * The argument is cast to String, so callers must pass a String or a ClassCastException
     * follows once debugging is on.
     */
    private static final void printLog(Object aString) {
        if (s_IsDebug) Log.i(TAG, (String) aString);
    }

    /**
     * Views are built right away, but the app list is not read until onFocus calls initData.
     */
    public RightMenuApps(MainActivity aActivity, RightMenu aRightMenu)
    {
        super(aActivity);
        mActivity = aActivity;
        mRightMenu = aRightMenu;
        initView();
    }

    /**
     * The grid starts hidden behind a centred spinner, with an empty placeholder adapter; initData
     * later swaps in a filled adapter and reveals the grid. AUTO_FIT with the drag width as column
     * width lets the column count follow the panel width. For example, a panel about 3.5 columns
     * wide gets 3 columns once spacing and padding are taken off.
     */
    public void initView()
    {
        mGridView = new GridView(getContext());
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width));
        int padding = getResources().getDimensionPixelSize(R.dimen.right_menu_apps_padding);
        mGridView.setVerticalFadingEdgeEnabled(true);
        mGridView.setVerticalSpacing(padding);
        mGridView.setHorizontalSpacing(padding);
        mGridView.setPadding(padding, padding, padding, padding);
        mGridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mGridView.setSelector(new PaintDrawable(Color.TRANSPARENT));
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.TOP | Gravity.LEFT;
        mGridView.setVisibility(GridView.GONE);
        addView(mGridView, flp);
        // A non-null adapter is needed here: the posted UI update reads a null adapter as a sign
        // that finishActivity has already run.
        mAdapter = new RightMenuAppsAdapter();
        mGridView.setAdapter(mAdapter);
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        addView(mProgressBar, flp);

        // The default drag size is used both as the drag size and as the minimum size saved with
        // the dropped item.
        final int app_widget_width = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
        final int app_widget_height = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View aView, int aPosition, long aId) {
                // Taps only act in select mode; outside it they are ignored, and the long press
                // does the work.
                if (mRightMenu.mAppsSelectFlag) {
                    AppIcon.AppIconData item = ((RightMenuAppsAdapter) adapterView.getAdapter()).getItem(aPosition);
                    mRightMenu.onSelectItem(item);
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, View aView, final int aPosition, long aId) {
                // The listener returns true in both modes, consuming the long press, so in select
                // mode a long press does nothing at all.
                if (!mRightMenu.mAppsSelectFlag) {
                    LockScreenBase.getInstance(getContext()).getDragSpace().dragStart(1, aView, app_widget_width, app_widget_height, true, true, false, new DragSpace.DragTouchEvent() {
                        @Override
                        public void onDragStart(View aView, int aX, int aY, boolean aInMusicWindow) {
                            if (s_IsDebug) printLog("onDragStart x=" + aX + ", y=" + aY);
                        }

                        @Override
                        public void onDrag(View aView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow) {
                            if (s_IsDebug) printLog("onDrag x=" + aX + ", y=" + aY);
                        }

                        @Override
                        public void onDrop(View aView, int aX, int aY, boolean aInMusicWindow) {
                            if (s_IsDebug) printLog("onDrop x=" + aX + ", y=" + aY);
                        }

                        @Override
                        public void onDropEnd(View aView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow) {
                            if (s_IsDebug) printLog("onDropEnd x=" + aX + ", y=" + aY + ", w=" + aWidth + ", h=" + aHeight);
                            // The item is looked up by the position captured when the long press
                            // began.
                            AppIcon.AppIconData item = ((RightMenuAppsAdapter) adapterView.getAdapter()).getItem(aPosition);
                            EtcAppData etc = new EtcAppData();
                            etc.mPackage = item.mPackage;
                            etc.mClass = item.mClass;
                            // addAppsWidget hands mAddData to its own thread instead of taking a
                            // parameter, so the field must be filled before that call.
                            mAddData = new SpaceItemData();
                            // Type 2 marks an app-icon item; RightMenuLsWidget saves its templates
                            // as types 4 to 6.
                            mAddData.mType = 2;
                            mAddData.mPositionX = aX;
                            mAddData.mPositionY = aY;
                            mAddData.mWidth = aWidth;
                            mAddData.mHeight = aHeight;
                            mAddData.mMinWidth = app_widget_width;
                            mAddData.mMinHeight = app_widget_height;
                            mAddData.mEtc = etc;
                            // Stored as an int flag: 1 when dropped in the music window, 0
                            // otherwise.
                            mAddData.mInMusicWindow = aInMusicWindow ? 1 : 0;
                            addAppsWidget();
                        }

                        @Override
                        public void onDragDelete() {}

                        @Override
                        public void onDragCancel() {}

                        @Override
                        public void onDragError() {}
                    });
                }
                return true;
            }
        });
    }

    /**
     * Runs once per instance. The worker fills a fresh adapter rather than mAdapter, so the
     * adapter the grid is showing is never changed off the UI thread.
     */
    public void initData() {
        if(!mInitData)
        {
            mInitData = true;
            
            mDataInitThread = new CommonThread(new Runnable()
            {
                @Override
                public void run()
                {
                    final RightMenuAppsAdapter adapter = new RightMenuAppsAdapter();
                    ArrayList<ResolveInfo> list = AwManager.Apps.getAllAppList(getContext());
                    PackageManager pm = getContext().getPackageManager();
                    for (ResolveInfo app : list) {
                        // Checked on every app, so finishActivity can cut a long load short; the
                        // partial list then falls through to the recycle branch below.
                        if (mDataInitThread.isInterrupted()) break;
                        adapter.add(new AppIcon.AppIconData(pm, app.activityInfo.packageName, app.activityInfo.name));
                    }
                    // Sorting here keeps the cost off the UI thread.
                    adapter.sort();
                    // When interrupted, the icons just loaded are released and nothing is posted.
                    if (mDataInitThread.isInterrupted()) {
                        adapter.recycle();
                    }
                    else {
                        // Views may only be touched on the main thread, so the swap is posted to
                        // its looper.
                        new Handler(getContext().getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // finishActivity clears the grid's adapter; a page finished
                                // meanwhile gets its loaded icons released instead.
                                if (mGridView.getAdapter() == null) {
                                    adapter.recycle();
                                    return;
                                }
                                mAdapter = adapter;
                                mGridView.setAdapter(mAdapter);
                                
                                // The spinner is removed rather than hidden, since mInitData keeps
                                // this path from ever running again.
                                removeView(mProgressBar);
                                mGridView.setVisibility(GridView.VISIBLE);
                            }
                        });
                    }
                }
            });
            mDataInitThread.start();
        }
    }

    /**
     * Sends the analytics event, then stores the item and adds the icon on a worker thread.
     * mAddData is copied to a local first, so a later drop that reassigns the field cannot change
     * what this thread saves.
     */
    public void addAppsWidget() {
        // 로그 수집
        AnalyticsManager.sendEvent(
                LockScreenBase.getInstance(getContext()).getActivity(),
                "WidgetSpace",
                "addWidget",
                "Apps",
                null);
        final SpaceItemData addData = mAddData;
        new CommonThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A row id of -1 means nothing was stored, so no icon is added.
                int rowId = (int) WidgetDataManager.add(addData);
                if (rowId != -1) {
                    LockScreenBase.getInstance(getContext()).getWidgetSpace().addAppIcon(getContext(), rowId);
                }
            }
        }).start();
    }

    /**
     * Required by RightMenuFrameInterface; this panel has no results to handle.
     */
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData)
    {
    }

    @Override
    public void finishActivity()
    {
        // The thread is null when the panel never had focus.
        if(mDataInitThread!=null) mDataInitThread.interrupt();
        mAdapter.recycle();
        mGridView.setAdapter(null);
        MemoryHelper.unbindViewGroupReferences(this);
    }

    @Override
    public void onFocus()
    {
       initData();
    }
}
