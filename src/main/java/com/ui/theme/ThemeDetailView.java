/*
 * Shows one selected theme and manages its local archive: whether it is present, downloading it,
 * applying parts of it and deleting it, plus likes, preview images, HTML body and comments.
 * onSelectItem fills the view and starts a background CommonThread that checks the archive in the
 * backup folder, while doDownloadTheme starts another thread that fetches it. Both threads post
 * their results through mHandler to the main looper, and those results decide which controls are
 * shown: the download row or the apply, delete and option buttons. The two threads share
 * mDownloadFile, mSelectOption and mDownloadThread with the click handlers, and interrupting
 * mDownloadThread is how a pending result is cancelled.
 */
package com.ui.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.BitmapCache;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.net.wp.object.Comment;
import com.net.wp.request.RequestManager;
import com.ui.MainActivity;
import com.ui.commonview.TextContentImageLoad;
import com.ui.lib.etsy.staggerredgrid.util.DynamicWidthImageView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.theme.adapter.ThemeListItem;
import com.ui.view.manager.LockScreenData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Detail view of a selected theme: download, apply, delete, likes, images and comments.
 */
public class ThemeDetailView extends FrameLayout {

	/**
	 * Bound to the context's main looper so background threads can post view updates and delayed
	 * hides.
	 */
	private Handler mHandler = null;
	private MainActivity mMainActivity = null;
	
	private View mUnselectView = null;
	
	public ThemeListItem mItem = null;
	private View mSelectView = null;
	private ThemeDetailTitleLayout mThemeInfoParent = null;
	private TextView mNameView = null;
	private TextView mDateView = null;
	private ProgressBar mSelectLoading = null;
	
	/**
	 * Set by a background thread when the local archive can be read; null means there is nothing
	 * to apply, and the apply click only shows a failure toast then.
	 */
	private LockScreenData.BackupAndRestoreSelectOption mSelectOption = null;
	/**
	 * Archive path inside the backup folder for the current item, taken from getBackupFile;
	 * reassigned on every new selection.
	 */
	private File mDownloadFile = null;
	/**
	 * The one check or download thread for the current item; a new selection, cancel, hide or
	 * finish interrupts it so its posted UI update is skipped.
	 */
	private CommonThread mDownloadThread = null;
	private LinearLayout mDownloadParent = null;
	private TextView mDownloadProgressText = null;
	private ProgressBar mDownloadProgressBar = null;
	private ImageButton mDownloadCancelButton = null;
	
	private Button mDownloadButton = null;
	private Button mDeleteButton = null;
	private Button mApplyButton = null;
	private ImageButton mOptionButton = null;
	
	private LinearLayout mApplyOptionSelectParent = null;
	private CheckBox mApplyOptionCheckBoxSetting = null;
	private CheckBox mApplyOptionCheckBoxTheme = null;
	private CheckBox mApplyOptionCheckBoxMusicTheme = null;
	private CheckBox mApplyOptionCheckBoxBackground = null;
	private CheckBox mApplyOptionCheckBoxSound_Unlock = null;
	private CheckBox mApplyOptionCheckBoxSound_Lock = null;
	
	private LinearLayout mLikeParent = null;
	private TextView mLikeValue = null;
	
	private HorizontalScrollView mContentImageViewParent = null;
	private DynamicWidthImageView[] mContentImageView = null;
	{
		// Runs before the constructor body, so the array exists by the time init() fills its four
		// slots.
		mContentImageView = new DynamicWidthImageView[4];
	}
	
	private TextView mContentBodyTextView = null;
	public LinearLayout mContentCommentTextView = null;
	
	private SettingMenuListAdapter mSettingMenuListAdapter = null;
	private SettingMenuListAdapter.AdapterItem mRestoreItem = null;
	
	public ThemeDetailView(Context context) {
		super(context);
		
		// The handler is created before init() because hideApplyOption, reachable from the click
		// listeners, posts through it.
		mHandler = new Handler(context.getMainLooper());
        
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.theme_detail_view, this, true);
		
		mUnselectView = findViewById(R.id.theme_detail_unselect_theme);
		mSelectView = findViewById(R.id.theme_detail_theme_info);
		mThemeInfoParent = (ThemeDetailTitleLayout)findViewById(R.id.theme_detail_theme_info_parent);
		mNameView = (TextView)findViewById(R.id.theme_detail_theme_info_name_text);
		mDateView = (TextView)findViewById(R.id.theme_detail_theme_info_date_text);
		mSelectLoading = (ProgressBar)findViewById(R.id.theme_detail_theme_info_loading);
		
		mDownloadParent = (LinearLayout)findViewById(R.id.theme_detail_theme_info_download_parent);
		mDownloadProgressText = (TextView)findViewById(R.id.theme_detail_theme_info_download_progress_text);
		mDownloadProgressBar = (ProgressBar)findViewById(R.id.theme_detail_theme_info_download_progressbar);
		mDownloadButton = (Button)findViewById(R.id.theme_detail_theme_info_download_button);
		mDownloadCancelButton = (ImageButton)findViewById(R.id.theme_detail_theme_info_download_cancel_button);

		mApplyButton = (Button)findViewById(R.id.theme_detail_theme_info_apply);
		mDeleteButton = (Button)findViewById(R.id.theme_detail_theme_info_delete);
		mOptionButton = (ImageButton)findViewById(R.id.theme_detail_theme_info_option);
		
		mApplyOptionSelectParent = (LinearLayout)findViewById(R.id.theme_detail_theme_apply_option_parent);
		mApplyOptionCheckBoxSetting = (CheckBox)findViewById(R.id.theme_detail_theme_apply_content_check_setting);
		mApplyOptionCheckBoxTheme = (CheckBox)findViewById(R.id.theme_detail_theme_apply_content_check_theme);
		mApplyOptionCheckBoxMusicTheme = (CheckBox)findViewById(R.id.theme_detail_theme_apply_content_check_music_theme);
		mApplyOptionCheckBoxBackground = (CheckBox)findViewById(R.id.theme_detail_theme_apply_content_check_background);
		mApplyOptionCheckBoxSound_Unlock = (CheckBox)findViewById(R.id.theme_detail_theme_apply_content_check_sound_unlock);
		mApplyOptionCheckBoxSound_Lock = (CheckBox)findViewById(R.id.theme_detail_theme_apply_content_check_sound_screen_off);
		
		mLikeParent = (LinearLayout)findViewById(R.id.theme_detail_theme_like_button);
		mLikeValue = (TextView)findViewById(R.id.theme_detail_theme_like_value);
		mLikeParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItem != null && mItem.mPost != null){
					// The count rises only once per item; later taps just redraw the same text.
					if(!mItem.mIsLikeVote){
						mItem.mPost.like++;
						mItem.mIsLikeVote = true;
						// The vote request runs on its own thread so the network call stays off
						// the main thread.
						new CommonThread(new Runnable() {
							@Override
							public void run() {
								if(RequestManager.voteLike(mItem.mPost.id)){	
									
								}
							}
						}).start();
					}
					mLikeValue.setText(mItem.mPost.like + "+");
				}
			}
		});
		
		mContentImageViewParent = (HorizontalScrollView)findViewById(R.id.theme_detail_theme_image_parent);
		mContentImageView[0] = (DynamicWidthImageView)findViewById(R.id.theme_detail_theme_image_01);
		mContentImageView[0].setWidthRatio(1.6d);
		mContentImageView[1] = (DynamicWidthImageView)findViewById(R.id.theme_detail_theme_image_02);
		mContentImageView[1].setWidthRatio(1.6d);
		mContentImageView[2] = (DynamicWidthImageView)findViewById(R.id.theme_detail_theme_image_03);
		mContentImageView[2].setWidthRatio(1.6d);
		mContentImageView[3] = (DynamicWidthImageView)findViewById(R.id.theme_detail_theme_image_04);
		mContentImageView[3].setWidthRatio(1.6d);
		
		mContentBodyTextView = (TextView)findViewById(R.id.theme_detail_theme_body);
		mContentCommentTextView = (LinearLayout)findViewById(R.id.theme_detail_theme_comment);
		
		mApplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectOption == null){
					Toast.makeText(getContext(), R.string.toast_apply_fail, Toast.LENGTH_LONG).show();
				}else{
					// Copies each checkbox into the option so only the ticked parts are restored
					// from the archive.
					mSelectOption.mSettingFile = mApplyOptionCheckBoxSetting.isChecked();
					mSelectOption.mFrameThemeSkinImageFile = mApplyOptionCheckBoxTheme.isChecked();
					mSelectOption.mMusicSpaceThemeSkinImageFile = mApplyOptionCheckBoxMusicTheme.isChecked();
					mSelectOption.mBackgroundImageFile = mApplyOptionCheckBoxBackground.isChecked();
					mSelectOption.mSoundUnlockFile = mApplyOptionCheckBoxSound_Unlock.isChecked();
					mSelectOption.mSoundLockFile = mApplyOptionCheckBoxSound_Lock.isChecked();
					
					new LockScreenData(mMainActivity, mSettingMenuListAdapter).doRestore(mDownloadFile, mSelectOption);
				}
			}
		});
		
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItem != null){
					// After removing the archive the view returns to the same state as a missing
					// file: download row shown, apply controls hidden.
					new LockScreenData(mMainActivity, mSettingMenuListAdapter).doDelete(mDownloadFile, mRestoreItem);
					
					mDownloadParent.setVisibility(View.VISIBLE);
					initDownloadView();
					mApplyButton.setVisibility(View.GONE);
					mDeleteButton.setVisibility(View.GONE);
					mOptionButton.setVisibility(View.GONE);
					hideApplyOption(true);
				}
			}
		});
		
		mOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItem != null){
					if(mApplyOptionSelectParent.getVisibility() == View.VISIBLE){
						hideApplyOption(true);
					}else{
						showApplyOption();
					}
				}
			}
		});
		
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItem != null){
					doDownloadTheme();
				}
			}
		});
		
		mDownloadCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Interrupting makes the download loop stop and delete its partial file; the view
				// is reset at once rather than waiting for that.
				if(mDownloadThread != null){
					mDownloadThread.interrupt();
				}
				initDownloadView();
			}
		});
		
		mThemeInfoParent.setOnThemeDetailTitleLayoutEvent(new ThemeDetailTitleLayout.ThemeDetailTitleLayoutEvent() {
			@Override
			public void onSizeChange(int aHeight) {
				if(mApplyOptionSelectParent != null){
					// Puts the option panel just below the title block, overlapping its bottom
					// padding; for example a height of 200 with 16 padding gives a top margin of
					// 184.
					aHeight -= mThemeInfoParent.getPaddingBottom();
					final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mApplyOptionSelectParent.getLayoutParams();
					flp.topMargin = aHeight;
					mApplyOptionSelectParent.requestLayout();
				}
			}
		});
	}
	
	public void onSelectItem(ThemeListItem aItem, MainActivity aMainActivity, SettingMenuListAdapter aSettingMenuListAdapter, SettingMenuListAdapter.AdapterItem aRestoreItem){
		if(aItem != null){
			// A null item, or one with the same download file name as the current item, changes
			// nothing, so selecting the same theme again keeps the running check or download.
			if(mItem == null || !aItem.getDownloadFileName().equals(mItem.getDownloadFileName())){
				mItem = aItem;
				mMainActivity = aMainActivity;
				mSettingMenuListAdapter = aSettingMenuListAdapter;
				mRestoreItem = aRestoreItem;
				
				mDownloadParent.setVisibility(View.GONE);
				mApplyButton.setVisibility(View.GONE);
				mDeleteButton.setVisibility(View.GONE);
				mOptionButton.setVisibility(View.GONE);
				// No animation here, so the panel is gone at once before the new item is shown.
				hideApplyOption(false);
				mSelectLoading.setVisibility(View.VISIBLE);
				
				if(mUnselectView.getVisibility() == View.VISIBLE){
					mUnselectView.setVisibility(View.GONE);
					mSelectView.setVisibility(View.VISIBLE);
				}
				
				// The previous item's thread is interrupted first so its queued result cannot
				// change the controls for this item.
				if(mDownloadThread != null){
					mDownloadThread.interrupt();
				}
				mDownloadThread = null;
				
	            mDownloadFile = getBackupFile(mItem.getDownloadFileName());
	            // The existence check runs off the main thread because it may open a network
	            // connection.
	            mDownloadThread = new CommonThread(mDownloadFileCheckRunnable);
	            mDownloadThread.start();
				
				mNameView.setText(mItem.mCreator);
				mDateView.setText("- " + mItem.mPost.date);
				mLikeValue.setText(mItem.mPost.like + "+");
				
				final int imagelistCount = mItem.mImageUrls.size();
				if(imagelistCount == 0){
					mContentImageViewParent.setVisibility(View.GONE);
				}else{
					mContentImageViewParent.setVisibility(View.VISIBLE);
					for(int i = 0; i < mContentImageView.length; ++i){
						// Slots beyond the image count stay hidden unless the debug flag is set;
						// then all four show and images repeat by index modulo count, so with two
						// images slots 2 and 3 reuse images 0 and 1.
						if(imagelistCount > i || ThemeView.s_IsDebug){
							mContentImageView[i].setVisibility(View.VISIBLE);
							BitmapCache.loadBitmapUrl(getContext(), mContentImageView[i], BitmapCache.DEFAULT_NO_IMAGE, mItem.mImageUrls.get(i % imagelistCount)).setImageLoadAnim(android.R.anim.fade_in);
						}else{
							mContentImageView[i].setVisibility(View.GONE);
						}
					}
				}
				
				// Html.fromHtml calls the getter synchronously for each img tag, so it must return
				// a drawable at once.
				mContentBodyTextView.setText(Html.fromHtml(mItem.mPost.content, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						final LevelListDrawable d = new LevelListDrawable();
						Drawable empty = getResources().getDrawable(R.drawable.img_no_img);
						d.addLevel(0, 0, empty);
						// Zero bounds make the placeholder take no space in the text until it is
						// given a size.
						d.setBounds(0, 0, 0, 0);
						
						// images hosted on the theme site itself are not loaded inline
						if(!source.startsWith("http://theme-host.example/")){
							// Only sources outside the theme site start a TextContentImageLoad
							// task, which receives this text view and the placeholder drawable.
							new TextContentImageLoad(mContentBodyTextView).execute(source, d);
						}
						
						return d;
					}
				}, null));

				
				MemoryHelper.unbindViewGroupReferences(mContentCommentTextView);
				ThemeDetailCommentView dt = new ThemeDetailCommentView(getContext());
				dt.setInsertMode(this);
				// The comment view in insert mode goes at index 0; each loaded comment is then
				// added at index 1, so they appear after it in reverse list order: comments a, b,
				// c end up as input, c, b, a.
				mContentCommentTextView.addView(dt, 0);
				
				if(mItem.mPost.comment_count > 0){
					for(Comment lc : mItem.mPost.comments){
						ThemeDetailCommentView dt2 = new ThemeDetailCommentView(getContext());
						dt2.setComment(lc);
						mContentCommentTextView.addView(dt2, 1);
					}
				}
				
			}
		}
	}
	
	/**
	 * Keeps the archive inside the backup folder. If the canonical path leaves it, only the last
	 * name part is used, so "../x.zip" becomes "x.zip"; if that still leaves it, as ".." does, the
	 * name becomes the hex hash code of the original string. On any error the file is put under
	 * the parent of "backup/.", which is the backup folder.
	 */
	private File getBackupFile(String aName){
		final File folder = new File(Tools.FileManager.getPathBackup(getContext()), ".");
		File file = new File(Tools.FileManager.getPathBackup(getContext()), aName);
		try{
			final File base = folder.getCanonicalFile();
			final String basePath = base.getPath() + File.separator;
			if(!file.getCanonicalPath().startsWith(basePath)){
				file = new File(base, new File(aName).getName());
				if(!file.getCanonicalPath().startsWith(basePath)){
					file = new File(base, Integer.toHexString(aName.hashCode()));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			file = new File(folder.getAbsoluteFile().getParentFile(), Integer.toHexString(aName.hashCode()));
		}
		return file;
	}
	
	/**
	 * Resets the download row to its idle state: only the download button visible.
	 */
	private void initDownloadView(){
		mDownloadButton.setVisibility(View.VISIBLE);
		mDownloadProgressText.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.GONE);
		mDownloadCancelButton.setVisibility(View.GONE);
	}
	
	/**
	 * Progress starts indeterminate because the length is not known until the download thread
	 * connects.
	 */
	public void doDownloadTheme(){
		mDownloadProgressText.setText(R.string.downloading);
		mDownloadProgressBar.setIndeterminate(true);
		mDownloadButton.setVisibility(View.GONE);
		mDownloadProgressText.setVisibility(View.VISIBLE);
		mDownloadProgressBar.setVisibility(View.VISIBLE);
		mDownloadCancelButton.setVisibility(View.VISIBLE);
		
		// Replaces mDownloadThread so cancel, hide and a new selection interrupt this download.
		mDownloadThread = new CommonThread(mDownloadRunnable);
		mDownloadThread.start();
	}
	
	public void onShow(){
		
	}
	
	public void onHide(){
		// Clearing the item means the next onSelectItem always reloads, even for the same theme.
		mItem = null;
    	mUnselectView.setVisibility(View.VISIBLE);
		mSelectView.setVisibility(View.GONE);
		if(mDownloadThread != null){
			mDownloadThread.interrupt();
		}
		mDownloadThread = null;
	}
	
	public void recycle(){
		
	}
	
	public void finishActivity(){
		if(mDownloadThread != null){
			mDownloadThread.interrupt();
		}
	}
	
	/**
	 * Needs mSelectOption to be non-null. Each checkbox is ticked and shown only when the archive
	 * holds that part, so parts the archive lacks cannot be chosen.
	 */
	private void initApplyOption(){
		mApplyOptionCheckBoxSetting.setChecked(mSelectOption.mSettingFile);
		mApplyOptionCheckBoxSetting.setVisibility((mSelectOption.mSettingFile ? View.VISIBLE : View.GONE));
		
		mApplyOptionCheckBoxTheme.setChecked(mSelectOption.mFrameThemeSkinImageFile);
		mApplyOptionCheckBoxTheme.setVisibility((mSelectOption.mFrameThemeSkinImageFile ? View.VISIBLE : View.GONE));
		
		mApplyOptionCheckBoxMusicTheme.setChecked(mSelectOption.mMusicSpaceThemeSkinImageFile);
		mApplyOptionCheckBoxMusicTheme.setVisibility((mSelectOption.mMusicSpaceThemeSkinImageFile ? View.VISIBLE : View.GONE));
		
		mApplyOptionCheckBoxBackground.setChecked(mSelectOption.mBackgroundImageFile);
		mApplyOptionCheckBoxBackground.setVisibility((mSelectOption.mBackgroundImageFile ? View.VISIBLE : View.GONE));

		mApplyOptionCheckBoxSound_Unlock.setChecked(mSelectOption.mSoundUnlockFile);
		mApplyOptionCheckBoxSound_Unlock.setVisibility((mSelectOption.mSoundUnlockFile ? View.VISIBLE : View.GONE));

		mApplyOptionCheckBoxSound_Lock.setChecked(mSelectOption.mSoundLockFile);
		mApplyOptionCheckBoxSound_Lock.setVisibility((mSelectOption.mSoundLockFile ? View.VISIBLE : View.GONE));
	}
	
	private void showApplyOption(){
		if(mApplyOptionSelectParent.getVisibility() != View.VISIBLE){
			mOptionButton.setImageResource(R.drawable.ic_arrow_up);
			Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			mApplyOptionSelectParent.setVisibility(View.VISIBLE);
			mApplyOptionSelectParent.startAnimation(anim);
		}
	}
	
	/**
	 * With animation, GONE is set only after the fade duration, because setting it right away
	 * would end the fade before it could be seen.
	 */
	private void hideApplyOption(boolean aIsAnim){
		if(mApplyOptionSelectParent.getVisibility() != View.GONE){
			mOptionButton.setImageResource(R.drawable.ic_arrow_down);
			if(aIsAnim){
				Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
				mApplyOptionSelectParent.startAnimation(anim);
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mApplyOptionSelectParent.setVisibility(View.GONE);
					}
				}, anim.getDuration());
			}else{
				mApplyOptionSelectParent.setVisibility(View.GONE);
			}
		}
	}
	
	private Runnable mDownloadFileCheckRunnable = new Runnable() {
		@Override
		public void run() {
			final CommonThread currentThread = (CommonThread)CommonThread.currentThread();
			// Cleared first so an unreadable or stale archive leaves nothing to apply.
			mSelectOption = null;
			
			if(mDownloadFile.exists()){
				// Offline the length stays unknown (-1), and the downloaded file is taken as it is.
				int lenghtOfFile = -1;
				try {
		            URL url = new URL(mItem.mThemeUrl);
		            URLConnection conection = url.openConnection();
		            conection.connect();
		            lenghtOfFile = conection.getContentLength();
				} catch (Exception e) {
					e.printStackTrace();
				}
		            
	            // The local file is accepted when the server length is unknown or matches it; a
	            // size mismatch, such as a partial earlier download, deletes the file so the
	            // download row is shown.
	            if(lenghtOfFile <= 0 || mDownloadFile.length() == lenghtOfFile){
					try {
						mSelectOption = new LockScreenData.BackupAndRestoreSelectOption();
						// If the archive cannot be read, mSelectOption goes back to null and the
						// item is treated as not downloaded.
						mSelectOption.restoreInit(mMainActivity, mDownloadFile);
					} catch (Exception e) {
						e.printStackTrace();
						mSelectOption = null;
					}
	            }else{
	            	mDownloadFile.delete();
	            }
			}
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// An interrupted check belongs to an item that is no longer shown, so its
					// result is dropped.
					if(!currentThread.isInterrupted()){
						mSelectLoading.setVisibility(View.GONE);
						if(mDownloadFile.exists() && mSelectOption != null){
							mDownloadParent.setVisibility(View.GONE);
							mApplyButton.setVisibility(View.VISIBLE);
							mDeleteButton.setVisibility(View.VISIBLE);
							mOptionButton.setVisibility(View.VISIBLE);
							initApplyOption();
							showApplyOption();
						}else{
							mDownloadParent.setVisibility(View.VISIBLE);
							initDownloadView();
							mApplyButton.setVisibility(View.GONE);
							mDeleteButton.setVisibility(View.GONE);
							mOptionButton.setVisibility(View.GONE);
							hideApplyOption(false);
						}
					}
				}
			});
		}
	};
	
	private Runnable mDownloadRunnable = new Runnable() {
		@Override
		public void run() {
			final CommonThread currentThread = (CommonThread)CommonThread.currentThread();
			// The file is captured at start so the cleanup below deletes the file this thread
			// wrote, even if a new selection replaces mDownloadFile.
			final File downloadFile = mDownloadFile;
			boolean isWriting = false;
			
			try {
	            URL url = new URL(mItem.mThemeUrl);
	            URLConnection conection = url.openConnection();
	            conection.connect();
	            int lenghtOfFile = conection.getContentLength();
	            
	            // Fetches only when the file is missing or its size differs from the server's
	            // Content-Length.
	            if( !mDownloadFile.exists() || (mDownloadFile.exists() && mDownloadFile.length() != lenghtOfFile)){
		            InputStream input = new BufferedInputStream(url.openStream(), 8192);
		            try {
		            OutputStream output = new FileOutputStream(downloadFile);
		            // Set once the output file is open, so an exception from here on removes the
		            // partial file; cleared only after both streams have closed.
		            isWriting = true;
		            try {
	
		            byte data[] = new byte[1024];
	
		            long total = 0;
		            int count = 0;
		            while ((count = input.read(data)) != -1) {
		            	// When the length is unknown (-1) no progress is posted and the bar stays
		            	// indeterminate.
		            	if(lenghtOfFile != -1){
			                total += count;
			                // total is a long, so total * 100 does not overflow; 512000 of 1024000
			                // bytes gives 50.
			                final int progress = (int) ((total * 100) / lenghtOfFile);
			                mHandler.post(new Runnable() {
								@Override
								public void run() {
									try{
										mDownloadProgressBar.setIndeterminate(false);
										mDownloadProgressBar.setProgress(progress);
										mDownloadProgressText.setText(progress + "%");
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
			                });
		            	}
		                output.write(data, 0, count);
		                
		                // Checked after each write; breaking leaves a partial file, which the
		                // interrupt check below deletes.
		                if(currentThread.isInterrupted()){
		                	break;
		                }
		            }
		            output.flush();
		            } finally {
		            output.close();
		            }
		            } finally {
		            input.close();
		            }
		            isWriting = false;
	            }
			} catch (Exception e) {
				e.printStackTrace();
				if(isWriting && downloadFile.exists()){
					downloadFile.delete();
				}
			}
			
			// A cancelled download never leaves a partial archive behind.
			if(currentThread.isInterrupted() && downloadFile.exists()){
				downloadFile.delete();
			}
			
			// Reads the archive so that the apply options can be shown; on failure mSelectOption
			// keeps the new, uninitialised object.
			if(mDownloadFile.exists()){						
				try {
					mSelectOption = new LockScreenData.BackupAndRestoreSelectOption();
					mSelectOption.restoreInit(mMainActivity, mDownloadFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						if(!currentThread.isInterrupted()){
							if(!mDownloadFile.exists()){
								Toast.makeText(getContext(), R.string.download_fail, Toast.LENGTH_LONG).show();
							}else{
								if(mRestoreItem != null){
									// The restore entry in the settings list is disabled only when
									// the backup folder has no restore files.
									mRestoreItem.mDisable = !(LockScreenData.getRestoreFileList(getContext()).size() != 0);
								}
								if(mSettingMenuListAdapter != null){
									mSettingMenuListAdapter.notifyDataSetChanged();
								}
								
								// A successful download shows the same apply controls as finding
								// an existing file.
								mDownloadParent.setVisibility(View.GONE);
								mApplyButton.setVisibility(View.VISIBLE);
								mDeleteButton.setVisibility(View.VISIBLE);
								mOptionButton.setVisibility(View.VISIBLE);
					
								initApplyOption();
								showApplyOption();
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};
}
