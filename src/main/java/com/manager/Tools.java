/*
 * Stateless static helpers used across the app. One set converts dp and pixels and reads the
 * system bar heights. Another starts system pickers and the crop activity for results. FileManager
 * returns the app's private and user-visible folders and copies, deletes and hashes files.
 * BitmapManager scales and saves bitmaps, and ZipFileManager reads and writes the flat backup
 * archive. The private copy and the public close are shared by the nested classes; neither one
 * closes streams on behalf of the caller.
 */
package com.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers: sizes, pickers, the app's folders, bitmaps and the backup zip format.
 */
public class Tools {

	public static int dipToInt(int aDip, Context aContext) {
		// Rounds to the nearest pixel, e.g. 24 dp at density 2.0 gives 48 and 5 dp at density 1.5
		// gives round(7.5) = 8.
		return Math.round(aDip * aContext.getResources().getDisplayMetrics().density);
	}

	public static float pixelToDP(float aPixel, Context aContext) {
		// For example, 48 px at density 2.0 gives 24.0 dp. No rounding is applied.
		return aPixel / aContext.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Context aContext) {
		// The value is the framework's own dimension looked up by name, so an identifier of 0
		// means this system has none and the height is 0.
		int resId = aContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? aContext.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int getActionBarHeight(Context aContext) {
		TypedValue value = new TypedValue();
		if (aContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			// The attribute resolves to a complex dimension, which this converts to pixels for the
			// current metrics. A theme without the attribute gives 0.
			return TypedValue.complexToDimensionPixelSize(value.data, aContext.getResources().getDisplayMetrics());
		}
		return 0;
	}

	/**
	 * An indeterminate busy dialog; the caller shows and dismisses it.
	 */
	public static Dialog createProgressDialog(Context aContext, String aTitle, String aMessage) {
		ProgressDialog dialog = new ProgressDialog(aContext);
		dialog.setTitle(aTitle);
		dialog.setMessage(aMessage);
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key does not dismiss it; the caller must dismiss it when the
		// work ends.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void doSelectPicture(Activity aActivity, int aRequestCode) {
		// The result arrives in onActivityResult under aRequestCode, with the chosen image's
		// content Uri as the data.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		aActivity.startActivityForResult(intent, aRequestCode);
	}

	public static void doSelectRintoneTypeNotification(Activity aActivity, boolean aShowDefault, boolean aShowSilent, Uri aExisting, int aRequestCode) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// The picker lists notification sounds only. aExisting marks the current choice and may be
		// null for none.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, aShowDefault);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, aShowSilent);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, aExisting);
		aActivity.startActivityForResult(intent, aRequestCode);
	}

	public static void doFontFileSelect(Activity aActivity, int aRequestCode) throws Exception {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		// CATEGORY_OPENABLE limits the choice to content the app can open as a stream. The chooser
		// has no title because null is passed.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		aActivity.startActivityForResult(Intent.createChooser(intent, null), aRequestCode);
	}

	/**
	 * Starts the system crop on aSource; the cropped image is written to the returned file Uri.
	 * The crop app can't open the app's private file itself, so it is handed a content Uri of the
	 * app's FileProvider for that file, with leave to write it.
	 */
	public static Uri cropImage(Activity aActivity, int aRequestCode, Uri aSource, int aWidth, int aHeight) {
		// The name is fixed, so each crop overwrites the result of the previous one.
		File outputFile = new File(FileManager.getPathDataCache(aActivity), "crop_temp");
		Uri output = FileProvider.getUriForFile(aActivity, aActivity.getPackageName() + ".fileprovider", outputFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(aSource, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aWidth);
		intent.putExtra("aspectY", aHeight);
		intent.putExtra("outputX", aWidth);
		intent.putExtra("outputY", aHeight);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The write grant goes to every activity that can handle the intent, because the system
		// chooses which of them runs.
		for (ResolveInfo info : aActivity.getPackageManager().queryIntentActivities(intent, 0)) {
			aActivity.grantUriPermission(info.activityInfo.packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		aActivity.startActivityForResult(intent, aRequestCode);
		// The caller gets the plain file Uri of the same file, so it can read the result straight
		// from the path once the request returns.
		return Uri.fromFile(outputFile);
	}

	public static String getImageFilePath(Context aContext, Uri aUri) {
		return getPath(aContext, aUri);
	}

	/**
	 * The file path behind a file: Uri or a media content: Uri (its _data column), or null.
	 */
	public static String getPath(Context aContext, Uri aUri) {
		if (aUri == null) {
			return null;
		}
		// A file: Uri already carries the path.
		if (ContentResolver.SCHEME_FILE.equals(aUri.getScheme())) {
			return aUri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(aUri.getScheme())) {
			Cursor cursor = null;
			try {
				// Only the _data column is requested. Providers that lack it throw from
				// getColumnIndexOrThrow, which the catch turns into null.
				cursor = aContext.getContentResolver().query(aUri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Other schemes, an empty cursor and query errors all end here with null.
		return null;
	}

	/**
	 * The app's folders. Each path has no trailing separator and exists when returned.
	 */
	public static class FileManager {

		private static String dir(File aParent, String aName) {
			File dir = new File(aParent, aName);
			// mkdirs does nothing when the folder already exists, so each getter can be called any
			// number of times.
			dir.mkdirs();
			return dir.getAbsolutePath();
		}

		/** Folders the user sees and fills: on shared storage when it is there. */
		private static File userRoot(Context aContext) {
			// This returns null while shared storage is unavailable, and the app's internal files
			// folder is then used instead.
			File root = aContext.getExternalFilesDir(null);
			return root != null ? root : aContext.getFilesDir();
		}

		public static String getPathDataCache(Context aContext) {
			// The folders from here through getPathCacheShortcutIcon sit in internal storage,
			// which only the app can read.
			return dir(aContext.getFilesDir(), "datacache");
		}

		public static String getPathWidgetFont(Context aContext) {
			return dir(aContext.getFilesDir(), "widgetfonts");
		}

		public static String getPathCacheShortcutIcon(Context aContext) {
			return dir(aContext.getFilesDir(), "shortcuticons");
		}

		public static String getPathBackup(Context aContext) {
			return dir(userRoot(aContext), "backup");
		}

		public static String getPathTheme(Context aContext) {
			return dir(userRoot(aContext), "theme");
		}

		public static String getPathFont(Context aContext) {
			return dir(userRoot(aContext), "fonts");
		}

		/**
		 * Copies aSource over aDest, making aDest's folders; with aDeleteSource the source is
		 * deleted after a successful copy.
		 */
		public static boolean fileCopy(String aSource, String aDest, boolean aDeleteSource) {
			File dest = new File(aDest);
			if (dest.getParentFile() != null) {
				// A bare file name has no parent, so the check skips mkdirs.
				dest.getParentFile().mkdirs();
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(aSource);
				// false truncates an existing aDest instead of appending to it.
				out = new FileOutputStream(dest, false);
				copy(in, out);
			} catch (IOException e) {
				// A missing source is a FileNotFoundException, which is an IOException, so it also
				// returns false.
				return false;
			} finally {
				close(in);
				close(out);
			}
			if (aDeleteSource) {
				// The source is deleted only after both streams are closed without error. A failed
				// delete is not reported.
				new File(aSource).delete();
			}
			return true;
		}

		public static boolean deleteDirectory(String aPath) {
			return delete(new File(aPath));
		}

		private static boolean delete(File aFile) {
			// listFiles returns null for a plain file, so a file path skips the loop and is
			// deleted directly.
			File[] children = aFile.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first because File.delete fails on a non-empty folder. Their
					// results are ignored, but any failure makes the final delete of the parent
					// fail.
					delete(child);
				}
			}
			return aFile.delete();
		}

		public static class HashUtil {
			/** The digest of the file's bytes in lowercase hex. */
			public static String calculateHash(MessageDigest aDigest, String aPath) throws IOException {
				// The reset clears any bytes a reused digest still holds.
				aDigest.reset();
				InputStream in = new BufferedInputStream(new FileInputStream(aPath));
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						aDigest.update(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				StringBuilder hex = new StringBuilder();
				for (byte b : aDigest.digest()) {
					// Masking with 0xff keeps negative bytes from sign-extending, so byte -1
					// prints as ff. Each byte gives two characters, e.g. a 16-byte digest gives
					// 32.
					hex.append(String.format("%02x", b & 0xff));
				}
				return hex.toString();
			}
		}
	}

	public static class BitmapManager {
		/** A copy scaled to fit inside aMaxWidth x aMaxHeight, keeping its aspect. */
		public static Bitmap resizeBitmapImage(Bitmap aSource, int aMaxWidth, int aMaxHeight) throws Exception {
			// The smaller ratio wins, so both sides fit. For example, 1000x500 into 200x200 scales
			// by min(0.2, 0.4) = 0.2, giving 200x100. A smaller source is scaled up, e.g. 100x50
			// into 200x200 gives 200x100.
			float scale = Math.min((float) aMaxWidth / aSource.getWidth(), (float) aMaxHeight / aSource.getHeight());
			// The floor of 1 keeps a very thin source from rounding down to a zero size.
			int width = Math.max(1, Math.round(aSource.getWidth() * scale));
			int height = Math.max(1, Math.round(aSource.getHeight() * scale));
			return Bitmap.createScaledBitmap(aSource, width, height, true);
		}

		public static boolean writeBitmapImage(Bitmap aBitmap, String aPath, int aQuality, Bitmap.CompressFormat aFormat) {
			OutputStream out = null;
			try {
				out = new FileOutputStream(aPath, false);
				// The result of compress is returned. The stream is closed in finally whether
				// compress succeeds, fails or throws.
				return aBitmap.compress(aFormat, aQuality, out);
			} catch (Exception e) {
				return false;
			} finally {
				close(out);
			}
		}
	}

	/**
	 * The backup archive: flat, one entry per file, named as the file.
	 */
	public static class ZipFileManager {
		public static void zipEntry(File aFile, ZipOutputStream aZip) throws IOException {
			zipEntry(aFile, aFile.getName(), aZip);
		}

		public static void zipEntry(File aFile, String aEntryName, ZipOutputStream aZip) throws IOException {
			// Folders and missing paths are skipped without an entry, so the archive holds files
			// only.
			if (!aFile.isFile()) {
				return;
			}
			InputStream in = new FileInputStream(aFile);
			try {
				aZip.putNextEntry(new ZipEntry(aEntryName));
				// copy leaves aZip open, and closeEntry ends this entry so the next putNextEntry
				// starts cleanly.
				copy(in, aZip);
				aZip.closeEntry();
			} finally {
				in.close();
			}
		}

		/** Writes the current entry of aZip to aTarget; aZip stays open. */
		public static void unzipEntry(ZipInputStream aZip, File aTarget) throws IOException {
			if (aTarget.getParentFile() != null) {
				aTarget.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(aTarget, false);
			try {
				// ZipInputStream.read returns -1 at the end of the current entry, so only this
				// entry is written, and the caller can go on to getNextEntry.
				copy(aZip, out);
			} finally {
				out.close();
			}
		}

		public static boolean isEntryExists(File aZipFile, String aName) {
			ZipFile zip = null;
			try {
				// A missing or unreadable archive throws and gives false, the same answer as an
				// absent entry.
				zip = new ZipFile(aZipFile);
				return zip.getEntry(aName) != null;
			} catch (Exception e) {
				return false;
			} finally {
				closeZip(zip);
			}
		}

		public static Bitmap getBtimapFromZip(File aZipFile, String aName) {
			ZipFile zip = null;
			try {
				zip = new ZipFile(aZipFile);
				ZipEntry entry = zip.getEntry(aName);
				if (entry == null) {
					// An absent entry, an unreadable archive and undecodable data each give null.
					return null;
				}
				InputStream in = zip.getInputStream(entry);
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			} finally {
				closeZip(zip);
			}
		}

		/**
		 * Close errors are ignored because the result has already been read.
		 */
		private static void closeZip(ZipFile aZip) {
			try {
				if (aZip != null) {
					aZip.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static void copy(InputStream aIn, OutputStream aOut) throws IOException {
		// The loop reads until -1 and closes neither stream; each caller closes its own.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = aIn.read(buffer)) != -1) {
			aOut.write(buffer, 0, read);
		}
	}

	public static void close(java.io.Closeable aCloseable) {
		try {
			// Null is accepted and close failures are ignored, so this can be called from finally
			// blocks with streams that may never have opened.
			if (aCloseable != null) {
				aCloseable.close();
			}
		} catch (IOException e) {
		}
	}
}
