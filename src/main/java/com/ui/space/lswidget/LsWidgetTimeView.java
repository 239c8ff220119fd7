/*
 * Turns the shared text widget into a clock. The stored text is used as a SimpleDateFormat pattern
 * rather than shown as it is, and the formatted current time is what appears. setText builds
 * mFormat and falls back to a default pattern on bad input, while changeTime draws the time. A
 * receiver registered while the view is attached calls changeTime on every minute tick. The menu
 * adds a dialog that edits the pattern with a live preview and, when the device language is
 * Korean, a switch that formats with the US locale.
 */
package com.ui.space.lswidget;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcTimeViewData;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView.CheckBoxItem;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.view.LockScreenBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** 잠금 화면에 표시되는 시간 텍스트뷰 */
public class LsWidgetTimeView extends LsWidgetTextViewBase {

    /** 시간 텍스트 포멧 */
    private SimpleDateFormat mFormat = null;
    /** 1분마다 Broadcast 를 받아오는 Receiver */
    private TimePickReceiver mReceiver = null;

    /**
     * Each SimpleDateFormat keeps the locale it was built with, so a change here only takes effect
     * after setText builds a new format.
     */
    private Locale mLocal = getResources().getConfiguration().locale;

    public LsWidgetTimeView(LockScreenBase aLockScreenBase) {
        super(aLockScreenBase);
    }

    @Override
	public int getLsWidgetName() {
		return R.string.ls_widget_textview_name;
	}
    
    @Override
    public void setSpaceData(SpaceItemData aMetaData) {
        // The base class has already called the overridden setText with the device locale.
        // setLocalEng then chooses the locale from the stored flag and builds the format again.
        super.setSpaceData(aMetaData);

        setLocalEng(((EtcTimeViewData)getSpaceData().mEtc).mLocalEng);
    }
    
    public void setLocalEng(boolean aLocalEng) {
    	((EtcTimeViewData)getSpaceData().mEtc).mLocalEng = aLocalEng;

        // Example: with the flag on, a pattern such as EEE gives English day names whatever the
        // device language is.
        if(aLocalEng) {
            mLocal = Locale.US;
        } else {
            mLocal = getResources().getConfiguration().locale;
        }
        
        // Rebuilds the format from the stored pattern with the newly chosen locale.
        setText(((EtcTimeViewData)getSpaceData().mEtc).mText);
    }

    @Override
    public void setText(String aText) {
    	((EtcTimeViewData)getSpaceData().mEtc).mText = aText;

        // The raw pattern is stored even when it is invalid; only the format used for display
        // falls back.
        try {
        	mFormat = new SimpleDateFormat(aText, mLocal);
        } catch (NullPointerException e) {
            // A null pattern is replaced by the default pattern from resources.
            mFormat = new SimpleDateFormat(getContext().getString(R.string.ls_widget_timeview_default_format), mLocal);
        } catch (IllegalArgumentException e) {
            // A pattern containing an unknown letter is replaced the same way.
            mFormat = new SimpleDateFormat(getContext().getString(R.string.ls_widget_timeview_default_format), mLocal);
        }

        changeTime();
    }

    /** 시간 변경 */
    public void changeTime() {
        // Nothing is drawn until setText has built a format.
        if(mTextView == null || mFormat == null) return;

        try {
        	// The current time is passed as a Long, which SimpleDateFormat formats as a date.
        	mTextView.setText(mFormat.format(System.currentTimeMillis()));
        } catch (IllegalArgumentException e) {
        	// If formatting fails, the default pattern replaces mFormat for this tick and every
        	// later one.
        	mFormat = new SimpleDateFormat(getContext().getString(R.string.ls_widget_timeview_default_format), mLocal);
        	mTextView.setText(mFormat.format(System.currentTimeMillis()));
        }
    }

    private void showTimeFormatChange(final EtcTimeViewData etc) {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View parentView = inflater.inflate(R.layout.lswidget_timeview_popup, null, false);

        final TextView msgView = (TextView)parentView.findViewById(R.id.ls_timeview_popup_msg);
        final EditText inputView = (EditText)parentView.findViewById(R.id.ls_timeview_popup_input);
        final ImageButton helpButton = (ImageButton)parentView.findViewById(R.id.ls_timeview_popup_help);

        final Resources res = getResources();

        // The preview uses its own format object, so typing never changes mFormat before the
        // dialog is confirmed. mFormat must already be set when this dialog opens.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(mFormat.toPattern(), mLocal);
        final String[] formsgItems = new String[] {
                res.getString(R.string.popup_lswidget_timeview_item_01),
                res.getString(R.string.popup_lswidget_timeview_item_02),
                res.getString(R.string.popup_lswidget_timeview_item_03),
                res.getString(R.string.popup_lswidget_timeview_item_04),
                res.getString(R.string.popup_lswidget_timeview_item_05),
                res.getString(R.string.popup_lswidget_timeview_item_06),
                res.getString(R.string.popup_lswidget_timeview_item_07),
        };

        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field previews the current pattern instead.
                if(s.length() == 0) s = mFormat.toPattern();
                try {
                    dateFormat.applyPattern(s.toString());
                    msgView.setText(dateFormat.format(System.currentTimeMillis()));
                } catch (Exception e) {
                    // If the typed pattern cannot be applied or formatted, red error text replaces
                    // the preview.
                    msgView.setText(Html.fromHtml(
                            "<font color='red'>" + res.getString(R.string.format_error) + "</font>"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example/70178286646"));
                // The new-task flag lets the view's context start an activity even when that
                // context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        // This is set after the watcher is attached, so the preview appears at once.
        inputView.setText(mFormat.toPattern());
        new AlertDialog.Builder(mLockScreenBase.getActivity())
        .setTitle(R.string.popup_lswidget_timeview_title)
        .setView(new EditText(getContext()))
        .setView(parentView)
        .setSingleChoiceItems(formsgItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
               // Choosing a sample copies its text into the field and refreshes the preview, but
               // nothing is applied until confirm.
               inputView.setText(formsgItems[whichButton]);
            }
        })
        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm passes the field's text to setText, which falls back to the default
                // pattern if the text is invalid.
                setText(inputView.getText().toString());
            }
        })
        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

    }

    @Override
    public ArrayList<AdapterItem> getLsWidgetMenu() {
        final ArrayList<AdapterItem> list = super.getLsWidgetMenu();

		final EtcTimeViewData etc = (EtcTimeViewData)getSpaceData().mEtc;
        
        list.add(new AdapterItem(SettingType.DEFAULT, R.string.ls_widget_timeview_time, -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeFormatChange(etc);
            }
        }));

        android.content.res.Configuration config = getResources().getConfiguration();

        // Both checks compare language codes, and Locale.KOREA and Locale.KOREAN share the same
        // one, so the English switch appears only when the device language is Korean.
        if(config.locale.getLanguage().equals(Locale.KOREA.getLanguage())
            || config.locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                list.add(new AdapterItem(SettingType.CHECKBOX, R.string.ls_widget_timeview_eng, -1, null,
                        new CheckBoxItem(etc.mLocalEng, new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setLocalEng(isChecked);
                    }
                })));
        }

        return list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(mReceiver == null) {
            // Arguments are evaluated left to right, so mReceiver is assigned before its
            // getIntentFilter is called. The null check stops a second attach from registering
            // twice.
            getContext().registerReceiver(mReceiver =  new TimePickReceiver(), mReceiver.getIntentFilter());
        }
        // Drawing now avoids waiting up to a minute for the first tick.
        changeTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            // Clearing the field lets the next attach register a fresh receiver.
            mReceiver = null;
        }
    }

    /** 1분마다 broadcast 를 받는 TimePickReceiver */
    private class TimePickReceiver extends BroadcastReceiver {

        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            // The system sends this action once a minute, and only to receivers registered at run
            // time, as this one is.
            filter.addAction(Intent.ACTION_TIME_TICK);

            return filter;
        }

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            String action = aIntent.getAction();

            if(Intent.ACTION_TIME_TICK.equals(action)) {
                changeTime();
            }
        }
    }
}
