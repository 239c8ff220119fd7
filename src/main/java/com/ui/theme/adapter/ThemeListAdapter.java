/*
 * Backs a list of theme entries with ThemeListItem objects added through add, binding each entry's
 * post title, modified date, creator, like count, comment count and first image URL into a row.
 * Every row that getView hands out is also kept through a weak reference, so that recycle can
 * later walk the rows still alive and unbind their view references with MemoryHelper.
 */
package com.ui.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manager.BitmapCache;
import com.manager.MemoryHelper;
import com.obnorel.lockscreen.lite.R;
import com.ui.lib.etsy.staggerredgrid.util.DynamicHeightImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeListAdapter extends BaseAdapter {
	/**
	 * Backing data in display order; the positions passed to getItem and getView index straight
	 * into it.
	 */
	private ArrayList<ThemeListItem> mList = new ArrayList<ThemeListItem>();
	/**
	 * Weak references let rows be garbage-collected once the list drops them; an entry is appended
	 * on every bind and is only read by recycle.
	 */
	private ArrayList<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public ThemeListAdapter(Context aContext) {
		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
	}

	public void add(ThemeListItem aItem) {
		mList.add(aItem);
	}

	public void clear() {
		mList.clear();
	}

	/**
	 * Cleared references are skipped, and each surviving row is cast to ViewGroup, so the row
	 * layout's root must be a ViewGroup.
	 */
	public void recycle() {
		for (int i = 0; i < mRecycleList.size(); i++) {
			WeakReference<View> wView = mRecycleList.get(i);
			if (wView != null) {
				View view = wView.get();
				if (view != null) {
					MemoryHelper.unbindViewGroupReferences((ViewGroup)view);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ThemeListItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after add or clear.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeListItem item = null;
		// A row passed back by the list is reused; a new row is inflated without a parent, so its
		// root layout params are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.theme_list_item_view, null, false);
		}
		item = getItem(position);
		TextView nameView = (TextView)convertView.findViewById(R.id.theme_list_item_name_view);
		nameView.setText(item.mPost.title);
		TextView updateView = (TextView)convertView.findViewById(R.id.theme_list_item_update_view);
		updateView.setText(item.mPost.modified);
		TextView creatorView = (TextView)convertView.findViewById(R.id.theme_item_creator_view);
		creatorView.setText(item.mCreator);
		TextView likeView = (TextView)convertView.findViewById(R.id.theme_item_like_value);
		// String.valueOf is needed because TextView.setText(int) would treat a bare int as a
		// string resource id.
		likeView.setText(String.valueOf(item.mPost.like));
		TextView countView = (TextView)convertView.findViewById(R.id.theme_item_comment_count);
		// A comment count of 12 shows as "12+".
		countView.setText((item.mPost.comment_count) + "+");
		DynamicHeightImageView imageView = (DynamicHeightImageView)convertView.findViewById(R.id.theme_list_item_image_view);
		imageView.setHeightRatio(1.6);
		// An entry with no preview has an empty URL, set by ThemeListItem.init, and the loader is
		// given BitmapCache.DEFAULT_NO_IMAGE as its fallback.
		BitmapCache.loadBitmapUrl(mContext, imageView, BitmapCache.DEFAULT_NO_IMAGE, item.mImageUrl);
		// A reused row is added again on each bind, so the same view can appear here several
		// times.
		mRecycleList.add(new WeakReference<View>(convertView));
		return convertView;
	}
}
