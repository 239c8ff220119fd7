/*
 * Builds the settings drawer of a lock-screen app: a LinearLayout whose ListView shows one of five
 * setting lists, chosen from a title popup. Each list is built lazily and cached in a map keyed by
 * the title's string id, except the lock list, which is keyed by frame type. Every entry is an
 * AdapterItem whose click or check callback writes a preference through CommonInfoManager or calls
 * into the LockScreenBase singleton, and most also send an analytics event. Entries that start
 * another activity (gallery, crop, ringtone picker, device admin) finish in onActivityResult,
 * which only works if the host passes results through with the same request codes. Slow file work
 * and the screen capture run in AsyncTasks between the activity's showProgressDialog and
 * hideProgressDialog, while a few items kept in mMenuItemMap are enabled or disabled later by
 * flows outside their own list.
 */
package com.ui.menu;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.db.manager.CommonInfoManager;
import com.manager.AnalyticsManager;
import com.manager.BitmapCache;
import com.manager.CommonManager;
import com.manager.CommonManager.MarketType;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.music.MusicManager;
import com.ui.MainActivity;
import com.ui.lib.etsy.staggerredgrid.util.DynamicWidthImageView;
import com.ui.lib.simonvt.numberpicker.NumberPicker;
import com.ui.menu.setting.BaseTextListView.SettingType;
import com.ui.menu.setting.CheckBoxSetView.CheckBoxItem;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.menu.setting.SettingMenuListAdapter.AdapterItem;
import com.ui.menu.setting.SettingMenuListAdapter.SettingMenuListAdapterEvent;
import com.ui.view.LockScreenBase;
import com.ui.view.manager.LockScreenData;
import com.ui.view.manager.LockScreenData.BackupAndRestoreSelectOption;
import com.ui.view.frame.LockScreenFrameBase;
import com.ui.view.manager.LockScreenSound;
import com.ui.view.manager.LockScreenSound.TypeTurnOffLockSound;
import com.ui.view.manager.LockScreenSound.TypeUnlockSound;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawer view for MenuInterface. onPrepareOptionsMenu, onOptionsItemSelected and onBackKeyEvent
 * all return false, and finishActivity and onMenuClose are empty. This view therefore never
 * consumes those events, and only onMenuOpen, onMenuLayoutRefresh and onActivityResult do real
 * work. Clicks on the two header rows come in through the View.OnClickListener onClick below.
 */
public class LeftMenu extends LinearLayout implements MenuInterface, View.OnClickListener {
    static final private String TAG = "cml.LeftMenu";
    /**
     * Besides turning on printLog output, this flag skips the purchase prompt in the frame picker,
     * so setting it changes behaviour and not only logging.
     */
    static private boolean s_IsDebug = false;
    /**
     * Writes an info log only while s_IsDebug is set. The argument is cast to String, so callers
     * pass ready-made strings.
     */
    static private final void printLog(Object aString) {
        if (s_IsDebug)
            Log.i(TAG, (String) aString);
    }
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private boolean                                                   mInitData                  = false;
    /**
     * Host activity used for dialogs, the progress indicator, inflation of popup layouts, starting
     * activities, the licence purchase flow and as the context of every analytics event.
     */
    private MainActivity                                              mMainActivity              = null;
    /**
     * Header switch that mirrors the "lock_enable" preference and forwards changes to the lock
     * screen manager.
     */
    private Switch                                                    mLockEnableSwitch          = null;
    /**
     * Header label naming the setting list on screen. It is set from the string id of the picked
     * title, so it always matches the popup entry.
     */
    private TextView                                                  mSubMenuTitleName          = null;
    private ListView                                                  mListView                  = null;
    /**
     * Cache of built setting lists. Keys are the title string ids for the default, screen, motion
     * and other lists, and 100000 plus the frame type for lock lists. Each list is built once, and
     * its items keep their mDisable and checkbox state when the user switches between lists.
     */
    private HashMap<Integer, ArrayList<AdapterItem>>                  mMenuListMap               = new HashMap<>();
    /**
     * Records, for each lock-list key in mMenuListMap, the frame instance that built that list. A
     * cached lock list is reused only while that same instance is the current frame, so a new
     * frame object causes a rebuild even when the type number is the same.
     */
    private HashMap<Integer, LockScreenFrameBase>                     mLockMenuListFrames        = new HashMap<>();
    /**
     * Items that code outside their own list must reach later. The background-opacity item is
     * enabled after a custom background is saved. The restore item is passed to the theme view, to
     * backup and to delete so they can update it. Entries appear only as a side effect of building
     * the screen and other lists.
     */
    private HashMap<Integer, AdapterItem>                             mMenuItemMap               = new HashMap<>();
    /**
     * One adapter serves the whole drawer. setList swaps which cached list it shows, and
     * notifyDataSetChanged is called after an item's mDisable flag is changed in place so the rows
     * redraw.
     */
    private SettingMenuListAdapter                                    mAdapter                   = null;
    /**
     * Checkbox of the auto screen-off entry, stored each time it is toggled. After the
     * device-admin request returns, onActivityResult can then uncheck it or anchor the time popup
     * to it.
     */
    private CompoundButton                                            mScreenOffTimeCompoundButton = null;
    /**
     * Uri returned by Tools.cropImage when the crop starts. It is kept between the gallery result
     * and the crop result because the crop branch reads the cropped image from this Uri, not from
     * the result Intent.
     */
    private Uri                                                       mBackgroundCropTempUri     = null;
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------
    public LeftMenu(MainActivity aMainActivity) {
        // mMainActivity is assigned before initView runs because initView builds the list adapter
        // from the activity.
        super(aMainActivity);
        //--------------------------------------------------------------------------------------------------------------
        mMainActivity = aMainActivity;
        //--------------------------------------------------------------------------------------------------------------
        initView();
    }

    private void initView() {
        // Inflates left_menu with attachToRoot true, so the header and list views become children
        // of this layout and the findViewById calls below search this view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //--------------------------------------------------------------------------------------------------------------
        inflater.inflate(R.layout.left_menu, this, true);

        // Tapping the header title sends the user back to the main content through onClick.
        findViewById(R.id.left_menu_title).setOnClickListener(this);

        mLockEnableSwitch = (Switch) findViewById(R.id.left_menu_lock_enable_switch);
        // A missing "lock_enable" value counts as enabled. The checked state is set before the
        // listener is attached, so restoring it neither rewrites the preference nor calls
        // setLockEnable.
        mLockEnableSwitch.setChecked(CommonInfoManager.getBooleanValue("lock_enable", true));
        mLockEnableSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the preference first and then applies it to the running lock screen
                // manager, so the saved value and the live state agree.
                CommonInfoManager.setValue("lock_enable", isChecked);
                LockScreenBase.getInstance(getContext()).getLockScreenManager().setLockEnable(isChecked);
            }
        });

        // The sub-title row opens the popup that picks which of the five setting lists is shown.
        findViewById(R.id.left_menu_sub_title).setOnClickListener(this);
        mSubMenuTitleName = (TextView) findViewById(R.id.left_menu_sub_title_name);
        //--------------------------------------------------------------------------------------------------------------
        mListView = (ListView) findViewById(R.id.left_menu_list);

        // The adapter starts empty. The first list is loaded by initData the first time the drawer
        // opens, not at construction.
        mAdapter = new SettingMenuListAdapter(mMainActivity);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        // Runs once per instance, so later opens keep whatever list the user last picked. The
        // default list set here is not stored in mMenuListMap, so picking the default title later
        // builds and caches a second copy.
        if (!mInitData) {
            mInitData = true;
            //------------------------------------------------------------------------------------------------------
            mAdapter.setList(getDefaultMenuList());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu aMenu) {
        // Returning false adds nothing to the activity's options menu while the drawer is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        return false;
    }

    @Override
    public boolean onBackKeyEvent() {
        // False leaves back-key handling to the caller.
        return false;
    }

    // 팝업 메뉴 폰트 색상 변경
    static public void setMenuTitleFontColorChange(PopupMenu aMenu, int aMenuId, int aColor) {
        // Both PopupMenu overloads unwrap to the underlying Menu and reach the String version.
        setMenuTitleFontColorChange(aMenu.getMenu(), aMenuId, aColor);
    }

    static public void setMenuTitleFontColorChange(PopupMenu aMenu, int aMenuId, String aColor) {
        setMenuTitleFontColorChange(aMenu.getMenu(), aMenuId, aColor);
    }

    static public void setMenuTitleFontColorChange(Menu aMenu, int aMenuId, int aColor) {
        // Turns an ARGB int into the RRGGBB hex that an HTML font tag needs. For example,
        // 0xFFFF0000 gives "ffff0000", which has eight digits, so the alpha byte is cut and
        // "ff0000" remains. toHexString drops leading zeros, so a color with zero alpha, such as
        // 0x00aeff, gives "aeff" and is passed on unchanged.
        String color = Integer.toHexString(aColor);
        if (color.length() == 8) {
            color = color.substring(2);
        }
        setMenuTitleFontColorChange(aMenu, aMenuId, color);
    }

    static public void setMenuTitleFontColorChange(Menu aMenu, int aMenuId, String aColor) {
        // findItem returns null when the menu holds no item with this id, and then nothing
        // happens. Callers can therefore mark ids that a particular menu does not contain.
        MenuItem item = aMenu.findItem(aMenuId);
        if (item != null) {
            // Wraps the existing title in a font tag and sets the Spanned result from
            // Html.fromHtml, so the title text stays the same and only gains a color span.
            item.setTitle(Html.fromHtml("<font color='#" + aColor + "'>" + item.getTitle() + "</font>"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two header rows register this listener, so any other id falls through the
        // switch with no effect.
        int id = v.getId();
        switch (id) {
        case R.id.left_menu_title:
            mMainActivity.showContent();
            break;
        case R.id.left_menu_sub_title:
            onSubTitleClick();
            break;
        }
    }

    private void onSubTitleClick() {
        // The popup anchors to the small arrow image beside the sub-title rather than to the whole
        // row.
        View downImage = findViewById(R.id.left_menu_sub_title_down);
        PopupMenu menu = new PopupMenu(getContext(), downImage);
        // Each item's id is its own title string id. The click handler can therefore pass that id
        // straight to setText and use it as the cache key in getMenuItem.
        menu.getMenu().add(Menu.NONE, R.string.left_menu_title_default, Menu.NONE, R.string.left_menu_title_default);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_title_screen, Menu.NONE, R.string.left_menu_title_screen);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_title_motion, Menu.NONE, R.string.left_menu_title_motion);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_title_lock, Menu.NONE, R.string.left_menu_title_lock);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_title_other, Menu.NONE, R.string.left_menu_title_other);
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem aMenuItem) {
                int menuId = aMenuItem.getItemId();
                // setText with an int loads that string resource, so the header shows the same
                // text as the chosen item.
                mSubMenuTitleName.setText(menuId);
                // getMenuItem returns a cached list when one exists. A null result, for example
                // from a frame with no lock list, is handed to the adapter as it is.
                mAdapter.setList(getMenuItem(menuId));
                return false;
            }
        });
        menu.show();
    }

    @Override
    public void finishActivity() {
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Device-admin result from the auto screen-off checkbox. On cancel the checkbox is
        // unchecked, which fires its listener with false; that listener stores -1 and gives up
        // admin rights. On success the flow goes on to the time popup, anchored to the same
        // checkbox.
        if (aRequestCode == MainActivity.REQUEST_DEVICE_MANAGER) {
            if (aResultCode == MainActivity.RESULT_CANCELED) {
                mScreenOffTimeCompoundButton.setChecked(false);
            } else if (aResultCode == MainActivity.RESULT_OK) {
                showScreenOffTimeMenu(mScreenOffTimeCompoundButton);
            }
        }
        // Gallery result: the Uri is turned into a filesystem path only to confirm that the image
        // exists, then a crop is started whose result comes back as REQUEST_BACKGROUND_CROP. A
        // missing Uri or a missing file shows toast_load_fail and stops there.
        if (aRequestCode == MainActivity.REQUEST_BACKGROUND_GALLERY) {
            if (aResultCode == MainActivity.RESULT_CANCELED) {
                //------------------------------------------------------------------------------------------------------
            } else if (aResultCode == MainActivity.RESULT_OK) {
                Uri imgUri = aData.getData();
                if (imgUri != null) {
                    String imgPath = Tools.getImageFilePath(getContext(), imgUri);
                    if (imgPath != null && new File(imgPath).exists()) {
                        // The crop is requested at the lock screen view's current width and
                        // height, read from the LockScreenBase singleton.
                        int width = LockScreenBase.getInstance(getContext()).mViewWidth;
                        int height = LockScreenBase.getInstance(getContext()).mViewHeight;
                        mBackgroundCropTempUri = Tools.cropImage(mMainActivity, MainActivity.REQUEST_BACKGROUND_CROP, imgUri, width, height);
                    } else {
                        Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Crop result: the cropped image is found through mBackgroundCropTempUri, not aData, and
        // copied into the data cache as "background" off the UI thread. A null Uri or a missing
        // cropped file ends with toast_save_fail before any task starts.
        if (aRequestCode == MainActivity.REQUEST_BACKGROUND_CROP) {
            if (aResultCode == MainActivity.RESULT_CANCELED) {
                //------------------------------------------------------------------------------------------------------
            } else if (aResultCode == MainActivity.RESULT_OK) {
                if (mBackgroundCropTempUri != null) {
                    final String imgPath = Tools.getImageFilePath(getContext(), mBackgroundCropTempUri);
                    final File imgFile = new File(imgPath);
                    if (imgFile.exists()) {
                        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // onPreExecute runs on the UI thread, so the progress dialog is
                                // visible before the copy begins in doInBackground.
                                mMainActivity.showProgressDialog();
                            }

                            @Override
                            protected Boolean doInBackground(Void... arg0) {
                                // Removes any cached bitmap for the target path before overwriting
                                // it. Later loads then decode the new file instead of reusing the
                                // old image.
                                BitmapCache.removeBitmapCache(new File(Tools.FileManager.getPathDataCache(getContext()), "background").getAbsolutePath());
                                return Tools.FileManager.fileCopy(imgPath, new File(Tools.FileManager.getPathDataCache(getContext()), "background").getAbsolutePath(), true);
                            }

                            @Override
                            protected void onPostExecute(Boolean aResoult) {
                                super.onPostExecute(aResoult);
                                if (aResoult) {
                                    // Type 2 marks a user image background, and only on a
                                    // successful copy is it stored and applied. The same value
                                    // decides whether the opacity item is enabled, so that item is
                                    // enabled below and the adapter is told to redraw. Because the
                                    // gallery pick starts from the screen list's background entry,
                                    // that list and its opacity item were registered in
                                    // mMenuItemMap before this point.
                                    CommonInfoManager.setValue("background_type", 2);
                                    LockScreenBase.getInstance(getContext()).getLockBackground().setLockBackground(2);
                                    // 분석코드 - s
                                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setLockBackground", String.valueOf(2), null);
                                    // 분석코드 - e
                                    mMenuItemMap.get(R.string.left_menu_screen_background_opacity).mDisable = false;
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // After a failed copy the cropped file is deleted and the
                                    // stored background type is left as it was.
                                    imgFile.delete();
                                    Toast.makeText(getContext(), R.string.toast_save_fail, Toast.LENGTH_SHORT).show();
                                }
                                // The progress dialog is hidden on both the success and the
                                // failure path.
                                mMainActivity.hideProgressDialog();
                            }
                        };
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    } else {
                        Toast.makeText(getContext(), R.string.toast_save_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.toast_save_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Both sound pickers share this branch. The request code used when the picker was launched
        // decides whether the unlock sound or the screen-off sound is replaced.
        if (aRequestCode == MainActivity.REQUEST_UNLOCK_SOUND_SELECT || aRequestCode == MainActivity.REQUEST_TURN_OFF_LOCK_SOUND_SELECT) {
            if (aResultCode == MainActivity.RESULT_CANCELED) {
                //------------------------------------------------------------------------------------------------------
            } else if (aResultCode == MainActivity.RESULT_OK) {
                // A null picked Uri skips the whole branch without a message and leaves the
                // current sound unchanged.
                final Uri uri = (Uri) aData.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    // The request code is captured in a final local so the background task can
                    // choose the target file and the setting to update.
                    final int finalRequestCode = aRequestCode;
                    AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            mMainActivity.showProgressDialog();
                        }

                        @Override
                        protected Boolean doInBackground(Void... arg0) {
                            // Resolving the path runs in the background. An empty path, a file
                            // that does not exist, or a file over the size limit each return
                            // false, and onPostExecute then shows toast_set_file.
                            String path = Tools.getPath(getContext(), uri);
                            if (path == null || path.length() == 0) {
                                printLog("onActivityResult REQUEST_UNLOCK_SOUND_SELECT path=null");
                                return false;
                            } else {
                                File dataFile = new File(path);
                                if (dataFile.exists() == false) {
                                    printLog("onActivityResult REQUEST_UNLOCK_SOUND_SELECT path=" + path + ", file=not exists");
                                    return false;
                                } else {
                                    printLog("onActivityResult REQUEST_UNLOCK_SOUND_SELECT path=" + path + ", file=exists, length=" + dataFile.length());
                                    // The limit is 1024 * 100 = 102400 bytes. For example, a
                                    // 150000-byte clip is rejected and a 90000-byte clip goes on
                                    // to be copied.
                                    if (dataFile.length() > (1024 * 100)) {
                                        return false;
                                    }
                                }
                            }
                            // result stays false unless one of the two codes matches. The
                            // enclosing check only lets those two codes reach this task.
                            boolean result = false;
                            if (finalRequestCode == MainActivity.REQUEST_UNLOCK_SOUND_SELECT) {
                                // TYPE_SELECT serves as a file path here: the picked sound is
                                // copied to it, and the same string is later stored as the unlock
                                // sound setting. The third argument is false here, while the
                                // background copy passes true.
                                result = Tools.FileManager.fileCopy(path, new File(TypeUnlockSound.TYPE_SELECT).getAbsolutePath(), false);
                            } else if (finalRequestCode == MainActivity.REQUEST_TURN_OFF_LOCK_SOUND_SELECT) {
                                result = Tools.FileManager.fileCopy(path, new File(TypeTurnOffLockSound.TYPE_SELECT).getAbsolutePath(), false);
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(Boolean aResoult) {
                            super.onPostExecute(aResoult);
                            // The setting changes only after a successful copy, so a failed copy
                            // keeps the previous sound.
                            if (aResoult) {
                                if (finalRequestCode == MainActivity.REQUEST_UNLOCK_SOUND_SELECT) {
                                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setUnlockSound(TypeUnlockSound.TYPE_SELECT);
                                    // 분석코드 - s
                                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setUnlockSound", String.valueOf(TypeUnlockSound.TYPE_SELECT), null);
                                    // 분석코드 - e
                                } else if (finalRequestCode == MainActivity.REQUEST_TURN_OFF_LOCK_SOUND_SELECT) {
                                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setTurnOffLockSound(TypeTurnOffLockSound.TYPE_SELECT);
                                    // 분석코드 - s
                                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setTurnOffLockSound", String.valueOf(TypeTurnOffLockSound.TYPE_SELECT), null);
                                    // 분석코드 - e
                                }
                            } else {
                                Toast.makeText(getContext(), R.string.toast_set_file, Toast.LENGTH_SHORT).show();
                            }
                            mMainActivity.hideProgressDialog();
                        }
                    };
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                }
            }
        }
    }

    @Override
    public void onMenuOpen() {
        // The first open fills the list through initData, and every open then forwards onMenuOpen
        // to the adapter.
        initData();
        //--------------------------------------------------------------------------------------------------------------
        if (mAdapter != null) {
            mAdapter.onMenuOpen();
        }
    }

    @Override
    public void onMenuLayoutRefresh() {
        // Sets the top margin to the status bar height reported by the activity; for example, a
        // 75-pixel bar gives a 75-pixel margin. invalidate and requestLayout make the changed
        // LayoutParams take effect at once. The cast requires that this view sits in a
        // DrawerLayout. The status bar checkbox calls this method again after the user toggles it.
        int topMargin = mMainActivity.getStatusBarHeight();
        ((DrawerLayout.LayoutParams) getLayoutParams()).topMargin = topMargin;
        invalidate();
        requestLayout();
    }

    @Override
    public void onMenuClose() {
    }

    private ArrayList<AdapterItem> getMenuItem(int aMenuId) {
        ArrayList<AdapterItem> list = null;
        // A cached list is returned as built, so item states changed earlier are still there.
        if (mMenuListMap.containsKey(aMenuId)) {
            list = mMenuListMap.get(aMenuId);
        } else {
            switch (aMenuId) {
            case R.string.left_menu_title_default:
                list = getDefaultMenuList();
                break;
            case R.string.left_menu_title_screen:
                list = getScreenMenuList();
                break;
            case R.string.left_menu_title_motion:
                list = getMotionMenuList();
                break;
            // The lock list returns before the put below because getLockMenuList keeps its own
            // cache under 100000 plus the frame type, checked against the frame instance. Storing
            // it under the title id would skip that check, and the list of an old frame would be
            // shown after the frame changes.
            case R.string.left_menu_title_lock:
                list = getLockMenuList();
                if (list != null) {
                    return list;
                }
                break;
            case R.string.left_menu_title_other:
                list = getOtherMenuList();
                break;
            }
            // Null lists, from an unknown id or a frame without a lock list, are not cached, so
            // the next request tries to build them again.
            if (list != null) {
                mMenuListMap.put(aMenuId, list);
            }
        }
        return list;
    }

    /**
     * 최상위 메뉴
     */
    private ArrayList<AdapterItem> getDefaultMenuList() {
        // Builds a new list on every call, and getMenuItem caches it. The first entry opens the
        // frame picker popup, anchored to the tapped row.
        ArrayList<AdapterItem> list = new ArrayList<>();
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금화면 변경 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_default_lock_change, 
                                 R.string.left_menu_default_lock_change_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         showLockScreenChangeMenu(v);
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금화면 변경 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 구매 - s
        //---------------------------------------------------------------------------------------------------------------------------
        if (CommonManager.TYPE == MarketType.FREE && (CommonManager.FREE_PURCHASE == null || !CommonManager.FREE_PURCHASE)) {
            // The purchase entry is added only for the FREE market type while FREE_PURCHASE is
            // null or false. Because lists are built once, an entry that is already built stays in
            // place after a purchase until a new list is built.
            list.add(new AdapterItem(SettingType.DEFAULT, 
                                     R.string.left_menu_default_purcher, 
                                     R.string.left_menu_default_purcher_sub, 
                                     new OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             mMainActivity.getLicenceCheck().buy();
                                         }
                                     }));
        }
        //---------------------------------------------------------------------------------------------------------------------------
        // 구매 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 시스템 잠금 사용 안함 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DEFAULT, 
                                 R.string.left_menu_default_system_lock_change, 
                                 0xffff0000, 
                                 R.string.left_menu_default_system_lock_change_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Opens a confirmation dialog before anything is sent to
                                         // the system password settings.
                                         showSystemLockChange();
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 시스템 잠금 사용 안함 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 테마설정 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_other_user_theme_title));
        // The theme view receives the adapter and the restore item from mMenuItemMap. That item is
        // only present once the other list has been built.
        list.add(new AdapterItem(SettingType.RIGHT_ARROW, 
                                 R.string.left_menu_other_user_theme_show, 
                                 R.string.left_menu_other_user_theme_show_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // 분석코드 - s
                                         AnalyticsManager.sendEvent(mMainActivity, "DefaultMenu", "showThemeView", "click", null);
                                         // 분석코드 - e
                                         mMainActivity.getThemeView().show(mMainActivity, mAdapter, mMenuItemMap.get(R.string.left_menu_other_restore));
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 테마설정 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 앱정보 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_default_title_app_info));
        list.add(new AdapterItem(SettingType.DEFAULT, 
                                 R.string.left_menu_default_homepage, 
                                 R.string.left_menu_default_homepage_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Opens the homepage through ACTION_VIEW, so any
                                         // installed browser can handle it.
                                         Uri uri = Uri.parse("http://homepage.example");
                                         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                         getContext().startActivity(intent);
                                     }
                                 }));
        list.add(new AdapterItem(SettingType.DEFAULT, 
                                 R.string.left_menu_default_update_chk, 
                                 R.string.left_menu_default_update_chk_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // moveMarket chooses the store intent from
                                         // CommonManager.TYPE.
                                         moveMarket(getContext());
                                     }
                                 }));
        list.add(new AdapterItem(SettingType.RIGHT_ARROW, 
                                 R.string.left_menu_default_helper_review, 
                                 R.string.left_menu_default_helper_review_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Deleting "help_main_hide" clears the stored flag so the
                                         // guide can show again. The drawer closes first so the
                                         // guide appears over the main content.
                                         CommonInfoManager.deleteValue("help_main_hide");
                                         mMainActivity.showContent();
                                         mMainActivity.showGuide();
                                     }
                                 }));
        list.add(new AdapterItem(SettingType.DEFAULT, 
                                 R.string.left_menu_default_info, 
                                 R.string.left_menu_default_info_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                     }
                                 }));
        list.add(new AdapterItem(SettingType.DEFAULT, 
                                 R.string.left_menu_default_email, 
                                 R.string.left_menu_default_email_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // ACTION_SENDTO with a mailto Uri offers only apps that
                                         // handle mail, with the support address already filled
                                         // in.
                                         Uri uri = Uri.parse("mailto:support@mail.example");
                                         Intent email = new Intent(Intent.ACTION_SENDTO, uri);
                                         getContext().startActivity(email);
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 앱정보 - e
        //---------------------------------------------------------------------------------------------------------------------------
        return list;
    }

    /**
     * 비밀번호 설정 변경
     */
    private void showSystemLockChange() {
        // The message resource uses plain tokens that are turned into HTML before Html.fromHtml
        // styles it: newlines become br tags, [red] and [blue] open colored font tags, and [end]
        // closes them. The confirm button label is also shown in red.
        new AlertDialog.Builder(getContext()).setTitle(R.string.popup_system_lock_disable_title).setMessage(Html.fromHtml(getContext().getString(R.string.popup_system_lock_disable_message).replace("\n", "<br>").replace("[end]", "</font>").replace("[red]", "<font color='red'>").replace("[blue]", "<font color='#00aeff'>"))).setPositiveButton(Html.fromHtml("<font color='red'>" + getContext().getString(R.string.disable) + "</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 분석코드 - s
                AnalyticsManager.sendEvent(mMainActivity, "DefaultMenu", "setSystemLockChange", "click", null);
                // 분석코드 - e
                Intent setNewPassword = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                // ACTION_SET_NEW_PASSWORD only opens the system screen-lock settings. Any change
                // to the system lock happens in that screen, and this code changes nothing by
                // itself.
                mMainActivity.startActivity(setNewPassword);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 잠금화면 선택
     */
    private void showLockScreenChangeMenu(View aView) {
        // The current frame type is read once, when the popup opens. Picking that same type later
        // just closes the popup.
        final int type = LockScreenBase.getInstance(getContext()).getLockScreenFrameType();
        View lockScreenSelectView = mMainActivity.getLayoutInflater().inflate(R.layout.select_lockscreen_view, null, false);
        // The last argument makes the PopupWindow focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow menu = new PopupWindow(lockScreenSelectView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        lockScreenSelectView.findViewById(R.id.select_lockscreen_name_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (menu.isShowing()) {
                    menu.dismiss();
                }
            }
        });
        final TextView lockNameView = (TextView) lockScreenSelectView.findViewById(R.id.select_lockscreen_name);
        final ImageButton leftButtonView = (ImageButton) lockScreenSelectView.findViewById(R.id.select_lockscreen_left);
        final ImageButton rightButtonView = (ImageButton) lockScreenSelectView.findViewById(R.id.select_lockscreen_right);
        final ViewPager lockPager = (ViewPager) lockScreenSelectView.findViewById(R.id.select_lockscreen_pager);
        // The adapter maps pager pages to frame types and back. The click callback gets a page
        // index and turns it into a type with getPageToType.
        final LockScreenSelectAdapter adapter = new LockScreenSelectAdapter(getContext(), new LockScreenSelectAdapter.LockScreenSelectOnClickListener() {
            @Override
            public void onClick(int aPosition) {
                final int selectType = ((LockScreenSelectAdapter) lockPager.getAdapter()).getPageToType(aPosition);
                if (type == selectType) {
                    menu.dismiss();
                    return;
                }
                // Outside debug mode, a free copy without a purchase starts the purchase flow when
                // any frame other than 0, 1, 3 or 7 is picked. The apply dialog below is still
                // built and shown afterwards.
                if (!s_IsDebug) {
                    if (CommonManager.TYPE == MarketType.FREE 
                        && selectType != 0 
                        && selectType != 1 
                        && selectType != 3 
                        && selectType != 7 
                        && (CommonManager.FREE_PURCHASE == null || !CommonManager.FREE_PURCHASE)) {
                        mMainActivity.getLicenceCheck().buy();
                    }
                }
                // The red help line is added only when FREE_PURCHASE is non-null and false; a null
                // flag gives the plain message. Newlines are replaced by br tags because
                // Html.fromHtml treats raw newlines as spaces.
                String msg = getResources().getString(R.string.popup_backup_lockscreen_select_message) + (CommonManager.TYPE == MarketType.FREE && CommonManager.FREE_PURCHASE != null && !CommonManager.FREE_PURCHASE ? "\n\n<font color='red'>" + getResources().getString(R.string.popup_backup_lockscreen_select_message_help) + "</font>" : "");
                msg = msg.replace("\n", "<br>");
                new AlertDialog.Builder(getContext()).setTitle(R.string.popup_backup_lockscreen_select_title).setMessage(Html.fromHtml(msg)).setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        mMainActivity.showProgressDialog();

                        // Clears every cached bitmap before switching, so decoded images from the
                        // old frame are dropped before the new frame loads its own.
                        BitmapCache.clear();

                        // Each case passes its own number on unchanged. A type outside 0 to 8 sets
                        // no theme, but the popup is still dismissed, the toast shown and the
                        // event sent.
                        switch (selectType) {
                        case 0:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(0);
                            break;
                        case 1:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(1);
                            break;
                        case 2:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(2);
                            break;
                        case 3:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(3);
                            break;
                        case 4:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(4);
                            break;
                        case 5:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(5);
                            break;
                        case 6:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(6);
                            break;
                        case 7:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(7);
                            break;
                        case 8:
                            LockScreenBase.getInstance(getContext()).setLockScreenTheme(8);
                            break;
                        }
                        menu.dismiss();
                        
                        // Free copies without a purchase get a long toast after applying, using
                        // the same purchase test as the default list.
                        if (CommonManager.TYPE == MarketType.FREE && (CommonManager.FREE_PURCHASE == null || !CommonManager.FREE_PURCHASE)) {
                            Toast.makeText(getContext(), R.string.toast_purcher, Toast.LENGTH_LONG).show();
                        }
                        // 분석코드 - s
                        AnalyticsManager.sendEvent(mMainActivity, "DefaultMenu", "setLockScreenTheme", String.valueOf(selectType), null);
                        // 분석코드 - e
                        LockScreenBase.getInstance(getContext()).getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Runs 1000 ms after apply on the lock screen's handler. The
                                // progress dialog is removed by this fixed delay, not when the
                                // theme finishes loading.
                                mMainActivity.hideProgressDialog();
                            }
                        }, 1000);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        leftButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps an out-of-range setCurrentItem, so pressing left on the first
                // page has no effect. The buttons are also disabled at either end.
                lockPager.setCurrentItem(lockPager.getCurrentItem() - 1);
            }
        });
        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockPager.setCurrentItem(lockPager.getCurrentItem() + 1);
            }
        });
        lockPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int aPosition) {
                // For example, with 9 pages, page 0 disables the left button, page 8 disables the
                // right one, and pages 1 to 7 enable both.
                leftButtonView.setEnabled(aPosition == 0 ? false : true);
                rightButtonView.setEnabled(aPosition == adapter.getCount() - 1 ? false : true);
                lockNameView.setText(adapter.getPageTitle(aPosition));
            }

            @Override
            public void onPageScrolled(int aPosition, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int aPosition) {

            }
        });
        // The listener is attached before the adapter and the first page are set. The name label
        // is set directly from the start page, so it is correct even without a page-selected
        // callback for that first page.
        lockPager.setAdapter(adapter);
        int page = adapter.getTypeToPage(type);
        lockNameView.setText(adapter.getPageTitle(page));
        lockPager.setCurrentItem(page, false);

        // Outside touches dismiss the popup only with outside-touchable set and a background
        // drawable present, which is why both are set here.
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_popup_window);
        menu.setBackgroundDrawable(bg);

        View childView = aView.findViewById(R.id.setting_base_text_list_view_right_container);
        // Measuring with UNSPECIFIED gives the popup's natural width before it is shown, which the
        // x offset below needs.
        lockScreenSelectView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int widht = lockScreenSelectView.getMeasuredWidth();
        // The x offset lines up the popup's right edge with the right container's margin. For
        // example, a 720-pixel row, a 400-pixel popup and a 16-pixel margin give 720 - 400 - 16 =
        // 304, so the popup ends 16 pixels from the row's right edge. The negative y offset raises
        // the popup above the row's bottom by the container's top position in the row.
        menu.showAsDropDown(aView, aView.getWidth() - widht - ((LinearLayout.LayoutParams) childView.getLayoutParams()).rightMargin, -(int) childView.getY());
    }

    /**
     * Static so that other screens can open the store page without a LeftMenu instance.
     */
    static public void moveMarket(final Context aContext) {
        // The TSTORE build sends an explicit intent to that store's client app. The product path
        // is "PRODUCT_VIEW/", the product id and "/0", passed as bytes, together with the
        // requester app id.
        if (CommonManager.TYPE == MarketType.TSTORE) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_SINGLE_TOP reuses the store activity if it is already on top instead
            // of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + CommonManager.s_T_Store_PId + "/" + "0").getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", CommonManager.s_T_Store_AppId);
            aContext.startActivity(intent);
        } else if (CommonManager.TYPE == MarketType.FREE || CommonManager.TYPE == MarketType.GOOGLE) {
            //------------------------------------------------------------------------------------------------------
            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
            // FREE and GOOGLE builds open a market search for this app's package name. Any other
            // market type does nothing.
            marketLaunch.setData(Uri.parse("market://search?q=" + aContext.getPackageName()));
            aContext.startActivity(marketLaunch);
            //------------------------------------------------------------------------------------------------------
        }
    }

    /**
     * 잠금화면 스크린
     */
    private ArrayList<AdapterItem> getScreenMenuList() {
        // Builds a new screen list on each call, and getMenuItem caches it. Building it registers
        // the opacity item in mMenuItemMap.
        ArrayList<AdapterItem> list = new ArrayList<>();
        //---------------------------------------------------------------------------------------------------------------------------
        // 배경 변경 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_screen_background_change, 
                                 R.string.left_menu_screen_background_change_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // The background popup anchors to the row's right
                                         // container, where the arrow is drawn.
                                         showBackgroundMenu(v.findViewById(R.id.setting_base_text_list_view_right_container));
                                     }
                                 }));
        AdapterItem bgOpacityItem = new AdapterItem(SettingType.DOWN_ARROW, 
                                                    R.string.left_menu_screen_background_opacity, 
                                                    R.string.left_menu_screen_background_opacity_sub, 
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            showBackgroundOpacity(v);
                                                        }
                                                    });
        // The opacity entry is disabled unless background_type is 2, the user image background,
        // since opacity only applies to that image.
        bgOpacityItem.mDisable = CommonInfoManager.getIntValue("background_type", 0) != 2;
        list.add(bgOpacityItem);
        // Registered so the crop-success path in onActivityResult can enable this item after a new
        // image is saved.
        mMenuItemMap.put(R.string.left_menu_screen_background_opacity, bgOpacityItem);
        //---------------------------------------------------------------------------------------------------------------------------
        // 배경 변경 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 배경 그리드 설정 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_screen_grid_row_col, 
                                 R.string.left_menu_screen_grid_row_col_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         showGridRowColSetMenu(v);
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 배경 그리드 설정 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 상단 스테이터스바 사용 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_screen_statusbar_enable, 
                                 R.string.left_menu_screen_statusbar_enable_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).isStatusbarHide(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          // Hides or shows the status bar on the lock screen.
                                                          // onMenuLayoutRefresh then reapplies the status-bar
                                                          // top margin to the drawer.
                                                          LockScreenBase.getInstance(getContext()).setStatusbarHide(isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setStatusbarHide", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                          onMenuLayoutRefresh();
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 상단 스테이터스바 사용 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 음악 창 숨기기 - s
        //---------------------------------------------------------------------------------------------------------------------------
        final AdapterItem musicWindowGoneItem = new AdapterItem(SettingType.CHECKBOX, 
                                                                R.string.left_menu_screen_music_space_gone, 
                                                                R.string.left_menu_screen_music_space_gone_sub, 
                                                                null, 
                                                                new SettingMenuListAdapterEvent() {
                                                                    // Each time this callback runs with the item, it
                                                                    // reads the music window state from the music space
                                                                    // again. The checkbox therefore follows changes made
                                                                    // elsewhere, while plain CheckBoxItems keep the
                                                                    // value read when the list was built.
                                                                    @Override
                                                                    public void notifyDataSetChanged(AdapterItem aItem) {
                                                                        ((CheckBoxItem) aItem.mSubItem).mChecked = LockScreenBase.getInstance(getContext()).getMusicSpace().isMusicWindowGone();
                                                                    }
                                                                }, 
                                                                new CheckBoxItem(LockScreenBase.getInstance(getContext()).getMusicSpace().isMusicWindowGone(), 
                                                                                 new OnCheckedChangeListener() {
                                                                                     @Override
                                                                                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                                         LockScreenBase.getInstance(getContext()).getMusicSpace().setMusicWindowGone(isChecked);
                                                                                         // The change is written to the database right after
                                                                                         // it is set, then the widget space view is reset so
                                                                                         // the lock screen layout reflects the hidden or
                                                                                         // shown music window.
                                                                                         LockScreenBase.getInstance(getContext()).getMusicSpace().saveDatabaseData();
                                                                                         // 분석코드 - s
                                                                                         AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setMusicWindowGone", String.valueOf(isChecked), null);
                                                                                         // 분석코드 - e
                                                                                         LockScreenBase.getInstance(getContext()).getWidgetSpace().resetView();
                                                                                     }
                                                                                 }));
        list.add(musicWindowGoneItem);
        //---------------------------------------------------------------------------------------------------------------------------
        // 음악 창 숨기기 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 앱 아이콘 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_title_screen_screen_apps_icon));
        // 앱 이름 표기 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_screen_apps_icon_name_visible, 
                                 R.string.left_menu_screen_apps_icon_name_visible_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).getWidgetSpace().isAppsIconNameHide(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          LockScreenBase.getInstance(getContext()).getWidgetSpace().setAppsIconNameHide(isChecked);
                                                          // updateView redraws the icons right away so the
                                                          // name change shows without a restart.
                                                          LockScreenBase.getInstance(getContext()).getWidgetSpace().updateView();
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setAppsIconNameHide", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 앱 이름 표기 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 앱 아이콘 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 스크린 모션 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_title_screen_screen_motion));
        // 상단 스텟이터스바 터치 이동 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_screen_statusbar_control_disable, 
                                 R.string.left_menu_screen_statusbar_control_disable_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).isStatusbarControlDisable(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          // Stores whether touching the top status bar area on
                                                          // the lock screen is blocked.
                                                          LockScreenBase.getInstance(getContext()).setStatusbarControlDisable(isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setStatusbarControlDisable", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 상단 스텟이터스바 터치 이동 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 자동잠금 설정 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_screen_trun_off, 
                                 R.string.left_menu_screen_trun_off_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).getScreenManager().getScreenOffTime() == -1 ? false : true, 
                                                  new OnCheckedChangeListener() {
                                                      // The checkbox starts checked whenever a screen-off
                                                      // time is stored, that is, any value other than -1.
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          // Stored on every toggle so onActivityResult can
                                                          // reach this checkbox after the device-admin request
                                                          // returns.
                                                          mScreenOffTimeCompoundButton = buttonView;
                                                          if (isChecked) {
                                                              // Device admin must be active before a time can be
                                                              // chosen. Without it the admin request is sent, and
                                                              // the time popup opens only from onActivityResult on
                                                              // RESULT_OK.
                                                              if (!LockScreenBase.getInstance(getContext()).getScreenManager().isAdminActive()) {
                                                                  LockScreenBase.getInstance(getContext()).getScreenManager().requestDeviceAdminEnable(mMainActivity, MainActivity.REQUEST_DEVICE_MANAGER);
                                                              } else {
                                                                  showScreenOffTimeMenu(buttonView);
                                                              }
                                                          } else {
                                                              // Unchecking stores -1 and gives up admin rights.
                                                              // This path also runs when code unchecks the box:
                                                              // after an admin cancel, or after Off or Cancel in
                                                              // the time popup.
                                                              LockScreenBase.getInstance(getContext()).getScreenManager().setScreenOffTime(-1);
                                                              LockScreenBase.getInstance(getContext()).getScreenManager().disableDeviceAdnim();
                                                              // 분석코드 - s
                                                              AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffTime", String.valueOf(-1), null);
                                                              // 분석코드 - e
                                                          }
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 자동잠금 설정 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 자동잠금 에니메이션 설정 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_screen_trun_off_anim, 
                                 R.string.left_menu_screen_trun_off_anim_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // The popup anchors to the row's right container,
                                         // matching the other down-arrow entries.
                                         showScreenOffAnimMenu(v.findViewById(R.id.setting_base_text_list_view_right_container));
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 자동잠금 에니메이션 설정 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 스크린 모션 - e
        //---------------------------------------------------------------------------------------------------------------------------
        return list;
    }

    /**
     * 잠금화면 스크린 - 배경 변경
     */
    private void showBackgroundMenu(View aView) {
        // background_type defaults to 0. Values 1 and 2 are the other built-in choice and the user
        // image.
        int type = CommonInfoManager.getIntValue("background_type", 0);
        PopupMenu menu = new PopupMenu(getContext(), aView);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_background_item_01, Menu.NONE, R.string.left_menu_screen_background_item_01);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_background_item_02, Menu.NONE, R.string.left_menu_screen_background_item_02);
        // Marks the stored type's entry in red. Ids that this menu does not contain are skipped by
        // the helper, so only entries that were added can change color.
        if (type == 0) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_background_item_00, 0xFFFF0000);
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_background_item_01, 0xFFFF0000);
        } else if (type == 1) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_background_item_01, 0xFFFF0000);
        } else if (type == 2) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_background_item_02, 0xFFFF0000);
        }
        // Close is shown in blue. Its id matches no case below, so tapping it only closes the
        // popup.
        menu.getMenu().add(Menu.NONE, R.string.close, Menu.NONE, R.string.close);
        setMenuTitleFontColorChange(menu, R.string.close, "00aeff");
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                case R.string.left_menu_screen_background_item_00:
                    // Choosing a built-in background deletes the cached user image, then stores
                    // and applies the new type. Returning to type 2 afterwards needs a new gallery
                    // pick and crop.
                    if (new File(Tools.FileManager.getPathDataCache(getContext()), "background").exists()) {
                        new File(Tools.FileManager.getPathDataCache(getContext()), "background").delete();
                    }
                    CommonInfoManager.setValue("background_type", 0);
                    LockScreenBase.getInstance(getContext()).getLockBackground().setLockBackground(0);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setLockBackground", String.valueOf(0), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_background_item_01:
                    if (new File(Tools.FileManager.getPathDataCache(getContext()), "background").exists()) {
                        new File(Tools.FileManager.getPathDataCache(getContext()), "background").delete();
                    }
                    CommonInfoManager.setValue("background_type", 1);
                    LockScreenBase.getInstance(getContext()).getLockBackground().setLockBackground(1);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setLockBackground", String.valueOf(1), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_background_item_02:
                    // A user image goes through REQUEST_BACKGROUND_GALLERY and then the crop in
                    // onActivityResult. The stored type changes only after the cropped image has
                    // been copied.
                    Tools.doSelectPicture(mMainActivity, MainActivity.REQUEST_BACKGROUND_GALLERY);
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 잠금화면 스크린 - 배경사진 투명도 조절
     */
    private void showBackgroundOpacity(View aView) {
        // Stored opacity runs from 0 to 100 and defaults to 100, fully opaque.
        final int currentOpacity = CommonInfoManager.getIntValue("background_opacity_value", 100);
        View bgOpacitySetView = mMainActivity.getLayoutInflater().inflate(R.layout.bg_opaticy_set_view, null, false);
        final EditText sizeInput = (EditText) bgOpacitySetView.findViewById(R.id.bg_opacity_size_input);
        final SeekBar seekbar = (SeekBar) bgOpacitySetView.findViewById(R.id.bg_opacity_size_seekbar);
        // The seekbar's range matches the stored scale, and progress / 100 gives the alpha; for
        // example, 75 gives 0.75.
        seekbar.setMax(100);
        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is applied live while the slider moves. The value is stored only when the
                // popup is dismissed.
                LockScreenBase.getInstance(getContext()).getLockBackground().setAlpha((float) progress / 100f);
                // The text is updated only when it differs from the progress. This stops the
                // watcher and the seekbar from triggering each other endlessly.
                if (!sizeInput.getText().toString().equals(String.valueOf(progress))) {
                    sizeInput.setText(String.valueOf(progress));
                    sizeInput.setSelection(sizeInput.length());
                }
            }
        });
        sizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the seekbar alone, so the field can be cleared while typing.
                // setProgress clamps out-of-range numbers to 0 to 100; for example, typing 250
                // moves the slider to 100.
                try {
                    if (s.length() != 0) {
                        int value = Integer.valueOf(s.toString().trim());
                        if (value != seekbar.getProgress()) {
                            seekbar.setProgress(value);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric text resets both views to the opacity read when the popup
                    // opened. setText here runs the watcher again, now with valid text.
                    sizeInput.setText(String.valueOf(currentOpacity));
                    seekbar.setProgress(currentOpacity);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so this also moves the seekbar to the stored value
        // and applies that alpha, unless the seekbar already shows that value. The cursor is
        // placed after the last digit.
        sizeInput.setText(String.valueOf(currentOpacity));
        sizeInput.setSelection(sizeInput.length());

        final PopupWindow menu = new PopupWindow(bgOpacitySetView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        bgOpacitySetView.findViewById(R.id.bg_opacity_size_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.isShowing()) {
                    menu.dismiss();
                }
            }
        });
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_popup_window);
        menu.setBackgroundDrawable(bg);

        // On dismiss the value is logged, the keyboard opened by the input is hidden, and the
        // seekbar's progress, not the text, is saved as the opacity.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 분석코드 - s
                AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "showBackgroundOpacity", String.valueOf(seekbar.getProgress()), null);
                // 분석코드 - e
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sizeInput.getWindowToken(), 0);
                CommonInfoManager.setValue("background_opacity_value", seekbar.getProgress());
            }
        });
        View childView = aView.findViewById(R.id.setting_base_text_list_view_right_container);
        bgOpacitySetView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int widht = bgOpacitySetView.getMeasuredWidth();
        menu.showAsDropDown(aView, aView.getWidth() - widht - ((LinearLayout.LayoutParams) childView.getLayoutParams()).rightMargin, -(int) childView.getY());
    }

    /**
     * 잠금화면 스크린 - 잠금화면 배경 그리드 설정
     */
    private void showGridRowColSetMenu(View aView) {
        // Grid popup with an auto checkbox and two number pickers. Nothing is saved until the
        // popup is dismissed.
        View gridSetView = mMainActivity.getLayoutInflater().inflate(R.layout.grid_rowcol_set_view, null, false);
        final CheckBox autoBox = (CheckBox) gridSetView.findViewById(R.id.grid_rowcol_set_auto);
        final LinearLayout rowcolParent = (LinearLayout) gridSetView.findViewById(R.id.grid_rowcol_set_parent);
        final NumberPicker rowNumber = (NumberPicker) gridSetView.findViewById(R.id.grid_rowcol_set_row);
        final NumberPicker colNumber = (NumberPicker) gridSetView.findViewById(R.id.grid_rowcol_set_col);
        // Rows and columns can each be set from 4 to 20.
        rowNumber.setMaxValue(20);
        rowNumber.setMinValue(4);
        rowNumber.setFocusable(true);
        rowNumber.setFocusableInTouchMode(true);
        colNumber.setMaxValue(20);
        colNumber.setMinValue(4);
        colNumber.setFocusable(true);
        colNumber.setFocusableInTouchMode(true);

        autoBox.setChecked(LockScreenBase.getInstance(getContext()).getDragSpace().isGridAutoFlag());
        // The manual pickers stay hidden while the auto grid is on, and the checkbox listener
        // below toggles them.
        rowcolParent.setVisibility(LockScreenBase.getInstance(getContext()).getDragSpace().isGridAutoFlag() ? View.GONE : View.VISIBLE);
        rowNumber.setValue(LockScreenBase.getInstance(getContext()).getDragSpace().getGridRow());
        colNumber.setValue(LockScreenBase.getInstance(getContext()).getDragSpace().getGridCol());

        autoBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rowcolParent.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        final PopupWindow menu = new PopupWindow(gridSetView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        gridSetView.findViewById(R.id.grid_rowcol_set_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.isShowing()) {
                    menu.dismiss();
                }
            }
        });
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_popup_window);
        menu.setBackgroundDrawable(bg);
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Saved on every dismiss, whichever way the popup closed, including outside
                // touches. The picker values are passed even when auto is on. setGridMaxValue is
                // called after setGridValue so it works with the new values.
                LockScreenBase.getInstance(getContext()).getDragSpace().setGridValue(autoBox.isChecked(), rowNumber.getValue(), colNumber.getValue());
                LockScreenBase.getInstance(getContext()).getDragSpace().setGridMaxValue();
                // 분석코드 - s
                AnalyticsManager.sendEvent(mMainActivity,
                                           "ScreenMenu",
                                           "setGridValue",
                                           !autoBox.isChecked() ? "false" : "true " + rowNumber.getValue() + " / " + colNumber.getValue(),
                                           null);
                // 분석코드 - e
            }
        });
        View childView = aView.findViewById(R.id.setting_base_text_list_view_right_container);
        gridSetView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int widht = gridSetView.getMeasuredWidth();
        menu.showAsDropDown(aView, aView.getWidth() - widht - ((LinearLayout.LayoutParams) childView.getLayoutParams()).rightMargin, -(int) childView.getY());
    }

    /**
     * 잠금화면 스크린 - 자동잠금 에니메이션 설정
     */
    private void showScreenOffAnimMenu(View aView) {
        // "unlock_anim_value" defaults to 1, and items 00 to 04 store the values 0 to 4.
        int type = CommonInfoManager.getIntValue("unlock_anim_value", 1);
        PopupMenu menu = new PopupMenu(getContext(), aView);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_00, Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_00);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_01, Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_01);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_02, Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_02);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_03, Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_03);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_04, Menu.NONE, R.string.left_menu_screen_trun_off_anim_item_04);
        // Only the stored value's entry is colored red. A value outside 0 to 4 leaves every entry
        // plain.
        if (type == 0) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_anim_item_00, 0xFFFF0000);
        } else if (type == 1) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_anim_item_01, 0xFFFF0000);
        } else if (type == 2) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_anim_item_02, 0xFFFF0000);
        } else if (type == 3) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_anim_item_03, 0xFFFF0000);
        } else if (type == 4) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_anim_item_04, 0xFFFF0000);
        }
        menu.getMenu().add(Menu.NONE, R.string.close, Menu.NONE, R.string.close);
        setMenuTitleFontColorChange(menu, R.string.close, "00aeff");
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                case R.string.left_menu_screen_trun_off_anim_item_00:
                    // Only the preference is written here. Nothing on the live lock screen is
                    // called, so the choice takes effect when that value is next read.
                    CommonInfoManager.setValue("unlock_anim_value", 0);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffAnimValue", String.valueOf(0), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_anim_item_01:
                    CommonInfoManager.setValue("unlock_anim_value", 1);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffAnimValue", String.valueOf(1), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_anim_item_02:
                    CommonInfoManager.setValue("unlock_anim_value", 2);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffAnimValue", String.valueOf(2), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_anim_item_03:
                    CommonInfoManager.setValue("unlock_anim_value", 3);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffAnimValue", String.valueOf(3), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_anim_item_04:
                    CommonInfoManager.setValue("unlock_anim_value", 4);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffAnimValue", String.valueOf(4), null);
                    // 분석코드 - e
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 잠금화면 스크린 - 자동잠금 시간 설정
     */
    private void showScreenOffTimeMenu(CompoundButton aCompoundButtonView) {
        // The stored time picks the red entry: -1 maps to item 00, and 10000, 15000, 30000 and
        // 60000 map to items 01 to 04. Any other value highlights nothing.
        int timeValue = LockScreenBase.getInstance(getContext()).getScreenManager().getScreenOffTime();
        PopupMenu menu = new PopupMenu(getContext(), aCompoundButtonView);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_item_00, Menu.NONE, R.string.left_menu_screen_trun_off_item_00);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_item_01, Menu.NONE, R.string.left_menu_screen_trun_off_item_01);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_item_02, Menu.NONE, R.string.left_menu_screen_trun_off_item_02);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_item_03, Menu.NONE, R.string.left_menu_screen_trun_off_item_03);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_screen_trun_off_item_04, Menu.NONE, R.string.left_menu_screen_trun_off_item_04);
        if (timeValue == -1) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_item_00, 0xFFFF0000);
        } else if (timeValue == 10000) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_item_01, 0xFFFF0000);
        } else if (timeValue == 15000) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_item_02, 0xFFFF0000);
        } else if (timeValue == 30000) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_item_03, 0xFFFF0000);
        } else if (timeValue == 60000) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_screen_trun_off_item_04, 0xFFFF0000);
        }
        menu.getMenu().add(Menu.NONE, R.string.cancel, Menu.NONE, R.string.cancel);
        setMenuTitleFontColorChange(menu, R.string.cancel, "00aeff");
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                case R.string.left_menu_screen_trun_off_item_00:
                // Off and Cancel both uncheck the box, and its listener then stores -1 and
                // disables admin. Closing the popup by an outside touch reaches no case, so the
                // box stays checked and the stored time is unchanged.
                case R.string.cancel:
                    aCompoundButtonView.setChecked(false);
                    break;
                case R.string.left_menu_screen_trun_off_item_01:
                    // Each time entry stores its value through the screen manager and sends the
                    // same number as the analytics label.
                    LockScreenBase.getInstance(getContext()).getScreenManager().setScreenOffTime(10000);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffTime", String.valueOf(10000), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_item_02:
                    LockScreenBase.getInstance(getContext()).getScreenManager().setScreenOffTime(15000);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffTime", String.valueOf(15000), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_item_03:
                    LockScreenBase.getInstance(getContext()).getScreenManager().setScreenOffTime(30000);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffTime", String.valueOf(30000), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_screen_trun_off_item_04:
                    LockScreenBase.getInstance(getContext()).getScreenManager().setScreenOffTime(60000);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "ScreenMenu", "setScreenOffTime", String.valueOf(60000), null);
                    // 분석코드 - e
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 잠금화면 모션
     */
    private ArrayList<AdapterItem> getMotionMenuList() {
        // Builds the motion list on each call, and getMenuItem caches it.
        ArrayList<AdapterItem> list = new ArrayList<>();
        //---------------------------------------------------------------------------------------------------------------------------
        // BOOT 잠금 페이지 표시 여부 선택 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_motion_boot_lock_show, 
                                 R.string.left_menu_motion_boot_lock_show_sub, 
                                 null, 
                                 new CheckBoxItem(CommonInfoManager.getBooleanValue("boot_lock_show", true), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          // "boot_lock_show" defaults to true, and only the
                                                          // preference is written here.
                                                          CommonInfoManager.setValue("boot_lock_show", isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setBootLockShow", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // BOOT 잠금 페이지 표시 여부 선택 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 전화 수신시 차단 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_motion_ring_show, 
                                 R.string.left_menu_motion_ring_show_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).getPhoneStateListener().isRingShowLock(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          // Stored in the lock screen's phone state listener,
                                                          // which owns the setting for incoming calls.
                                                          LockScreenBase.getInstance(getContext()).getPhoneStateListener().setRingShowLock(isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setRingShowLock", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 전화 수신시 차단 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금 효과음 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_motion_sound_title));
        // 음향 크기 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_motion_sound_volume, 
                                 R.string.left_menu_motion_sound_volume_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         showSoundVolumeSetMenu(v);
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 음향 크기 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금 해제 시 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_motion_unlock_sound, 
                                 R.string.left_menu_motion_unlock_sound_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         showUnlockSoundMenu(v.findViewById(R.id.setting_base_text_list_view_right_container));
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금 해제 시 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 화면 꺼짐 시 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DOWN_ARROW, 
                                 R.string.left_menu_motion_turn_off_lock_sound, 
                                 R.string.left_menu_motion_turn_off_lock_sound_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         showTurnOffLockSoundMenu(v.findViewById(R.id.setting_base_text_list_view_right_container));
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 화면 꺼짐 시 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금 효과음 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금화면 버튼 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_motion_button_title));
        // 이전 버튼 사용 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_motion_back_key, 
                                 R.string.left_menu_motion_back_key_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).isBackKeyEnable(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          LockScreenBase.getInstance(getContext()).setBackKeyEnable(isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setBackKeyEnable", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 이전 버튼 사용 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 3G 및 Wifi 이넝블 버튼(롱키) 비활성화 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_motion_globalaction_button_disable, 
                                 R.string.left_menu_motion_globalaction_button_disable_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).isGlobalActionDisable(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          LockScreenBase.getInstance(getContext()).setGlobalActionDisable(isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setGlobalActionEnable", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 3G 및 Wifi 이넝블 버튼(롱키) 비활성화 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 볼륨 버튼 이동 및 음악 볼륨 조절(전체잠금해제하지 않음) - s
        //---------------------------------------------------------------------------------------------------------------------------
        final AdapterItem volumeKeyMusicPlayingSetItem = new AdapterItem(SettingType.CHECKBOX, 
                                                                         R.string.left_menu_motion_volume_key_user_music_playing, 
                                                                         R.string.left_menu_motion_volume_key_user_music_playing_sub, 
                                                                         null, 
                                                                         new CheckBoxItem(LockScreenBase.getInstance(getContext()).isVolumeKeyMusicPlayingEnable(), 
                                                                                          new OnCheckedChangeListener() {
                                                                                              @Override
                                                                                              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                                                  // This item is created before the volume-key entry
                                                                                                  // so that entry's listener can change its mDisable,
                                                                                                  // but it is added to the list only after that entry.
                                                                                                  LockScreenBase.getInstance(getContext()).setVolumeKeyMusicPlayingEnable(isChecked);
                                                                                                  // 분석코드 - s
                                                                                                  AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setVolumeKeyMusicPlayingEnable", String.valueOf(isChecked), null);
                                                                                                  // 분석코드 - e
                                                                                              }
                                                                                          }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 볼륨 버튼 이동 및 음악 볼륨 조절(전체잠금해제하지 않음) - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 볼륨 버튼 이동 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.CHECKBOX, 
                                 R.string.left_menu_motion_volume_key, 
                                 R.string.left_menu_motion_volume_key_sub, 
                                 null, 
                                 new CheckBoxItem(LockScreenBase.getInstance(getContext()).isVolumeKeyEnable(), 
                                                  new OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          LockScreenBase.getInstance(getContext()).setVolumeKeyEnable(isChecked);
                                                          // 분석코드 - s
                                                          AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setVolumeKeyEnable", String.valueOf(isChecked), null);
                                                          // 분석코드 - e
                                                          if (isChecked && volumeKeyMusicPlayingSetItem.mDisable) {
                                                              // mDisable and the adapter are updated only when the
                                                              // state actually changes. This avoids a redraw on
                                                              // every toggle.
                                                              volumeKeyMusicPlayingSetItem.mDisable = false;
                                                              mAdapter.notifyDataSetChanged();
                                                          } else if (!isChecked && !volumeKeyMusicPlayingSetItem.mDisable) {
                                                              volumeKeyMusicPlayingSetItem.mDisable = true;
                                                              mAdapter.notifyDataSetChanged();
                                                          }
                                                      }
                                                  })));
        //---------------------------------------------------------------------------------------------------------------------------
        // 볼륨 버튼 이동 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 볼륨 버튼 이동 및 음악 볼륨 조절(전체잠금해제하지 않음) - s
        //---------------------------------------------------------------------------------------------------------------------------
        volumeKeyMusicPlayingSetItem.mDisable = !LockScreenBase.getInstance(getContext()).isVolumeKeyEnable();
        // Its starting disabled state comes from the volume-key setting, so it is off whenever
        // volume-key navigation is off.
        list.add(volumeKeyMusicPlayingSetItem);
        //---------------------------------------------------------------------------------------------------------------------------
        // 볼륨 버튼 이동 및 음악 볼륨 조절(전체잠금해제하지 않음) - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금화면 버튼 - e
        //---------------------------------------------------------------------------------------------------------------------------
        return list;
    }

    /**
     * 잠금화면 모션 - 음향크리 조절 메뉴 활성화
     */
    private void showSoundVolumeSetMenu(View aView) {
        View soundVolumeSetView = mMainActivity.getLayoutInflater().inflate(R.layout.sound_volume_set_view, null, false);
        final CheckBox autoBox = (CheckBox) soundVolumeSetView.findViewById(R.id.sound_volume_set_auto);
        final SeekBar volumeSeekbar = (SeekBar) soundVolumeSetView.findViewById(R.id.sound_volume_set_seekbar);
        final AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Volumes are read as floats so the ratio below is not cut to an integer.
        float musicMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float musicCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Current music volume on the seekbar's 0 to 1000 scale. For example, a maximum of 15 and
        // a current level of 6 give 6 / 15 * 1000 = 400.
        final float currentVolume = (musicCurrentVolume / musicMaxVolume) * 1000f;
        volumeSeekbar.setMax(1000);
        // In auto mode the seekbar shows the current music volume. In manual mode it shows the
        // stored sound volume, a 0 to 1 value multiplied by 1000.
        if (LockScreenBase.getInstance(getContext()).getLockScreenSound().isAutoSoundVolume()) {
            autoBox.setChecked(true);
            volumeSeekbar.setProgress((int) currentVolume);
        } else {
            autoBox.setChecked(false);
            volumeSeekbar.setProgress((int) (LockScreenBase.getInstance(getContext()).getLockScreenSound().getSoundVolume() * 1000f));
        }
        volumeSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The preview plays only in normal ringer mode, so silent and vibrate modes stay
                // quiet. It uses the app sound on the music stream at progress / 1000.
                if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    MusicManager.getInstance().startMusic(getContext(), LeftMenu.this, TypeTurnOffLockSound.TYPE_APP, AudioManager.STREAM_MUSIC, volumeSeekbar.getProgress() / 1000f, LockScreenBase.getInstance(getContext()).getLockScreenSound().mMusicPlayerEvent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

            }
        });

        // Auto mode locks the seekbar. The checkbox listener is attached only after the initial
        // setChecked, so that call fires nothing.
        volumeSeekbar.setEnabled(!autoBox.isChecked());

        autoBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning auto on jumps the slider to the current music level. Turning it off
                    // restores the stored manual volume.
                    volumeSeekbar.setProgress((int) currentVolume);
                } else {
                    volumeSeekbar.setProgress((int) (LockScreenBase.getInstance(getContext()).getLockScreenSound().getSoundVolume() * 1000f));
                }
                volumeSeekbar.setEnabled(!isChecked);
            }
        });

        final PopupWindow menu = new PopupWindow(soundVolumeSetView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        soundVolumeSetView.findViewById(R.id.sound_volume_set_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.isShowing()) {
                    menu.dismiss();
                }
            }
        });
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        Drawable bg = getContext().getResources().getDrawable(R.drawable.bg_popup_window);
        menu.setBackgroundDrawable(bg);

        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Saved on dismiss. The manual volume, progress / 1000, is stored only when auto
                // is off; for example, 350 is stored as 0.35.
                LockScreenBase.getInstance(getContext()).getLockScreenSound().setAutoSoundVolume(autoBox.isChecked());
                if (autoBox.isChecked() == false) {
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setSoundVolume((float) volumeSeekbar.getProgress() / 1000f);
                }
                // 분석코드 - s
                AnalyticsManager.sendEvent(mMainActivity,
                                           "MotionMenu",
                                           "setSoundVolume",
                                           autoBox.isChecked() ? "true " + volumeSeekbar.getProgress() : "false",
                                           null);
                // 분석코드 - e
            }
        });

        View childView = aView.findViewById(R.id.setting_base_text_list_view_right_container);
        soundVolumeSetView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int widht = soundVolumeSetView.getMeasuredWidth();

        menu.showAsDropDown(aView, aView.getWidth() - widht - ((LinearLayout.LayoutParams) childView.getLayoutParams()).rightMargin, -(int) childView.getY());
    }

    /**
     * 잠금화면 모션 - 잠금 해체시 효과음 메뉴 활성화
     */
    private void showUnlockSoundMenu(View aView) {
        // The current unlock sound value is either the TYPE_SELECT copy path, an empty string for
        // none, TYPE_APP, or the system unlock sound path.
        final String soundValue = LockScreenBase.getInstance(getContext()).getLockScreenSound().getUnlockSound();
        PopupMenu menu = new PopupMenu(getContext(), aView);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_00, Menu.NONE, R.string.left_menu_motion_sound_item_00);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_01, Menu.NONE, R.string.left_menu_motion_sound_item_01);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_02, Menu.NONE, R.string.left_menu_motion_sound_item_02);
        // The system sound entry is offered only when that file exists on this device. A stored
        // value pointing to a missing file highlights nothing.
        if (new File("/system/media/audio/ui/Unlock.ogg").exists()) {
            menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_03, Menu.NONE, R.string.left_menu_motion_sound_item_03);
        }
        if (soundValue.equals(LockScreenSound.TypeUnlockSound.TYPE_SELECT)) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_00, 0xFFFF0000);
        } else if (soundValue.equals("")) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_01, 0xFFFF0000);
        } else if (soundValue.equals(LockScreenSound.TypeUnlockSound.TYPE_APP)) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_02, 0xFFFF0000);
        } else if (soundValue.equals("/system/media/audio/ui/Unlock.ogg")) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_03, 0xFFFF0000);
        }
        menu.getMenu().add(Menu.NONE, R.string.close, Menu.NONE, R.string.close);
        setMenuTitleFontColorChange(menu, R.string.close, "00aeff");
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                case R.string.left_menu_motion_sound_item_00:
                    // Opens the ringtone picker with the current value as the existing selection.
                    // The result comes back in onActivityResult under REQUEST_UNLOCK_SOUND_SELECT.
                    Tools.doSelectRintoneTypeNotification(mMainActivity, false, false, Uri.parse(soundValue), MainActivity.REQUEST_UNLOCK_SOUND_SELECT);
                    break;
                case R.string.left_menu_motion_sound_item_01:
                    // Every other choice first deletes the copied custom file at TYPE_SELECT, so a
                    // stale custom sound does not stay on disk.
                    if (new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).exists()) {
                        new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).delete();
                    }
                    // An empty string is stored to mean no unlock sound.
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setUnlockSound("");
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setUnlockSound", String.valueOf(""), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_motion_sound_item_02:
                    if (new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).exists()) {
                        new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).delete();
                    }
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setUnlockSound(LockScreenSound.TypeUnlockSound.TYPE_APP);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setUnlockSound", String.valueOf(LockScreenSound.TypeUnlockSound.TYPE_APP), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_motion_sound_item_03:
                    if (new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).exists()) {
                        new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT).delete();
                    }
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setUnlockSound("/system/media/audio/ui/Unlock.ogg");
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setUnlockSound", String.valueOf("/system/media/audio/ui/Unlock.ogg"), null);
                    // 분석코드 - e
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 잠금화면 모션 - 전원버튼을 사용하여 화면 꺼짐 시 
     */
    private void showTurnOffLockSoundMenu(View aView) {
        // Same layout and rules as the unlock sound menu, but it reads and writes the screen-off
        // sound and uses the system lock sound file.
        final String soundValue = LockScreenBase.getInstance(getContext()).getLockScreenSound().getTurnOffLockSound();
        PopupMenu menu = new PopupMenu(getContext(), aView);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_00, Menu.NONE, R.string.left_menu_motion_sound_item_00);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_01, Menu.NONE, R.string.left_menu_motion_sound_item_01);
        menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_02, Menu.NONE, R.string.left_menu_motion_sound_item_02);
        if (new File("/system/media/audio/ui/Lock.ogg").exists()) {
            menu.getMenu().add(Menu.NONE, R.string.left_menu_motion_sound_item_03, Menu.NONE, R.string.left_menu_motion_sound_item_03);
        }
        if (soundValue.equals(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT)) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_00, 0xFFFF0000);
        } else if (soundValue.equals("")) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_01, 0xFFFF0000);
        } else if (soundValue.equals(LockScreenSound.TypeTurnOffLockSound.TYPE_APP)) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_02, 0xFFFF0000);
        } else if (soundValue.equals("/system/media/audio/ui/Lock.ogg")) {
            setMenuTitleFontColorChange(menu, R.string.left_menu_motion_sound_item_03, 0xFFFF0000);
        }
        menu.getMenu().add(Menu.NONE, R.string.close, Menu.NONE, R.string.close);
        setMenuTitleFontColorChange(menu, R.string.close, "00aeff");
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                case R.string.left_menu_motion_sound_item_00:
                    // The picker result returns under REQUEST_TURN_OFF_LOCK_SOUND_SELECT, and
                    // onActivityResult then copies it to the TypeTurnOffLockSound path.
                    Tools.doSelectRintoneTypeNotification(mMainActivity, false, false, Uri.parse(soundValue), MainActivity.REQUEST_TURN_OFF_LOCK_SOUND_SELECT);
                    break;
                case R.string.left_menu_motion_sound_item_01:
                    // The custom copy is removed before switching away from it, as in the unlock
                    // menu.
                    if (new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT).exists()) {
                        new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT).delete();
                    }
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setTurnOffLockSound("");
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setTurnOffLockSound", String.valueOf(""), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_motion_sound_item_02:
                    if (new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT).exists()) {
                        new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT).delete();
                    }
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setTurnOffLockSound(LockScreenSound.TypeTurnOffLockSound.TYPE_APP);
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setTurnOffLockSound", String.valueOf(LockScreenSound.TypeTurnOffLockSound.TYPE_APP), null);
                    // 분석코드 - e
                    break;
                case R.string.left_menu_motion_sound_item_03:
                    if (new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT).exists()) {
                        new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT).delete();
                    }
                    LockScreenBase.getInstance(getContext()).getLockScreenSound().setTurnOffLockSound("/system/media/audio/ui/Lock.ogg");
                    // 분석코드 - s
                    AnalyticsManager.sendEvent(mMainActivity, "MotionMenu", "setTurnOffLockSound", String.valueOf("/system/media/audio/ui/Lock.ogg"), null);
                    // 분석코드 - e
                    break;
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * 잠금화면 메뉴
     */
    private ArrayList<AdapterItem> getLockMenuList() {
        ArrayList<AdapterItem> list = null;
        // The frame type and the frame instance are both read now, because the cache check below
        // needs both.
        int type = LockScreenBase.getInstance(getContext()).getLockScreenFrameType();
        LockScreenFrameBase frame = LockScreenBase.getInstance(getContext()).getFrameBase();
        // Frame-specific lists are stored in the same map as the title-keyed lists, under 100000
        // plus the frame type. For example, frame type 3 is stored under 100003, so each frame
        // type keeps its own list, as long as it was built by the frame now shown.
        if (mMenuListMap.containsKey(100000 + type) && mLockMenuListFrames.get(100000 + type) == frame) {
            list = mMenuListMap.get(100000 + type);
        } else {
            // The frame builds its own list, given the shared adapter. A null list is neither
            // cached nor recorded, so the next request asks the frame again.
            list = frame.getLockMenuList(mAdapter);
            if (list != null) {
                mMenuListMap.put(100000 + type, list);
                mLockMenuListFrames.put(100000 + type, frame);
            }
        }
        return list;
    }

    /**
     * 기타 최상위 메뉴
     */
    private ArrayList<AdapterItem> getOtherMenuList() {
        // Builds the other list on each call. Building it registers the restore item in
        // mMenuItemMap.
        ArrayList<AdapterItem> list = new ArrayList<>();
        //---------------------------------------------------------------------------------------------------------------------------
        // 초기화 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.RIGHT_ARROW,
                                 R.string.left_menu_other_reset,
                                 0xFFFF1700,
                                 R.string.left_menu_other_reset_sub,
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // The drawer closes first, so the reset confirmation
                                         // appears over the main content.
                                         mMainActivity.showContent();
                                         showPopupDefaultSet();
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 초기화 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금화면 재시작 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.DEFAULT,
                                 R.string.left_menu_other_refrash,
                                 R.string.left_menu_other_refrash_sub,
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Restarting goes through a confirmation before the lock
                                         // screen instance is torn down.
                                         showLockscreenRefrash();
                                     }
                                 }));
        //---------------------------------------------------------------------------------------------------------------------------
        // 잠금화면 재시작 - e
        //---------------------------------------------------------------------------------------------------------------------------
        // 데이터 백업 및 복원 - s
        //---------------------------------------------------------------------------------------------------------------------------
        list.add(new AdapterItem(SettingType.TITLE, R.string.left_menu_other_data_title));
        // The restore item is created before the backup entry so the backup callback can capture
        // it and update it after saving.
        final AdapterItem restoreItem = new AdapterItem(SettingType.DOWN_ARROW, 
                                                        R.string.left_menu_other_restore, 
                                                        R.string.left_menu_other_restore_sub, 
                                                        new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The click reads the item back from mMenuItemMap
                                                                // rather than the local, and the popup anchors to
                                                                // the row's right container.
                                                                showRestoreList(v.findViewById(R.id.setting_base_text_list_view_right_container), mMenuItemMap.get(R.string.left_menu_other_restore));
                                                            }
                                                        });
        // Registered so the theme view and the restore popup can reach this item.
        mMenuItemMap.put(R.string.left_menu_other_restore, restoreItem);
        list.add(new AdapterItem(SettingType.DEFAULT, 
                                 R.string.left_menu_other_backup, 
                                 R.string.left_menu_other_backup_sub, 
                                 new OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         showBackupFileName(restoreItem);
                                     }
                                 }));
        // Restore is disabled when no backup files exist. Backup and delete receive this item so
        // they can update it.
        restoreItem.mDisable = LockScreenData.getRestoreFileList(getContext()).size() == 0;
        list.add(restoreItem);
        //---------------------------------------------------------------------------------------------------------------------------
        // 데이터 백업 및 복원 - e
        //---------------------------------------------------------------------------------------------------------------------------
        return list;
    }

    /**
     * 초기화 요청
     */
    private void showPopupDefaultSet() {
        new AlertDialog.Builder(getContext()).setMessage(R.string.popup_default).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs through LockScreenData, which gets the adapter so it can refresh
                // the list afterwards.
                new LockScreenData(mMainActivity, mAdapter).onLockscreenAllDelete();
                // 분석코드 - s
                AnalyticsManager.sendEvent(mMainActivity, "OtherMenu", "showPopupDefaultSet", "click", null);
                // 분석코드 - e
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 잠금화면 재시작 요청
     */
    private void showLockscreenRefrash() {
        new AlertDialog.Builder(getContext()).setMessage(R.string.popup_refrash).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mMainActivity.showProgressDialog();
                // finishInstance tears down the LockScreenBase singleton before the app is
                // relaunched.
                LockScreenBase.finishInstance();
                mMainActivity.hideProgressDialog();
                // getLaunchIntentForPackage returns this app's launcher activity. CLEAR_TOP
                // together with NEW_TASK starts it again with the activities above it cleared.
                Intent i = mMainActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(mMainActivity.getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mMainActivity.startActivity(i);
                // 분석코드 - s
                AnalyticsManager.sendEvent(mMainActivity, "OtherMenuList", "LockscreenRefrash", "click", null);
                // 분석코드 - e
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * 데이터 백업 이름설정 요청
     */
    private void showBackupFileName(final AdapterItem aRestoreItem) {
        // The default backup name is the current time to the minute, so two backups in the same
        // minute get the same default name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
        final String currentTime = format.format(System.currentTimeMillis());
        final LockScreenBase lockScreenBase = LockScreenBase.getInstance(getContext());
        AsyncTask<Void, Void, Object[]> task = new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mMainActivity.showProgressDialog();
            }

            @Override
            protected Object[] doInBackground(Void... arg0) {
                // A one-element array lets the posted runnable hand the screenshot back to this
                // background thread.
                final Bitmap[] currentScreenBitmap = new Bitmap[1];
                // This worker's own Thread object is the monitor. The handler first builds the
                // drawing cache, then after 1000 ms copies it and calls notify, while this thread
                // waits and then sleeps a further 500 ms.
                final Thread currentThread = Thread.currentThread();
                lockScreenBase.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lockScreenBase.setDrawingCacheEnabled(true);
                            lockScreenBase.buildDrawingCache(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                lockScreenBase.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cache is copied into its own ARGB_8888 bitmap so it survives
                            // when the drawing cache is disabled. If this throws, the bitmap stays
                            // null, but notify below still runs because it sits outside the try.
                            currentScreenBitmap[0] = lockScreenBase.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
                            lockScreenBase.setDrawingCacheEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        synchronized (currentThread) {
                            currentThread.notify();
                        }
                    }
                }, 1000);
                try {
                    synchronized (currentThread) {
                        // Blocks the background thread, never the UI thread, until the runnable
                        // above calls notify.
                        currentThread.wait();
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // backupInit records which optional parts exist now. Those flags decide which
                // checkboxes start checked and which are disabled.
                final BackupAndRestoreSelectOption selectOption = new BackupAndRestoreSelectOption();
                selectOption.backupInit(mMainActivity);
                return new Object[] { currentScreenBitmap[0], selectOption };
            }

            @Override
            protected void onPostExecute(Object[] aObj) {
                super.onPostExecute(aObj);
                // onPostExecute runs on the UI thread, so the dialog views can be inflated and
                // filled here.
                Bitmap currentScreenBitmap = (Bitmap) aObj[0];
                final BackupAndRestoreSelectOption selectOption = (BackupAndRestoreSelectOption) aObj[1];

                View contentView = mMainActivity.getLayoutInflater().inflate(R.layout.dialog_backup_content_view, null, false);
                DynamicWidthImageView screenView = (DynamicWidthImageView) contentView.findViewById(R.id.backup_dialog_content_screen_image);
                final EditText saveNameInput = (EditText) contentView.findViewById(R.id.backup_dialog_content_file_name);
                final CheckBox checkBox_Setting = (CheckBox) contentView.findViewById(R.id.backup_dialog_content_check_setting);
                final CheckBox checkBox_Theme = (CheckBox) contentView.findViewById(R.id.backup_dialog_content_check_theme);
                final CheckBox checkBox_MusicTheme = (CheckBox) contentView.findViewById(R.id.backup_dialog_content_check_music_theme);
                final CheckBox checkBox_Background = (CheckBox) contentView.findViewById(R.id.backup_dialog_content_check_background);
                final CheckBox checkBox_Sound_Unlock = (CheckBox) contentView.findViewById(R.id.backup_dialog_content_check_sound_unlock);
                final CheckBox checkBox_Sound_Lock = (CheckBox) contentView.findViewById(R.id.backup_dialog_content_check_sound_screen_off);
                // The image view's width is 1.7 times its height; for example, a 200-pixel-tall
                // view is 340 pixels wide.
                screenView.setWidthRatio(1.7);

                // With a null screenshot the preview stays empty and the backup is still offered.
                if (currentScreenBitmap != null) {
                    screenView.setImageBitmap(currentScreenBitmap);
                }
                saveNameInput.setText(currentTime);
                // Each optional part is checked and enabled only if backupInit found it. The
                // settings checkbox keeps its state from the layout.
                checkBox_Theme.setChecked(selectOption.mFrameThemeSkinImageFile);
                if (!selectOption.mFrameThemeSkinImageFile)
                    checkBox_Theme.setEnabled(false);
                checkBox_MusicTheme.setChecked(selectOption.mMusicSpaceThemeSkinImageFile);
                if (!selectOption.mMusicSpaceThemeSkinImageFile)
                    checkBox_MusicTheme.setEnabled(false);
                checkBox_Background.setChecked(selectOption.mBackgroundImageFile);
                if (!selectOption.mBackgroundImageFile)
                    checkBox_Background.setEnabled(false);
                checkBox_Sound_Unlock.setChecked(selectOption.mSoundUnlockFile);
                if (!selectOption.mSoundUnlockFile)
                    checkBox_Sound_Unlock.setEnabled(false);
                checkBox_Sound_Lock.setChecked(selectOption.mSoundLockFile);
                if (!selectOption.mSoundLockFile)
                    checkBox_Sound_Lock.setEnabled(false);

                final Bitmap finalCurrentScreenBitmap = currentScreenBitmap;
                AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.popup_backup_title).setView(contentView).setMessage(R.string.popup_backup_message).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The trimmed name is used, and an empty field falls back to the
                        // timestamp.
                        String fileName = saveNameInput.getText().toString().trim();
                        if (fileName.length() == 0)
                            fileName = currentTime;
                        // The choices are read when the button is pressed, copied into the option
                        // object and passed to doBackup with the screenshot. The restore item goes
                        // along so it can be enabled after saving.
                        selectOption.mSettingFile = checkBox_Setting.isChecked();
                        selectOption.mFrameThemeSkinImageFile = checkBox_Theme.isChecked();
                        selectOption.mMusicSpaceThemeSkinImageFile = checkBox_MusicTheme.isChecked();
                        selectOption.mBackgroundImageFile = checkBox_Background.isChecked();
                        selectOption.mSoundUnlockFile = checkBox_Sound_Unlock.isChecked();
                        selectOption.mSoundLockFile = checkBox_Sound_Lock.isChecked();
                        new LockScreenData(mMainActivity, mAdapter).doBackup(finalCurrentScreenBitmap, fileName, selectOption, aRestoreItem);
                        // 분석코드 - s
                        AnalyticsManager.sendEvent(mMainActivity, "OtherMenu", "doBackup", "click", null);
                        // 분석코드 - e
                    }
                }).setNegativeButton(R.string.cancel, null).show();
                // Set after show, and clears references in the inflated content view when the
                // dialog closes.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MemoryHelper.unbindViewGroupReferences((ViewGroup) contentView);
                    }
                });
                // The progress dialog stays up until the backup dialog is on screen.
                mMainActivity.hideProgressDialog();
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 데이터 복원 목록 표시
     */
    private void showRestoreList(View aView, final AdapterItem aRestoreItem) {
        final CharSequence red_all_delete = Html.fromHtml("<font color='red'>" + getContext().getString(R.string.all_delete) + "</font>");
        final CharSequence red_delete = Html.fromHtml("<font color='red'>" + getContext().getString(R.string.delete) + "</font>");
        // The file list is read once when the popup opens. The item ids below index into this same
        // list.
        final ArrayList<File> list = LockScreenData.getRestoreFileList(getContext());
        PopupMenu menu = new PopupMenu(getContext(), aView);
        //------------------------------------------------------------------------------------------------------------------------------------------------
        menu.getMenu().add(Menu.NONE, 0, Menu.NONE, red_all_delete);
        // Item 0 is delete-all, each file gets id i + 1, and close uses its string resource id.
        // Resource ids are large values, so they do not clash with these small indexes.
        for (int i = 0; i < list.size(); i++) {
            // Names appear without the ".cmlbackup" extension; for example, "night.cmlbackup" is
            // shown as "night".
            menu.getMenu().add(Menu.NONE, i + 1, Menu.NONE, list.get(i).getName().replace(".cmlbackup", ""));
        }
        //------------------------------------------------------------------------------------------------------------------------------------------------
        menu.getMenu().add(Menu.NONE, R.string.close, Menu.NONE, R.string.close);
        setMenuTitleFontColorChange(menu, R.string.close, "00aeff");
        //------------------------------------------------------------------------------------------------------------------------------------------------
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem aMenuItem) {
                if (aMenuItem.getItemId() == 0) {
                    new AlertDialog.Builder(getContext()).setTitle(R.string.popup_backup_all_delete_title).setMessage(R.string.popup_backup_all_delete_msg).setPositiveButton(red_all_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete-all passes the whole backup folder to doDelete, together with
                            // the restore item so its disabled state can be updated.
                            new LockScreenData(mMainActivity, mAdapter).doDelete(new File(Tools.FileManager.getPathBackup(mMainActivity)), aRestoreItem);
                            // 분석코드 - s
                            AnalyticsManager.sendEvent(mMainActivity, "OtherMenu", "doAllDelete", "click", null);
                            // 분석코드 - e
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                } else if (aMenuItem.getItemId() != R.string.close) {
                    // Ids are shifted back by one: id 3 selects list.get(2), the third file.
                    final File file = list.get(aMenuItem.getItemId() - 1);
                    final View[] finalContentView = new View[1];
                    AsyncTask<Void, Void, AlertDialog.Builder> task = new AsyncTask<Void, Void, AlertDialog.Builder>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            mMainActivity.showProgressDialog();
                        }

                        @Override
                        protected AlertDialog.Builder doInBackground(Void... arg0) {
                            final BackupAndRestoreSelectOption selectOption = new BackupAndRestoreSelectOption();
                            try {
                                // If restoreInit throws, the trace is printed and the option
                                // object keeps its defaults, so the checkboxes follow those
                                // defaults.
                                selectOption.restoreInit(mMainActivity, file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            View contentView = mMainActivity.getLayoutInflater().inflate(R.layout.dialog_restore_content_view, null, false);
                            DynamicWidthImageView screenView = (DynamicWidthImageView) contentView.findViewById(R.id.restore_dialog_content_screen_image);
                            final CheckBox checkBox_Setting = (CheckBox) contentView.findViewById(R.id.restore_dialog_content_check_setting);
                            final CheckBox checkBox_Theme = (CheckBox) contentView.findViewById(R.id.restore_dialog_content_check_theme);
                            final CheckBox checkBox_MusicTheme = (CheckBox) contentView.findViewById(R.id.restore_dialog_content_check_music_theme);
                            final CheckBox checkBox_Background = (CheckBox) contentView.findViewById(R.id.restore_dialog_content_check_background);
                            final CheckBox checkBox_Sound_Unlock = (CheckBox) contentView.findViewById(R.id.restore_dialog_content_check_sound_unlock);
                            final CheckBox checkBox_Sound_Lock = (CheckBox) contentView.findViewById(R.id.restore_dialog_content_check_sound_screen_off);
                            screenView.setWidthRatio(1.7);

                            // The preview image is set only when the backup contains a screenshot.
                            if (LockScreenData.isScreenFile(file)) {
                                Bitmap bmp = LockScreenData.getScreenBitmap(file);
                                screenView.setImageBitmap(bmp);
                            }
                            // Each part is checked and enabled only if the backup holds it, and
                            // unlike the backup dialog this includes the settings part.
                            checkBox_Setting.setChecked(selectOption.mSettingFile);
                            if (!selectOption.mSettingFile)
                                checkBox_Setting.setEnabled(false);
                            checkBox_Theme.setChecked(selectOption.mFrameThemeSkinImageFile);
                            if (!selectOption.mFrameThemeSkinImageFile)
                                checkBox_Theme.setEnabled(false);
                            checkBox_MusicTheme.setChecked(selectOption.mMusicSpaceThemeSkinImageFile);
                            if (!selectOption.mMusicSpaceThemeSkinImageFile)
                                checkBox_MusicTheme.setEnabled(false);
                            checkBox_Background.setChecked(selectOption.mBackgroundImageFile);
                            if (!selectOption.mBackgroundImageFile)
                                checkBox_Background.setEnabled(false);
                            checkBox_Sound_Unlock.setChecked(selectOption.mSoundUnlockFile);
                            if (!selectOption.mSoundUnlockFile)
                                checkBox_Sound_Unlock.setEnabled(false);
                            checkBox_Sound_Lock.setChecked(selectOption.mSoundLockFile);
                            if (!selectOption.mSoundLockFile)
                                checkBox_Sound_Lock.setEnabled(false);

                            // The inflated view is stored so onPostExecute can clear its
                            // references when the dialog closes.
                            finalContentView[0] = contentView;
                            return new AlertDialog.Builder(getContext()).setTitle(R.string.popup_restore_title).setMessage(R.string.popup_restore_message).setView(contentView).setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectOption.mSettingFile = checkBox_Setting.isChecked();
                                    selectOption.mFrameThemeSkinImageFile = checkBox_Theme.isChecked();
                                    selectOption.mMusicSpaceThemeSkinImageFile = checkBox_MusicTheme.isChecked();
                                    selectOption.mBackgroundImageFile = checkBox_Background.isChecked();
                                    selectOption.mSoundUnlockFile = checkBox_Sound_Unlock.isChecked();
                                    selectOption.mSoundLockFile = checkBox_Sound_Lock.isChecked();
                                    // Only the parts left checked are restored.
                                    new LockScreenData(mMainActivity, mAdapter).doRestore(file, selectOption);
                                    // 분석코드 - s
                                    AnalyticsManager.sendEvent(mMainActivity, "OtherMenu", "doRestore", "click", null);
                                    // 분석코드 - e
                                }
                            }).setNeutralButton(red_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes just this backup and passes the restore item so its
                                    // state can follow the remaining files.
                                    new LockScreenData(mMainActivity, mAdapter).doDelete(file, aRestoreItem);
                                    // 분석코드 - s
                                    AnalyticsManager.sendEvent(mMainActivity, "OtherMenu", "doDelete", "click", null);
                                    // 분석코드 - e
                                }
                            }).setNegativeButton(R.string.cancel, null);
                        }

                        @Override
                        protected void onPostExecute(AlertDialog.Builder aBuilder) {
                            super.onPostExecute(aBuilder);
                            // The progress dialog is hidden just before the restore dialog is
                            // built from the returned Builder and shown on the UI thread.
                            mMainActivity.hideProgressDialog();
                            AlertDialog dialog = aBuilder.show();
                            dialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    MemoryHelper.unbindViewGroupReferences((ViewGroup) finalContentView[0]);
                                }
                            });
                        }
                    };
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                }
                return false;
            }
        });
        menu.show();
    }
}
