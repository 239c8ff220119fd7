/*
 * Unlocks the lock screen when the phone is shaken: accelerometer readings are turned into a speed
 * value and compared against a stored threshold. The register and unregister methods guard a
 * single sensor registration with mSensorRegister, and the screen, lock and activity lifecycle
 * callbacks call them in pairs. The constructor must load settings and convert the legacy
 * threshold before initView, which fetches the sensor and sets mInitView; registration is refused
 * until then. From the settings menu, a popup with a seek bar and a text field edits the
 * threshold. A measure dialog lists the speeds seen while it is open, and tapping one copies it
 * into that field.
 */
package com.ui.view.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LockScreenFrameShake extends LockScreenFrameBase
implements SensorEventListener
{
	/**
	 * Persisted settings for this frame; the Expose annotations mark the fields used for Gson
	 * serialization.
	 */
	public static class LockSettingValue extends LockSettingValueBase
	{
		// 震動閥值 (-1表示自動設定計算)
		@Expose
		public int mShakeSenserThreshold = -1;

		/**
		 * Legacy level, read only to derive mShakeSenserThreshold when that field is still -1.
		 */
		@Expose
		@Deprecated
		public int mShakeThreshold = 1;
	}

	private boolean						mInitView = false;
	private LockSettingValue			mBaseSettingValue = new LockSettingValue();
	/**
	 * Starts at 0, so the first reading sees a huge time gap, which makes its speed close to 0 and
	 * unable to unlock.
	 */
	private long						mLastUpdateTime;																		// 上次偵測時間
	private float						mLastX, mLastY, mLastZ;																	// 上次三个方向速度
	private float						mCurrentX, mCurrentY, mCurrentZ;														// 現时三个方向速度
	private boolean						mSensorRegister = false;																// 是否已註冊搖動感應器
	private float						mCurrentSpeed;
	private SensorManager				mSensorManager = null;
	private Sensor						mAccelerormeterSensor = null;
	/**
	 * Distinct integer speeds seen while the measure dialog is open, kept in descending order for
	 * display.
	 */
	private ArrayList<Integer>			mSenserMeasureSort = new ArrayList<Integer>();
	private Dialog 						mSenserMeasurePopup = null;

	public LockScreenFrameShake(LockScreenBase aLockScreenBase)
	{
		super(aLockScreenBase);
		mBaseSettingValue =
				getStringToData(loadDatabaseData(), LockSettingValue.class);
		// 判斷舊版本震動閥值轉換
		if (mBaseSettingValue.mShakeSenserThreshold == -1)
		{
			if (mBaseSettingValue.mShakeThreshold == -1)
			{
				mBaseSettingValue.mShakeThreshold = 1;
			}
			// Example: the legacy level 1 (also used when the stored level is -1) gives 400 + 1 *
			// 200 = 600; level 3 gives 1000.
			mBaseSettingValue.mShakeSenserThreshold =
				400 + (mBaseSettingValue.mShakeThreshold * 200);
		}
		initView();
	}

	@Override
	public LockSettingValue getSettingValue()
	{
		return mBaseSettingValue;
	}

	@Override
	public void initView()
	{
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		mAccelerormeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// 註冊拖曳空間
		registerWidgetSpace(this);
		mInitView = true;
		// If the screen was already on before initView ran, registration would have been refused
		// by the mInitView guard, so it is done here.
		if (mIsScreenOn)
		{
			onScreenOn();
		}
		updateView();
	}

	@Override
	public void onStartActivity()
	{
		super.onStartActivity();
		// 如果initView已触发完毕
		if (mInitView)
		{
			registerListener();
		}
	}

	@Override
	public void onFinishActivity()
	{
		super.onFinishActivity();
		// Unregistering here and in onScreenOff, onLockHide and recycle keeps the sensor from
		// running while nothing is shown.
		unregisterListener();
	}

	@Override
	public void onScreenOn()
	{
		super.onScreenOn();
		registerListener();
	}

	@Override
	public void onScreenOff()
	{
		super.onScreenOff();
		unregisterListener();
	}

	@Override
	public void onLockShow()
	{
		super.onLockShow();
		registerListener();
	}

	@Override
	public void onLockHide()
	{
		unregisterListener();
		invalidate();
	}

	@Override
	public void updateView()
	{
	}

	@Override
	public void recycle()
	{
		// Cleared before unregistering so that any later registerListener call does nothing on a
		// recycled frame.
		mInitView = false;
		unregisterListener();
		super.recycle();
	}

	public void registerListener()
	{
		// The mSensorRegister flag prevents registering the same listener twice when several
		// lifecycle callbacks fire in a row.
		if (mInitView && !mSensorRegister)
		{
			if (s_IsDebug)
			{
				printLog(this, "registerListener");
			}
			mSensorManager.registerListener(this, mAccelerormeterSensor, SensorManager.SENSOR_DELAY_NORMAL);
			mSensorRegister = true;
		}
	}

	public void unregisterListener()
	{
		if (mSensorRegister)
		{
			if (s_IsDebug)
			{
				printLog(this, "unregisterListener");
			}
			mSensorManager.unregisterListener(this, mAccelerormeterSensor);
			mSensorRegister = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent aEvent)
	{
		if (aEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			long currentTime = System.currentTimeMillis();
			long gabOfTime = (currentTime - mLastUpdateTime);
			// Readings closer than 100 ms to the last accepted one are dropped, which also keeps
			// the divisor below positive.
			if (gabOfTime > 100)
			{
				mLastUpdateTime = currentTime;
				mCurrentX = aEvent.values[0];
				mCurrentY = aEvent.values[1];
				mCurrentZ = aEvent.values[2];

				// Speed is the change in the summed axes per millisecond, scaled by 5000. Example:
				// the sum moves from 9.8 to 12.8 over 150 ms, so 3 / 150 * 5000 = 100. Because the
				// axes are summed, opposite movements on two axes can cancel out.
				mCurrentSpeed =
					Math.abs(mCurrentX + mCurrentY + mCurrentZ - mLastX - mLastY
										 - mLastZ) / gabOfTime * 5000;

				// While the measure dialog is open, readings are only collected for display and
				// never unlock. The previous axes are still updated so speeds match the unlock check.
				if (mSenserMeasurePopup != null && mSenserMeasurePopup.isShowing())
				{
					mLastX = mCurrentX;
					mLastY = mCurrentY;
					mLastZ = mCurrentZ;
					// Speeds already listed are skipped, so the list holds each integer speed
					// once.
					if (!mSenserMeasureSort.contains((int)mCurrentSpeed))
					{
						mSenserMeasureSort.add((int)mCurrentSpeed);
						Collections.sort(mSenserMeasureSort);
						Collections.reverse(mSenserMeasureSort);
						// The id is the same string hash that showSenserThresholdMeasure assigns
						// to its text view, so both sides must use the identical string.
						TextView tv =
								(TextView)mSenserMeasurePopup.findViewById("showSenserThresholdMeasureText".hashCode());
						if (tv != null)
						{
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < mSenserMeasureSort.size(); i++)
							{
								int value = mSenserMeasureSort.get(i);
								// After sorting, index 0 is the highest speed, shown large in red,
								// and index 1 is the second highest, in yellow. Each entry ends
								// with a space, and the touch handler splits values on those
								// spaces.
								if (i == 0)
								{
									sb.append("<font color='red'><b><big>"
														+ String.format("%4d", value)
														+ "</big></b></font> ");
								}
								else if (i == 1)
								{
									sb.append("<font color='yellow'>"
														+ String.format("%4d", value)
														+ "</font> ");
								}
								else
								{
									sb.append("<small>"
														+ String.format("%4d", value)
														+ "</small> ");
								}
							}
							tv.setText(Html.fromHtml(sb.toString()));
						}
					}
				}
				else
				{
					if (s_IsDebug)
					{
						printLog(this, "onSensorChanged mShakeThreshold="
														+ mBaseSettingValue.mShakeSenserThreshold
														+ ", mCurrentSpeed="
														+ mCurrentSpeed);
					}

					if (mCurrentSpeed > mBaseSettingValue.mShakeSenserThreshold)
					{
						// Unregistered first so that readings after this one cannot trigger the
						// unlock again; re-registration happens on the next screen-on, lock-show
						// or activity start.
						unregisterListener();
						if (!mLockScreenBase.isActivityLive())
						{
							mLockScreenBase.onLockHide();
						}
						else if (mLockScreenBase.isActivityLive())
						{
							if (mLockScreenBase.getActivity().isMenuShowing())
							{
								// While the menu is open, the shake is ignored, but the listener
								// stays unregistered and the previous axes are not updated.
								return;
							}
							if (mLockScreenBase.getActivity() != null)
							{
								mLockScreenBase.getActivity().showActivityFinishDialog();
							}
						}
					}

					mLastX = mCurrentX;
					mLastY = mCurrentY;
					mLastZ = mCurrentZ;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void checkDrawable()
	{
	}

	@Override
	public void onTouchDragStart()
	{
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 如果拖曳空間拖曳已開始 則強制中斷事件
		if (mLockScreenBase.getDragSpace().isDraging())
		{
			onTouchDragStart();
		}
		else
		{
			return super.dispatchTouchEvent(ev);
		}
		// Returning false during a drag keeps the event from reaching child views.
		return false;
	}

	@Override
	public File[] getBackupAndRestoreList()
	{
		return new File[0];
	}

	private void showSenserThresholdMeasure(final EditText aInputThreshold)
	{
		// Each dialog session starts with an empty list, so only speeds measured in this session
		// are shown.
		mSenserMeasureSort.clear();
		AlertDialog.Builder popup = new AlertDialog.Builder(mLockScreenBase.getActivity());
		LinearLayout linear = new LinearLayout(getContext());
		ScrollView scroll = new ScrollView(getContext());
		final TextView logText = new TextView(getContext());
		logText.setTextColor(Color.WHITE);
		logText.setGravity(Gravity.CENTER_HORIZONTAL);
		logText.setPadding(10, 10, 10, 10);
		logText.setTextSize(25);
		logText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				TextView widget = (TextView)v;
				Object text = widget.getLayout();
				int x = (int)event.getX();
				int y = (int)event.getY();
				if (text != null)
				{
					Layout layout = (Layout)text;
					// Converts the touch point into a character offset in the laid-out text, so
					// the tapped number can be found.
					int line = layout.getLineForVertical(y);
					int off = layout.getOffsetForHorizontal(line, x);
					try
					{
						// 取出值
						String selectString = "";
						char selectChar = logText.getText().charAt(off);
						// Touching a separator space selects nothing and leaves the dialog open.
						if (selectChar == ' ')
						{
							return false;
						}
						selectString += selectChar;
						// Expands left and then right from the touched character to the nearest
						// spaces; the digits of a single listed value form the result.
						for (int i = off - 1; i >= 0; i--)
						{
							selectChar = logText.getText().charAt(i);
							if (selectChar == ' ')
							{
								break;
							}
							selectString = selectChar + selectString;
						}
						for (int i = off + 1; i < logText.getText().length(); i++)
						{
							selectChar = logText.getText().charAt(i);
							if (selectChar == ' ')
							{
								break;
							}
							selectString += selectChar;
						}
						// Setting the text fires the field's TextWatcher, which moves the seek
						// bar; the seek bar callback then writes the threshold.
						aInputThreshold.setText(selectString);
						mSenserMeasurePopup.dismiss();
					}
					catch (Exception aException)
					{
						// Any failure, such as an offset outside the text, is only logged, and the
						// dialog stays open.
						aException.printStackTrace();
					}
				}
				return false;
			}
		});
		logText.setId("showSenserThresholdMeasureText".hashCode());
		scroll.addView(logText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
														   ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
														   Tools.dipToInt(200, getContext())));

		popup.setTitle(R.string.left_menu_title_lock_name_shake_threshold_2_popup_title);
		popup.setMessage(R.string.left_menu_title_lock_name_shake_threshold_2_popup_msg);
		popup.setView(linear);
		// A null listener means the button only closes the dialog.
		popup.setPositiveButton(R.string.confirm, null);
		// Stored so that onSensorChanged can tell whether the dialog is showing and route readings
		// to the list instead of the unlock check.
		mSenserMeasurePopup = popup.show();
	}

	private void showShakeThresholdChange(View aView)
	{
		LayoutInflater inflater =
			(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View fileChooseView =
			inflater.inflate(R.layout.shake_threshold_change_popup, null, false);
		final EditText sizeInput =
			(EditText)fileChooseView.findViewById(R.id.shake_threshold_size_input);
		final SeekBar seekbar =
			(SeekBar)fileChooseView.findViewById(R.id.shake_threshold_size_seekbar);
		Button measure =
			(Button)fileChooseView.findViewById(R.id.shake_threshold_measure);
		measure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showSenserThresholdMeasure(sizeInput);
			}
		});

		// Thresholds set through the seek bar range from 0 to 3000.
		seekbar.setMax(3000);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
			{
				// The seek bar is the only control that writes the threshold; the text field
				// reaches it through setProgress.
				mBaseSettingValue.mShakeSenserThreshold = progress;
				// The equality checks in this callback and in the TextWatcher stop the two
				// controls from updating each other endlessly.
				if (!sizeInput.getText().toString().equals(String.valueOf(progress)))
				{
					sizeInput.setText(String.valueOf(progress));
					sizeInput.setSelection(sizeInput.length());
				}
			}
		});
		sizeInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// 如果顯示文字有輸入
					if (s.length() != 0)
					{
						int value = Integer.valueOf(s.toString().trim());
						if (value != seekbar.getProgress())
						{
							seekbar.setProgress(value);
						}
					}
				}
				catch (NumberFormatException aException)
				{
					// Non-numeric input is replaced with the current threshold, and the seek bar
					// is reset to match.
					sizeInput.setText(String.valueOf(mBaseSettingValue.mShakeSenserThreshold));
					seekbar.setProgress(mBaseSettingValue.mShakeSenserThreshold);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// Setting the initial text also triggers the TextWatcher, which moves the seek bar to the
		// stored threshold.
		sizeInput.setText(String.valueOf(mBaseSettingValue.mShakeSenserThreshold));
		sizeInput.setSelection(sizeInput.length());
		final PopupWindow menu =
			new PopupWindow(fileChooseView, ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT,
											true);
		fileChooseView.findViewById(R.id.shake_threshold_size_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (menu.isShowing())
				{
					menu.dismiss();
				}
			}
		});

		// 当点击屏幕时，使popupWindow消失
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		Drawable bg =
			getContext().getResources().getDrawable(R.drawable.bg_popup_window);
		menu.setBackgroundDrawable(bg);
		menu.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onDismiss()
			{
				// 記錄震動閥值
				saveDatabaseData();
				AnalyticsManager.sendEvent(
					LockScreenBase.getInstance(getContext()).getActivity(),
					"LockScreenFrameShake", "showShakeThresholdChange",
					String.valueOf(mBaseSettingValue.mShakeSenserThreshold), null);
				// 隱藏鍵盤
				InputMethodManager imm =
					(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
			}
		});

		// 對齊右側容器顯示popupWindow
		View view = aView.findViewById(R.id.setting_base_text_list_view_right_container);
		// Measuring with unspecified sizes gives the popup's width before it is shown, which the
		// horizontal offset needs.
		fileChooseView.measure(0, 0);
		int widht = fileChooseView.getMeasuredWidth(); // 获取宽度
		// The x offset lines the popup's right edge up with the right container's margin; the
		// negative y offset moves it up by the container's y position.
		menu.showAsDropDown(aView, aView.getWidth() - widht
														 - ((LinearLayout.LayoutParams)view.getLayoutParams()).rightMargin,
												 -(int)view.getY());
	}

	@Override
	public ArrayList<SettingMenuListAdapter.AdapterItem>
		getLockMenuList(SettingMenuListAdapter aMenuListAdapter)
	{
		ArrayList<SettingMenuListAdapter.AdapterItem> list = new ArrayList<SettingMenuListAdapter.AdapterItem>();

		// 震動閥值 Lv.2 選單
		list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DOWN_ARROW,
														 R.string.left_menu_title_lock_name_shake_threshold_2,
														 R.string.left_menu_title_lock_name_shake_threshold_2_sub,
														 new View.OnClickListener()
														 {
															 @Override
															 public void onClick(View aView)
															 {
																 showShakeThresholdChange(aView);
															 }
														 }
														 ));
		return list;
	}
}
