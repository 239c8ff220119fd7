/*
 * Provides a lock-screen frame that unlocks, or launches an activity, when the user draws a stroke
 * that matches an entry in a gesture library stored under the theme path. The constructor loads
 * the saved settings, then initData copies the bundled library to disk if it is absent and loads
 * it, and initView adds a full-size GestureOverlayView. Touches that no child consumes reveal the
 * overlay with a fade and are passed to it. When the stroke ends the overlay fades out and
 * onGesturePerformed acts on the matched name. Menu items edit the shared LockSettingValue, then
 * save it and reapply it through updateView.
 */
package com.ui.view.frame;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.GestureOverlayView.OnGesturingListener;
import android.gesture.Prediction;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.manager.Tools;
import com.manager.Tools.FileManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView.CheckBoxItem;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerListener;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerSetItem;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class LockScreenFrameGesture extends LockScreenFrameBase implements
		OnGesturePerformedListener, OnGesturingListener {

	/**
	 * Gesture names that start with this prefix carry a package and an activity class, as in
	 * "APP_START:pkg,cls", which onGesturePerformed splits into a component to start.
	 */
	public static final String TYPE_APP_START = "APP_START:";
	private static final String GESTURE_FILE_NAME = "spells.gt";
	public static class LockSettingValue extends LockSettingValueBase {
		@Expose
		private int mBackgroundColor = Color.argb(128, 0, 0, 0);
		@Expose
		private int mGestureLineColor = Color.YELLOW;
		@Expose
		private int mGestureLineStrokeWidth = 10;
		/**
		 * A prediction must score strictly above this value, so with the default of 1 a best score
		 * of exactly 1.0 counts as no match.
		 */
		@Expose
		private int mGestureThresould = 1;
		@Expose
		private boolean mGestureShowing = true;
		@Expose
		private boolean mShowToastAndHelpMsg = true;
		public LockSettingValue() {
			super();
		}
	}

	private LockSettingValue mBaseSettingValue = new LockSettingValue();

	@Override
	public LockSettingValue getSettingValue() {
		return mBaseSettingValue;
	}

	private GestureLibrary mLibrary = null;
	private GestureOverlayView mGestureOverlayView = null;
	
	public LockScreenFrameGesture(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase);
		// Settings are read before initData and initView because updateView, reached from
		// initView, reads every field.
		mBaseSettingValue = getStringToData(loadDatabaseData(), LockSettingValue.class);
		initData();
		initView();
	}

	public void initData() {
		// Passing false keeps any library already on disk, so the bundled resource is copied only
		// when the file is missing, before load reads it.
		createGestureFile(getContext(),false);
		mLibrary = GestureLibraries.fromFile(getGestureFilePath(getContext()));
		mLibrary.load();
	}

	@Override
	public void initView() {
		registerWidgetSpace(this);
		mGestureOverlayView = new GestureOverlayView(getContext());
		// The overlay starts hidden and appears only on an unconsumed ACTION_DOWN; the single
		// stroke type makes one continuous stroke the whole gesture.
		mGestureOverlayView.setVisibility(View.GONE);
		mGestureOverlayView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_SINGLE);
		addView(mGestureOverlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.TOP|Gravity.LEFT));
		mGestureOverlayView.addOnGesturingListener(this);
		mGestureOverlayView.addOnGesturePerformedListener(this);
		updateView();
	}

	@Override
	public void onLockShow() {
		super.onLockShow();
	}
	
	@Override
	public void onLockHide() {
		invalidate();
	}

	@Override
	public void updateView() {
		mGestureOverlayView.setBackgroundColor(mBaseSettingValue.mBackgroundColor);
		mGestureOverlayView.setGestureVisible(mBaseSettingValue.mGestureShowing);
		mGestureOverlayView.setGestureColor(mBaseSettingValue.mGestureLineColor);
		// Giving the uncertain state the same colour keeps the stroke one colour whether or not
		// the overlay already counts it as a gesture.
		mGestureOverlayView.setUncertainGestureColor(mBaseSettingValue.mGestureLineColor);
		mGestureOverlayView.setGestureStrokeWidth(mBaseSettingValue.mGestureLineStrokeWidth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void checkDrawable() {
	}

	@Override
	public void onTouchDragStart() {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the drag space is dragging, the event is refused so the drag keeps the touch.
		if (mLockScreenBase.getDragSpace().isDraging()) {
			onTouchDragStart();
			return false;
		} else {
			boolean bResult = super.dispatchTouchEvent(ev);
			// Only touches that no child consumed go to the overlay. The event is handed over
			// directly because on ACTION_DOWN the overlay was still GONE when the children
			// received it. Returning true then claims the rest of the sequence for this frame.
			if(!bResult){
				switch(ev.getAction()){					
					case MotionEvent.ACTION_DOWN:
						showGestureView();
						break;
				}
				mGestureOverlayView.dispatchTouchEvent(ev);
				return true;
			}
			return bResult; 
		}
	}

	@Override
	public File[] getBackupAndRestoreList() {
		return new File[0];
	}

	@Override
	public ArrayList<AdapterItem> getLockMenuList(final SettingMenuListAdapter aMenuListAdapter) {
		ArrayList<AdapterItem> mGeneralList = new ArrayList<AdapterItem>();
		
		mGeneralList.add(new AdapterItem(SettingType.CHECKBOX,
				R.string.left_menu_title_lock_name_gesture_help_msg_show,
				R.string.left_menu_title_lock_name_gesture_help_msg_show_sub,
				null, new CheckBoxItem(mBaseSettingValue.mShowToastAndHelpMsg,
				new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						mBaseSettingValue.mShowToastAndHelpMsg = isChecked;
						saveDatabaseData();
						updateView();
						AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(),"LockScreenFrameGesture","setShowToastAndHelpMsg","change",null);
					}
				})));
		
		mGeneralList.add(new AdapterItem(SettingType.COLOR,
				R.string.left_menu_title_lock_name_gesture_bg_color,
				R.string.left_menu_title_lock_name_gesture_bg_color_sub, null,
				new ColorPickerSetItem(mBaseSettingValue.mBackgroundColor,
						new ColorPickerListener() {
							@Override
							public void onOk(int aColor) {
								mBaseSettingValue.mBackgroundColor = aColor;
								saveDatabaseData();
								updateView();
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(),"LockScreenFrameGesture","setBackgroundColor","change",null);
							}
							@Override
							public void onChangeColor(int aColor) {
							}
				})));
		
		// This item is built before the visibility checkbox so that the checkbox listener can
		// refer to it. It is added after the checkbox, so the colour row appears below it, and it
		// is disabled while the stroke is hidden.
		final AdapterItem lineColorItem = new AdapterItem(SettingType.COLOR,
				R.string.left_menu_title_lock_name_gesture_line_color,
				R.string.left_menu_title_lock_name_gesture_line_color, null,
				new ColorPickerSetItem(mBaseSettingValue.mGestureLineColor,
						new ColorPickerListener() {
							@Override
							public void onOk(int aColor) {
								mBaseSettingValue.mGestureLineColor = aColor;
								saveDatabaseData();
								updateView();
								AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(),"LockScreenFrameGesture","setLineColor","change",null);
							}
							@Override
							public void onChangeColor(int aColor) {
							}
				}));
		lineColorItem.mDisable = !mBaseSettingValue.mGestureShowing;
		
		mGeneralList.add(new AdapterItem(SettingType.CHECKBOX,
				R.string.left_menu_title_lock_name_gesture_showing,
				R.string.left_menu_title_lock_name_gesture_showing_sub,
				null, new CheckBoxItem(mBaseSettingValue.mGestureShowing,
				new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						mBaseSettingValue.mGestureShowing = isChecked;
						saveDatabaseData();
						updateView();
						AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(),"LockScreenFrameGesture","setGestureShowing","change",null);
						// The adapter refresh makes the line-colour row, which is already built,
						// redraw with its new disabled state.
						lineColorItem.mDisable = !isChecked;
						aMenuListAdapter.notifyDataSetChanged();
					}
				})));
		
		mGeneralList.add(lineColorItem);
		
		return mGeneralList;
	}

	private void showGestureView(){
		// The tag records the pending state, "s" for shown and "h" for hiding, so repeated
		// ACTION_DOWN events do not restart the fade-in.
		if(mGestureOverlayView.getVisibility() == GestureOverlayView.GONE && !"s".equals(mGestureOverlayView.getTag())){
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
			mGestureOverlayView.setVisibility(GestureOverlayView.VISIBLE);
			mGestureOverlayView.setTag("s");
			mGestureOverlayView.clearAnimation();
			mGestureOverlayView.startAnimation(anim);
		}
	}
	private void hideGestureView(){
		// During the fade-out the view stays VISIBLE until the animation ends, so the "h" tag
		// stops later calls from restarting it.
		if(mGestureOverlayView.getVisibility() == GestureOverlayView.VISIBLE && !"h".equals(mGestureOverlayView.getTag())){
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			anim.setAnimationListener(new AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					// Because of this recheck, the overlay is set GONE only if the "h" tag was not
					// replaced while the fade ran.
					if(mGestureOverlayView.getVisibility() == GestureOverlayView.VISIBLE && "h".equals(mGestureOverlayView.getTag())){
						mGestureOverlayView.setVisibility(GestureOverlayView.GONE);
					}
				}
			});
			mGestureOverlayView.setTag("h");
			mGestureOverlayView.clearAnimation();
			mGestureOverlayView.startAnimation(anim);
		}
	}
	
	@Override
	public void onGesturingStarted(GestureOverlayView overlay) {
	}
	@Override
	public void onGesturingEnded(GestureOverlayView overlay) {
		hideGestureView();
	}
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// GestureLibrary returns its predictions best first, so only the first is compared with
		// the threshold. No prediction or a low score gives the first help toast, and a match with
		// an empty name gives the second.
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		if (predictions.size() > 0 && predictions.get(0).score > mBaseSettingValue.mGestureThresould) {
			String action = predictions.get(0).name;
			if(action != null && action.length() > 0){
				if (action.equals("lock")) {
					// Outside the activity the lock is hidden directly; inside it a finish dialog
					// is shown instead. The help toast follows in both cases.
					if (!mLockScreenBase.isActivityLive()) {
						mLockScreenBase.onLockHide();
					} else if (mLockScreenBase.isActivityLive() && mLockScreenBase.getActivity() != null) {
						mLockScreenBase.getActivity().showActivityFinishDialog();
					}
					showToast(R.string.left_menu_title_lock_name_gesture_help_03);
				}else if(action.startsWith(TYPE_APP_START)){
					// After the prefix the name is split at commas. It needs at least one comma, or
					// reading appInfo[1] throws ArrayIndexOutOfBoundsException.
					final String[] appInfo = action.substring(TYPE_APP_START.length()).split(",");
					final String pkgName = appInfo[0];
					final String clsName = appInfo[1];
					
					// The app is started only when the activity is not live, and only inside the
					// callback that runs once the lock hides. NEW_TASK lets the start work from a
					// context that is not an activity.
					if (!mLockScreenBase.isActivityLive()) {
						mLockScreenBase.onLockHide(new Runnable() {
							@Override
							public void run() {
								try {
									Intent startApp = new Intent();
									startApp.setComponent(new ComponentName(pkgName, clsName));
									startApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getContext().startActivity(startApp);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
					}
					
					// The label is used only in the toast; any lookup failure leaves the name
					// empty, and the toast is still shown.
					String appName = "";
					try {
						appName = getContext().getPackageManager().getActivityInfo(new ComponentName(pkgName, clsName),PackageManager.GET_META_DATA).loadLabel(getContext().getPackageManager()).toString();
					} catch (Exception e1) {}
					showToast(String.format(getResources().getString(R.string.left_menu_title_lock_name_gesture_help_04),appName));
				}
			}else{
				showToast(R.string.left_menu_title_lock_name_gesture_help_02);
			}
		}else{
			showToast(R.string.left_menu_title_lock_name_gesture_help_01);
		}
	}
	
	private void showToast(int aRid){
		showToast(getResources().getString(aRid));
	}
	private void showToast(String aString){
		// Every toast passes through here, so turning off the help-message setting silences all of
		// them.
		if(mBaseSettingValue.mShowToastAndHelpMsg){
			Toast.makeText(getContext(), aString, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static String getGestureFilePath(Context aContext){
		return FileManager.getPathTheme(aContext)+"/"+GESTURE_FILE_NAME;
	}
	// Copies the bundled gesture library; returns true only when the file was newly written
	public static boolean createGestureFile(Context aContext,boolean aResetFile){
		// A reset deletes the current file first, so the copy below runs again and replaces the
		// library on disk.
		File spells = new File(getGestureFilePath(aContext));
		if(aResetFile && spells.exists()){
			spells.delete();
		}
		// When the file already exists, nothing is copied and the method returns false.
		boolean isFileCreated = spells.exists();
		BufferedInputStream br = null;
		BufferedOutputStream bw = null;
		
		try{
			if(!isFileCreated){
				br = new BufferedInputStream(aContext.getResources().openRawResource(R.raw.spells));
				bw =new BufferedOutputStream(new FileOutputStream(spells));
				byte[] b=new byte[1024];
				int len;
				// The raw resource is copied in 1024-byte chunks until read returns -1; a
				// 2500-byte resource, for example, takes reads of 1024, 1024 and 452 bytes.
				while((len = br.read(b)) != -1) {
					bw.write(b, 0, len);
				}
				bw.flush();
				bw.close();
				br.close();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			Tools.close(bw);
			Tools.close(br);
			spells.delete();
		}
		
		return false;
	}
}
