/*
 * Shows a settings row with an app icon on its right side. Tapping the row opens the main
 * activity's right menu in app-selection mode. Callers set the icon with setAppData and arm the
 * tap with setCallViewType and setOnAppsSelectListener. A tap does nothing until both are set and
 * the call type is something other than None. The base row must be inflated before the icon box is
 * added, so each constructor runs initView before initAttrs.
 */
package com.ui.menu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.RightMenuApps;
import com.ui.space.AppIcon;

/**
 * 응용프로그램을 선택하기 현시 창 관리용 controll.
 */
public class AppPickerSetView extends BaseTextListView {

	private String mPackageName;
	private String mClassName;
	private ImageView mAppBox = null;
	/**
	 * None leaves the row unarmed, and the click handler acts only on other values.
	 */
	private RightMenuApps.TypeAppSelectCallView mCallViewType = RightMenuApps.TypeAppSelectCallView.None;
	private RightMenuApps.RightMenuAppsSelectListener mAppsSelectListener = null;

	public AppPickerSetView(MainActivity aMainActivity) {
		super(aMainActivity);
		initView();
	}

	public AppPickerSetView(MainActivity aMainActivity, AttributeSet attrs) {
		super(aMainActivity, attrs);
		initView();
		initAttrs(attrs);
	}

	public AppPickerSetView(MainActivity aMainActivity, AttributeSet attrs,
			int defStyle) {
		super(aMainActivity, attrs, defStyle);
		initView();
		initAttrs(attrs);
	}

	@Override
	public void initView() {
		super.initView();

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Puts the icon box into the base row's right container, which exists only after
		// super.initView has run.
		inflater.inflate(R.layout.app_picker_box, getRightContainerView(), true);

		mAppBox = (ImageView) findViewById(R.id.app_box_image);

		// Goes through the base class so the listener lands on the row's inner container, because
		// this class's own setOnClickListener ignores every caller.
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (mCallViewType != RightMenuApps.TypeAppSelectCallView.None
						&& mAppsSelectListener != null) {

					// The right menu is shown first and then switched to app-select mode with the
					// stored call type and listener.
					mMainActivity.showRightMenu();
					mMainActivity.mRightMenu.onChangeAppsSelectMode(
							mCallViewType, mAppsSelectListener);
				}
			}
		});
	}

	/**
	 * 주의.
	 * 
	 * 클릭 처리는 initView 에서 설정한 리스너만 사용하므로 외부에서 지정하는 리스너는 무시한다.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
	}

	/**
	 * 지정한 응용프로그램을 Picker 로 재현한다.
	 *
	 * 두개중 하나라도 지정이 안되면 빈 상태로 현시한다.
	 *
	 * @param aPackageName
	 * @param aClassName
	 */
	public void setAppData(String aPackageName, String aClassName) {
		// Both names are required: ("pkg", "") or (null, "cls") clears the icon instead of loading
		// one.
		if (aPackageName == null || aPackageName.length() == 0
				|| aClassName == null || aClassName.length() == 0) {
			mAppBox.setImageDrawable(null);

		} else {
			AppIcon.AppIconData iconView = new AppIcon.AppIconData(
					getContext().getPackageManager(), aPackageName, aClassName);

			iconView.setImage(mAppBox);
		}
	}

	public void setCallViewType(RightMenuApps.TypeAppSelectCallView aCallViewType) {
		mCallViewType = aCallViewType;
	}

	public void setOnAppsSelectListener(RightMenuApps.RightMenuAppsSelectListener aAppsSelectListener) {
		mAppsSelectListener = aAppsSelectListener;
	}

	/**
	 * Bundles the values taken by setAppData, setCallViewType and setOnAppsSelectListener, with
	 * the call type starting as None.
	 */
	public final static class AppPickerBoxItem {
		public String mPackageName;
		public String mClassName;
		public RightMenuApps.RightMenuAppsSelectListener mListener = null;
		public RightMenuApps.TypeAppSelectCallView mCallViewType = RightMenuApps.TypeAppSelectCallView.None;

		public AppPickerBoxItem(String aPackageName, String aClassName,
				RightMenuApps.TypeAppSelectCallView aCallViewType,
				RightMenuApps.RightMenuAppsSelectListener aListener) {
			mPackageName = aPackageName;
			mClassName = aClassName;
			mListener = aListener;
			mCallViewType = aCallViewType;
		}
	}
}
