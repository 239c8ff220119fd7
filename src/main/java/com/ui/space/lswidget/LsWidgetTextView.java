/*
 * Adds a menu item to the base text widget's settings that edits the shown text in a dialog. The
 * dialog holds a single-line EditText filled with the stored text. Every keystroke is passed
 * straight to setText, so the text changes as the user types and there is no cancel. The close
 * button only hides the keyboard.
 */
package com.ui.space.lswidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenmevan.etc.EtcTextViewData;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;

import java.util.ArrayList;

public class LsWidgetTextView extends LsWidgetTextViewBase{

	public LsWidgetTextView(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
	}

	@Override
	public int getLsWidgetName() {
		return R.string.ls_widget_textview_name;
	}

	@Override
	public ArrayList<SettingMenuListAdapter.AdapterItem> getLsWidgetMenu() {
		ArrayList<SettingMenuListAdapter.AdapterItem> aLsWidgetMenu = super.getLsWidgetMenu();
		
		// Throws ClassCastException if the space data holds a different data type.
		final EtcTextViewData etc = (EtcTextViewData)getSpaceData().mEtc;
		
		aLsWidgetMenu.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DEFAULT, R.string.ls_widget_textview_text, View.NO_ID, 
				 new OnClickListener() {
					@Override
					public void onClick(View v) {
						final EditText saveNameInput = new EditText(getContext());
						
						// The text is filled in before the watcher is added, so this first value
						// does not call setText.
						saveNameInput.setText(etc.mText);
						saveNameInput.setSingleLine();
						saveNameInput.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								// Runs on every change, including deletions, so clearing the field
								// passes an empty string.
								setText(s.toString());
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							
							@Override
							public void afterTextChanged(Editable s) {
							}
						});
						
						// The dialog is built on the lock screen's Activity, not on the view's
						// context.
						new AlertDialog.Builder(mLockScreenBase.getActivity())
						.setTitle(R.string.popup_lswidget_textview_title)
						.setView(saveNameInput)
						.setMessage(R.string.popup_lswidget_textview_message)
						.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        				imm.hideSoftInputFromWindow(saveNameInput.getWindowToken(), 0);
							}
						}).show();
					}
		}));

		return aLsWidgetMenu;
	}

	
}
