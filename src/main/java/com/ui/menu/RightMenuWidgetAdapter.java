/*
 * Backs the widget grid with a list of WidgetImageData, filled through add and sort before it is
 * attached and shown in WidgetImageView cells. Every view handed out is remembered through a weak
 * reference, so recycle can unbind those views, free each item and leave the adapter empty.
 */
package com.ui.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmevan.WidgetImageView;
import com.zenmevan.WidgetImageView.WidgetImageData;
import com.manager.MemoryHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RightMenuWidgetAdapter extends BaseAdapter {
	
	private ArrayList<WidgetImageData> mList = new ArrayList<WidgetImageData>();
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	
	public RightMenuWidgetAdapter() {}
	
	public void add(WidgetImageData aData) {
		mList.add(aData);
	}
	
	public void sort() {
		// Sorting uses the string form of each name with String.compareTo, which is
		// case-sensitive, so uppercase names come before lowercase ones.
		Collections.sort(mList, new Comparator<WidgetImageData>() {
			@Override
			public int compare(WidgetImageData aLeft, WidgetImageData aRight) {
				return aLeft.mWidgetName.toString().compareTo(aRight.mWidgetName.toString());
			}
		});
	}
	
	public void recycle() {
		for(WeakReference<View> aData : mRecycleList) {
			ViewGroup viewGroup = (ViewGroup)aData.get();
			MemoryHelper.unbindViewGroupReferences(viewGroup);
		}
		mRecycleList.clear();
		for(WidgetImageData aData : mList) {
			aData.recycle();
		}
		mList.clear();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WidgetImageData getItem(int aPosition) {
		return mList.get(aPosition);
	}

	@Override
	public long getItemId(int aPosition) {
		// The position doubles as the id, so ids are not stable across re-sorting.
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aView, ViewGroup aViewParent) {
		if(aView == null) {
			aView = new WidgetImageView(aViewParent.getContext());
		}
		((WidgetImageView)aView).setData(getItem(aPosition));
		// An entry is added on every call, including for reused views, so the same view can appear
		// more than once until recycle clears the list.
		mRecycleList.add(new WeakReference<View>(aView));
		return aView;
	}

}
