/*
 * Backs up, restores and wipes the lock screen's saved data, each on a background task. A backup
 * zips the chosen sound, database, font, background and theme files, plus a 200dp screenshot, into
 * a .cmlbackup file in the backup folder. A restore writes such an archive back over the same
 * paths, then resets settings that point at files that did not come back.
 * BackupAndRestoreSelectOption decides which files take part; backupInit fills it from what exists
 * on the device, and restoreInit fills it from what an archive holds. Every operation shows the
 * activity's progress dialog and ends with finish(), so one instance serves one operation; restore
 * and wipe also restart the app.
 */
package com.ui.view.manager;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.db.SqliteOpenHelper;
import com.db.manager.CommonInfoManager;
import com.db.manager.FontUsedManager;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.LockScreenBase;
import com.ui.view.MusicSpace;
import com.ui.view.frame.LockScreenFrameBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LockScreenData {
	private MainActivity mMainActivity = null;
	/**
	 * May be null; each operation checks it before refreshing the list.
	 */
	private SettingMenuListAdapter mAdapter = null;

	public static final String BACKUP_BACKGROUND_FILE_NAME = "background";
	public static final String BACKUP_SCREEN_FILE_NAME = "backup_screen";

	/**
	 * Archives whose names start with this prefix are left out of the restore list, for example
	 * "upload_theme_screen_01.jpg" built below.
	 */
	public static final String UPDATE_THEME = "upload_theme";
	public static final String UPDATE_THEME_SCREEN_01 = UPDATE_THEME + "_screen" + "_01.jpg";
	public static final String UPDATE_THEME_SCREEN_02 = UPDATE_THEME + "_screen" + "_02.jpg";
	public static final String UPDATE_THEME_SCREEN_03 = UPDATE_THEME + "_screen" + "_03.jpg";
	public static final String UPDATE_THEME_SCREEN_04 = UPDATE_THEME + "_screen" + "_04.jpg";

	public LockScreenData(MainActivity aMainActivity, SettingMenuListAdapter aAdapter){
		mMainActivity = aMainActivity;
		mAdapter = aAdapter;
	}

	/**
	 * Called at the end of every task's onPostExecute. After that, mMainActivity is null, so a
	 * further operation on this instance would fail in onPreExecute.
	 */
	public void finish(){
		mMainActivity = null;
		mAdapter = null;
	}

	/**
	 * Lists the backup folder's .cmlbackup files, newest first. A missing folder gives an empty
	 * list. Its size decides whether the restore menu item is disabled.
	 */
	public static ArrayList<File> getRestoreFileList(Context aContext){
		ArrayList<File> fileList = new ArrayList<File>();

		File dir = new File(Tools.FileManager.getPathBackup(aContext));
		if(dir.isDirectory() == true){
			File[] list = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if(filename.startsWith(UPDATE_THEME) == true){
						return false;
					}
					return (filename.endsWith(".cmlbackup"));
				}
			});
			Collections.addAll(fileList, list);

			Collections.sort(fileList, new Comparator<File>() {
				public int compare(File file01, File file02) {
					// The arguments are swapped, so a later lastModified sorts first. A file saved
					// at time 200 comes before one saved at time 100.
					return Long.valueOf(file02.lastModified()).compareTo(file01.lastModified());
				}
			});
		}
		return fileList;
	}

	public void doBackup(final Bitmap aBackupScreenBitmap, final String aBackupFileName, final BackupAndRestoreSelectOption mSelectOption, final SettingMenuListAdapter.AdapterItem aRestoreItem){
		doBackup(aBackupScreenBitmap, aBackupFileName, mSelectOption, aRestoreItem, null);
	}

	/**
	 * aBackupEvent, if given, gets the new archive on the UI thread after the dialog hides, or
	 * null when any step threw.
	 */
	public void doBackup(final Bitmap aBackupScreenBitmap, final String aBackupFileName, final BackupAndRestoreSelectOption mSelectOption, final SettingMenuListAdapter.AdapterItem aRestoreItem, final LockScreenDataBackupEvent aBackupEvent){
		final AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
			protected void onPreExecute() {
				super.onPreExecute();
				mMainActivity.showProgressDialog();
			};

			@Override
			protected File doInBackground(Void... params) {
				File file = null;

				try{
					// 잠금화면 백업 이미지 삭제
					File backupScreenImageFile = new File(Tools.FileManager.getPathBackup(mMainActivity), BACKUP_SCREEN_FILE_NAME);
					if(backupScreenImageFile.exists() == true){
						backupScreenImageFile.delete();
					}

					// 잠금화면 백업 이미지 생성.
					if(aBackupScreenBitmap != null && aBackupScreenBitmap.isRecycled() == false){
						Bitmap resizeBackupScreenBmp = Tools.BitmapManager.resizeBitmapImage(aBackupScreenBitmap, Tools.dipToInt(200, mMainActivity), Tools.dipToInt(200, mMainActivity));
						Tools.BitmapManager.writeBitmapImage(resizeBackupScreenBmp, backupScreenImageFile.getAbsolutePath(), 100, Bitmap.CompressFormat.JPEG);
					}

					// 파일 명에 사용할 수 없는 기호를 삭제함.
					String fileName = aBackupFileName.replaceAll("[:\\\\/%*?:|\"<>]", "");

					// 백업 파일 생성.
					file = new File(Tools.FileManager.getPathBackup(mMainActivity) + "/" + fileName + ".cmlbackup");
					backupZip(file.getAbsolutePath(), 
							mSelectOption.getFileList(mMainActivity),
							mSelectOption.getThemeFileList(mMainActivity));

				}catch(Exception e){
					e.printStackTrace();
					// A half-written archive is removed, so it never shows up in
					// getRestoreFileList.
					if(file != null && file.exists() == true){
						file.delete();
					}
					file = null;
				}
				return file;
			}

			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				// Only a disabled restore item is looked at again. After a successful backup the
				// list is no longer empty, so the item becomes enabled.
				if(aRestoreItem != null && aRestoreItem.mDisable == true){
					aRestoreItem.mDisable = (getRestoreFileList(mMainActivity).size() == 0)? true : false;
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}

				mMainActivity.hideProgressDialog();
				if(aBackupEvent != null){
					aBackupEvent.onBackupComplete(result);
				}
				finish();
			}
		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}

	/**
	 * Checks for the thumbnail entry that doBackup writes under BACKUP_SCREEN_FILE_NAME.
	 * getScreenBitmap reads that same entry.
	 */
	public static boolean isScreenFile(File aRestoreFile){
		return Tools.ZipFileManager.isEntryExists(aRestoreFile, BACKUP_SCREEN_FILE_NAME);
	}

	public static Bitmap getScreenBitmap(File aRestoreFile){
		return Tools.ZipFileManager.getBtimapFromZip(aRestoreFile, BACKUP_SCREEN_FILE_NAME);
	}

	/**
	 * Writes the plain files first, then each theme file under FrameNameHead plus its own name.
	 * restoreUnzip relies on that prefix: it restores theme entries by it and strips it to get the
	 * name inside the theme folder.
	 */
	public void backupZip(String aOutputName, ArrayList<File> aSaveFileList, ArrayList<File> aThemeFileList) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		try {
			fos = new FileOutputStream(aOutputName);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			zos.setLevel(ZipOutputStream.DEFLATED);

			for(int i=0;i<aSaveFileList.size();i++){
				Tools.ZipFileManager.zipEntry(aSaveFileList.get(i), zos);
			}

			for(int i=0;i<aThemeFileList.size();i++){
				File file = aThemeFileList.get(i);
				Tools.ZipFileManager.zipEntry(file, LockScreenFrameBase.FrameNameHead + file.getName(), zos);
			}

			zos.finish();
			
		} finally {
			if (zos != null)	zos.close();
			if (bos != null)	bos.close();
			if (fos != null)	fos.close();
		}
	}

	/**
	 * Closes the database helper before the zip can overwrite lockscreen.db, and reopens it
	 * afterwards. The current font list is read before the close, because getFileList queries the
	 * font table.
	 */
	public void doRestore(final File aFile, final BackupAndRestoreSelectOption aSelectOption){
		final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				super.onPreExecute();
				mMainActivity.showProgressDialog();
			};

			@Override
			protected Boolean doInBackground(Void... params) {
				ArrayList<File> fileList = aSelectOption.getFileList(mMainActivity);
				boolean restored = true;

				SqliteOpenHelper.getHelperInstance().close();

				try{
					restoreUnzip(aFile, fileList, aSelectOption);
				}catch(Exception e){
					e.printStackTrace();
					// A broken archive stops the restore part way: the chosen files are not taken
					// as restored, only the checks below of what exists are made, and the failure
					// is shown.
					restored = false;
				}

				SqliteOpenHelper.initDbManager(mMainActivity);

				// 배경 이미지가 없으나 타입값이 2일경우
				if(restored && aSelectOption.mBackgroundImageFile == true){
					CommonInfoManager.setValue("background_type", 0x02);
				}else if(CommonInfoManager.getIntValue("background_type", 0) == 0x02 && (new File(Tools.FileManager.getPathDataCache(mMainActivity), BACKUP_BACKGROUND_FILE_NAME)).exists() == false){
					CommonInfoManager.setValue("background_type", 1);
				}

				// 잠금화면 잠금 소리 확인
				if(restored && aSelectOption.mSoundLockFile == true){
					// TYPE_SELECT serves both as the chosen sound type and as the path of that
					// sound file, so the existence test below uses it as a path.
					LockScreenBase.getInstance(mMainActivity).getLockScreenSound().setTurnOffLockSound(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT);
				}else if(LockScreenBase.getInstance(mMainActivity).getLockScreenSound().getTurnOffLockSound().equals(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT) == true && (new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT)).exists() == false){
					LockScreenBase.getInstance(mMainActivity).getLockScreenSound().setTurnOffLockSound(LockScreenSound.TypeTurnOffLockSound.TYPE_APP);
				}

				// 잠금화면 해제 소리 확인
				if(restored && aSelectOption.mSoundUnlockFile == true){
					LockScreenBase.getInstance(mMainActivity).getLockScreenSound().setUnlockSound(LockScreenSound.TypeUnlockSound.TYPE_SELECT);
				}else if(LockScreenBase.getInstance(mMainActivity).getLockScreenSound().getUnlockSound().equals(LockScreenSound.TypeUnlockSound.TYPE_SELECT) == true && (new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT)).exists() == false){
					LockScreenBase.getInstance(mMainActivity).getLockScreenSound().setUnlockSound(LockScreenSound.TypeUnlockSound.TYPE_APP);
				}
				return restored;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(!result){
					Toast.makeText(mMainActivity, R.string.toast_load_fail, Toast.LENGTH_LONG).show();
				}

				// Drops the LockScreenBase singleton so that the restarted app rebuilds it from
				// the restored database and files.
				LockScreenBase.finishInstance();

				mMainActivity.hideProgressDialog();

				// 클린 재시작
				Intent i = mMainActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(mMainActivity.getBaseContext().getPackageName());
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        mMainActivity.startActivity(i);

				finish();
			}
		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}

	/**
	 * Each entry is matched by name, case-insensitively, against the selected files and written to
	 * that file's path. Font entries ("tnof_" prefix) that are not in the current font list are
	 * written to the font folder if settings were chosen. Theme entries are sorted into
	 * music-space or frame skins by the same prefix test restoreInit uses.
	 */
	private void restoreUnzip(File zipFile, ArrayList<File> aRestoreFileList, BackupAndRestoreSelectOption aSelectOption) throws Exception {
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try{
			fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(fis);
			ZipEntry zentry = null;
			String fontsDir = Tools.FileManager.getPathWidgetFont(mMainActivity);
			String themeDir = Tools.FileManager.getPathTheme(mMainActivity) + "/";

			//
			// Now write all the files
			//
			while ((zentry = zis.getNextEntry()) != null){
				String fileNameToUnzip = zentry.getName();
				boolean restored = false;
				
				for(int i=0;i<aRestoreFileList.size();i++){
					File targetFile = aRestoreFileList.get(i);
					// sound, db 파일 복원
					if (fileNameToUnzip.equalsIgnoreCase(targetFile.getName()) == true){
						Tools.ZipFileManager.unzipEntry(zis, targetFile);
						restored = true;
						break;
					}
				}

				// 폰트 복원 (an entry already written above has been read to its end)
				if (!restored && aSelectOption.mSettingFile == true && fileNameToUnzip.startsWith("tnof_") == true){
					File fontFile = new File(fontsDir, fileNameToUnzip);
					// Entry names come from the archive, so a font or theme name such as "../x" is
					// only written if it still resolves inside its folder.
					if (isInsideDirectory(new File(fontsDir), fontFile)){
						Tools.ZipFileManager.unzipEntry(zis, fontFile);
					}
				}

				// 테마 스킨 이미지 복원
				if(fileNameToUnzip.startsWith(LockScreenFrameBase.FrameNameHead)){
					File themeFile = new File(themeDir, fileNameToUnzip.substring(LockScreenFrameBase.FrameNameHead.length()));
					if(isInsideDirectory(new File(themeDir), themeFile)){
						if(fileNameToUnzip.startsWith(MusicSpace.ThemeNameHead)){
							if (aSelectOption.mMusicSpaceThemeSkinImageFile == true){
								Tools.ZipFileManager.unzipEntry(zis, themeFile);
							}
						}else{
							if (aSelectOption.mFrameThemeSkinImageFile == true){
								Tools.ZipFileManager.unzipEntry(zis, themeFile);
							}
						}
					}
				}
			}
		}finally{
			if (zis != null)	zis.close();
			if (fis != null)	fis.close();			
		}
	}

	/**
	 * Compares canonical paths, with a trailing separator added to the folder. With folder
	 * /d/theme, /d/theme/a.png passes, while /d/theme/../a.png (canonical /d/a.png) and
	 * /d/themes/a.png fail.
	 */
	private static boolean isInsideDirectory(File aDir, File aFile) throws IOException {
		String dirPath = aDir.getCanonicalPath();
		if(dirPath.endsWith(File.separator) == false){
			dirPath = dirPath + File.separator;
		}
		return aFile.getCanonicalPath().startsWith(dirPath);
	}

	public void doDelete(final File aFile, final SettingMenuListAdapter.AdapterItem aRestoreItem){
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
				mMainActivity.showProgressDialog();
			};

			@Override
			protected Void doInBackground(Void... params) {
				if(aFile.isDirectory() == true){
					Tools.FileManager.deleteDirectory(aFile.getAbsolutePath());
				}else if(aFile.exists() == true){
					aFile.delete();
				}

				if(aRestoreItem != null){
					// Worked out on the background thread after the delete, so the count already
					// excludes the removed archive. The adapter is then told on the UI thread.
					aRestoreItem.mDisable = (getRestoreFileList(mMainActivity).size() == 0)? true : false;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				mMainActivity.hideProgressDialog();
				finish();
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}

	/**
	 * Backup completion callback; receives null when the backup failed.
	 */
	public interface LockScreenDataBackupEvent {
		public abstract void onBackupComplete(File aFile);
	}

	/**
	 * Flags for which groups of files take part in a backup or restore. getFileList and
	 * getThemeFileList turn the flags into paths.
	 */
	public static class BackupAndRestoreSelectOption{
		public boolean mMusicSpaceThemeSkinImageFile = false;
		public boolean mFrameThemeSkinImageFile = false;
		public boolean mSoundUnlockFile = false;
		public boolean mSoundLockFile = false;
		public boolean mSettingFile = false;
		public boolean mBackgroundImageFile = false;

		/**
		 * Settings are always included. Each other flag is true only when its file exists, and a
		 * theme flag is true when at least one listed skin exists.
		 */
		public void backupInit(Context aContext){
			mSoundUnlockFile = (new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT)).exists();
			mSoundLockFile = (new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT)).exists();

			mSettingFile = true;

			mBackgroundImageFile = (new File(Tools.FileManager.getPathDataCache(aContext), BACKUP_BACKGROUND_FILE_NAME)).exists();

			File[] musicSpaceTheme = LockScreenBase.getInstance(aContext).getMusicSpace().getBackupAndRestoreList();
			if(musicSpaceTheme != null && musicSpaceTheme.length > 0){
				for (File file : musicSpaceTheme) {
					if(file.exists() == true){
						mMusicSpaceThemeSkinImageFile = true;
						break;
					}
				}
			}

			File[] lockFrameTheme = LockScreenBase.getInstance(aContext).getFrameBase().getBackupAndRestoreList();
			if(lockFrameTheme != null && lockFrameTheme.length > 0){
				for (File file : lockFrameTheme) {
					if(file.exists() == true){
						mFrameThemeSkinImageFile = true;
						break;
					}
				}
			}
		}
		
		/**
		 * Sets a flag for each known entry name found in the archive. The flags are OR-ed, so a
		 * flag that is already true stays true; a fresh instance therefore reflects only the
		 * archive.
		 */
		public void restoreInit(Context aContext, File aRestoreFile) throws Exception {
			FileInputStream fis = null;
			ZipInputStream zis = null;
			try{
				fis = new FileInputStream(aRestoreFile);
				zis = new ZipInputStream(fis);
				ZipEntry zentry = null;

				while ((zentry = zis.getNextEntry()) != null){
					String fileNameToUnzip = zentry.getName();

					mSoundUnlockFile |= "unlock".equals(fileNameToUnzip);
					mSoundLockFile |= "lock".equals(fileNameToUnzip);
					mSettingFile |= "lockscreen.db".equals(fileNameToUnzip);
					mBackgroundImageFile |= BACKUP_BACKGROUND_FILE_NAME.equals(fileNameToUnzip);
					if(fileNameToUnzip.startsWith(LockScreenFrameBase.FrameNameHead)){
						// Frame-prefixed entries that also start with ThemeNameHead count as
						// music-space skins; the rest count as frame skins.
						if(fileNameToUnzip.startsWith(MusicSpace.ThemeNameHead)){
							mMusicSpaceThemeSkinImageFile |= true;
						}else{
							mFrameThemeSkinImageFile |= true;
						}
					}
				}				
			}finally{
				if (zis != null)	zis.close();
				if (fis != null)	fis.close();			
			}
		}

		/**
		 * The screenshot path is always first. Then come, by flag, the unlock and lock sounds, the
		 * database with every font named in the font table, and the cached background. Restore
		 * uses the same list as its write targets.
		 */
		public ArrayList<File> getFileList(Context aContext){
			ArrayList<File> list = new ArrayList<File>();
			// 백업 스크린샷 이미지 파일
			list.add(new File(Tools.FileManager.getPathBackup(aContext), BACKUP_SCREEN_FILE_NAME));
			// 언락 소리 파일
			if(mSoundUnlockFile == true) list.add(new File(LockScreenSound.TypeUnlockSound.TYPE_SELECT));
			// 잠금 소리 파일
			if(mSoundLockFile == true) list.add(new File(LockScreenSound.TypeTurnOffLockSound.TYPE_SELECT));
			// 위젯, 오디오폴더 백업 디비
			if(mSettingFile == true) {
				list.add(aContext.getDatabasePath("lockscreen.db"));
				// 폰트 리스트
				ArrayList<String> fontList = FontUsedManager.getFoneNameAllList();
				if(fontList != null && fontList.size() > 0){
					String fontDir = Tools.FileManager.getPathWidgetFont(aContext);
					int count = fontList.size();
					for (int i = 0; i < count; i++) {
						list.add(new File(fontDir, fontList.get(i)));
					}
				}
			}

			// 이미지 배경 백업
			if(mBackgroundImageFile == true){
				list.add(new File(Tools.FileManager.getPathDataCache(aContext), BACKUP_BACKGROUND_FILE_NAME));
			}

			return list;
		}
		
		/**
		 * Frame skins come first, then music-space skins, each taken from its owner's
		 * getBackupAndRestoreList.
		 */
		public ArrayList<File> getThemeFileList(Context aContext){
			ArrayList<File> list = new ArrayList<File>();
			if(mFrameThemeSkinImageFile == true){
				File[] theme = LockScreenBase.getInstance(aContext).getFrameBase().getBackupAndRestoreList();
				if(theme != null && theme.length > 0){
					Collections.addAll(list, theme);
				}
			}
			if(mMusicSpaceThemeSkinImageFile == true){
				File[] music = LockScreenBase.getInstance(aContext).getMusicSpace().getBackupAndRestoreList();
				if(music != null && music.length > 0){
					Collections.addAll(list, music);
				}
			}
			return list;
		}
	}
	
	/**
	 * Deletes the theme and data-cache folders and rebuilds the font, widget and common-info
	 * tables, then restarts the app the same way doRestore does.
	 */
	public void onLockscreenAllDelete(){
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
				mMainActivity.showProgressDialog();
			};

			@Override
			protected Void doInBackground(Void... params) {
				// Recreates the three tables and deletes the theme and data-cache directories,
				// then restarts the app as a restore does. A table that cannot be rebuilt keeps its
				// rows, so the directories they point into are kept too.
				try {
					SqliteOpenHelper.reMakeTable("FontUsed");
					SqliteOpenHelper.reMakeTable("WidgetData");
					SqliteOpenHelper.reMakeTable("CommonInfo");
				} catch (SQLiteException e) {
					return null;
				}

				Tools.FileManager.deleteDirectory(Tools.FileManager.getPathTheme(mMainActivity));
				Tools.FileManager.deleteDirectory(Tools.FileManager.getPathDataCache(mMainActivity));
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				LockScreenBase.finishInstance();

				mMainActivity.hideProgressDialog();
				
				// 클린 재시작
				Intent i = mMainActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(mMainActivity.getBaseContext().getPackageName());
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        mMainActivity.startActivity(i);

				finish();
			}
		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
	}
}
