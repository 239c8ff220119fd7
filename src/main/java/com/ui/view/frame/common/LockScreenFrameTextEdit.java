/*
 * Keeps the saved style of one lock-screen text widget (text, font, alignment, size, colors, bold,
 * underline, shadow) in Gson-exposed fields, applies it to one or more TextViews, and builds the
 * menu that edits it. setTextView stamps the version and pushes every field onto the views.
 * showEditPopup builds its list from getTextEditMenu. Each menu action writes a field, restyles
 * the given TextViews (or, when none are passed, every child of the TextSwitcher) and reports to a
 * LockScreenFrameTextEditEvent. mPopupWindow and mDialog remember the sub-window last opened from
 * the menu, so that closing the main popup also closes it.
 */
package com.ui.view.frame.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.db.manager.FontUsedManager;
import com.google.gson.annotations.Expose;
import com.manager.CommonManager;
import com.manager.FontManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView.CheckBoxItem;
import com.ui.menu.setting.ColorPickerSetView;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerSetItem;
import com.ui.menu.setting.FontSelectDialog;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.LockScreenFrameBase;
import com.ui.view.frame.LockScreenFrameHoneycomb;
import com.ui.view.frame.LockScreenFrameJB;
import com.ui.view.frame.LockScreenFrameLPM;

import java.util.ArrayList;

public class LockScreenFrameTextEdit {
	/**
	 * Set to the size or alignment popup when one opens from the menu; showEditPopup's dismiss
	 * listener closes it. Only the latest popup is held, because opening another overwrites the
	 * reference.
	 */
	private PopupWindow mPopupWindow = null;
	/**
	 * Set to the text dialog or the font dialog opened from the menu, so that dismissing the main
	 * edit popup can also dismiss it.
	 */
	private Dialog mDialog = null;

	/**
	 * Picks the constructor defaults, which steps setTextView runs, which menu items appear and
	 * which font id the font picker stores under.
	 */
	@Expose
	public TypeText mType = null;

	/**
	 * updateOldVersion migrates values only while this is still 116. setTextView overwrites it
	 * with CommonManager.s_AppCode, so a later migration call does nothing unless that code is
	 * also 116.
	 */
	@Expose
	public int mVersion = 116;
	/**
	 * When this is null or empty, setText shows getDefaultMsg instead. Only IOS7_UNLOCK has a
	 * non-empty default, so clearing the text on any other type leaves the view blank.
	 */
	@Expose
	public String mText = "";
	/**
	 * Passed as-is to FontManager.getFontTypeface. The font picker's default choice resets it to
	 * an empty string.
	 */
	@Expose
	public String mFontName = "";
	@Expose
	public boolean mTimeLocalKor = false;
	/**
	 * Gravity bit combination applied with setGravity. The alignment popup pre-checks a button
	 * only when this equals one of its nine combinations exactly.
	 */
	@Expose
	public int mAlign = Gravity.LEFT | Gravity.TOP;
	/**
	 * -1 means "not yet known". The first setTextSize call replaces it with the view's current
	 * size converted to dp, and every later size is applied in dip units.
	 */
	@Expose
	public int mSize = -1;
	@Expose
	public int mColor = Color.WHITE;
	/**
	 * Used only by IOS7_UNLOCK, whose second TextView gets this color while the first gets mColor.
	 */
	@Expose
	public int mHighlightColor = Color.WHITE;
	@Expose
	public boolean mBold = false;
	@Expose
	public boolean mUnderline = false;
	@Expose
	public boolean mShadow = false;
	/**
	 * Applied only while mShadow is true; turning the shadow off clears the shadow layer and
	 * leaves this value in place.
	 */
	@Expose
	public int mShadowColor = Color.BLACK;

	/**
	 * The switch covers all eleven TypeText values. Types not named in a branch keep the field
	 * initializers, for example LMP_BATTERY keeps LEFT|TOP alignment. A null aType throws
	 * NullPointerException from the enum switch.
	 */
	public LockScreenFrameTextEdit(TypeText aType) {
		this.mType = aType;

		switch (this.mType) {
		case HONEYCOMB_DATE: {
			this.mAlign = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			this.mShadow = true;
			break;
		}
		case HONEYCOMB_APM: {
			this.mAlign = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			this.mShadow = true;
			break;
		}
		case JB_TIME:
		case JB_DATE:
		case JB_BATTERY: {
			this.mAlign = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			this.mShadow = true;
			break;
		}
		case LMP_TIME:
		case LMP_DATE: {
			this.mAlign = Gravity.CENTER;
			this.mShadow = true;
			break;
		}
		case LMP_BATTERY: {
			this.mShadow = true;
			break;
		}
		case IOS7_DATE:
		case IOS7_TIME: {
			this.mAlign = Gravity.CENTER;
			this.mShadow = true;
			break;
		}
		case IOS7_UNLOCK: {
			// IOS7_UNLOCK starts with a base color separate from its white highlight and, unlike
			// the other types, no shadow.
			this.mColor = Color.parseColor("#80ffffff");
			this.mHighlightColor = Color.WHITE;
			break;
		}
		}
	}

	/**
	 * Copies the font name and color from the frame-level settings of older saves into this
	 * widget. aSettingValue must be the LockSettingValue subclass of the frame matching mType, or
	 * the cast throws ClassCastException. IOS7 types have no branch and are left unchanged.
	 */
	public void updateOldVersion(LockScreenFrameBase.LockSettingValueBase aSettingValue) {
		switch (this.mType) {
		case HONEYCOMB_DATE: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameHoneycomb.LockSettingValue) aSettingValue).mTimeFontName;
				this.mColor = ((LockScreenFrameHoneycomb.LockSettingValue) aSettingValue).mTimeColor;
			}
			break;
		}
		case HONEYCOMB_APM: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameHoneycomb.LockSettingValue) aSettingValue).mTimeFontName;
				this.mColor = ((LockScreenFrameHoneycomb.LockSettingValue) aSettingValue).mTimeColor;
			}
			break;
		}
		case JB_BATTERY: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameJB.LockSettingValue) aSettingValue).mTime2FontName;
				this.mColor = ((LockScreenFrameJB.LockSettingValue) aSettingValue).mTime2Color;
			}
			break;
		}
		case JB_DATE: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameJB.LockSettingValue) aSettingValue).mTime2FontName;
				this.mColor = ((LockScreenFrameJB.LockSettingValue) aSettingValue).mTime2Color;
			}
			break;
		}
		case JB_TIME: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameJB.LockSettingValue) aSettingValue).mTime1FontName;
				this.mColor = ((LockScreenFrameJB.LockSettingValue) aSettingValue).mTime1Color;
			}
			break;
		}
		case LMP_DATE: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameLPM.LockSettingValue) aSettingValue).mTimeFontName;
				this.mColor = ((LockScreenFrameLPM.LockSettingValue) aSettingValue).mTimeColor;
			}
			break;
		}
		case LMP_TIME: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameLPM.LockSettingValue) aSettingValue).mTimeFontName;
				this.mColor = ((LockScreenFrameLPM.LockSettingValue) aSettingValue).mTimeColor;
			}
			break;
		}
		case LMP_BATTERY: {
			if (this.mVersion == 116) {
				this.mFontName = ((LockScreenFrameLPM.LockSettingValue) aSettingValue).mBatteryFontName;
				this.mColor = ((LockScreenFrameLPM.LockSettingValue) aSettingValue).mBatteryColor;
			}
			break;
		}
		}
	}

	/**
	 * Applies every stored field in a fixed order: text, alignment, font, color, size, style,
	 * shadow. For IOS7_UNLOCK the caller must pass at least two views, because index 0 takes
	 * mColor and index 1 takes mHighlightColor.
	 */
	public void setTextView(TextView... aTextView) {

		this.mVersion = CommonManager.s_AppCode;

		// Every type except IOS7_UNLOCK is listed here, so only the unlock text has its string set
		// from mText. The other widgets keep whatever text their frame puts in them.
		switch (this.mType) {
		case HONEYCOMB_DATE:
		case HONEYCOMB_APM:
		case JB_TIME:
		case JB_DATE:
		case JB_BATTERY:
		case LMP_TIME:
		case LMP_DATE:
		case LMP_BATTERY:
		case IOS7_DATE:
		case IOS7_TIME: {
			break;
		}
		default: {
			setText(aTextView);
		}
		}

		// LMP_BATTERY and IOS7_UNLOCK keep the gravity their layout gives them; the menu also
		// hides the align item for these two types.
		switch (this.mType) {
		case LMP_BATTERY:
		case IOS7_UNLOCK: {
			break;
		}
		default: {
			setTextAlign(aTextView);
			break;
		}
		}
		setTextFont(aTextView);
		switch (this.mType) {
		case IOS7_UNLOCK: {
			setTextColor(aTextView[0]);
			setTextHighLightColor(aTextView[1]);
			break;
		}
		default: {
			setTextColor(aTextView);
			break;
		}
		}
		// Runs after the font is set. On first use it also captures the view's current size into
		// mSize when mSize is still -1.
		setTextSize(aTextView);
		setTextStyle(aTextView);
		setTextShadow(aTextView);
	}

	/**
	 * Returns a string resource only for IOS7_UNLOCK and "" for every other type. setText and the
	 * text dialog use it as the fallback when mText is empty.
	 */
	private String getDefaultMsg(Context aContext) {
		String aString = "";
		switch (this.mType) {
		case IOS7_UNLOCK: {
			aString = aContext.getString(R.string.left_menu_title_lock_name_unlock_text);
			break;

		}
		}
		return aString;
	}

	/**
	 * The array must have at least one element, and only element 0 is checked for null. The
	 * default message is read once, from that view's context, and reused for every view.
	 */
	private void setText(TextView... aTextView) {

		if (aTextView[0] != null) {
			String aDefaultMsg = getDefaultMsg(aTextView[0].getContext());
			for (int i = 0; i < aTextView.length; i++) {
				if (mText != null && mText.length() != 0) {
					aTextView[i].setText(mText);
				} else {
					// but default text set.
					aTextView[i].setText(aDefaultMsg);
				}
			}
		}
	}

	/**
	 * Null entries are skipped, so callers may pass sparse arrays.
	 */
	private void setTextAlign(TextView... aTextView) {
		for (int i = 0; i < aTextView.length; i++) {
			if (aTextView[i] != null) {
				aTextView[i].setGravity(mAlign);
			}
		}
	}

	/**
	 * The typeface is resolved once from view 0's context and the widget font path, then shared by
	 * every non-null view. If view 0 is null, no view is touched.
	 */
	private void setTextFont(TextView... aTextView) {
		if (aTextView[0] != null) {
			Typeface typeface = FontManager.getFontTypeface(aTextView[0].getContext(),
					Tools.FileManager.getPathWidgetFont(aTextView[0].getContext()), mFontName);
			for (int i = 0; i < aTextView.length; i++) {
				if (aTextView[i] != null) {
					aTextView[i].setTypeface(typeface);
				}
			}
		}
	}

	private void setTextColor(TextView... aTextView) {
		for (int i = 0; i < aTextView.length; i++) {
			if (aTextView[i] != null) {
				aTextView[i].setTextColor(mColor);
			}
		}
	}

	private void setTextHighLightColor(TextView... aTextView) {
		for (int i = 0; i < aTextView.length; i++) {
			if (aTextView[i] != null) {
				aTextView[i].setTextColor(mHighlightColor);
			}
		}
	}

	/**
	 * Example: with mSize at -1, if view 0 reports a text size whose pixelToDP result is 24.7,
	 * mSize becomes 24 after the int cast. Every view is then set to 24 dip, including view 0, so
	 * its size can shift slightly from the truncation.
	 */
	private void setTextSize(TextView... aTextView) {
		if (aTextView[0] != null) {
			if (mSize == -1) {
				mSize = (int) Tools.pixelToDP(aTextView[0].getTextSize(), aTextView[0].getContext());
			}
			for (int i = 0; i < aTextView.length; i++) {
				if (aTextView[i] != null) {
					aTextView[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);
				}
			}
		}
	}

	/**
	 * An enabled shadow always uses a radius of 1 and a one-pixel offset down and right. Disabling
	 * it sets a zero radius with a transparent color.
	 */
	private void setTextShadow(TextView... aTextView) {
		for (int i = 0; i < aTextView.length; i++) {
			if (aTextView[i] != null) {
				if (mShadow) {
					aTextView[i].setShadowLayer(1f, 1f, 1f, mShadowColor);
				} else {
					aTextView[i].setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * Bold is drawn with the fake-bold paint flag rather than a bold typeface, so it still applies
	 * after setTextFont replaces the typeface with a custom font.
	 */
	private void setTextStyle(TextView... aTextView) {
		for (int i = 0; i < aTextView.length; i++) {
			if (aTextView[i] != null) {
				// Clearing the bold and underline bits first is what lets unchecking them take
				// effect, while every other paint flag the view had is kept.
				aTextView[i].setPaintFlags(aTextView[i].getPaintFlags()
						& ~(Paint.FAKE_BOLD_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
				if (mBold)
					aTextView[i].setPaintFlags(aTextView[i].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				if (mUnderline)
					aTextView[i].setPaintFlags(aTextView[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
		}
	}

	/**
	 * Shows a popup where a SeekBar and an EditText both edit mSize and are kept in step. Each
	 * change resizes the views at once. onTextChange fires when a drag ends and on every text
	 * edit; onUpdate fires once when the popup closes.
	 */
	private PopupWindow showTextSizeChangeMenu(View aView, final LockScreenFrameTextEditEvent aEvent,
			final MainActivity aMainActivity, final TextSwitcher aTextSwitcher, final TextView... aTextView) {
		PopupWindow menu;
		View textSizeChangeView = aMainActivity.getLayoutInflater().inflate(R.layout.lswidget_basetextview_textsize,
				null, false);
		final EditText sizeInput = (EditText) textSizeChangeView
				.findViewById(R.id.lswidget_basetextview_size_input);

		final SeekBar seekbar = (SeekBar) textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_seekbar);
		// The bar sets sizes from 0 to 150 dp. Typed values outside that range are clamped by
		// SeekBar.setProgress; for example, typing 200 from progress 40 moves the bar to 150 and
		// rewrites the field to "150".
		seekbar.setMax(150);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (aEvent != null) {
					aEvent.onTextChange();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mSize = progress;
				if (aTextView != null && aTextView.length > 0) {
					setTextSize(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextSize(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
				// The comparison stops a loop: rewriting the field calls the text watcher again,
				// which finds the value already equal to the progress and stops.
				if (!sizeInput.getText().toString().equals(String.valueOf(progress))) {
					sizeInput.setText(String.valueOf(progress));
					sizeInput.setSelection(sizeInput.length());
				}
			}
		});

		sizeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty input is ignored, so clearing the field keeps the last size. Input that
				// fails to parse, such as "1a", restores both the field and the bar to mSize. That
				// setText call re-enters this method with a valid number.
				try {
					if (s.length() != 0) {
						int value = Integer.valueOf(s.toString().trim());
						if (value != seekbar.getProgress()) {
							seekbar.setProgress(value);
						}
					}
				} catch (NumberFormatException e) {
					sizeInput.setText(String.valueOf(mSize));
					seekbar.setProgress(mSize);
				}
				// Fires on every edit, including the reset after bad input and the initial setText
				// below.
				if (aEvent != null) {
					aEvent.onTextChange();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set after the watcher is attached so that it runs once: it moves the bar from 0 to
		// mSize, which in turn reapplies the size to the views and fires onTextChange when the
		// popup opens.
		sizeInput.setText(String.valueOf(mSize));
		sizeInput.setSelection(sizeInput.length());

		// The final argument makes the popup focusable, which the EditText needs in order to
		// receive keyboard input.
		menu = new PopupWindow(textSizeChangeView, Tools.dipToInt(170, aMainActivity), Tools.dipToInt(165, aMainActivity),
				true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		final PopupWindow finalMenu = menu;
		Drawable bg = aMainActivity.getResources().getDrawable(R.drawable.bg_lswidget_window);
		finalMenu.setBackgroundDrawable(bg);
		finalMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (aEvent != null) {
					aEvent.onUpdate();
				}
				// Hides the soft keyboard opened for the size field; otherwise it could stay up
				// after the popup closes.
				InputMethodManager imm = (InputMethodManager) aMainActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
			}
		});
		textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (finalMenu.isShowing()) {
							finalMenu.dismiss();
						}
					}
				});
		finalMenu.showAsDropDown(aView);

		return finalMenu;
	}

	/**
	 * Shows nine radio buttons, one per Gravity combination. The inflated root view's tag holds
	 * the button that is currently checked, and the listener unchecks that one itself before
	 * recording the new choice.
	 */
	private PopupWindow showTextAlignChangeMenu(View aView, final LockScreenFrameTextEditEvent aEvent,
			final MainActivity aMainActivity, final TextSwitcher aTextSwitcher, final TextView... aTextView) {
		PopupWindow menu;
		final View textAlignChangeView = aMainActivity.getLayoutInflater().inflate(
				R.layout.lswidget_basetextview_textalign, null, false);
		int[] alignButtonId = { R.id.lswidget_basetextview_align_close_lt,
				R.id.lswidget_basetextview_align_close_ct, R.id.lswidget_basetextview_align_close_rt,
				R.id.lswidget_basetextview_align_close_lc, R.id.lswidget_basetextview_align_close_c,
				R.id.lswidget_basetextview_align_close_rc, R.id.lswidget_basetextview_align_close_lb,
				R.id.lswidget_basetextview_align_close_cb, R.id.lswidget_basetextview_align_close_rb };
		// Matched to alignButtonId by index, both in row order from top-left to bottom-right. Each
		// button carries its Gravity value as a tag.
		int alignButtonAlign[] = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				Gravity.TOP | Gravity.RIGHT, Gravity.LEFT | Gravity.CENTER_VERTICAL,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				Gravity.BOTTOM | Gravity.RIGHT };
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the previous button calls this listener again with isChecked false,
				// which does nothing, so only the newly checked button updates mAlign and the
				// views.
				if (isChecked) {
					((RadioButton) textAlignChangeView.getTag()).setChecked(false);
					mAlign = (Integer) buttonView.getTag();

					if (aTextView != null && aTextView.length > 0) {
						setTextAlign(aTextView);
					} else if (aTextSwitcher != null) {
						for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
							setTextAlign(((TextView) aTextSwitcher.getChildAt(i)));
						}
					}
					textAlignChangeView.setTag(buttonView);
				}
			}
		};

		// The initial checked state is set before the listener is attached, so opening the popup
		// does not rewrite mAlign or restyle the views.
		for (int i = 0; i < alignButtonId.length; i++) {
			RadioButton rb = ((RadioButton) textAlignChangeView.findViewById(alignButtonId[i]));
			rb.setTag(alignButtonAlign[i]);
			if (mAlign == alignButtonAlign[i]) {
				textAlignChangeView.setTag(rb);
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			rb.setOnCheckedChangeListener(checkedChangeListener);
		}

		menu = new PopupWindow(textAlignChangeView, Tools.dipToInt(170, aMainActivity), Tools.dipToInt(230, aMainActivity),
				true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		final PopupWindow finalMenu = menu;
		Drawable bg = aMainActivity.getResources().getDrawable(R.drawable.bg_lswidget_window);
		finalMenu.setBackgroundDrawable(bg);
		finalMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (aEvent != null) {
					aEvent.onUpdate();
				}
			}
		});
		textAlignChangeView.findViewById(R.id.lswidget_basetextview_align_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (finalMenu.isShowing()) {
							finalMenu.dismiss();
						}
					}
				});
		finalMenu.showAsDropDown(aView);
		return finalMenu;
	}

	/**
	 * Opens the font picker. aFontID keys this widget's entry in FontUsedManager: choosing a font
	 * updates the existing entry or adds a new one, and choosing default removes the entry and
	 * clears mFontName. onUpdate fires before the views are restyled.
	 */
	private Dialog showTextFontSelectMenu(final int aFontID, View aView, final LockScreenFrameTextEditEvent aEvent,
			final MainActivity aMainActivity, final TextSwitcher aTextSwitcher, final TextView... aTextView) {
		FontSelectDialog dialog = new FontSelectDialog(aMainActivity, new FontSelectDialog.FontSelectItemClickListener() {

			@Override
			public void onItemClick(String aFontName) {
				if (FontUsedManager.isWidgetId(aFontID)) {
					FontUsedManager.updateFontNameAt(aFontID, aFontName);
				} else {
					FontUsedManager.add(aFontID, aFontName);
				}
				mFontName = aFontName;
				if (aEvent != null) {
					aEvent.onUpdate();
				}

				if (aTextView != null && aTextView.length > 0) {
					setTextFont(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextFont(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
			}

			@Override
			public void onDefaultClick() {
				FontUsedManager.removeAt(aFontID);
				mFontName = "";
				if (aEvent != null) {
					aEvent.onUpdate();
				}

				if (aTextView != null && aTextView.length > 0) {
					setTextFont(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextFont(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Builds the menu in this order: text (IOS7_UNLOCK only), font, size, alignment (all types
	 * except LMP_BATTERY and IOS7_UNLOCK), color, highlight color (IOS7_UNLOCK only), bold,
	 * underline, shadow, shadow color.
	 */
	public ArrayList<AdapterItem> getTextEditMenu(View aView, LockScreenFrameTextEdit.LockScreenFrameTextEditEvent aEvent,
			MainActivity aMainActivity, final SettingMenuListAdapter aMenuAdatper,
			TextSwitcher aTextSwitcher, TextView... aTextView) {
		ArrayList<AdapterItem> list = new ArrayList<SettingMenuListAdapter.AdapterItem>();
		switch (this.mType) {
		case HONEYCOMB_DATE:
		case HONEYCOMB_APM:
		case JB_TIME:
		case JB_DATE:
		case JB_BATTERY:
		case LMP_TIME:
		case LMP_DATE:
		case LMP_BATTERY:
		case IOS7_DATE:
		case IOS7_TIME: {
			break;
		}
		default: {
			list.add(new AdapterItem(SettingType.DEFAULT, R.string.ls_widget_textview_text, -1,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog field starts with mText or the default message. Each
							// keystroke writes mText and re-renders, so emptying the field makes
							// the view show the default again through setText's fallback.
							final String defaultText = getDefaultMsg(aMainActivity);
							final EditText saveNameInput = new EditText(aMainActivity);
							
							if (mText != null && mText.length() != 0) {
								saveNameInput.setText(mText);
							} else {
								saveNameInput.setText(defaultText);
							}
							saveNameInput.setSingleLine();
							saveNameInput.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									mText = s.toString();
									if (aEvent != null) {
										aEvent.onTextChange();
									}
									if (aTextView != null && aTextView.length > 0) {
										setText(aTextView);
									} else if (aTextSwitcher != null) {
										for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
											setText(((TextView) aTextSwitcher.getChildAt(i)));
										}
									}
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable arg0) {
								}
							});
							AlertDialog.Builder dialog = new AlertDialog.Builder(aMainActivity)
									.setTitle(R.string.popup_lswidget_textview_title)
									.setView(saveNameInput)
									.setMessage(R.string.popup_lswidget_textview_message)
									.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											InputMethodManager imm = (InputMethodManager) aMainActivity
													.getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(saveNameInput.getWindowToken(), 0);
										}
									});
							// Kept in mDialog so that closing the main popup also closes this
							// dialog. Its dismiss listener sends onUpdate after typing has sent
							// only onTextChange.
							mDialog = dialog.show();
							mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									if (aEvent != null) {
										aEvent.onUpdate();
									}
								}
							});
						}
					}));
			break;
		}
		}

		list.add(new AdapterItem(SettingType.DEFAULT, R.string.ls_widget_textview_font,
				R.string.left_menu_default_info_sub, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each of the eleven types maps to its own distinct negative id, used as
						// the FontUsedManager key in showTextFontSelectMenu.
						int aFontID = -1;
						switch (mType) {
						case HONEYCOMB_DATE:
							aFontID = -11;
							break;
						case HONEYCOMB_APM:
							aFontID = -1;
							break;
						case JB_TIME:
							aFontID = -2;
							break;
						case JB_DATE:
							aFontID = -3;
							break;
						case JB_BATTERY:
							aFontID = -10;
							break;
						case LMP_TIME:
							aFontID = -4;
							break;
						case LMP_DATE:
							aFontID = -9;
							break;
						case LMP_BATTERY:
							aFontID = -5;
							break;
						case IOS7_DATE:
							aFontID = -7;
							break;
						case IOS7_TIME:
							aFontID = -6;
							break;
						case IOS7_UNLOCK:
							aFontID = -8;
							break;
						}
						mDialog = showTextFontSelectMenu(aFontID, aView, aEvent, aMainActivity, aTextSwitcher,
								aTextView);
					}
				}));

		list.add(new AdapterItem(SettingType.DOWN_ARROW, R.string.ls_widget_textview_size, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow = showTextSizeChangeMenu(aView, aEvent, aMainActivity, aTextSwitcher, aTextView);
			}
		}));
		switch (this.mType) {
		case LMP_BATTERY:
		case IOS7_UNLOCK: {
			break;
		}
		default: {
			list.add(new AdapterItem(SettingType.DOWN_ARROW, R.string.ls_widget_textview_align, -1,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow = showTextAlignChangeMenu(aView, aEvent, aMainActivity, aTextSwitcher, aTextView);
						}
					}));
			break;
		}
		}
		// onChangeColor is empty, so the views change only when the picker is confirmed. For
		// IOS7_UNLOCK only view 0 takes mColor, leaving view 1 with its highlight color.
		list.add(new AdapterItem(SettingType.COLOR, R.string.ls_widget_textview_color, -1,

		null, new ColorPickerSetItem(mColor, new ColorPickerSetView.ColorPickerListener() {

			@Override
			public void onChangeColor(int aColor) {

			}

			@Override
			public void onOk(int aColor) {
				mColor = aColor;
				if (aEvent != null) {
					aEvent.onUpdate();
				}
				if (aTextView != null && aTextView.length > 0) {
					switch (mType) {
					case IOS7_UNLOCK:
						setTextColor(aTextView[0]);
						break;
					default:
						setTextColor(aTextView);
						break;
					}
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextColor(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
			}
		})));
		switch (this.mType) {
		case IOS7_UNLOCK: {
			// Only IOS7_UNLOCK gets this item. It always writes to aTextView[1] and has no
			// TextSwitcher fallback, so this type needs the two-view call.
			list.add(new AdapterItem(SettingType.COLOR, R.string.ls_widget_textview_highlightcolor, -1,
					null, new ColorPickerSetItem(mHighlightColor, new ColorPickerSetView.ColorPickerListener() {

						@Override
						public void onChangeColor(int aColor) {

						}

						@Override
						public void onOk(int aColor) {
							mHighlightColor = aColor;
							if (aEvent != null) {
								aEvent.onUpdate();
							}
							switch (mType) {
							case IOS7_UNLOCK:
								setTextHighLightColor(aTextView[1]);
								break;
							}
						}
					})));
			break;
		}
		}

		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_textview_bold, -1,

		null, new CheckBoxItem(mBold, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mBold = isChecked;
				if (aEvent != null) {
					aEvent.onUpdate();
				}
				if (aTextView != null && aTextView.length > 0) {
					setTextStyle(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextStyle(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
			}
		})));

		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_textview_underline, -1,

		null, new CheckBoxItem(mUnderline, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mUnderline = isChecked;
				if (aEvent != null) {
					aEvent.onUpdate();
				}
				if (aTextView != null && aTextView.length > 0) {
					setTextStyle(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextStyle(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
			}
		})));

		// Created before the shadow checkbox so that the checkbox listener can enable or disable
		// it, but added to the list after the checkbox so it appears below it.
		final AdapterItem shadowColor = new AdapterItem(SettingType.COLOR, R.string.ls_widget_textview_shadow_color, -1,

		null, new ColorPickerSetItem(mShadowColor, new ColorPickerSetView.ColorPickerListener() {

			@Override
			public void onChangeColor(int aColor) {

			}

			@Override
			public void onOk(int aColor) {
				mShadowColor = aColor;
				if (aEvent != null) {
					aEvent.onUpdate();
				}
				if (aTextView != null && aTextView.length > 0) {
					setTextShadow(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextShadow(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
			}
		}));

		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_textview_shadow, -1,

		null, new CheckBoxItem(mShadow, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mShadow = isChecked;
				if (aEvent != null) {
					aEvent.onUpdate();
				}
				if (aTextView != null && aTextView.length > 0) {
					setTextShadow(aTextView);
				} else if (aTextSwitcher != null) {
					for (int i = 0; i < aTextSwitcher.getChildCount(); i++) {
						setTextShadow(((TextView) aTextSwitcher.getChildAt(i)));
					}
				}
				// The adapter is refreshed only when the disabled state of the shadow color item
				// actually changes.
				if (isChecked) {
					if (shadowColor.mDisable) {
						shadowColor.mDisable = false;
						aMenuAdatper.notifyDataSetChanged();
					}
				} else if (!isChecked) {
					if (!shadowColor.mDisable) {
						shadowColor.mDisable = true;
						aMenuAdatper.notifyDataSetChanged();
					}
				}
			}
		})));

		// Makes the shadow color item start greyed out when the shadow is off, matching what the
		// checkbox listener does on later toggles.
		if (mShadow == false) {
			shadowColor.mDisable = true;
		}

		list.add(shadowColor);

		return list;
	}

	/**
	 * Opens the main edit popup, titled with the text currently shown in the switcher or in view
	 * 0. Dismissing it closes any open sub-dialog or sub-popup and then sends onUpdate.
	 */
	public PopupWindow showEditPopup(View aView, LockScreenFrameTextEdit.LockScreenFrameTextEditEvent aEvent,
			MainActivity aMainActivity, TextSwitcher aTextSwitcher, TextView... aTextView) {
		final PopupWindow menu;
		LinearLayout parent = (LinearLayout) aMainActivity.getLayoutInflater().inflate(R.layout.ls_widget_menu, null,
				false);

		TextView titleName = (TextView) parent.findViewById(R.id.ls_widget_menu_title_name);
		ListView listView = (ListView) parent.findViewById(R.id.ls_widget_menu_title_listview);

		if (aTextSwitcher != null && aTextSwitcher.getCurrentView() != null) {
			titleName.setText(((TextView) aTextSwitcher.getCurrentView()).getText().toString());
		} else if (aTextView[0] != null) {
			titleName.setText(aTextView[0].getText().toString());
		}

		SettingMenuListAdapter menuAdatper = new SettingMenuListAdapter(aMainActivity);
		menuAdatper.setList(getTextEditMenu(aView, aEvent, aMainActivity, menuAdatper, aTextSwitcher, aTextView));
		listView.setAdapter(menuAdatper);

		// The list is capped at 300 dp in height; with fewer than four items the popup wraps its
		// content instead.
		int height = Tools.dipToInt(300, aMainActivity);
		if (menuAdatper.getCount() < 4) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		menu = new PopupWindow(parent, Tools.dipToInt(200, aMainActivity), height, true);
		menu.setTouchable(true);
		menu.setOutsideTouchable(true);
		Drawable bg = aMainActivity.getResources().getDrawable(R.drawable.bg_lswidget_window);
		menu.setBackgroundDrawable(bg);
		menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				if (aEvent != null) {
					aEvent.onUpdate();
				}
			}
		});

		parent.findViewById(R.id.ls_widget_menu_title_listview_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (menu != null && menu.isShowing()) {
							menu.dismiss();
						}
					}
				});

		// r is the anchor's visible rectangle on screen. An anchor taller than half the lock
		// screen gets a centered popup. An anchor ending above the middle gets the popup just
		// below its left edge. Otherwise the popup's bottom sits on the anchor's top. Example:
		// with a height of 1000 and an anchor spanning 600 to 700, the y offset is 1000 - 600 =
		// 400, measured from the bottom.
		Rect r = new Rect();
		aView.getGlobalVisibleRect(r);
		final int lockScreenBaseHeight = LockScreenBase.getInstance(aMainActivity).mViewHeight;

		final int lockScreenBasehalfHeight = lockScreenBaseHeight / 2;
		if ((r.bottom - r.top) > lockScreenBasehalfHeight) {
			menu.showAtLocation(LockScreenBase.getInstance(aMainActivity), Gravity.CENTER, 0, 0);
		} else if ((r.bottom) < lockScreenBasehalfHeight) { // Top.
			menu.showAtLocation(LockScreenBase.getInstance(aMainActivity), Gravity.LEFT | Gravity.TOP, r.left,
					r.bottom);
		} else {
			menu.showAtLocation(LockScreenBase.getInstance(aMainActivity), Gravity.LEFT | Gravity.BOTTOM, r.left,
					lockScreenBaseHeight - r.top);
		}
		return menu;
	}

	/**
	 * onTextChange reports live edits (typing text and size changes); onUpdate reports confirmed
	 * choices and closed popups or dialogs.
	 */
	public interface LockScreenFrameTextEditEvent {
		public void onTextChange();

		public void onUpdate();
	}

	/**
	 * One value per text element of each frame style. Only IOS7_UNLOCK has editable text and a
	 * two-view color and highlight pair.
	 */
	public enum TypeText {
		HONEYCOMB_APM, HONEYCOMB_DATE, JB_TIME, JB_DATE, JB_BATTERY, LMP_TIME, LMP_DATE, LMP_BATTERY, IOS7_TIME, IOS7_DATE, IOS7_UNLOCK,
	}
}
