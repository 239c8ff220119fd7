/*
 * Builds a lock-screen music window as a sliding-up panel whose lower handle carries open and
 * close buttons and whose upper area holds a widget space. Settings (cover fade color, hidden
 * flag, window height percent) live in MusicSpaceSettingValue, are stored as JSON through
 * CommonInfoManager under a per-class key, and are reapplied by updateView after each change. Skin
 * images are reloaded by checkDrawable from the theme folder when a matching file exists,
 * otherwise from bundled resources. Tapping the widget space opens a popup settings menu whose
 * items edit the shared setting object, call updateView or the height setters, and then save.
 */
package com.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.db.manager.CommonInfoManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.manager.BitmapCache;
import com.manager.CommonThread;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.lib.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.CheckBoxSetView;
import com.ui.menu.setting.ColorPickerSetView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Inflates its own sliding-up layout and reads every child view in the constructor, so it needs a
 * LockScreenBase rather than the usual XML view constructors.
 */
@SuppressLint("ViewConstructor")
public class MusicSpace extends FrameLayout implements BaseInterface, SlidingUpPanelLayout.PanelSlideListener {
    private static final String TAG = "cml." + "MusicSpace";
    private static boolean s_IsDebug = false;
    public static String ThemeNameHead = "emeht_music_space";
    
    /**
     * Logs only when s_IsDebug is true; the argument is cast to String before logging.
     */
    private static final void printLog(Object aString) {
        if (s_IsDebug) {
            Log.i(TAG, (String) aString);
        }
    }
    
    /**
     * Set only at the end of the constructor, after all child views are found; checkDrawable and
     * dispatchTouchEvent check it so they do not touch null views while inflation is still
     * running.
     */
    private boolean mInitView = false;
    
    /**
     * Last measured height of this view in pixels, fed by onLayout and onSizeChanged; the music
     * window height is a percentage of this value, so it stays 0 (window height 0) until the first
     * layout.
     */
    private int mHeight = 0;
    
    private LockScreenBase mLockScreenBase = null;
    
    /**
     * Field initializer runs before the constructor body, so loadDatabaseData can serialize these
     * defaults as the fallback when nothing has been stored yet.
     */
    private MusicSpaceSettingValue mSpaceSettingValue = new MusicSpaceSettingValue();
    
    private SlidingUpPanelLayout mRootLayout = null;
    private LinearLayout mWidgetWindowLayout = null;
    private FrameLayout mWidgetSpaceParent = null;
    private FrameLayout mWidgetSpace = null;
    private ImageView mWidgetSpaceClickView = null;
    private ImageView mWidgetSpaceBG = null;
    private ImageView mBottomLine = null;
    
    private FrameLayout mButtonParent = null;
    private ImageView mOpenButton = null;
    private ImageView mCloseButton = null;
    
    public boolean mIsWindowOpen = false;
    
    /**
     * Must end with a separator because file names are appended directly, as in mImageFullPath +
     * "music_space_bg.png".
     */
    protected String mImageFullPath = null; //Theme full file path
    
    private PopupWindow mMenu = null;
    private SettingMenuListAdapter mMenuAdatper = null;
    private LockScreenFrameSkinChangeHelperDialog mSkinChangeHelperDialog = null;
    
    public MusicSpace(LockScreenBase aLockScreenBase) {
        super(aLockScreenBase.getContext());
        
        // Set before updateView runs at the end of the constructor, since checkDrawable builds its
        // skin file paths from this value.
        mImageFullPath = Tools.FileManager.getPathTheme(getContext()) + "/";
        
        mLockScreenBase = aLockScreenBase;
        
        // Replaces the default instance with the stored JSON; when no value is stored, the default
        // JSON is parsed back, giving the same defaults.
        mSpaceSettingValue = getStringToData(loadDatabaseData(), MusicSpaceSettingValue.class);
        
        LayoutInflater.from(getContext()).inflate(R.layout.music_space_sliding_up_layout, this,
                true);
        
        mRootLayout = (SlidingUpPanelLayout) findViewById(R.id.music_space_sliding_up_panel);
        // The listener is registered before mWidgetSpaceParent and mBottomLine are assigned, which
        // is why onPanelSlide checks them for null.
        mRootLayout.setPanelSlideListener(this);
        
        mWidgetWindowLayout = (LinearLayout) findViewById(R.id.music_space_window);
        
        mWidgetSpaceParent = (FrameLayout) findViewById(R.id.music_window_widget_space_parent);
        mWidgetSpace = (FrameLayout) findViewById(R.id.music_window_widget_space);
        mWidgetSpaceBG = (ImageView) findViewById(R.id.music_window_widget_space_bg);
        
        mWidgetSpaceClickView = (ImageView) findViewById(R.id.music_window_widget_space_click);
        
        mBottomLine = (ImageView) findViewById(R.id.music_window_bottom_line);
        
        // Widget area and bottom line start fully transparent; onPanelSlide later uses the slide
        // offset as their alpha, so they fade in as the panel opens.
        mWidgetSpaceParent.setAlpha(0);
        mBottomLine.setAlpha(0);
        
        mButtonParent = (FrameLayout) findViewById(R.id.music_space_button);
        
        mOpenButton = (ImageView) findViewById(R.id.music_window_open_button);
        mCloseButton = (ImageView) findViewById(R.id.music_window_close_button);
        
        mWidgetSpaceClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        
        mInitView = true;
        updateView();
    }
    
    public boolean isMusicWindowGone() {
        return mSpaceSettingValue.mIsGone;
    }
    
    public void setMusicWindowGone(boolean aIsGone) {
        mSpaceSettingValue.mIsGone = aIsGone;
        updateView();
    }
    
    /**
     * Applies the whole setting object to the views: visibility, panel and window heights, cover
     * fade color, skin images, the open/close button that matches the panel state, and the click
     * overlay, which is shown only while the activity is live.
     */
    public void updateView() {
        if (mSpaceSettingValue.mIsGone) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            
            setMusicSpacePanelHeight();
            setMusicSpaceHeight();
            
            mRootLayout.setCoveredFadeColor(mSpaceSettingValue.mCoveredFadeColor);
            
            checkDrawable();
            
            boolean open = isMusicSpaceOpen();
            mOpenButton.setVisibility(open ? View.GONE : View.VISIBLE);
            mCloseButton.setVisibility(open ? View.VISIBLE : View.GONE);
            
            if (mLockScreenBase.isActivityLive()) {
                mWidgetSpaceClickView.setVisibility(View.VISIBLE);
            } else {
                mWidgetSpaceClickView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // 반드시 changed로 체크해야됨.
        if (changed) {
            int height = bottom - top;
            if (mHeight != height) {
                mHeight = height;
                setMusicSpaceHeight();
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (mHeight != h) {
            mHeight = h;
            setMusicSpaceHeight();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once initialized, all touches are refused while the lock screen's drag space is
        // dragging, so the panel cannot slide under a drag in progress.
        return !mInitView ? super.dispatchTouchEvent(ev)
                : mLockScreenBase.getDragSpace().isDraging() ? false
                        : super.dispatchTouchEvent(ev);
    }
    
    public FrameLayout getMusicWindowWidgetSpace() {
        return mWidgetSpace;
    }
    
    /**
     * Shows the click overlay as pressed while a drag area is displayed over it, giving a visual
     * highlight without a real touch.
     */
    public void onDragAreaShowing(boolean aIn) {
        mWidgetSpaceClickView.setPressed(aIn);
    }
    
    public boolean isMusicSpaceOpen() {
        return mRootLayout.isPanelExpanded();
    }
    
    /**
     * Panel handle height is the dimension resource alone when the status bar is hidden; otherwise
     * the status bar height is added so the handle is not covered by it.
     */
    public void setMusicSpacePanelHeight() {
        int defaultPanelHeight = getResources().getDimensionPixelSize(R.dimen.music_space_panel_height);
        
        if (mLockScreenBase.isStatusbarHide()) {
            mRootLayout.setPanelHeight(defaultPanelHeight);
        } else {
            int statusBarHeight = Tools.getStatusBarHeight(getContext());
            mRootLayout.setPanelHeight(defaultPanelHeight + statusBarHeight);
        }
        
        mRootLayout.invalidate();
    }
    
    /**
     * Converts the stored percent into pixels of this view's height: with mHeight 1920 and
     * mMusicWindowHeight 30, the window is 1920 * 0.30 = 576 px; requestLayout on the root lets
     * the sliding panel measure again with the new size.
     */
    public void setMusicSpaceHeight() {
        int height = (int) (mHeight * (mSpaceSettingValue.mMusicWindowHeight / 100f));
        mWidgetWindowLayout.getLayoutParams().height = height;
        
        mWidgetWindowLayout.invalidate();
        
        mRootLayout.requestLayout();
    }
    
    /**
     * Returns the widget window height minus the panel handle height, or 0 when the window is
     * hidden; for a 576 px window and a 100 px handle this gives 476.
     */
    public int getMusicSpaceHeight() {
        return mSpaceSettingValue.mIsGone ? 0 : mWidgetWindowLayout.getLayoutParams().height
                - mRootLayout.getPanelHeight();
    }
    
    /**
     * Uses the runtime class name, so a subclass would store its settings under its own key; for
     * this class the key is "key_MusicSpace".
     */
    public String getDatabaseKey() {
        return "key_" + this.getClass().getSimpleName();
    }
    
    public String loadDatabaseData() {
        return CommonInfoManager.getStringValue(getDatabaseKey(), getDataToString());
    }
    
    public void saveDatabaseData() {
        String saveData = getDataToString();
        printLog("saveDatabaseData saveData=" + saveData);
        CommonInfoManager.setValue(getDatabaseKey(), saveData);
    }
    
    public String getDataToString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJson(getSettingValue());
    }
    
    /**
     * Uses the same Expose-only Gson setup as getDataToString, so saving and loading read and
     * write the same set of fields.
     */
    protected <T> T getStringToData(String aData, Class<T> aClass) {
        Gson g = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return g.fromJson(aData, aClass);
    }
    
    public MusicSpaceSettingValue getSettingValue() {
        return mSpaceSettingValue;
    }
    
    @Override
    public void onStartActivity() {
        mWidgetSpaceClickView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides the click overlay and closes an open settings menu when the activity finishes; closing
     * the menu also triggers its background save.
     */
    @Override
    public void onFinishActivity() {
        mWidgetSpaceClickView.setVisibility(View.GONE);
        
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
    }
    
    /**
     * Closes a skin change dialog still showing so it does not outlive its activity.
     */
    public void onDestoryActivity() {
        if (mSkinChangeHelperDialog != null && mSkinChangeHelperDialog.isShowing()) {
            mSkinChangeHelperDialog.dismiss();
        }
    }
    
    @Override
    public void finish() {
        
    }
    
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Only gallery results for the skin change helper are handled, and only while its dialog
        // is showing, since the dialog is the one that started the request.
        if (aRequestCode == MainActivity.REQUEST_SKIN_CHANGE_HELPER_GALLERY) {
            if (mSkinChangeHelperDialog != null && mSkinChangeHelperDialog.isShowing()) {
                mSkinChangeHelperDialog.onActivityResult(aRequestCode, aResultCode, aData);
            }
        }
    }
    
    public void openWindow() {
        mRootLayout.expandPanel();
    }
    
    public void closeWindow() {
        mRootLayout.collapsePanel();
    }
    
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (mWidgetSpaceParent != null) {
            mWidgetSpaceParent.setAlpha(slideOffset);
        }
        if (mBottomLine != null) {
            mBottomLine.setAlpha(slideOffset);
        }
    }
    
    @Override
    public void onPanelCollapsed(View panel) {
        mOpenButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
    }
    
    @Override
    public void onPanelExpanded(View panel) {
        mOpenButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onPanelAnchored(View panel) {
        
    }
    
    @Override
    public void onPanelHidden(View panel) {
        
    }
    
    /**
     * Loads a skin image into aView through BitmapCache, passing both the resource id and the
     * theme file path.
     */
    public void checkDrawable(ImageView aView, int aRid, String aPath) {
        // Reloads when the view has no drawable, still holds a BitmapCache.AsyncDrawable, or holds
        // a bitmap drawable whose bitmap is null.
        if (aView.getDrawable() == null || (aView.getDrawable() instanceof BitmapDrawable &&
                (aView.getDrawable() instanceof BitmapCache.AsyncDrawable ||
                ((BitmapDrawable)aView.getDrawable()).getBitmap() == null))) {
            BitmapCache.loadBitmapPath(getContext(), aView, aRid, aPath);
        } else {
            // With a real image already shown, reloads only when the theme file exists and its
            // path differs from the one tagged on the view under bitmap_load_path, so a repeated
            // updateView does not reload the same file.
            if (new File(aPath).exists() && !aPath.equals(aView.getTag(R.id.bitmap_load_path))) {
                BitmapCache.loadBitmapPath(getContext(), aView, aRid, aPath);
            }
        }
    }
    
    /**
     * Checks mInitView first because updateView can run before the constructor finishes setting up
     * the child views.
     */
    public void checkDrawable() {
        if (mInitView) {
            checkDrawable(mWidgetSpaceBG, R.drawable.music_space_bg, mImageFullPath
                    + "music_space_bg.png");
            checkDrawable(mBottomLine, R.drawable.music_space_line, mImageFullPath
                    + "music_space_line.png");
            checkDrawable(mOpenButton, R.drawable.music_space_up, mImageFullPath
                    + "music_space_up.png");
            checkDrawable(mCloseButton, R.drawable.music_space_down, mImageFullPath
                    + "music_space_down.png");
        }
    }
    
    /**
     * Lists the same four theme files, in the same order, that checkDrawable loads and that the
     * skin dialog's resource array names, so index i refers to the same image in all of them.
     */
    public File[] getBackupAndRestoreList() {
        return new File[] {
                new File(mImageFullPath + "music_space_bg.png"),
                new File(mImageFullPath + "music_space_line.png"),
                new File(mImageFullPath + "music_space_up.png"),
                new File(mImageFullPath + "music_space_down.png")
        };
    }
    
    /**
     * Builds the four settings rows: skin change, hide window checkbox, window size, and cover
     * color.
     */
    public ArrayList<SettingMenuListAdapter.AdapterItem> getMusicSpaceMenu() {
        ArrayList<SettingMenuListAdapter.AdapterItem> list = new ArrayList<SettingMenuListAdapter.AdapterItem>();
        
        list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DEFAULT,
                R.string.popup_skin_change_menu_title, R.string.popup_skin_change_menu_title_sub,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes each image's current on-screen width and height, read when the
                        // row is clicked, together with matching resource ids and theme files in
                        // the same order as getBackupAndRestoreList.
                        mSkinChangeHelperDialog = new LockScreenFrameSkinChangeHelperDialog(
                                mLockScreenBase.getActivity(),
                                MusicSpace.this,
                                new int[] {
                                        2, 2, 1, 1
                                },
                                new int[] {
                                        R.drawable.music_space_bg, R.drawable.music_space_line,
                                        R.drawable.music_space_up, R.drawable.music_space_down
                                },
                                new int[][] {
                                        {
                                                mWidgetSpaceBG.getWidth(),
                                                mWidgetSpaceBG.getHeight()
                                        },
                                        {
                                                mBottomLine.getWidth(), mBottomLine.getHeight()
                                        },
                                        {
                                                mOpenButton.getWidth(), mOpenButton.getHeight()
                                        },
                                        {
                                                mCloseButton.getWidth(), mCloseButton.getHeight()
                                        }
                                },
                                getBackupAndRestoreList(),
                                new LockScreenFrameSkinChangeHelperDialog.SkinChangeEvent() {
                                    @Override
                                    public void onChangeSkin() {
                                        // After a skin change, updateView runs checkDrawable
                                        // again, which picks up the new theme files because their
                                        // paths now exist.
                                        updateView();
                                    }
                                });
                        mSkinChangeHelperDialog.show();
                    }
                }));
        
        list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.CHECKBOX,
                R.string.music_space_menu_visible, R.string.music_space_menu_visible_sub, null,
                new CheckBoxSetView.CheckBoxItem(mSpaceSettingValue.mIsGone, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Applies the visibility, stores it right away, and then resets the widget
                        // space so it can lay out around the window's new state.
                        setMusicWindowGone(isChecked);
                        saveDatabaseData();
                        mLockScreenBase.getWidgetSpace().resetView();
                    }
                })));
        
        list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DOWN_ARROW,
                R.string.ls_widget_textview_size, -1,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMusicWindowSizeChangeMenu();
                    }
                }));
        
        list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.COLOR,
                R.string.music_space_menu_cover_color, -1, null,
                new ColorPickerSetView.ColorPickerSetItem(mSpaceSettingValue.mCoveredFadeColor,
                        new ColorPickerSetView.ColorPickerListener() {
                            @Override
                            public void onOk(int aColor) {
                                // The color is applied and saved only when confirmed with OK;
                                // onChangeColor ignores previews, so the cover color does not
                                // change while the user is still picking.
                                mSpaceSettingValue.mCoveredFadeColor = aColor;
                                mRootLayout.setCoveredFadeColor(mSpaceSettingValue
                                        .mCoveredFadeColor);
                                saveDatabaseData();
                            }
                            
                            @Override
                            public void onChangeColor(int aColor) {
                                
                            }
                        })));
        
        return list;
    }
    
    /**
     * Does nothing unless the activity is live, because the popup needs the activity's inflater
     * and window.
     */
    protected void showMenu() {
        if (mLockScreenBase.isActivityLive()) {
            final MainActivity mainActivity = mLockScreenBase.getActivity();
            
            LinearLayout parent = (LinearLayout) mainActivity.getLayoutInflater().inflate(
                    R.layout.ls_widget_menu, null, false);
            TextView titleName = (TextView) parent.findViewById(R.id.ls_widget_menu_title_name);
            ListView listView = (ListView) parent.findViewById(R.id.ls_widget_menu_title_listview);
            
            titleName.setText(R.string.music_space_menu_title);
            
            mMenuAdatper = new SettingMenuListAdapter(mainActivity);
            mMenuAdatper.setList(getMusicSpaceMenu());
            listView.setAdapter(mMenuAdatper);
            
            // Caps the popup at 300dp tall; when the adapter reports fewer than four rows, the
            // height becomes WRAP_CONTENT instead.
            int height = Tools.dipToInt(300, getContext());
            
            //For height
            parent.measure(0, 0);
            if (mMenuAdatper.getCount() < 4) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } 
            
            mMenu = new PopupWindow(parent, Tools.dipToInt(200, getContext()), 
                    height, true);
            
            mMenu.setTouchable(true);
            mMenu.setOutsideTouchable(true);

            Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
            mMenu.setBackgroundDrawable(bg);
            
            // Each dismissal, including outside touches, stores the settings on a CommonThread
            // instead of the UI thread.
            mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    new CommonThread(new Runnable() {
                        @Override
                        public void run() {
                            saveDatabaseData();
                        }
                    }).start();
                }
            });
            
            parent.findViewById(R.id.ls_widget_menu_title_listview_close).setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   if (mMenu != null && mMenu.isShowing()) {
                       mMenu.dismiss();
                   }
               }
            });
            
            // Menu Show
            Rect r = new Rect();
            // Positions the popup from this view's visible rectangle in global coordinates,
            // compared against half the lock screen height.
            getGlobalVisibleRect(r);
            
            int lockScreenBaseHeight = mLockScreenBase.mViewHeight;
            int lockScreenBasehalfHeight = lockScreenBaseHeight / 2;

            // 뷰가 화면 절반보다 크면 가운데 위치
            if (r.bottom - r.top > lockScreenBasehalfHeight) {
                mMenu.showAtLocation(mLockScreenBase, Gravity.CENTER, 0, 0);
            } else {
                // 위쪽에 있으면 아래 위치, 아래쪽에 있으면 위로 위치
                if (r.bottom < lockScreenBasehalfHeight) {
                    mMenu.showAtLocation(mLockScreenBase, Gravity.TOP | Gravity.LEFT, r.left,
                            r.bottom);
                } else {
                    mMenu.showAtLocation(mLockScreenBase, Gravity.BOTTOM | Gravity.LEFT, r.left,
                            lockScreenBaseHeight - r.top);
                }
            }
        }
    }
    
    /**
     * popup위젯 크기 변경
     */
    private void showMusicWindowSizeChangeMenu() {
        // Lets the user change the music window height percent, with a seek bar and a text field
        // kept in sync in both directions.
        View textSizeChangeView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lswidget_basetextview_textsize,
                null, false);
        final EditText sizeInput = (EditText) textSizeChangeView
                .findViewById(R.id.lswidget_basetextview_size_input);
        
        final SeekBar seekbar = (SeekBar) textSizeChangeView
                .findViewById(R.id.lswidget_basetextview_size_seekbar);
        // The seek bar range 0..100 matches the percent unit used by setMusicSpaceHeight.
        seekbar.setMax(100);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values up to 10 are stored as 10, but the text field still shows the raw
                // progress; dragging to 5 shows "5" while the window uses 10 percent.
                mSpaceSettingValue.mMusicWindowHeight = progress;
                if (mSpaceSettingValue.mMusicWindowHeight <= 10) {
                    mSpaceSettingValue.mMusicWindowHeight = 10;
                }
                
                setMusicSpaceHeight();
                
                // Text is written only when it differs from the progress; that stops an endless
                // loop with the text watcher, which sets the progress in turn.
                if (!sizeInput.getText().toString()
                        .equals(String.valueOf(progress))) {
                    sizeInput.setText(String.valueOf(progress));
                    sizeInput.setSelection(sizeInput.length());
                }
            }
        });
        
        sizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty number typed moves the seek bar, which clamps it to 0..100 and
                // then resizes the window through onProgressChanged; an empty field is left alone
                // so the user can clear it and type again.
                try {
                    if (s.length() != 0) {
                        int value = Integer.valueOf(s.toString().trim());
                        if (value != seekbar.getProgress()) {
                            seekbar.setProgress(value);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Input that is not a number, such as "-" alone, puts the text and seek bar
                    // back to the stored height.
                    sizeInput.setText(String.valueOf(mSpaceSettingValue.mMusicWindowHeight));
                    seekbar.setProgress(mSpaceSettingValue.mMusicWindowHeight);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        
        // Runs after both listeners are attached, so filling in the stored value also drives the
        // seek bar and reapplies the window height once.
        sizeInput.setText(String.valueOf(mSpaceSettingValue.mMusicWindowHeight));
        sizeInput.setSelection(sizeInput.length());
        seekbar.setProgress(mSpaceSettingValue.mMusicWindowHeight);
        
        final PopupWindow menu = new PopupWindow(textSizeChangeView, Tools.dipToInt(170, getContext()), Tools.dipToInt(165, getContext()), true);
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        
        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
        menu.setBackgroundDrawable(bg);
        
        // Closing the popup hides the soft keyboard opened for the text field, resets the widget
        // space for the new window height, and saves the settings.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
                
                mLockScreenBase.getWidgetSpace().resetView();
                saveDatabaseData();
            }
        });
        
        textSizeChangeView.findViewById(R.id.lswidget_basetextview_size_close).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (menu.isShowing()) {
                            menu.dismiss();
                        }
                    }
                });
        
        menu.showAtLocation(mLockScreenBase, Gravity.CENTER, 0, 0);
    }
    
    public static class MusicSpaceSettingValue {
        @Expose public int mCoveredFadeColor = Color.BLACK;
        @Expose public boolean mIsGone = false;
        /**
         * Window height as a percent of this view's height, set through the size menu in the range
         * 10..100; it defaults to 30.
         */
        @Expose public int mMusicWindowHeight = 30;
    }
}
