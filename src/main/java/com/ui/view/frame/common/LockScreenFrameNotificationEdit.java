/*
 * Holds the saved look of a notification centre view (theme mode, background colour, outline
 * rounding and a hidden flag) and builds the popup menus that edit it. The fields marked with
 * @Expose are the ones Gson writes and reads when it is set to honour that annotation.
 * setNotification pushes all four values onto a NotificationCenterView and stamps mVersion. Each
 * edit menu item changes one field, applies it to the view at once and calls the event's onUpdate.
 * showEditPopup builds that menu through getTextEditMenu, places it next to the tapped view and,
 * on dismiss, closes any child popup it opened.
 */
package com.ui.view.frame.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.manager.CommonManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView.CheckBoxItem;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerListener;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerSetItem;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.LockScreenFrameBase;
import com.ui.view.frame.LockScreenFrameIOS7;
import com.ui.view.frame.LockScreenFrameLPM;
import com.ui.view.widget.notification.NotificationCenterView;
import com.ui.view.widget.notification.NotificationCenterView.NotificationThemeSelectEvent;
import com.ui.view.widget.notification.NotificationRowLayoutManager.ThemeMode;

import java.util.ArrayList;

public class LockScreenFrameNotificationEdit {
	
	/**
	 * Called after an edited value changes so the owner can react; callers may pass null, and
	 * every call site checks for it.
	 */
	public static interface LockScreenFrameNotificationEditEvent { public void onUpdate(); }
	
	/**
	 * Most recent child popup, the theme selector or the rounding editor, opened from the edit
	 * menu; it is closed together with the edit popup.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Closed, if showing, when the edit popup is dismissed.
	 */
	private Dialog mDialog = null;
	
	@Expose
	public TypeNotificaiton mType = null;
	/**
	 * Starts at 118, the value updateOldVersion looks for; setNotification replaces it with
	 * CommonManager.s_AppCode.
	 */
	@Expose
	public int mVersion = 118;
	/**
	 * Stored as the ThemeMode constant's name, so it saves as a string; setThemeChange turns it
	 * back into the enum with valueOf.
	 */
	@Expose
	public String mThemeMode = ThemeMode.Black.toString();
	@Expose
	public boolean mIsGone = false;
	/**
	 * Outline rounding passed to the view; the rounding editor keeps it between 0 and 200.
	 */
	@Expose
	public int mOutlineRoundValue;
	@Expose
	public int mBackgroundColor;

	public static enum TypeNotificaiton {LMP, IOS7};
	/**
	 * Picks defaults by frame type: LMP starts White, IOS7 starts Transparent, and both start with
	 * zero rounding and a zero colour; aType must not be null, since switching on a null enum
	 * throws NullPointerException.
	 */
	public LockScreenFrameNotificationEdit(TypeNotificaiton aType) {
		mType = aType;
		switch(mType) {
		case LMP:
			mOutlineRoundValue = 0;
			mBackgroundColor = 0;
			mThemeMode 		 = ThemeMode.White.toString();
			break;
		case IOS7:
			mOutlineRoundValue = 0;
			mBackgroundColor   = 0;
			mThemeMode 		   = ThemeMode.Transparent.toString();
		}
	}

	// takes the theme mode from the frame settings when this object still has the initial version
	public void updateOldVersion( LockScreenFrameBase.LockSettingValueBase aSettingValue ) {
		// The setting object must match mType, an LPM LockSettingValue for LMP and an IOS7 one for
		// IOS7, or the cast throws ClassCastException.
		switch( mType ) {
		case LMP:
			if( mVersion == 118 ) {
				LockScreenFrameLPM.LockSettingValue lSetting = (LockScreenFrameLPM.LockSettingValue)aSettingValue;
				mThemeMode = lSetting.mModeTheme;
			}
			break;
		case IOS7:
			if( mVersion == 118 ) {
				LockScreenFrameIOS7.LockSettingValue lSetting = (LockScreenFrameIOS7.LockSettingValue)aSettingValue;
				mThemeMode = lSetting.mModeTheme;
			}
		}
	}

	public void setNotification( NotificationCenterView aNotificationCenterView ) {
		// Stamping the version before applying means later updateOldVersion calls leave mThemeMode
		// alone, unless that code is itself 118.
		mVersion = CommonManager.s_AppCode;
		setThemeChange(aNotificationCenterView);
		setBackgroundColor(aNotificationCenterView);
		setOutlineRoundValue(aNotificationCenterView);
		setVisibleChange(aNotificationCenterView);
	}
	
	public void setThemeChange( NotificationCenterView aNotificationCenterView ) {
		// The fallback goes from Black to the type's default. It is used when mThemeMode is not a
		// ThemeMode name: valueOf then throws, the catch prints the trace, and the default is
		// applied instead.
		ThemeMode lTheme = ThemeMode.Black;
		switch(this.mType) {
		case LMP:
			lTheme = ThemeMode.White;
			break;
		case IOS7:
			lTheme = ThemeMode.Transparent;
			break;
		}
		try {
			lTheme = ThemeMode.valueOf(this.mThemeMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		aNotificationCenterView.setThemeChange(lTheme);
	}
	
	public void setBackgroundColor( NotificationCenterView aNotificationCenterView ) {
		aNotificationCenterView.setBackgroundColor(this.mBackgroundColor);
	}
	
	public void setOutlineRoundValue( NotificationCenterView aNotificationCenterView ) {
		aNotificationCenterView.setOutlineRoundValue(this.mOutlineRoundValue);
	}
	
	public void setVisibleChange( NotificationCenterView aNotificationCenterView ) {
		// GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
		aNotificationCenterView.setVisibility( this.mIsGone ? View.GONE : View.VISIBLE );
	}

	
	/**
	 * Builds a small popup with a seek bar and a text field kept in step, both editing
	 * mOutlineRoundValue live; it returns the popup so the caller can keep it in mPopupWindow.
	 */
	private PopupWindow showRoundSizeChangeMenu(final View aView, 
			final LockScreenFrameNotificationEditEvent aEvent, 
			final MainActivity aMainActivity, 
			final SettingMenuListAdapter aMenuAdatper,
			final NotificationCenterView aNotificationCenterView ) {
		
		// outline round size editor
		final View textSizeChangeView = ((LayoutInflater) aMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.lswidget_basetextview_textsize, null,false);
		
		final EditText sizeInput = (EditText)textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_input);
		final SeekBar seekbar = (SeekBar)textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_seekbar);
		seekbar.setMax(200);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar) { if (aEvent != null) aEvent.onUpdate(); }
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change, by drag or by setProgress, updates the field and the view
				// at once, while onUpdate fires only when a drag ends.
				LockScreenFrameNotificationEdit.this.mOutlineRoundValue = progress;
				setOutlineRoundValue(aNotificationCenterView);
				// setText triggers onTextChanged, which calls setProgress again; this equality
				// check stops the two listeners from calling each other forever.
				if (sizeInput.getText().toString().equals(String.valueOf(progress)) == false) {
					sizeInput.setText(String.valueOf(progress));
					sizeInput.setSelection(sizeInput.length());
				}
			}
		});
		
		sizeInput.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Empty text is skipped so the user can clear the field before typing.
					// setProgress clamps to 0..200, so typing 350 moves the bar to 200, and its
					// listener then rewrites the field to "200".
					if (s.length() != 0 ) {
						int value = Integer.valueOf(s.toString().trim());
						if (value != seekbar.getProgress() ) {
							seekbar.setProgress(value);
						}
					}
				} catch (NumberFormatException e) {
					// Text that is not a number, or that overflows int, such as "1a", is replaced
					// by the last valid value, and the slider goes back to it.
					sizeInput.setText( String.valueOf(LockScreenFrameNotificationEdit.this.mOutlineRoundValue ));
					seekbar.setProgress(LockScreenFrameNotificationEdit.this.mOutlineRoundValue);
				}
			}
			@Override public void afterTextChanged(Editable s) {}
		});

		// Set after the listener is attached, so this also moves the seek bar from 0 to the stored
		// value.
		sizeInput.setText( String.valueOf(LockScreenFrameNotificationEdit.this.mOutlineRoundValue ));
		sizeInput.setSelection(sizeInput.length());
		
		// Focusable popup so the text field can receive keyboard input.
		final PopupWindow menu = new PopupWindow(textSizeChangeView, Tools.dipToInt(170, aMainActivity), Tools.dipToInt(165, aMainActivity), true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);

		Drawable bg = aMainActivity.getResources().getDrawable(R.drawable.bg_lswidget_window);
		menu.setBackgroundDrawable(bg);
		menu.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				// Hides the soft keyboard the size field may have opened, since dismissing the
				// popup does not.
				InputMethodManager imm = (InputMethodManager) aMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
			}
		});
		textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_close).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				if (menu.isShowing()) {
					menu.dismiss();
				}
			}
		});
		menu.showAsDropDown(aView);
		
		return menu;
		
	}
	
	/**
	 * Builds the four edit items. Each handler writes its field, reapplies it to the view and
	 * fires onUpdate. The colour picker and the checkbox take the current values as they are when
	 * the list is built.
	 */
	public ArrayList<AdapterItem> getTextEditMenu(final View aView, 
			final LockScreenFrameNotificationEdit.LockScreenFrameNotificationEditEvent aEvent, 
			final MainActivity aMainActivity,
			final SettingMenuListAdapter aMenuAdatper,
			final NotificationCenterView aNotificationCenterView ) {
		
		ArrayList<AdapterItem> list = new ArrayList<SettingMenuListAdapter.AdapterItem>();
		
		list.add( new AdapterItem( SettingType.DOWN_ARROW, R.string.ls_widget_notification_center_theme_change, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in mPopupWindow so dismissing the edit popup also closes the theme
				// selector.
				mPopupWindow = NotificationCenterView.showThemeModeSelect(aView, mThemeMode, new NotificationThemeSelectEvent() {
					@Override
					public void onSelect(String aThemeMode) {
						mThemeMode = aThemeMode;
						setThemeChange(aNotificationCenterView);
						if( aEvent != null ) aEvent.onUpdate();
					}
				});
			}
		} ) );
		
		// Only onOk commits a colour; onChangeColor ignores previews, so the view changes only
		// once a colour is confirmed.
		list.add( new AdapterItem( SettingType.COLOR, R.string.ls_widget_notification_center_background_color, -1, null, new ColorPickerSetItem( mBackgroundColor, new ColorPickerListener() {
			@Override public void onOk(int aColor) {
				mBackgroundColor = aColor;
				setBackgroundColor( aNotificationCenterView );
				if( aEvent != null ) aEvent.onUpdate();
			}
			@Override
			public void onChangeColor(int aColor) {
				
			}
		}) ) );
		
		list.add( new AdapterItem( SettingType.DOWN_ARROW, R.string.ls_widget_notification_center_round_size_change, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow = showRoundSizeChangeMenu(aView, aEvent, aMainActivity, aMenuAdatper, aNotificationCenterView);
			}
		}) );
		
		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_notification_center_gone, R.string.ls_widget_notification_center_gone_sub, null, new CheckBoxItem(mIsGone, new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsGone = isChecked;
				setVisibleChange( aNotificationCenterView );
				if( aEvent != null ) aEvent.onUpdate();
			}
		})));
		
		return list;
	}
	
	public PopupWindow showEditPopup(final View aView, 
			final LockScreenFrameNotificationEdit.LockScreenFrameNotificationEditEvent aEvent, 
			final MainActivity aMainActivity,
			final NotificationCenterView aNotificationCenterView ) {

		final LinearLayout parent = (LinearLayout)aMainActivity.getLayoutInflater().inflate(R.layout.ls_widget_menu, null, false);
		final TextView titleName = (TextView)parent.findViewById(R.id.ls_widget_menu_title_name);
		final ListView listView = (ListView)parent.findViewById(R.id.ls_widget_menu_title_listview);

		titleName.setText(R.string.ls_widget_notification_center_name);
		SettingMenuListAdapter menuAdatper = new SettingMenuListAdapter(aMainActivity);
		menuAdatper.setList(getTextEditMenu( aView, aEvent, aMainActivity, menuAdatper, aNotificationCenterView ));
		listView.setAdapter(menuAdatper);
		
		int height = Tools.dipToInt(300, aMainActivity);
		parent.measure(0, 0); 
		// Below four items the popup wraps its content; otherwise it is fixed at 300dp, and the
		// list scrolls inside it.
		if (menuAdatper.getCount() < 4) {
			height = LayoutParams.WRAP_CONTENT;
		}
		
		final PopupWindow menu = new PopupWindow(parent, Tools.dipToInt(200, aMainActivity), height, true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		
		Drawable bg = aMainActivity.getResources().getDrawable(R.drawable.bg_lswidget_window);
		menu.setBackgroundDrawable(bg);
		// Closing the edit menu also closes any child dialog or popup still open and reports one
		// final update.
		menu.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				if( mDialog != null && mDialog.isShowing() ) mDialog.dismiss();
				if( mPopupWindow != null && mPopupWindow.isShowing() ) mPopupWindow.dismiss();
				if( aEvent != null ) aEvent.onUpdate();
			}
		});
		
		parent.findViewById(R.id.ls_widget_menu_title_listview_close).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				if (menu != null && menu.isShowing()) {
					menu.dismiss();
				}
			}
		});
		
		// If the anchor is taller than a third of the lock screen, the menu is centred. Otherwise
		// it opens below an anchor in the upper half, or else ends at the anchor's top. Example:
		// screen height 1200 and anchor top 700, bottom 800; 100 < 400 and 800 >= 600, so
		// BOTTOM|LEFT with y = 1200 − 700 = 500.
		Rect r = new Rect();
		aView.getGlobalVisibleRect(r);
		int lockScreenBaseHeight = LockScreenBase.getInstance(aMainActivity).mViewHeight;
		int lockScreenBasehalfHeight = lockScreenBaseHeight / 2;
		if( r.bottom - r.top > lockScreenBaseHeight / 3 ) { // Large
			menu.showAtLocation(LockScreenBase.getInstance(aMainActivity), Gravity.CENTER, 0, 0);
		} else {
			if( r.bottom < lockScreenBasehalfHeight ) {
				menu.showAtLocation(LockScreenBase.getInstance(aMainActivity), Gravity.TOP | Gravity.LEFT, r.left, r.bottom);
			} else {
				menu.showAtLocation(LockScreenBase.getInstance(aMainActivity), Gravity.BOTTOM | Gravity.LEFT, r.left, lockScreenBaseHeight - r.top);
			}
		}
		
		return menu;
		
	}
	
}
