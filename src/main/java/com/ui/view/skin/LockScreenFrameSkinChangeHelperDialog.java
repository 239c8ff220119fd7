/*
 * A dialog that shows one grid cell per lock-screen frame skin, where the user can replace a skin
 * image with a gallery picture, delete a custom skin file, or delete them all at once. The
 * constructor takes parallel arrays indexed by skin: default drawable id, target file, column span
 * and an optional size. initData builds the cells on a worker thread and posts each one to the
 * main thread for insertion. Tapping an image stores the selection in fields and opens the
 * gallery, and the result must be passed to onActivityResult, which scales the picture and writes
 * it as PNG to that skin's file. Any change sets a flag, and dismissing the dialog then fires
 * SkinChangeEvent.
 */
package com.ui.view.skin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.AnalyticsManager;
import com.manager.BitmapCache;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;

import java.io.File;

public class LockScreenFrameSkinChangeHelperDialog extends Dialog {
    /**
     * Callback run from the dismiss listener, and only when at least one skin file was deleted or
     * rewritten while the dialog was open.
     */
    public interface SkinChangeEvent {
        void onChangeSkin();
    }

    /**
     * Set by every path that deletes or rewrites a skin file, and never cleared, so one change is
     * enough for the dismiss listener to notify mSkinChangeEvent.
     */
    private boolean mChangeSkin = false;
    private MainActivity mMainActivity = null;
    private Dialog mInfoDialog = null;
    private int[] mChildsColumnSpan = null; // 아이템 열 1, 행 2 식으로 표시되기 때문에 옆으로 배열된다.
    /**
     * mSkinRidList's length sets how many cells are built, so mChildsColumnSpan and mSkinFileList
     * must have at least as many entries, indexed the same way.
     */
    private int[] mSkinRidList = null;
    private File[] mSkinFileList = null;
    private LayoutInflater mLayoutInflater = null;
    private LinearLayout mLoadingView = null;
    private Button mDefaultButton = null;
    private ScrollView mListParentView = null;
    private GridLayout mGridLayout = null;
    private CommonThread mDataLoadThread = null;
    private Handler mHandler = null;
    private SkinChangeEvent mSkinChangeEvent = null;
    /**
     * The mSelect fields hold the cell chosen before the gallery opens, because the picked image
     * arrives later through onActivityResult and changeSkinImage reads them from there; a second
     * pick before that finishes overwrites them.
     */
    private ImageView mSelectImageView = null;
    private ImageButton mSelectDeleteButtonView = null;
    private int mSelectRid = 0;
    private String mSelectPath = null;
    private int mSelectWidth = 0;
    private int mSelectHeight = 0;
    /**
     * Optional per-skin pixel size as {width, height}; -1 in either slot keeps the size derived
     * from the default drawable.
     */
    private int[][] mSkinSize = null;

    public LockScreenFrameSkinChangeHelperDialog(MainActivity aMainActivity, Object aFrameBase, int[] aChildsColumnSpan,
                                                 int[] aSkinRidList, int[][] aSkinSize, File[] aSkinFileList,
                                                 SkinChangeEvent aEvent) {
        super(aMainActivity);
        // Only the runtime simple class name of aFrameBase is used here, as the analytics label.
        AnalyticsManager.sendEvent(aMainActivity, "SkinChangeHelper", "createDialog",
                aFrameBase.getClass().getSimpleName(), null);

        mMainActivity = aMainActivity;
        mLayoutInflater = aMainActivity.getLayoutInflater();
        // Bound to the main looper so the loader thread can hand view insertion and visibility
        // changes back to the UI thread.
        mHandler = new Handler(aMainActivity.getMainLooper());
        mChildsColumnSpan = aChildsColumnSpan;
        mSkinRidList = aSkinRidList;
        mSkinSize = aSkinSize;
        mSkinFileList = aSkinFileList;
        mSkinChangeEvent = aEvent;
        initView();
        initData(false);
    }

    /**
     * The view is inflated with a null parent and kept in a final local so the dismiss listener
     * can release its references later.
     */
    private void initView() {
        final View view = mLayoutInflater.inflate(R.layout.skin_change_help_dialog, null, false);
        setContentView(view);
        mLoadingView = (LinearLayout) findViewById(R.id.skin_change_loading);
        mListParentView = (ScrollView) findViewById(R.id.skin_change_parent);
        mGridLayout = (GridLayout) findViewById(R.id.skin_change_list);
        mDefaultButton = (Button) findViewById(R.id.skin_change_default);
        mDefaultButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to defaults by rebuilding the grid with deletion enabled, which removes
                // every existing custom skin file.
                initData(true);
            }
        });

        findViewById(R.id.skin_change_close).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setTitle(R.string.popup_skin_change_title);
        // Dismissal tears down in order: release view references, interrupt the loader, close any
        // open info popup, then report a change if one happened.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MemoryHelper.unbindViewGroupReferences((ViewGroup)view);
                if (mDataLoadThread != null) {
                    mDataLoadThread.interrupt();
                }
                if (mInfoDialog != null && mInfoDialog.isShowing()) {
                    mInfoDialog.dismiss();
                }
                if (mSkinChangeEvent != null && mChangeSkin == true) {
                    mSkinChangeEvent.onChangeSkin();
                }
            }
        });
    }

    /**
     * Clears the grid, disables the reset button and shows the loading view, so a second reset
     * cannot start while this load runs. The button is enabled again by the last post of the loop.
     */
    private void initData(final boolean aIsSkinFileDelete) {
        mGridLayout.removeAllViews();
        mDefaultButton.setEnabled(false);
        mLoadingView.setVisibility(View.VISIBLE);
        mListParentView.setVisibility(View.GONE);

        DisplayMetrics dm = new DisplayMetrics();
        mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float density = dm.density;
        // The loop runs off the UI thread, while every change to the grid is posted to mHandler.
        // Posts run in order, so the final "show list" post runs after all cell insertions.
        mDataLoadThread = new CommonThread(new Runnable() {
            @Override
            public void run() {
                int oneColumnCount = 0;
                for (int i = 0; i < mSkinRidList.length; i++) {
                    final int skinColumnSpan = mChildsColumnSpan[i];
                    final int skinColumnStart;
                    // Span-2 cells always start at column 0 and reset the count, while span-1
                    // cells alternate between columns 0 and 1. Example: spans [1,1,1,2,1] give
                    // start columns 0,1,0,0,0, because the count goes 1,2,3 and is then reset to 0
                    // by the span-2 cell.
                    if (skinColumnSpan == 2) {
                        skinColumnStart = 0;
                    } else{
                        skinColumnStart = oneColumnCount % 2;
                    }
                    // 행 2는 옆으로 2로 꽉차기 때문에 상관이 없지만, 행 1은 열 1개가 차기 때문에 2개가 차면 다시 1이 되어야한다.
                    if (skinColumnSpan == 2) {
                        oneColumnCount = 0;
                    } else{
                        oneColumnCount++;
                    }

                    // 값 초기화
                    final File skinFile = mSkinFileList[i];
                    final int skinDefaultRid = mSkinRidList[i];
                    final String skinImagePath = mSkinFileList[i].getAbsolutePath();
                    // In reset mode each existing file has its cache entry dropped before
                    // deletion, so the cell reloads the default image rather than the cached
                    // custom one.
                    if (aIsSkinFileDelete == true) {
                        if (skinFile.exists()) {
                            mChangeSkin = true;
                            BitmapCache.removeBitmapCache(skinImagePath);
                            skinFile.delete();
                            // An InterruptedException during this pause ends the loading.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }

                    // 바뀌지 않는 값 초기화
                    Drawable skinResourceImageDrawable = LockScreenFrameSkinChangeHelperDialog.this.getContext().getResources().getDrawable(skinDefaultRid);
                    Bitmap resourceImageDrawableBitmap = ((BitmapDrawable) skinResourceImageDrawable).getBitmap();
                    // The default size is the drawable's bitmap size divided by density and
                    // doubled. Example: a 360×640 bitmap at density 3.0 gives 240×426 after int
                    // truncation.
                    int w = (int)(resourceImageDrawableBitmap.getWidth() / density * 2);
                    int h = (int)(resourceImageDrawableBitmap.getHeight() / density * 2);
                    // skinSize 크기 잘못넘어오면 그냥 원래 크기로 설정해버린다.
                    try {
                        if (mSkinSize != null) {
                            if (mSkinSize[i][0] != -1) {
                                w = mSkinSize[i][0];
                            }
                            if (mSkinSize[i][1] != -1) {
                                h = mSkinSize[i][1];
                            }
                        }
                    } catch (Exception e) {}
                    // Copied into finals because the click listeners below capture them.
                    final int width = w;
                    final int height = h;

                    // Dynamic Change View Init
                    final View v = mLayoutInflater.inflate(skinColumnSpan == GridLayout.VERTICAL ? R.layout.skin_change_help_item_1row_view : R.layout.skin_change_help_item_2row_view, null, false);
                    final ImageView skinImageView = (ImageView) v.findViewById(R.id.skin_change_item_image);
                    final ImageButton deleteButton = (ImageButton) v.findViewById(R.id.skin_change_item_delete);
                    final ImageButton infoButton = (ImageButton) v.findViewById(R.id.skin_change_item_info);
                    final TextView filenameView = (TextView) v.findViewById(R.id.skin_change_file_name);
                    // Each listener captures this cell's own views, resource id and file path, so
                    // deleting, showing info or picking acts only on the tapped cell.
                    deleteButton.setOnClickListener(new ImageButton.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSkinImage(skinImageView, deleteButton, skinDefaultRid, skinImagePath);
                        }
                    });
                    infoButton.setOnClickListener(new ImageButton.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInfo(width, height, skinImagePath);
                        }
                    });
                    skinImageView.setOnClickListener(new ImageButton.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSkinImage(skinImageView, deleteButton, width, height, skinImagePath, skinDefaultRid);
                        }
                    });

                    // Final copy of the start column, captured by the posted runnable.
                    final int i1 = skinColumnStart;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            filenameView.setText(skinFile.getName());
                            // The delete button shows only when a custom file exists at the skin's
                            // path when this post runs on the UI thread.
                            deleteButton.setVisibility(skinImagePath != null && new File(skinImagePath).exists() ? View.VISIBLE : View.GONE);
                            GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
                            // GridLayout.spec(start, span) places a span-2 cell across both
                            // columns and a span-1 cell in its alternating column.
                            glp.columnSpec = GridLayout.spec(i1, skinColumnSpan);
                            mGridLayout.addView(v, glp);
                            BitmapCache.loadBitmapPath(LockScreenFrameSkinChangeHelperDialog.this.getContext(), skinImageView, skinDefaultRid, skinImagePath);
                        }
                    });
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                        mListParentView.setVisibility(View.VISIBLE);
                        mDefaultButton.setEnabled(true);
                    }
                });
            }
        });
        mDataLoadThread.start();
    }

    /**
     * Saves the built popup in mInfoDialog so the dismiss listener can close it with this dialog.
     */
    private void showInfo(int aWidth, int aHeight, String aPath) {
        try {
            AnalyticsManager.sendEvent(mMainActivity, "SkinChangeHelper", "showInfo",
                    aPath != null ? new File(aPath).getName() : "", null);
        } catch (Exception e) {}

        String msg = getContext().getString(R.string.popup_skin_change_info);
        // The format gets width, height, then the path with several known primary-storage prefixes
        // rewritten to /sdcard. aPath is dereferenced here without a null check, unlike the
        // analytics line above.
        msg = String.format(msg, aWidth, aHeight,
                aPath.replace("/storage/emulated/0", "/sdcard")
                        .replace("/storage/emulated/legacy", "/sdcard")
                        .replace("/mnt/sdcard", "/sdcard")
                        .replace("/storage/sdcard0", "/sdcard")
                        .replace("/data/media/0", "/sdcard")
        );
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.popup_skin_change_info_title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.close, null);
        mInfoDialog = dialog.show();
    }

    /**
     * The delete button is hidden and the cache entry dropped before the file is removed, then the
     * cell is loaded again through BitmapCache with its default resource id.
     */
    private void deleteSkinImage(ImageView aView, ImageButton aDelButton, int aRid, String aPath) {
        try {
            AnalyticsManager.sendEvent(mMainActivity, "SkinChangeHelper", "deleteSkinImage",
                    aPath != null ? new File(aPath).getName() : "", null);
        } catch (Exception e) {}

        mChangeSkin = true;
        aDelButton.setVisibility(View.GONE);
        BitmapCache.removeBitmapCache(aPath);
        if (aPath != null) {
            File deleteFile = new File(aPath);
            if (deleteFile != null && deleteFile.exists()) {
                deleteFile.delete();
            }
        }
        // The same BitmapCache loader as initData is reused, passing the cell's default resource
        // id.
        BitmapCache.loadBitmapPath(LockScreenFrameSkinChangeHelperDialog.this.getContext(), aView, aRid, "");
    }

    private void selectSkinImage(ImageView aImageView, ImageButton aDelButton, int aWidth, int aHeight, String aPath, int aRid) {
        mSelectImageView = aImageView;
        mSelectDeleteButtonView = aDelButton;
        mSelectWidth = aWidth;
        mSelectHeight = aHeight;
        mSelectPath = aPath;
        mSelectRid = aRid;
        // Launches the picker with REQUEST_SKIN_CHANGE_HELPER_GALLERY, the code onActivityResult
        // checks. The activity result arrives in this dialog only if the caller forwards it.
        Tools.doSelectPicture(mMainActivity, MainActivity.REQUEST_SKIN_CHANGE_HELPER_GALLERY);
    }

    private void changeSkinImage(final String aResponseImagePath) {
        // Runs on AsyncTask.THREAD_POOL_EXECUTOR. The progress dialog opened in onPreExecute is
        // hidden on every outcome: save failure, null cache data, load failure or load completion.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mMainActivity.showProgressDialog();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean returnValue = false;
                try {
                    // The old cache entry for the target path is dropped first, so the reload
                    // after writing reads the new file.
                    BitmapCache.removeBitmapCache(mSelectPath);
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // The first decode reads only the picture bounds, which set the sample size
                    // for the real decode.
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(aResponseImagePath, bmOptions);
                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;
                    // Integer division picks the smaller whole ratio. Example: a 2000×1500 photo
                    // for a 480×800 skin gives min(4, 1) = 1, so the photo is decoded at full
                    // size.
                    int scaleFactor = Math.min(photoW / mSelectWidth, photoH / mSelectHeight);

                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;

                    Bitmap bitmap1 = BitmapFactory.decodeFile(aResponseImagePath, bmOptions);
                    // Scaled to exactly the skin's width and height, so the picked photo's aspect
                    // ratio is not kept.
                    Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap1, mSelectWidth, mSelectHeight, true);
                    // The result is written losslessly as PNG at the skin's own path, replacing
                    // any earlier custom file. The boolean it returns decides which onPostExecute
                    // branch runs.
                    returnValue = Tools.BitmapManager.writeBitmapImage(resizeBitmap, mSelectPath, 100, Bitmap.CompressFormat.PNG);
                    bitmap1.recycle();
                    resizeBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return returnValue;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    try {
                        AnalyticsManager.sendEvent(mMainActivity, "SkinChangeHelper", "changeSkinImage",
                                mSelectPath != null ? new File(mSelectPath).getName() : "", null);
                    } catch (Exception e) {}
                    mChangeSkin = true;
                    // The delete button is shown again because a custom file now exists for the
                    // selected cell.
                    mSelectDeleteButtonView.setVisibility(View.VISIBLE);
                    BitmapCache.BitmapCacheData data = BitmapCache.loadBitmapPath(LockScreenFrameSkinChangeHelperDialog.this.getContext()
                            , mSelectImageView, mSelectRid, mSelectPath);
                    if (data != null) {
                        data.setImageLoadAnim(android.R.anim.fade_in);
                        // On this branch the progress dialog stays up until the image view reports
                        // load success or failure. The two bitmap-cache callbacks do nothing.
                        data.setBitmapLoadEvent(new BitmapCache.BitmapLoadEvent() {
                            @Override
                            public void onLoadFail(ImageView aImageView) {
                                mMainActivity.hideProgressDialog();
                            }

                            @Override
                            public void onLoadComplete(ImageView aImageView) {
                                mMainActivity.hideProgressDialog();
                            }

                            @Override
                            public void onLoadBitmapCacheFail() {}

                            @Override
                            public void onLoadBitmapCacheComplete(Bitmap aBitmap) {}
                        });
                    } else {
                        mMainActivity.hideProgressDialog();
                    }
                } else {
                    Toast.makeText(LockScreenFrameSkinChangeHelperDialog.this.getContext(), R.string.toast_save_fail, Toast.LENGTH_SHORT).show();
                    mMainActivity.hideProgressDialog();
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Only a RESULT_OK reply to this dialog's own request code is handled, and a cancelled
        // pick changes nothing.
        if (aRequestCode == MainActivity.REQUEST_SKIN_CHANGE_HELPER_GALLERY) {
            if (aResultCode == Activity.RESULT_OK) {
                Uri imgUri = aData.getData();

                if (imgUri != null) {
                    String imgPath = Tools.getImageFilePath(this.getContext(), imgUri);
                    // The picked Uri must resolve to an existing local file path; otherwise a
                    // load-failure toast is shown and no skin is changed.
                    if (imgPath != null && new File(imgPath).exists()) {
                        this.changeSkinImage(imgPath);
                    } else {
                        Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
