/*
 * Grid adapter over a list of AppIconData, drawn as AppIcon views that are reused through
 * convertView. Items are appended with add and ordered with sort before the adapter is handed to a
 * grid. Every view returned is also tracked weakly, so recycle can unbind those views and release
 * each item's data.
 */
package com.ui.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.manager.MemoryHelper;
import com.ui.space.AppIcon;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RightMenuAppsAdapter extends BaseAdapter {
    private ArrayList<AppIcon.AppIconData> mList = new ArrayList<AppIcon.AppIconData>();
    /**
     * Weak references so tracking does not keep views alive. An entry is added on every getView
     * call, so a reused view can appear many times.
     */
    private List<WeakReference<View>> mRecycleList   = new ArrayList<WeakReference<View>>();

    public void add(AppIcon.AppIconData aData) {
        mList.add(aData);
    }
    
    /**
     * Ascending by the string form of mAppName, using case-sensitive String.compareTo. For
     * example, "Zoo" sorts before "apple" because 'Z' (90) is less than 'a' (97).
     */
    public void sort() {
        Collections.sort(mList, new Comparator<AppIcon.AppIconData>()
        {
            @Override
            public int compare(AppIcon.AppIconData aRight, AppIcon.AppIconData aLeft)
            {
                return aRight.mAppName.toString().compareTo(aLeft.mAppName.toString());
            }
        });
    }

    /**
     * Afterwards both lists are empty, so the adapter reports zero items.
     */
    public void recycle() {
        for (WeakReference<View> view : mRecycleList) {
            MemoryHelper.unbindViewGroupReferences((ViewGroup) view.get());
        }
        mRecycleList.clear();

        for (AppIcon.AppIconData data : mList) {
            data.recycle();
        }
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AppIcon.AppIconData getItem(int aPosition) {
        return mList.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        // Ids are just positions; they do not stay stable across sort.
        return aPosition;
    }

    @Override
    public View getView(final int aPosition, View aView, final ViewGroup aViewParent) {
        if (aView == null) {
            aView = new AppIcon(aViewParent.getContext());
        }
        ((AppIcon) aView).setData(getItem(aPosition));
        // Clicks on the item view are routed to the grid's OnItemClickListener, with the position
        // passed as both position and id. The parent must therefore be a GridView with that
        // listener set.
        aView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((GridView) aViewParent).getOnItemClickListener().onItemClick((AdapterView<?>) aViewParent, v, aPosition, aPosition);
            }
        });
        aView.setOnLongClickListener(null);

        mRecycleList.add(new WeakReference<View>(aView));
        return aView;
    }
}
