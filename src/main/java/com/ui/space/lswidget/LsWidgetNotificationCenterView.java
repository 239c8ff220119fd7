/*
 * Wraps a NotificationCenterView in a lock-screen widget that fills the whole widget frame, and
 * adds widget menu entries to change the view's settings. Every setting is read from and written
 * to the EtcNotivicationCenterViewData held in the widget's space data. setSpaceData pushes the
 * stored corner rounding, background color and theme into the inner view, and each menu callback
 * writes a new value there and applies it at once. A click on the inner view opens the widget
 * menu, and screen and activity state changes are passed down to it.
 */
package com.ui.space.lswidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcNotivicationCenterViewData;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.ColorPickerSetView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;
import com.ui.view.widget.notification.NotificationCenterView;
import com.ui.view.widget.notification.NotificationRowLayoutManager;

import java.util.ArrayList;

public class LsWidgetNotificationCenterView extends LsWidgetBaseView implements View.OnClickListener {

	public static boolean s_IsDebug = false;
	private static final String TAG = "cml.LsWidgetNotificationCenterView";
	
	/**
	 * Casts its argument to String, so any other object throws ClassCastException, but only while
	 * s_IsDebug is true.
	 */
	public static final void printLog(Object aString){
		if(s_IsDebug)
			Log.i(TAG, (String)aString);
	}
	
	private NotificationCenterView mNotificationCenterView = null;
	
	public LsWidgetNotificationCenterView(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
		
		initView();
	}
	@Override
	public int getLsWidgetName() {
		return R.string.ls_widget_notification_center_name;
	}
	
	/**
	 * Runs from the constructor, so mNotificationCenterView exists before any other method here
	 * uses it.
	 */
	public void initView(){
		mNotificationCenterView = new NotificationCenterView(getContext());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mNotificationCenterView.initView(mLockScreenBase, NotificationCenterView.Mode.LsWidget);
		addView(mNotificationCenterView, flp);
		
		mNotificationCenterView.setOnClickListener(this);
		
		mNotificationCenterView.updateView(mLockScreenBase.isActivityLive());
	}
	
	public void onClick(View v) {
		showMenu();
	}
	
	@Override
	public void setOnLongClickListener(final OnLongClickListener l) {
		// Clears the wrapper's own listener and puts a wrapping one on the inner view, which
		// covers the whole frame and would otherwise get the touches; the callback reports this
		// widget as the view and returns true to consume the press.
		super.setOnLongClickListener(null);
		
		if(l == null ){
			mNotificationCenterView.setOnLongClickListener(null);
		}else
			mNotificationCenterView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					l.onLongClick(LsWidgetNotificationCenterView.this);
					return true;
				}
			});
		
	}
	
	@Override
	public void updateView(boolean aActivityLive) {
		super.updateView(aActivityLive);
		if(s_IsDebug){
			printLog("updateView aActivityLive="+aActivityLive);
		}
		mNotificationCenterView.updateView(aActivityLive);
	}
	
	@Override
	public void setSpaceData(SpaceItemData aMetaData) {
		super.setSpaceData(aMetaData);
		
		// Throws ClassCastException if mEtc holds a different data type.
		EtcNotivicationCenterViewData etc = (EtcNotivicationCenterViewData)aMetaData.mEtc;
		mNotificationCenterView.setOutlineRoundValue(etc.mOutlineRoundValue);
		
		setBackgroundColor(etc.mBackgroundColor);
		applyTheme();
	}
	
	/**
	 * Stores the color in the widget's data, paints it on the inner view, and sets the wrapper's
	 * own background to 0 (transparent) so only the inner view's color shows.
	 */
	public void setBackgroundColor(int aColor) {
		((EtcNotivicationCenterViewData)getSpaceData().mEtc).mBackgroundColor = aColor;
		
		mNotificationCenterView.setBackgroundColor(aColor);
		super.setBackgroundColor(0);
	}
	
	public void applyTheme(){
		// Black is the fallback: Enum.valueOf throws for a null or unknown name, and the catch
		// keeps the default.
		NotificationRowLayoutManager.ThemeMode themeMode = NotificationRowLayoutManager.ThemeMode.Black;
		try{
			themeMode = NotificationRowLayoutManager.ThemeMode.valueOf(((EtcNotivicationCenterViewData)getSpaceData().mEtc).mThemeMode);
		}catch(Exception e){
			e.printStackTrace();
		}
		mNotificationCenterView.setThemeChange(themeMode);
	}
	
	private void showRoundSizeChangeMenu(){
		final EtcNotivicationCenterViewData etc = (EtcNotivicationCenterViewData)getSpaceData().mEtc;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textSizeChangeView = inflater.inflate(R.layout.lswidget_basetextview_textsize, null, false);
		
		final EditText sizeInput = (EditText)textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_input);
		final SeekBar seekbar = (SeekBar)textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_seekbar);
		// Limits the corner rounding to 0..200; setProgress clamps values outside that range.
		seekbar.setMax(200);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// Applies each change at once, so there is no cancel step.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				etc.mOutlineRoundValue = progress;
				mNotificationCenterView.setOutlineRoundValue(progress);
				
				//글자가 동일한데, 자기 자신을 다시 세팅하는 이벤트이기때문에 충돌예방을 위해서
				if(!sizeInput.getText().toString().equals(String.valueOf(progress))){
					sizeInput.setText(String.valueOf(progress));
					sizeInput.setSelection(sizeInput.length());
				}
			}
		});
		
		sizeInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					// An emptied field is ignored so the user can clear it while typing a new
					// number.
					if(s.length() == 0)return;
					
					final int value = Integer.valueOf(s.toString().trim());
					
					// Stops the loop: a progress change rewrites the text, which runs this method
					// again with the same value.
					if(value == seekbar.getProgress())return;
					
					// Example: progress 10, user types 250, the SeekBar clamps it to 200, and
					// onProgressChanged then rewrites the field as "200".
					seekbar.setProgress(value);
				}catch(NumberFormatException e){
					// Text that is not a whole number is replaced by the stored value.
					sizeInput.setText(String.valueOf(etc.mOutlineRoundValue));
					seekbar.setProgress(etc.mOutlineRoundValue);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) { }
		});
		
		// Both listeners are already registered, so this initial text also moves the SeekBar to
		// the stored value, unless that value is 0, which is already the starting progress.
		sizeInput.setText(String.valueOf(etc.mOutlineRoundValue));
		sizeInput.setSelection(sizeInput.length());
		
		// The last argument makes the popup focusable so the EditText can receive keyboard input.
		final PopupWindow menu = new PopupWindow(textSizeChangeView,
				Tools.dipToInt(170, getContext()),Tools.dipToInt(165, getContext()), true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		
		@SuppressWarnings("deprecation")
		Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
		menu.setBackgroundDrawable(bg);
		
		// Hides the soft keyboard opened for the field, whichever way the popup is closed.
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
			}
		});
		
		textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_close)
		.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(menu.isShowing())
					menu.dismiss();
			}
		});
		
		// Anchors the popup below this widget.
		menu.showAsDropDown(this);
	}
	
	@Override
	public ArrayList<SettingMenuListAdapter.AdapterItem> getLsWidgetMenu() {
		ArrayList<SettingMenuListAdapter.AdapterItem> aLsWidgetMenu = super.getLsWidgetMenu();
		
		// Read once when the menu is built, so each callback below writes into this same object.
		final EtcNotivicationCenterViewData etc = (EtcNotivicationCenterViewData)getSpaceData().mEtc;
		
		aLsWidgetMenu.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DOWN_ARROW,
				 R.string.ls_widget_notification_center_theme_change, View.NO_ID, 
				 new OnClickListener() {
					public void onClick(View v) {
						// Passes the current theme name so it can be shown as selected.
						NotificationCenterView.showThemeModeSelect(LsWidgetNotificationCenterView.this, etc.mThemeMode, new NotificationCenterView.NotificationThemeSelectEvent() {
							public void onSelect(String aThemeMode) {
								etc.mThemeMode = aThemeMode;
								applyTheme();
							}
						});
					}
		}));
		
		aLsWidgetMenu.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.COLOR, R.string.ls_widget_notification_center_background_color, View.NO_ID, 
				null,new ColorPickerSetView.ColorPickerSetItem(
						etc.mBackgroundColor, new ColorPickerSetView.ColorPickerListener() {
				@Override
				public void onOk(int aColor) {
					// Only a confirmed color is applied; onChangeColor does nothing, so there is
					// no live preview.
					setBackgroundColor(aColor);
				}
				@Override
				public void onChangeColor(int aColor) {}
			})));
		
		aLsWidgetMenu.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DOWN_ARROW,
				 R.string.ls_widget_notification_center_round_size_change, View.NO_ID, 
				 new OnClickListener() {
					public void onClick(View v) {
						showRoundSizeChangeMenu();
					}
		}));
		
		return aLsWidgetMenu;
	}
	
	@Override
	public void onScreenOn() {
		super.onScreenOn();
		// The base class handles the event first, then the inner view.
		mNotificationCenterView.onScreenOn();
	}
	
	@Override
	public void onScreenOff() {
		super.onScreenOff();
		mNotificationCenterView.onScreenOff();
	}

}
