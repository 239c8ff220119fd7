/*
 * Shows styled text on the lock screen inside a touchable frame and lets the user change its font,
 * size, alignment, color, bold, underline and shadow through a settings menu. Every setter first
 * writes its value into the EtcTextViewData held in the item's space data and then applies it to
 * the inner TextView, so the stored data and the display stay in step. setSpaceData replays the
 * stored values through the same setters. The popups, dialogs and menu rows built here call those
 * setters from their callbacks, and subclasses can override setText to change what is displayed.
 */
package com.ui.space.lswidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcTextViewData;
import com.db.manager.FontUsedManager;
import com.manager.FontManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView.CheckBoxItem;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerListener;
import com.ui.menu.setting.ColorPickerSetView.ColorPickerSetItem;
import com.ui.menu.setting.FontSelectDialog;
import com.ui.menu.setting.FontSelectDialog.FontSelectItemClickListener;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;

import java.util.ArrayList;

/** 잠금 화면에 표시되는 텍스트뷰의 기반 클래스 */
abstract public class LsWidgetTextViewBase extends LsWidgetBaseView implements OnClickListener {

    /** 텍스트뷰 */
    protected TextView mTextView = null;

    /**
     * The inner text view is built during construction, so it exists before any setter runs.
     * setSpaceData must still come before the setters, because each one reads getSpaceData().
     */
    public LsWidgetTextViewBase(LockScreenBase aLockScreenBase) {
        super(aLockScreenBase);
        initView();
    }

    public void initView() {
        // The frame carries the button background and the click listener, while the text view
        // inside only draws.
        setBackgroundResource(R.drawable.btn_custom_holo_no_padding_drawable);

        mTextView = new TextView(getContext());
        // Dropping font padding keeps the glyphs flush with the view's top and bottom, so gravity
        // places them against the frame edges.
        mTextView.setIncludeFontPadding(false);
        mTextView.setBackgroundColor(Color.TRANSPARENT);

		// The text view fills the whole frame, so the gravity set later aligns the text within the
		// frame's full size.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		addView(mTextView, flp);

        // A tap anywhere on the frame opens the widget menu through onClick.
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the hosting activity is not live, returning false drops every touch before it
        // reaches the frame or the text view, so no click or menu can start.
        if(mLockScreenBase.isActivityLive() == false) return false;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setSpaceData(SpaceItemData aMetaData) {
        super.setSpaceData(aMetaData);

        // The cast assumes the item's extra data is an EtcTextViewData; any other type throws
        // ClassCastException.
        final EtcTextViewData etc = (EtcTextViewData)aMetaData.mEtc;

        // Each setter writes the same value back into etc before applying it, and a subclass
        // override of setText runs here too.
        setText(etc.mText);
        setTextAlign(etc.mAlign);
        setTextFont(etc.mFontName);
        setTextColor(etc.mColor);
        setTextSize(etc.mSize);
        // Shadow and style take no arguments and read their flags straight from etc.
        setTextShadow();
        setTextStyle();
    }

    @Override
    public void onClick(View v) {
        showMenu();
    }

    public void setText(String aText) {
        ((EtcTextViewData)getSpaceData().mEtc).mText = aText;
        mTextView.setText(aText);
    }

    public void setTextAlign(int aAlign) {
        ((EtcTextViewData)getSpaceData().mEtc).mAlign = aAlign;
        // The stored value is an Android Gravity bit mask, for example LEFT | TOP, which the align
        // menu matches against its nine choices.
        mTextView.setGravity(aAlign);
    }

    public void setTextFont(String aFontName) {
        ((EtcTextViewData)getSpaceData().mEtc).mFontName = aFontName;

        // The typeface is looked up by name in the widget font folder; the font menu passes an
        // empty name to return to the default.
        Typeface typeface = FontManager.getFontTypeface(getContext(),
                Tools.FileManager.getPathWidgetFont(getContext()), aFontName);
        mTextView.setTypeface(typeface);
    }

    public void setTextColor(int aColor) {
        ((EtcTextViewData)getSpaceData().mEtc).mColor = aColor;
        mTextView.setTextColor(aColor);
    }

    public void setTextSize(int aSize) {
        ((EtcTextViewData)getSpaceData().mEtc).mSize = aSize;
        // The size is in dp, so 20 gives the same physical size on every screen density and
        // ignores the user's font scale.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, aSize);
    }

    public void setTextBold(boolean aBold) {
        ((EtcTextViewData)getSpaceData().mEtc).mBold = aBold;
        // Style is rebuilt from both stored flags, so turning bold on keeps any underline that is
        // already set.
        setTextStyle();
    }

    public void setTextUnderline(boolean aUnderline) {
        ((EtcTextViewData)getSpaceData().mEtc).mUnderline = aUnderline;
        setTextStyle();
    }

    public void setShwdow(boolean aShadow) {
        ((EtcTextViewData)getSpaceData().mEtc).mShadow = aShadow;
        // Changing either the flag or the color reapplies the whole shadow from etc.
        setTextShadow();
    }

    public void setShwdowColor(int aShadowColor) {
        ((EtcTextViewData)getSpaceData().mEtc).mShadowColor = aShadowColor;
        setTextShadow();
    }

    public void setTextShadow() {
        final EtcTextViewData etc = (EtcTextViewData)getSpaceData().mEtc;
        if(etc.mShadow == true) {
            // The shadow has radius 1 and is offset one pixel right and one pixel down, in the
            // stored shadow color.
            mTextView.setShadowLayer(
                    1.0f, 1.0f, 1.0f, etc.mShadowColor);
        } else {
            // A zero radius removes the shadow layer.
            mTextView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    public void setTextStyle() {
        final EtcTextViewData etc = (EtcTextViewData)getSpaceData().mEtc;
        // The bold and underline flags are cleared first, so turning either off takes effect. Both
        // flags are then rebuilt from etc.
        mTextView.setPaintFlags(mTextView.getPaintFlags() & ~(Paint.FAKE_BOLD_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
        if(etc.mBold) mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        if(etc.mUnderline) mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

    //
    //
    // Menu 와 관련된 함수들이다
    //
    //
	
    private void showTextSizeChangeMenu() {
		// The listeners read etc.mSize later, so they see the size last applied by setTextSize,
		// not the size when the popup opened.
		final EtcTextViewData etc = (EtcTextViewData)getSpaceData().mEtc;
        
        final LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View textSizeChangeView = inflater.inflate(
        		R.layout.lswidget_basetextview_textsize, null, false);

        final EditText sizeInput = (EditText) textSizeChangeView.findViewById(
        		R.id.lswidget_basetextview_size_input);
        
        final SeekBar seekbar = (SeekBar)textSizeChangeView.findViewById(
        		R.id.lswidget_basetextview_size_seekbar);
        // Sizes run from 0 to 150, and the seek bar holds a typed value outside that range at its
        // nearest end.
        seekbar.setMax(150);   
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {  
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {

                // Every progress change, whether from dragging or from setProgress in the text
                // field, resizes the text at once.
                setTextSize(progress);

                // The field is rewritten only when it differs from the progress, which stops the
                // bar and the field from updating each other forever. Example: typing 200 moves
                // the bar to 150 if it was elsewhere, and this branch then replaces 200 with 150.
                if(sizeInput.getText().toString().equals(String.valueOf(progress)) == false) {
                	sizeInput.setText(String.valueOf(progress));
                	sizeInput.setSelection(sizeInput.length());
                }
            }  
      
            public void onStartTrackingTouch(SeekBar seekBar) {
            }  
      
            public void onStopTrackingTouch(SeekBar seekBar) {
            }  
        });
        
        sizeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                try {
	                // An empty field is left alone, so the user can clear it before typing a new
	                // number.
	                if(s.length() == 0) return;
	                
					// Surrounding blanks are trimmed before parsing.
					final int size = Integer.valueOf(s.toString().trim());
					// Skipping an unchanged progress ends the back-and-forth with
					// onProgressChanged.
					if(size != seekbar.getProgress()) {
						seekbar.setProgress(size);
					}
                } catch (NumberFormatException e) {
					// Non-numeric input puts the field and the bar back to the last applied size.
					// The setText here fires this listener again, this time with a valid number.
					sizeInput.setText(String.valueOf(etc.mSize));
					seekbar.setProgress(etc.mSize);
                }
			}
		});
        
       	// This runs after both listeners exist, so it starts the chain that moves the seek bar to
       	// the stored size.
       	sizeInput.setText(String.valueOf(etc.mSize));
       	sizeInput.setSelection(sizeInput.length());
       	
        // The last argument makes the popup focusable, so the size field can receive keyboard
        // input.
        final PopupWindow menu = new PopupWindow(textSizeChangeView,
                Tools.dipToInt(170, getContext()),
                Tools.dipToInt(165, getContext()), true);
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);

        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
        // The background is set together with outside touch, so that tapping outside the popup
        // closes it.
        menu.setBackgroundDrawable(bg);

        menu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
        		InputMethodManager imm = (InputMethodManager) 
        				getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        		// The keyboard opened for the size field is hidden whenever the popup closes,
        		// however it was closed.
        		imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
			}
		});
        
        textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_close)
        .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menu.isShowing() == true) menu.dismiss();
			}
		});
        
        // The popup opens anchored below this widget.
        menu.showAsDropDown(this);
	}
    
    private void showTextAlignChangeMenu() {
		final EtcTextViewData etc = (EtcTextViewData)getSpaceData().mEtc;
        
        final LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View textAlignChangeView = inflater.inflate(
        		R.layout.lswidget_basetextview_textalign, null, false);

        // This array and the next are parallel: the button at index i applies the gravity at index
        // i. For example, index 4 is the center button with CENTER_HORIZONTAL | CENTER_VERTICAL.
        final int []alignButtonId = {
			R.id.lswidget_basetextview_align_close_lt,
			R.id.lswidget_basetextview_align_close_ct,
			R.id.lswidget_basetextview_align_close_rt,
			R.id.lswidget_basetextview_align_close_lc,
			R.id.lswidget_basetextview_align_close_c,
			R.id.lswidget_basetextview_align_close_rc,
			R.id.lswidget_basetextview_align_close_lb,
			R.id.lswidget_basetextview_align_close_cb,
			R.id.lswidget_basetextview_align_close_rb,
		};
        final int []alignButtonAlign = {
    		Gravity.LEFT | Gravity.TOP,
    		Gravity.TOP | Gravity.CENTER_HORIZONTAL,
    		Gravity.RIGHT | Gravity.TOP,
    		Gravity.LEFT | Gravity.CENTER_VERTICAL,
    		Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
    		Gravity.RIGHT | Gravity.CENTER_VERTICAL,
    		Gravity.LEFT | Gravity.BOTTOM,
    		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
    		Gravity.RIGHT | Gravity.BOTTOM,
        };

        // The popup view's tag holds the currently checked button. Checking another button
        // unchecks that one, whose own callback with false is ignored, then applies the new
        // gravity from the button's tag and stores the new button as the tag.
        final OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked == true) {
					((RadioButton) textAlignChangeView.getTag()).setChecked(false);
					setTextAlign((Integer)buttonView.getTag());
					textAlignChangeView.setTag(buttonView);
				}
			}
		};

		for(int i=0; i<alignButtonId.length; i++) {
	        final RadioButton rb = (RadioButton) textAlignChangeView.findViewById(alignButtonId[i]);
	        rb.setTag(alignButtonAlign[i]);
	        // The button that matches the stored align starts checked and is kept in the tag. This
	        // happens before the listener is attached, so opening the menu does not call
	        // setTextAlign.
	        if(etc.mAlign == alignButtonAlign[i]) {
	        	textAlignChangeView.setTag(rb);
	        	rb.setChecked(true);
	        } else {
	        	rb.setChecked(false);
	        }
	        
	        rb.setOnCheckedChangeListener(checkedChangeListener);
		}
		
        final PopupWindow menu = new PopupWindow(textAlignChangeView,
                Tools.dipToInt(170, getContext()),
                Tools.dipToInt(230, getContext()), true);
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);

        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
        menu.setBackgroundDrawable(bg);

        menu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
        
        // The close button only dismisses the popup, because any chosen align has already been
        // applied and saved.
        textAlignChangeView.findViewById(R.id.lswidget_basetextview_align_close)
        .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menu.isShowing() == true) menu.dismiss();
			}
		});
        
        menu.showAsDropDown(this);
	}
    
    private void showTextFontSelectMenu() {
        final FontSelectDialog dialog = new FontSelectDialog(mLockScreenBase.getActivity(), new FontSelectItemClickListener() {
			@Override
			public void onItemClick(String aFontName) {
				// A picked font is recorded against this widget's id, by updating an existing
				// entry or adding a new one, and then applied. Choosing the default removes the
				// record and applies an empty font name.
				if(FontUsedManager.isWidgetId(getSpaceData().mId) == true) {
					FontUsedManager.updateFontNameAt(getSpaceData().mId, aFontName);
				} else {
					FontUsedManager.add(getSpaceData().mId, aFontName);
				}
				
				setTextFont(aFontName);
			}
			
			@Override
			public void onDefaultClick() {
				FontUsedManager.removeAt(getSpaceData().mId);
				
				setTextFont("");
			}
		});
        dialog.show();
	}
    
    @Override
	public ArrayList<AdapterItem> getLsWidgetMenu() {
		// Text items are appended after whatever the base widget menu already holds.
		final ArrayList<AdapterItem> list = super.getLsWidgetMenu();

		final EtcTextViewData etc = (EtcTextViewData)getSpaceData().mEtc;
		// The font row opens a dialog, while the size and align rows open popups anchored to this
		// widget.
		list.add(new AdapterItem(SettingType.DEFAULT, R.string.ls_widget_textview_font,
				R.string.left_menu_default_info_sub, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextFontSelectMenu();
			}
		}));

		list.add(new AdapterItem(SettingType.DOWN_ARROW, R.string.ls_widget_textview_size,
				-1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextSizeChangeMenu();
			}
		}));

		list.add(new AdapterItem(SettingType.DOWN_ARROW, R.string.ls_widget_textview_align,
				-1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextAlignChangeMenu();
			}
		}));
		
        // Only onOk applies the color, so colors tried while picking do not touch the text.
        list.add(new AdapterItem(SettingType.COLOR, R.string.ls_widget_textview_color, -1, null,
        		new ColorPickerSetItem(etc.mColor, new ColorPickerListener() {
        			@Override
        			public void onChangeColor(int aCurrentColor) {

        			}
        			
        			@Override
        			public void onOk(int aCurrentColor) {
        				setTextColor(aCurrentColor);
        			}
        		})));
        
		// The checkbox rows start from the stored flags and apply each toggle immediately.
		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_textview_bold, -1, null,
				new CheckBoxItem(etc.mBold, new OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                setTextBold(isChecked);
	            }
	        })));

		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_textview_underline, -1, null,
				new CheckBoxItem(etc.mUnderline, new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setTextUnderline(isChecked);
			}
		})));

		// The shadow color row is built before the shadow checkbox so the checkbox listener can
		// reach it, but it is added to the list after the checkbox, so it appears below.
		final AdapterItem shadowColor = new AdapterItem(SettingType.COLOR, R.string.ls_widget_textview_shadow_color, -1, null,
				new ColorPickerSetItem(etc.mShadowColor, new ColorPickerListener() {
    			@Override
    			public void onChangeColor(int aCurrentColor) {
    			}
    			
    			@Override
    			public void onOk(int aCurrentColor) {
    				setShwdowColor(aCurrentColor);
    			}
    		}));
 
		list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_textview_shadow, -1, null,
                new CheckBoxItem(etc.mShadow, new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setShwdow(isChecked);
                
                // The adapter is refreshed only when the disabled state actually changes. Example:
                // turning the shadow on while the color row is disabled enables that row and
                // redraws the menu.
                if(isChecked && shadowColor.mDisable) {
                	shadowColor.mDisable = false;
                	mMenuAdatper.notifyDataSetChanged();
                } else if(isChecked == false && shadowColor.mDisable == false) {
                	shadowColor.mDisable = true;
                	mMenuAdatper.notifyDataSetChanged();
                }
            }
        })));
		// If the shadow is off when the menu is built, the color row starts disabled.
		if(etc.mShadow == false) {
			shadowColor.mDisable = true;
		}
		list.add(shadowColor);

		return list;
	}
}
