/*
 * Feeds a settings ListView from a list of AdapterItem records, each tagged with a SettingType
 * that picks which row view to build or reuse. getView switches on that type and recycles the
 * convert view only when it is the matching view class. It then binds the item's state to the view
 * and wraps the item's own listeners, so a user change is written back into the item's sub-item
 * before it is forwarded. onMenuOpen lets each item refresh itself through its event callback
 * before the list redraws.
 */
package com.ui.menu.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.RightMenuApps;
import com.ui.space.AppIcon;

import java.util.ArrayList;
import java.util.List;

public class SettingMenuListAdapter extends BaseAdapter {

	/**
	 * Row data; setList replaces the reference rather than copying it, so a caller that keeps the
	 * list shares it with the adapter.
	 */
	public List<AdapterItem> mList = null;
	private MainActivity mMainActivity = null;
	
	public SettingMenuListAdapter(MainActivity aMainActivity) {
		this.mMainActivity = aMainActivity;
		this.mList = new ArrayList<AdapterItem>();
	}
	
	public void setList(List<AdapterItem> aList) {
		mList = aList;
		notifyDataSetChanged();
	}
	
	/**
	 * Each item that has an mEvent callback may update its own fields here before the whole list
	 * is redrawn; items without one are left unchanged.
	 */
	public void onMenuOpen() {
		for(AdapterItem adapterItem : mList) {
			if(adapterItem.mEvent != null) {
				adapterItem.mEvent.notifyDataSetChanged(adapterItem);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AdapterItem getItem(int aPosition) {
		return mList.get(aPosition);
	}

	@Override
	public long getItemId(int aPosition) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aContentView, ViewGroup aViewParent) {
		return getView(aPosition, aContentView, getItem(aPosition));
	}
	
	/**
	 * Builds the row for aItem. aPosition is used only to decide the divider, so the same item can
	 * be rendered at any position.
	 */
	public View getView(int aPosition, View aContentView, final AdapterItem aItem) {
		
		BaseTextListView view = null; 
		
		switch(aItem.mType) {
			case TITLE:{
				// A recycled view is reused for a title only if it contains the title text view;
				// if the ListView hands back, say, a CheckBoxSetView, a fresh title layout is
				// inflated instead.
				if(aContentView == null || aContentView.findViewById(R.id.setting_title_text_list_view_text) == null) {
					LayoutInflater inflater = (LayoutInflater) mMainActivity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
					aContentView = inflater.inflate(R.layout.setting_title_text_list_view, null);
				}			
				TextView titleTextView = (TextView) aContentView.findViewById(R.id.setting_title_text_list_view_text);
				titleTextView.setText(aItem.mTextId);
				// Title rows return here and skip the shared text, color, click, disable and
				// divider setup below.
				return aContentView;
			}
			case DEFAULT:{
				// Each type reuses the convert view only when it is an instance of the matching
				// class, because the ListView may pass back a row built for any type.
				if(aContentView != null && aContentView instanceof TextSetView) {
					view = (TextSetView) aContentView;
				}
				else {
					view = new TextSetView(this.mMainActivity);
				}
				}break;
			case CHECKBOX:{
				if(aContentView != null && aContentView instanceof CheckBoxSetView) {
					// The previous item's listener is detached before setChecked, so binding the
					// recycled box to this item cannot report to the row it showed before.
					view = (CheckBoxSetView) aContentView;
					((CheckBoxSetView)view).setOnCheckedChangeListener(null);
				}
				else {
					view = new CheckBoxSetView(this.mMainActivity);
				}
				
				((CheckBoxSetView)view).setChecked(((CheckBoxSetView.CheckBoxItem)aItem.mSubItem).mChecked);
				
				((CheckBoxSetView)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					// The new state is stored in the item before forwarding, so a later rebind of
					// this row after scrolling shows what the user chose.
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						((CheckBoxSetView.CheckBoxItem)aItem.mSubItem).mChecked = isChecked;
						((CheckBoxSetView.CheckBoxItem)aItem.mSubItem).mListener.onCheckedChanged(buttonView,isChecked);
					}
					
				});
				
				}break;
			case RIGHT_ARROW:{
				if(aContentView != null && aContentView instanceof RightArrowSetView) {
					view = (RightArrowSetView) aContentView;
				}
				else {
					view = new RightArrowSetView(this.mMainActivity);
				}
				}break;
			case DOWN_ARROW:{
				if(aContentView != null && aContentView instanceof DownArrowSetView) {
					view = (DownArrowSetView) aContentView;
				}
				else {
					view = new DownArrowSetView(this.mMainActivity);
				}
				}break;
			case COLOR:{
				if(aContentView != null && aContentView instanceof ColorPickerSetView ) {
					// As with the checkbox, the old item's listener is detached before this view
					// is rebound to aItem's color.
					view = (ColorPickerSetView) aContentView;
					((ColorPickerSetView)view).setOnColorPickerSetListener(null);
				}
				else {
					view = new ColorPickerSetView(this.mMainActivity);
				}
				
				((ColorPickerSetView)view).setColor(((ColorPickerSetView.ColorPickerSetItem)aItem.mSubItem).mColor);
				((ColorPickerSetView)view).setOnColorPickerSetListener(new ColorPickerSetView.ColorPickerListener(){

					// Both callbacks write the color into the sub-item first, so the adapter's
					// copy matches the picker whichever callback arrives.
					@Override
					public void onOk(int aColor) {
						((ColorPickerSetView.ColorPickerSetItem)aItem.mSubItem).mColor = aColor;
						((ColorPickerSetView.ColorPickerSetItem)aItem.mSubItem).mColorPickerListener.onOk(aColor);
					}

					@Override
					public void onChangeColor(int aColor) {
						((ColorPickerSetView.ColorPickerSetItem)aItem.mSubItem).mColor = aColor;
						((ColorPickerSetView.ColorPickerSetItem)aItem.mSubItem).mColorPickerListener.onChangeColor(aColor);
					}
				});
				
				}break;
			case APP:{
				if(aContentView != null && aContentView instanceof AppPickerSetView ) {
					// The previous item's app listener is detached before the stored package,
					// class and call view type are applied to the reused view.
					view = (AppPickerSetView) aContentView;
					((AppPickerSetView)view).setOnAppsSelectListener(null);
				}
				else {
					view = new AppPickerSetView(this.mMainActivity);
				}
				
				((AppPickerSetView)view).setAppData(((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mPackageName, ((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mClassName);
				((AppPickerSetView)view).setCallViewType(((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mCallViewType);
				((AppPickerSetView)view).setOnAppsSelectListener(new RightMenuApps.RightMenuAppsSelectListener(){

					@Override
					public void onSelectItem(AppIcon.AppIconData aAppIconData) {
						// A null selection resets the stored app to empty strings rather than
						// null, and the item's own listener still receives the null.
						if(aAppIconData != null) {
							((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mPackageName = aAppIconData.mPackage;
							((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mClassName = aAppIconData.mClass;
						}else {
							((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mPackageName = "";
							((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mClassName = "";
						}
						((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mListener.onSelectItem(aAppIconData);
					}

					// Cancel forwards without touching the stored package and class.
					@Override
					public void onSelectCancel() {
						((AppPickerSetView.AppPickerBoxItem)aItem.mSubItem).mListener.onSelectCancel();
					}
				});
				
				}break;
			default:{
				}break;
		}
		
		// Shared setup for every non-title type. The -1 defaults that AdapterItem's shorter
		// constructors fill in are passed through unchanged for text color and subtext.
		view.setText(aItem.mTextId);
		view.setTextColor(aItem.mTextColor);
		view.setTextSub(aItem.mSubtextId);
		view.setOnClickListener(aItem.mClickListener);
		view.setDisableViewVisible(aItem.mDisable == true ? View.VISIBLE : View.GONE);
		// The divider is INVISIBLE rather than GONE on the last row, so it still keeps its layout
		// space; with 5 items only position 4 hides it.
		view.setDividerVisibility(this.getCount() - 1 == aPosition ? View.INVISIBLE : View.VISIBLE);
		
		return view;
	}
	
	/**
	 * Callback through which an item refreshes its own fields when onMenuOpen runs.
	 */
	public static interface SettingMenuListAdapterEvent {
		public void notifyDataSetChanged(AdapterItem aItem);
	}
	
	/**
	 * One settings row. For CHECKBOX, COLOR and APP, mSubItem must be CheckBoxItem,
	 * ColorPickerSetItem or AppPickerBoxItem respectively, because getView casts it without
	 * checking.
	 */
	public static class AdapterItem {
		public BaseTextListView.SettingType mType = BaseTextListView.SettingType.DEFAULT;
		public boolean mDisable = false;
		public Object mSubItem = null;
		public int mTextId = -1;
		public int mTextColor = -1;
		public int mSubtextId = -1;
		public View.OnClickListener mClickListener = null;
		public SettingMenuListAdapterEvent mEvent = null;
		
		/**
		 * Every shorter constructor delegates to the full one, filling -1 for a missing text color
		 * or subtext and null for the listener, event and sub-item.
		 */
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId) {
			this(aType,aTextId, -1, -1, null, null, null);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aSubtextId, View.OnClickListener aOnClickListener) {
			this(aType,aTextId, -1, aSubtextId, aOnClickListener, null, null);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aTextColor, int aSubtextId, View.OnClickListener aOnClickListener) {
			this(aType,aTextId, aTextColor, aSubtextId, aOnClickListener, null, null);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aSubtextId, View.OnClickListener aOnClickListener, Object aSubItem) {
			this(aType,aTextId, -1, aSubtextId, aOnClickListener, null, aSubItem);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, SettingMenuListAdapterEvent aSettingMenuListAdapterEvent) {
			this(aType,aTextId, -1, -1, null, aSettingMenuListAdapterEvent, null);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aSubtextId, View.OnClickListener aOnClickListener, SettingMenuListAdapterEvent aSettingMenuListAdapterEvent) {
			this(aType,aTextId, -1, aSubtextId, aOnClickListener, aSettingMenuListAdapterEvent, null);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aTextColor, int aSubtextId, View.OnClickListener aOnClickListener, SettingMenuListAdapterEvent aSettingMenuListAdapterEvent) {
			this(aType,aTextId,aTextColor, aSubtextId, aOnClickListener, aSettingMenuListAdapterEvent, null);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aSubtextId, View.OnClickListener aOnClickListener, SettingMenuListAdapterEvent aSettingMenuListAdapterEvent, Object aSubItem) {
			this(aType,aTextId, -1, aSubtextId, aOnClickListener, aSettingMenuListAdapterEvent, aSubItem);
		}
		public AdapterItem(BaseTextListView.SettingType aType, int aTextId, int aTextColor, int aSubtextId, View.OnClickListener aOnClickListener, SettingMenuListAdapterEvent aSettingMenuListAdapterEvent, Object aSubItem) {
			this.mType = aType;
			this.mTextId = aTextId;
			this.mTextColor = aTextColor;
			this.mSubtextId = aSubtextId;
			this.mClickListener = aOnClickListener;
			this.mSubItem = aSubItem;
			this.mEvent = aSettingMenuListAdapterEvent;
		}
	}
}
