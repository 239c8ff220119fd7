/*
 * Builds a screen for uploading a lock-screen theme: the user picks a theme backup file, or
 * captures the theme now in use, adds up to three more screenshots, types a title, a creator name
 * and a description, and sends it all through RequestManager.uploadTheme. Heavy work runs on
 * CommonThread workers, which post their results back through mHandler on the main looper; each
 * result is skipped if its thread was interrupted in the meantime. The selected file
 * (mUploadFile), the four fixed screenshot files and the true/false tags on the screenshot views
 * are the shared state that loading, picking and uploading all read. onShow must run before any
 * user action, since it supplies the MainActivity that every progress dialog and picker call goes
 * through.
 */
package com.ui.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.BitmapCache;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.net.wp.object.ProgressHttpEntityWrapper;
import com.net.wp.request.RequestManager;
import com.ui.MainActivity;
import com.ui.lib.etsy.staggerredgrid.util.DynamicWidthImageView;
import com.ui.menu.LeftMenu;
import com.ui.view.LockScreenBase;
import com.ui.view.manager.LockScreenData;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
@SuppressLint({ "InflateParams", "ViewConstructor" })
public class ThemeUploadView extends FrameLayout {
    
    // Preference key for the last creator name: uploadTheme writes it and resetView reads it back
    // into the name field, so the name survives between uploads.
    private static final String UPLOAD_CREATOR_KEY = "upload_creator_key";
    
    /**
     * 선택된 업로드용 테마 파일
     */
    private File mUploadFile = null;
    
    /**
     * 스크린샷 이미지들
     */
    private File[] mUploadScreenImageFile = new File[4];
    
    /**
     * 테마 선택 팝업 메뉴
     */
    private PopupMenu mPopupMenu = null;
    
    /**
     * 액티비티
     */
    private MainActivity mMainActivity = null;
    
    /**
     * 핸들러
     */
    private Handler mHandler = null;
    
    /**
     * 데이터 로딩 쓰레드
     */
    private CommonThread[] mDataLoadThread = new CommonThread[4];
    
    /**
     * 테마 업로드 쓰레드
     */
    private CommonThread mUploadThemeThread = null;
    
    /**
     * 파일명 텍스트 뷰
     */
    private TextView mFileNameView = null;
    
    /**
     * 스크린 이미지 뷰
     */
    private ImageView[] mScreenImageView = new ImageView[4];
    
    /**
     * 테마 제목 뷰
     */
    private EditText mTitleView = null;
    
    /**
     * 제작자 이름 뷰
     */
    private EditText mNameView = null;
    
    /**
     * 테마 설명 뷰
     */
    private EditText mBodyView = null;
    
    // Only a Context is taken; the MainActivity arrives later through onShow.
    public ThemeUploadView(Context context) {
        // Builds the handler before init() so it exists before any click listener can start a
        // worker thread.
        super(context);
        
        // 핸들러 초기화
        mHandler = new Handler(getContext().getMainLooper());
        
        // 초기화
        init();
    }
    
    /**
     * 초기화
     */
    private void init() {
        // 내부 레이아웃
        LayoutInflater.from(getContext()).inflate(R.layout.theme_upload_view, this, true);
        
        // 파일명
        mFileNameView = (TextView) findViewById(R.id.theme_upload_file_name);
        
        // 스크린샷 이미지 파일들
        mUploadScreenImageFile[0] = new File(Tools.FileManager.getPathBackup(getContext()), "upload_theme_screen_01.jpg");
        // Every slot has a fixed file name in the backup directory, so each new image for a slot
        // overwrites the last one. Slot 0 holds the screenshot made from the loaded theme, and
        // slots 1 to 3 hold images the user picked.
        mUploadScreenImageFile[1] = new File(Tools.FileManager.getPathBackup(getContext()), "upload_theme_screen_02.jpg");
        mUploadScreenImageFile[2] = new File(Tools.FileManager.getPathBackup(getContext()), "upload_theme_screen_03.jpg");
        mUploadScreenImageFile[3] = new File(Tools.FileManager.getPathBackup(getContext()), "upload_theme_screen_04.jpg");
        
        // 스크린샷 이미지
        mScreenImageView[0] = (ImageView) findViewById(R.id.theme_upload_image_01);
        // Views map to slots by index: image_01 is slot 0, up to image_04 as slot 3.
        mScreenImageView[1] = (ImageView) findViewById(R.id.theme_upload_image_02);
        mScreenImageView[2] = (ImageView) findViewById(R.id.theme_upload_image_03);
        mScreenImageView[3] = (ImageView) findViewById(R.id.theme_upload_image_04);
        
        // 테마 제목
        mTitleView = (EditText) findViewById(R.id.theme_upload_title);
        
        // 제작자 이름
        mNameView = (EditText) findViewById(R.id.theme_upload_name);
        
        // 본문 내용
        mBodyView = (EditText) findViewById(R.id.theme_upload_body);
        
        // 스크린샷 이미지 선택
        mScreenImageView[1].setOnClickListener(mScreenImageViewClickListener);
        // Slot 0 gets no click listener; it is filled only by onLoadThemeFile.
        mScreenImageView[2].setOnClickListener(mScreenImageViewClickListener);
        mScreenImageView[3].setOnClickListener(mScreenImageViewClickListener);
        
        // 로컬 테마 로딩 버튼
        findViewById(R.id.theme_upload_load_theme).setOnClickListener(new OnClickListener() {
            // The popup is rebuilt on every click, so the list of backup files on the phone is
            // read fresh each time.
            @Override
            public void onClick(View v) {
                // 현재 테마 만들기
                final CharSequence create = Html.fromHtml("<font color='yellow'>" + getContext().getString(R.string.upload_theme_create) + "</font>");
                
                // 폰에 있는 테마 파일 정보 가져옴
                final ArrayList<File> list = LockScreenData.getRestoreFileList(getContext());
                
                // 팝업 메뉴 초기화
                mPopupMenu = new PopupMenu(getContext(), v);
                
                // 현재 테마 만들기
                mPopupMenu.getMenu().add(0, 0, 0, create);
                
                // 테마들 메뉴 추가
                for (int i = 0; i < list.size(); i++) {
                    // Item ids map back to list positions: id 0 is "create current theme", and
                    // file i gets id i+1. With two backups, ids 1 and 2 become list indexes 0 and
                    // 1. The ".cmlbackup" suffix is removed only from the shown label.
                    mPopupMenu.getMenu().add(0, i + 1, 0, list.get(i).getName().replace(".cmlbackup", ""));
                }
                
                // 닫기
                mPopupMenu.getMenu().add(0, R.string.close, 0, R.string.close);
                // The close item uses its string resource id as its item id; the click handler
                // below treats that id as "do nothing".
                LeftMenu.setMenuTitleFontColorChange(mPopupMenu, R.string.close, "00aeff");
                
                // 메뉴 선택 리스너
                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem aMenuItem) {
                        // Id 0 passes null, which onLoadThemeFile reads as "capture the theme in
                        // use now". Any other id except close is shifted down by one to index the
                        // list captured when the menu was built.
                        if (aMenuItem.getItemId() == 0) {
                            // 현재 테마 불러오기
                            onLoadThemeFile(null);
                        } else if (aMenuItem.getItemId() != R.string.close) {
                            // 테마 불러오기
                            File file = list.get(aMenuItem.getItemId() - 1);
                            onLoadThemeFile(file);
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                
                // 메뉴 보여줌
                mPopupMenu.show();
            }
        });
        
        // 업로드 버튼
        findViewById(R.id.theme_upload_button).setOnClickListener(new OnClickListener() {
            // Upload goes ahead only when a file is selected and exists on disk, and both title
            // and creator name are non-empty; the description may be empty.
            @Override
            public void onClick(View v) {
                // 파일 체크
                if (mUploadFile != null && mUploadFile.exists()) {
                    // 제목 체크
                    if (mTitleView.getText().length() == 0 || mNameView.getText().length() == 0) {
                        // 테마 설명 및 이름을 입력해 달라고 요청 토스트 메세지 전송
                        Toast.makeText(getContext(), R.string.upload_theme_error_01, Toast.LENGTH_LONG).show();
                    } else {
                        // 테마 업로드 시작
                        uploadTheme();
                    }
                } else {
                    // 테마 파일을 불러오라고 토스트 메세지 전송
                    Toast.makeText(getContext(), R.string.upload_theme_error_00, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * 테마 파일 불러오기
     * @param aFile 백업 파일
     */
    private void onLoadThemeFile(final File aFile) {
        // 기존의 테마 파일과 동일할 경우엔 그냥 암것도 안함
        if (aFile == null) {
            // A null file always selects the fixed path upload_theme.cmlbackup in the backup
            // directory, so the current theme is captured again on each choice. The save button
            // later calls doBackup with the name "upload_theme".
            mUploadFile = new File(Tools.FileManager.getPathBackup(getContext()) + "/upload_theme.cmlbackup");
        } else {
            // Choosing the same backup file again returns at once and leaves the views and
            // screenshots as they are.
            if (mUploadFile != null && mUploadFile.getAbsolutePath().equals(aFile.getAbsolutePath())) {
                return;
            } else {
                // The field is set before the worker runs, so the upload button and screenshot
                // clicks already see the new file while loading is in progress.
                mUploadFile = aFile;
            }
        }
        
        // Interrupting the previous slot-0 loader makes its posted UI update skip itself, so an
        // older load cannot overwrite the views of this one.
        if (mDataLoadThread[0] != null) {
            mDataLoadThread[0].interrupt();
        }
        
        // 대화창 보여줌
        mMainActivity.showProgressDialog();
        
        // 테마 정보 리셋
        resetView();
        
        // 락스크린 초기화
        final LockScreenBase lockScreenBase = LockScreenBase.getInstance(getContext());
        
        // The worker gets a screenshot bitmap: from the live lock screen for a null file, or from
        // the backup for a screen file. It writes that bitmap to slot 0, then posts the view
        // update to the main thread.
        mDataLoadThread[0] = new CommonThread(new Runnable() {
            @Override
            public void run() {
                // The runnable runs on the CommonThread built here. That thread object is the
                // monitor for the wait/notify handshake below, and its interrupt flag is checked
                // again in the posted UI runnable.
                final CommonThread currentThread = (CommonThread) Thread.currentThread();
                
                // One-element array so the handler runnables can store the captured bitmap where
                // this worker can read it.
                final Bitmap[] currentScreenBitmap = new Bitmap[1];
                Bitmap createBitmap = null;
                
                // 백업 옵션
                LockScreenData.BackupAndRestoreSelectOption selectOption = new LockScreenData.BackupAndRestoreSelectOption();
                
                // All exceptions and OutOfMemoryError are caught below, so the UI update at the
                // end is posted even when capture or writing fails.
                try {
                    if (aFile == null) {
                        // 옵션 초기화
                        selectOption.backupInit(getContext());
                        
                        // 사용중인 스크린샷 이미지 가져오기
                        lockScreenBase.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 드로잉 캐쉬
                                    lockScreenBase.setDrawingCacheEnabled(true);
                                    lockScreenBase.buildDrawingCache(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        
                        // The copy is taken one second after the cache is built. If
                        // getDrawingCache returns null and the copy throws NullPointerException,
                        // it runs gc and retries every 500 ms up to three times. That gives at
                        // most four tries, ending about 2.5 s after the build.
                        lockScreenBase.getHandler().postDelayed(new Runnable() {
                            final int[] count = {0};
                            
                            @Override
                            public void run() {
                                try {
                                    // 비트맵 가져옴
                                    currentScreenBitmap[0] = lockScreenBase.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
                                    
                                    // 드로잉 캐쉬 end
                                    lockScreenBase.setDrawingCacheEnabled(false);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    // After the third retry, the failure falls through to notify
                                    // with the bitmap still null, so the worker is not left
                                    // waiting.
                                    if (count[0] < 3) {
                                        System.gc();
                                        lockScreenBase.getHandler().postDelayed(this, 500);
                                        count[0]++;
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                
                                // Wakes the worker blocked in wait() below; this runs after
                                // success, after any other exception, and after the retries run
                                // out.
                                synchronized (currentThread) {
                                    currentThread.notify();
                                }
                            }
                        }, 1000);
                        
                        // 대기
                        synchronized (currentThread) {
                            // Blocks until the capture runnable notifies. An interrupt here throws
                            // InterruptedException, which the catch below turns back into the
                            // thread's interrupt flag.
                            currentThread.wait();
                        }
                        
                        // 딜레이
                        Thread.sleep(500);
                        
                        // 비트맵
                        createBitmap = currentScreenBitmap[0];
                    } else {
                        // 스크린 파일인지 확인
                        boolean isScreenFile = LockScreenData.isScreenFile(aFile);
                        
                        // Slot 0 stays empty when there is no screenshot.
                        if (isScreenFile) {
                            // 이미지 가져옴
                            createBitmap = LockScreenData.getScreenBitmap(aFile);
                        }
                    }
                    
                    // 기존의 스크린 샷 파일 삭제
                    if (mUploadScreenImageFile[0].exists()) {
                        // The old slot-0 file is removed first because uploadTheme sends slot 0
                        // whenever that file exists. Without this, a theme with no screenshot
                        // would carry the one from the previous load.
                        mUploadScreenImageFile[0].delete();
                    }
                    
                    // 받아온 스크린 이미지로 변경
                    if (createBitmap != null) {
                        // 비트맵 리사이징
                        BitmapCache.removeBitmapCache(mUploadScreenImageFile[0].getAbsolutePath());
                        // The cached entry for the slot path is dropped before the file is
                        // overwritten, so the later loadBitmapPath reads the new image and not the
                        // cached old one.
                        Thread.sleep(100);
                        
                        // Resized with 200 dp for both width and height, then written as JPEG at
                        // quality 100 to the slot-0 path.
                        Bitmap resizeBackupScreenBmp = Tools.BitmapManager.resizeBitmapImage(createBitmap, Tools.dipToInt(200, getContext()), Tools.dipToInt(200, getContext()));
                        Tools.BitmapManager.writeBitmapImage(resizeBackupScreenBmp, mUploadScreenImageFile[0].getAbsolutePath(), 100, Bitmap.CompressFormat.JPEG);
                        
                        // A bitmap read from a backup file is no longer needed and is recycled.
                        // For the current theme, the resized bitmap replaces the captured one in
                        // the array, so the dialog preview and doBackup use it.
                        if (aFile != null) {
                            resizeBackupScreenBmp.recycle();
                        } else {
                            currentScreenBitmap[0] = resizeBackupScreenBmp;
                        }
                    }
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the posted runnable sees isInterrupted()
                    // and skips every view change.
                    currentThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                
                // The progress dialog is hidden even for an interrupted load; only the options
                // dialog and the view updates depend on the flag.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 대화창 제거
                            if (mMainActivity != null && !mMainActivity.isFinishing()) {
                                mMainActivity.hideProgressDialog();
                            }
                            
                            // 테마 파일 확인
                            if (!currentThread.isInterrupted()) {
                                
                                // Only when capturing the current theme does the user choose which
                                // parts go into the backup before it is written.
                                if (aFile == null) {
                                    // 수동으로 스크린 받아올 경우엔 입력 받는 선택 창 출력
                                    final View contentView = mMainActivity.getLayoutInflater().inflate(R.layout.dialog_upload_content_view, null, false);
                                    
                                    // 컨텐츠 뷰에 있는 각각의 뷰들 초기화
                                    DynamicWidthImageView screenView = (DynamicWidthImageView) contentView.findViewById(R.id.upload_dialog_content_screen_image);
                                    final CheckBox checkBox_Setting = (CheckBox) contentView.findViewById(R.id.upload_dialog_content_check_setting);
                                    final CheckBox checkBox_Theme = (CheckBox) contentView.findViewById(R.id.upload_dialog_content_check_theme);
                                    final CheckBox checkBox_MusicTheme = (CheckBox) contentView.findViewById(R.id.upload_dialog_content_check_music_theme);
                                    final CheckBox checkBox_Background = (CheckBox) contentView.findViewById(R.id.upload_dialog_content_check_background);
                                    final CheckBox checkBox_Sound_Unlock = (CheckBox) contentView.findViewById(R.id.upload_dialog_content_check_sound_unlock);
                                    final CheckBox checkBox_Sound_Lock = (CheckBox) contentView.findViewById(R.id.upload_dialog_content_check_sound_screen_off);
                                    
                                    // 스크린샷 이미지 비율
                                    screenView.setWidthRatio(1.7);
                                    
                                    // 스크린샷 이미지 입력
                                    if (currentScreenBitmap[0] != null) {
                                        screenView.setImageBitmap(currentScreenBitmap[0]);
                                    }
                                    
                                    // 데이터 정보 체크
                                    checkBox_Theme.setChecked(selectOption.mFrameThemeSkinImageFile);
                                    if (!selectOption.mFrameThemeSkinImageFile) {
                                        checkBox_Theme.setEnabled(false);
                                    }
                                    
                                    checkBox_MusicTheme.setChecked(selectOption.mMusicSpaceThemeSkinImageFile);
                                    if (!selectOption.mMusicSpaceThemeSkinImageFile) {
                                        checkBox_MusicTheme.setEnabled(false);
                                    }
                                    
                                    checkBox_Background.setChecked(selectOption.mBackgroundImageFile);
                                    if (!selectOption.mBackgroundImageFile) {
                                        checkBox_Background.setEnabled(false);
                                    }
                                    
                                    checkBox_Sound_Unlock.setChecked(selectOption.mSoundUnlockFile);
                                    if (!selectOption.mSoundUnlockFile) {
                                        checkBox_Sound_Unlock.setEnabled(false);
                                    }
                                    
                                    checkBox_Sound_Lock.setChecked(selectOption.mSoundLockFile);
                                    if (!selectOption.mSoundLockFile) {
                                        checkBox_Sound_Lock.setEnabled(false);
                                    }
                                    
                                    // 대화창 만들기
                                    Dialog dialog = new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.upload_theme_create)
                                    .setView(contentView)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // 데이터 체크
                                            selectOption.mSettingFile = checkBox_Setting.isChecked();
                                            selectOption.mFrameThemeSkinImageFile = checkBox_Theme.isChecked();
                                            selectOption.mMusicSpaceThemeSkinImageFile = checkBox_MusicTheme.isChecked();
                                            selectOption.mBackgroundImageFile = checkBox_Background.isChecked();
                                            selectOption.mSoundUnlockFile = checkBox_Sound_Unlock.isChecked();
                                            selectOption.mSoundLockFile = checkBox_Sound_Lock.isChecked();
                                            
                                            // 테마 데이터 객체 초기화
                                            LockScreenData lockScreenData = new LockScreenData(mMainActivity, null);
                                            
                                            // 백업 진행
                                            lockScreenData.doBackup(currentScreenBitmap[0], "upload_theme", selectOption, null, new LockScreenData.LockScreenDataBackupEvent() {
                                                @Override
                                                public void onBackupComplete(File aBackupFile) {
                                                    if (currentScreenBitmap[0] != null) {
                                                        currentScreenBitmap[0].recycle();
                                                    }
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 테마 정보 리셋
                                            resetView();
                                        }
                                    }).show();
                                    
                                    // 대화창 해제시 메모리 해제
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // 메모리 해제
                                            MemoryHelper.unbindViewGroupReferences((ViewGroup) contentView);
                                        }
                                    });
                                }
                                
                                // 스크린샷 이미지 표시
                                if (mUploadScreenImageFile[0] != null) {
                                    BitmapCache.loadBitmapPath(getContext(), mScreenImageView[0], R.drawable.ic_jpg, mUploadScreenImageFile[0].getAbsolutePath())
                                    .setImageLoadAnim(android.R.anim.fade_in);
                                }
                                
                                // 파일명 표시
                                mFileNameView.setText(mUploadFile.getName());
                            }
                        } catch (Exception e) {
                            // Any failure while building the dialog or updating views is only
                            // printed, so the progress dialog is already hidden by this point.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The thread starts only after the progress dialog is shown and the views are reset.
        mDataLoadThread[0].start();
    }
    
    /**
     * 스크린샷 선택 클릭 리스너
     */
    private OnClickListener mScreenImageViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 테마 파일 체크
            if (mUploadFile == null) {
                // 테마 파일을 불러오라고 토스트 메세지 전송
                Toast.makeText(getContext(), R.string.upload_theme_error_00, Toast.LENGTH_LONG).show();
            } else {
                // 기존에 선택되있을 경우엔 선택 해제
                if (v != null && v.getTag() != null && v.getTag().equals(true)) {
                    // Clearing resets only the tag and the placeholder; the JPEG stays on disk,
                    // and uploadTheme leaves it out because it checks the tag.
                    v.setTag(false);
                    ((ImageView) v).setImageResource(R.drawable.ic_jpg);
                    return;
                }
                
                // 테마 파일 확인
                if (mUploadFile != null) {
                    // 스크린샷 이미지 선택
                    switch (v.getId()) {
                    case R.id.theme_upload_image_02:
                        // Request codes are offset by one from the view names: image_02 sends
                        // REQUEST_UPLOAD_THEME_IMAGE_01, which onActivityResult maps to
                        // loadImage(1), that is slot 1.
                        Tools.doSelectPicture(mMainActivity, MainActivity.REQUEST_UPLOAD_THEME_IMAGE_01);
                        break;
                    case R.id.theme_upload_image_03:
                        Tools.doSelectPicture(mMainActivity, MainActivity.REQUEST_UPLOAD_THEME_IMAGE_02);
                        break;
                    case R.id.theme_upload_image_04:
                        Tools.doSelectPicture(mMainActivity, MainActivity.REQUEST_UPLOAD_THEME_IMAGE_03);
                        break;
                    }
                }
            }
        }
    };
    
    /**
     * 이미지 로딩
     * @param aNumber 스크린샷 번호
     * @param aPath 원본 이미지 경로
     */
    private void loadImage(final int aNumber, final String aPath) {
        // Each slot has its own loader thread; a newer pick for the same slot interrupts the older
        // one, and that one's UI update is skipped.
        if (mDataLoadThread[aNumber] != null) {
            mDataLoadThread[aNumber].interrupt();
        }
        
        mDataLoadThread[aNumber] = new CommonThread(new Runnable() {
            @Override
            public void run() {
                final CommonThread currentThread = (CommonThread) Thread.currentThread();
                // The target is the slot's fixed JPEG file, so a new pick replaces the file from
                // the previous pick.
                final String savePath = mUploadScreenImageFile[aNumber].getAbsolutePath();
                
                try {
                    // The image is decoded with bounds of 200 dp by 200 dp; the last argument is
                    // passed as 0.
                    final Bitmap bmp = BitmapCache.getPathImageLoad(Tools.dipToInt(200, getContext()), Tools.dipToInt(200, getContext()), aPath, 0);
                    
                    if (bmp != null) {
                        // 비트맵 저장
                        BitmapCache.removeBitmapCache(savePath);
                        // The cache entry for the target path is dropped before writing, so the
                        // new JPEG is not hidden by a stale cached bitmap.
                        Thread.sleep(100);
                        
                        Tools.BitmapManager.writeBitmapImage(bmp, savePath, 100, Bitmap.CompressFormat.JPEG);
                        
                        // The decoded bitmap is recycled once written; the view later loads the
                        // file itself and not this bitmap.
                        bmp.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only if the thread was not interrupted. The slot is marked selected
                        // only when its file exists after the write; otherwise a load-failure
                        // toast is shown.
                        if (!currentThread.isInterrupted()) {
                            try {
                                if (mScreenImageView[aNumber] != null) {
                                    if (mUploadScreenImageFile[aNumber].exists()) {
                                        // 비트맵 정보 가져옴
                                        BitmapCache.BitmapCacheData bitmapCacheData = BitmapCache.loadBitmapPath(getContext(), mScreenImageView[aNumber], R.drawable.ic_jpg, mUploadScreenImageFile[aNumber].getAbsolutePath());
                                        // The true tag is what uploadTheme and the click listener
                                        // use to treat this slot as filled.
                                        mScreenImageView[aNumber].setTag(true);
                                        bitmapCacheData.setImageLoadAnim(android.R.anim.fade_in);
                                    } else {
                                        Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                
                            }
                        }
                    }
                });
            }
        });
        mDataLoadThread[aNumber].start();
    }
    
    /**
     * 테마 업로드
     */
    private void uploadTheme() {
        // The same message string is reused for every progress update of the dialog.
        final String progressMage = getContext().getString(R.string.uploading);
        
        if (mMainActivity != null) {
            // Cancelling the dialog interrupts the upload thread, so all of its later posted UI
            // updates skip themselves.
            mMainActivity.showProgressDialogTypeHorizontal(progressMage, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    if (mUploadThemeThread != null) {
                        mUploadThemeThread.interrupt();
                    }
                }
            });
        }
        
        if (mUploadThemeThread != null) {
            // A previous upload thread is interrupted so only the newest run can update the dialog
            // or reset the views.
            mUploadThemeThread.interrupt();
        }
        mUploadThemeThread = new CommonThread(new Runnable() {
            @Override
            public void run() {
                final CommonThread currentThread = (CommonThread) Thread.currentThread();
                // Defaults stay empty if reading the fields throws; the upload still goes ahead
                // with whatever was read.
                String title = "";
                String creator = "";
                StringBuilder body = new StringBuilder();
                
                try {
                    title = mTitleView.getText().toString();
                    creator = mNameView.getText().toString();
                    
                    // 제작자 이름 저장
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(UPLOAD_CREATOR_KEY, creator).commit();
                    
                    // The body sent is the creator, a dashed separator line, then the description.
                    // Creator "abc" with description "hi" gives
                    // "abc\n------------------------\nhi".
                    body.append(creator);
                    body.append("\n------------------------\n");
                    body.append(mBodyView.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // 스크린샷 파일 목록
                ArrayList<File> mScreenFile = new ArrayList<File>();
                // Slot 0 holds the screenshot taken from the loaded theme, when it was written.
                if (mUploadScreenImageFile[0].exists()) {
                    mScreenFile.add(mUploadScreenImageFile[0]);
                }
                
                // 추가 스크린샷 이미지들
                for (int i = 1; i < 4; i++) {
                    try {
                        // Slots 1 to 3 are uploaded only when marked by loadImage and their file
                        // exists.
                        if (mScreenImageView[i] != null && mScreenImageView[i].getTag() != null && mScreenImageView[i].getTag().equals(true) && mUploadScreenImageFile[i].exists()) {
                            mScreenFile.add(mUploadScreenImageFile[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // 퍼센트 값
                final int[] prs = {-1};
                
                // 테마 업로드
                boolean result = RequestManager.uploadTheme(title, creator, body.toString(), mUploadFile, mScreenFile, new ProgressHttpEntityWrapper.ProgressCallback() {
                    @Override
                    public void progress(float aProgress) {
                        // Only a rise in the whole-number percent posts an update: 12.3 posts 12,
                        // 12.9 posts nothing, and 13.0 posts 13. This caps the posts at about one
                        // per percent.
                        if (prs[0] < (int) aProgress) {
                            // The value is read again inside the posted runnable, so it shows the
                            // latest percent when it runs.
                            prs[0] = (int) aProgress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!currentThread.isInterrupted()) {
                                        // 퍼센트 값 설정
                                        if (mMainActivity != null && !mMainActivity.isFinishing()) {
                                            mMainActivity.changeProgressDialogProgress(progressMage, prs[0]); 
                                            // The dialog is hidden when progress reaches 100. The
                                            // view and the selected file are reset only once the
                                            // returned result reports success.
                                            if (prs[0] >= 100) {
                                                mMainActivity.hideProgressDialog();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                
                // The upload call blocks this worker until it returns; its boolean result picks
                // the failure or success path.
                if (!result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!currentThread.isInterrupted()) {
                                // 테마 업로드에 실패했다고 토스트 메세지 전송
                                Toast.makeText(getContext(), R.string.upload_theme_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // On success the selected file is cleared and the form reset, so another
                    // upload needs a theme loaded again. The creator name comes back from the
                    // saved preference.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!currentThread.isInterrupted()) {
                                // 파일 제거
                                mUploadFile = null;
                                
                                // 초기화
                                resetView();
                                
                                // 토스트 메세지 출력
                                Toast.makeText(getContext(), R.string.upload_theme_complete, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        mUploadThemeThread.start();
    }
    
    /**
     * 뷰를 리셋
     */
    private void resetView() {
        // Clears only the views: slot tags go false with placeholders, title and description
        // become empty, and the name is refilled from the preference. mUploadFile and the slot
        // files on disk are not touched.
        try {
            // 파일명 리셋
            if (mFileNameView != null) {
                mFileNameView.setText(R.string.upload_theme_load_helper);
            }
            
            // 스크린샷 이미지 리셋
            for (int i = 0; i < mScreenImageView.length; i++) {
                if (mScreenImageView[i] != null) {
                    // Clearing every tag is what keeps picked screenshots from a previous form out
                    // of the next upload.
                    mScreenImageView[i].setTag(false);
                    mScreenImageView[i].setImageResource(R.drawable.ic_jpg);    
                }
            }
            
            // 테마 이름
            if (mTitleView != null) {
                mTitleView.setText("");
            }
            
            // 제작자 이름 초기화
            if (mNameView != null) {
                // Uses an empty name when no creator has been saved yet.
                mNameView.setText(PreferenceManager.getDefaultSharedPreferences(getContext()).getString(UPLOAD_CREATOR_KEY, ""));
            }
            
            // 테마 설명
            if (mBodyView != null) {
                mBodyView.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 액티비티를 완전 종료할 경우엔 팝업메뉴 제거
     */
    public void finishActivity() {
        // 테마 팝업메뉴 제거
        if (mPopupMenu != null) {
            // Dismisses the popup and interrupts every loader thread; the upload thread is not
            // interrupted here.
            mPopupMenu.dismiss();
        }
        
        // 데이터 로딩 쓰레드 종료
        for (int i = 0; i < mDataLoadThread.length; i++) {
            // Interrupted loaders skip their posted view updates.
            if (mDataLoadThread[i] != null) {
                mDataLoadThread[i].interrupt();
            }
        }
    }
    
    /**
     * 현재 네비게이션 탭이 보여졌을 경우
     */
    public void onShow(MainActivity aMainActivity) {
        // 액티비티 가져옴
        mMainActivity = aMainActivity;
        
        // 선택된 업로드용 테마 파일 초기화
        mUploadFile = null;
        
        // 테마 정보 리셋
        resetView();
    }
    
    /**
     * 현재 네비게이션 탭이 사라졌을 경우
     */
    public void onHide() {
        // 테마 팝업메뉴 제거
        if (mPopupMenu != null) {
            // Same cleanup as finishActivity: popup dismissed and loaders interrupted, while an
            // upload keeps running.
            mPopupMenu.dismiss();
        }
        
        // 데이터 로딩 쓰레드 종료
        for (int i = 0; i < mDataLoadThread.length; i++) {
            if (mDataLoadThread[i] != null) {
                mDataLoadThread[i].interrupt();
            }
        }
    }
    
    /**
     * 해제
     */
    public void recycle() {
        
    }
    
    /**
     * 액티비티 결과 수신
     * @param aRequestCode 요청 코드
     * @param aResultCode 결과 코드
     * @param aData 결과 데이터
     */
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        // Handles only the three screenshot request codes; any other result is ignored here.
        if (aRequestCode == MainActivity.REQUEST_UPLOAD_THEME_IMAGE_01
                || aRequestCode == MainActivity.REQUEST_UPLOAD_THEME_IMAGE_02
                || aRequestCode == MainActivity.REQUEST_UPLOAD_THEME_IMAGE_03) {
            if (aResultCode != Activity.RESULT_CANCELED) {
                // Only RESULT_OK goes on; any other result code is ignored without a message.
                if (aResultCode == Activity.RESULT_OK) {
                    Uri imgUri = aData.getData();
                    
                    if (imgUri != null) {
                        // The content Uri is resolved to a file path; a null path, or a path to a
                        // missing file, shows the load-failure toast.
                        String imgPath = Tools.getImageFilePath(getContext(), imgUri);
                        
                        if (imgPath != null && new File(imgPath).exists()) {
                            // Request code _01 fills slot 1, _02 slot 2 and _03 slot 3, matching
                            // the views image_02 to image_04.
                            if (aRequestCode == MainActivity.REQUEST_UPLOAD_THEME_IMAGE_01) {
                                // 이미지 로딩
                                loadImage(1, imgPath);    
                            } else if (aRequestCode == MainActivity.REQUEST_UPLOAD_THEME_IMAGE_02) {
                                // 이미지 로딩
                                loadImage(2, imgPath);
                            } else if (aRequestCode == MainActivity.REQUEST_UPLOAD_THEME_IMAGE_03) {
                                // 이미지 로딩
                                loadImage(3, imgPath);
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A result with no Uri also shows the load-failure toast.
                        Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
