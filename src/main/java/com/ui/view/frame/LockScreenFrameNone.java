/*
 * A lock-screen frame with no unlock gesture of its own: it loads its stored settings, registers
 * itself as the widget drag space, and offers a single help entry in the settings menu. It has no
 * drawables to check, no backup files, and nothing to do on drag start, hide or view update.
 */
package com.ui.view.frame;

import android.view.View;

import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;

import java.io.File;
import java.util.ArrayList;

public class LockScreenFrameNone extends LockScreenFrameBase
{
	public static class LockSettingValue extends LockSettingValueBase
	{
	}

	/**
	 * Replaced in the constructor by the value parsed from the stored database string; the initial
	 * instance only matters before that assignment.
	 */
	private LockSettingValue mBaseSettingValue = new LockSettingValue();	// 鎖畫面設定值

	public LockScreenFrameNone(LockScreenBase aLockScreenBase)
	{
		super(aLockScreenBase);
		mBaseSettingValue =
				getStringToData(loadDatabaseData(), LockSettingValue.class);

		// Must run after the settings are loaded, so the frame is registered as drag space with
		// its settings already in place.
		initView();
	}

	@Override
	public void checkDrawable()
	{
	}

	@Override
	public LockSettingValue getSettingValue()
	{
		return mBaseSettingValue;
	}

	@Override
	public void onLockShow()
	{
		super.onLockShow();
	}

	@Override
	public void onTouchDragStart()
	{
	}

	@Override
	public void initView()
	{
		registerWidgetSpace(this);
	}

	@Override
	public void onLockHide()
	{
	}

	@Override
	public void updateView()
	{
	}

	@Override
	public ArrayList<SettingMenuListAdapter.AdapterItem>
		getLockMenuList(SettingMenuListAdapter aMenuListAdapter)
	{
		ArrayList<SettingMenuListAdapter.AdapterItem> list = new ArrayList<>();
		// The menu holds one help entry only, shown with its title and subtitle strings.
		list.add(
			new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DEFAULT, R.string.left_menu_title_lock_name_none_help,
							R.string.left_menu_title_lock_name_none_help_sub,
									new View.OnClickListener()
									{
										// The help entry is informational; clicking it does
										// nothing.
										@Override
										public void onClick(View aView)
										{
										}
									}));
		return list;
	}

	@Override
	public File[] getBackupAndRestoreList()
	{
		// An empty array, so this frame adds nothing to backup or restore.
		return new File[0];
	}

}
