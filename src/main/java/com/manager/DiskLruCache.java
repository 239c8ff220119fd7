/*
 * Keys map to files named with a fixed prefix in one folder, and an access-ordered map tracks
 * those files along with a running byte total. The constructor rebuilds both from the folder. put
 * writes a compressed bitmap and then trims the files accessed least recently. get decodes a file
 * and drops the entry when the file is gone or cannot be decoded. Every method that reads or
 * changes the map and the total is synchronized on the instance, so they all share one lock.
 */
package com.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bitmap cache on disk: one file per key in one folder, the least recently used files removed
 * once their total size passes the limit. IO errors are swallowed: a failed put is a cache miss.
 */
public class DiskLruCache {
	/**
	 * The key is the file name after this prefix, so files in the folder without it are neither
	 * loaded nor counted.
	 */
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long mMaxCacheByteSize;
	/**
	 * The third argument true orders the map by access, so get and put move a key to the end and
	 * iteration starts at the entry used least recently.
	 */
	private final Map<String, File> mLinkedHashMap = new LinkedHashMap<String, File>(32, 0.75f, true);
	/**
	 * This is the sum of file.length() over the mapped files. Every path that adds or removes an
	 * entry keeps it in step.
	 */
	private long mCacheByteSize = 0;
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private int mCompressQuality = 70;

	public static DiskLruCache openCache(Context aContext, File aCacheDir, long aMaxByteSize) {
		aCacheDir.mkdirs();
		return new DiskLruCache(aCacheDir, aMaxByteSize);
	}

	/**
	 * The constructor is private, so openCache, which makes the folder first, is the only way to
	 * build one.
	 */
	private DiskLruCache(File aCacheDir, long aMaxByteSize) {
		mCacheDir = aCacheDir;
		mMaxCacheByteSize = aMaxByteSize;
		File[] files = aCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
					// Existing files enter the map in listFiles order, which decides which of them
					// is evicted first until get touches them.
					mLinkedHashMap.put(file.getName().substring(CACHE_FILENAME_PREFIX.length()), file);
					mCacheByteSize += file.length();
				}
			}
		}
	}

	public void setCompressParams(Bitmap.CompressFormat aFormat, int aQuality) {
		mCompressFormat = aFormat;
		mCompressQuality = aQuality;
	}

	public synchronized void put(String aKey, Bitmap aBitmap) {
		// A key already present is left as it is, so put never replaces an image; call removeCache
		// first to store a new one.
		if (aBitmap == null || mLinkedHashMap.containsKey(aKey)) {
			return;
		}
		File file = new File(mCacheDir, CACHE_FILENAME_PREFIX + aKey);
		// The folder is made again in case it was deleted while the cache was open.
		mCacheDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A failed compress leaves a partial file, which is deleted so it is never mapped or
			// counted.
			if (!aBitmap.compress(mCompressFormat, mCompressQuality, out)) {
				file.delete();
				return;
			}
		} catch (Exception e) {
			file.delete();
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		// The entry is added only after the stream is closed, so file.length() counts every
		// written byte.
		mLinkedHashMap.put(aKey, file);
		mCacheByteSize += file.length();
		// If the new file alone is larger than the limit, the loop also removes it, because it
		// runs until the total fits or the map is empty.
		flushCache();
	}

	public synchronized Bitmap get(String aKey) {
		File file = mLinkedHashMap.get(aKey);
		if (file == null) {
			return null;
		}
		// A mapped file that was deleted outside the cache, or that does not decode, yields null.
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		if (bitmap == null) {
			// That entry is dropped so the next get is a plain miss, and its size leaves the
			// total.
			remove(aKey);
		}
		return bitmap;
	}

	public synchronized void removeCache(String aKey) {
		remove(aKey);
	}

	public synchronized void clearCache() {
		for (File file : mLinkedHashMap.values()) {
			file.delete();
		}
		mLinkedHashMap.clear();
		mCacheByteSize = 0;
	}

	private void remove(String aKey) {
		File file = mLinkedHashMap.remove(aKey);
		if (file != null) {
			// The length is read before delete because a deleted file reports 0.
			mCacheByteSize -= file.length();
			file.delete();
		}
	}

	/** Removes the least recently used files while the cache is over its limit. */
	private void flushCache() {
		// The iterator starts at the least recently used entry, and it.remove keeps the map and
		// iterator in step during the loop.
		Iterator<Map.Entry<String, File>> it = mLinkedHashMap.entrySet().iterator();
		while (mCacheByteSize > mMaxCacheByteSize && it.hasNext()) {
			File file = it.next().getValue();
			mCacheByteSize -= file.length();
			file.delete();
			it.remove();
		}
	}
}
