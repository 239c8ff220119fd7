/*
 * Holds notifications as keyed entries in a list ordered ascending by platform score, then by
 * posting time. add is the only way in and finds each slot by linear search with the shared
 * comparator; lookup and removal go by key and take the first match.
 */
package com.ui.view.widget.notification;

import android.service.notification.StatusBarNotification;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;

public class NotificationData {

	private final ArrayList<Entry> mEntries = new ArrayList<Entry>();
	/**
	 * getScore is looked up by reflection at call time; any failure prints the stack trace and
	 * counts as 0.
	 */
	public static int getScore(StatusBarNotification aSbn) {
		int result = 0;
		try {
			Method method = aSbn.getClass().getMethod("getScore");
			result = (Integer) method.invoke(aSbn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static final class Entry {

		public String key;

		public StatusBarNotification notification;

		public Entry(String key, StatusBarNotification n) {
			this.key = key;
			this.notification = n;
		}
	}

	private final Comparator<Entry> mEntryCmp = new Comparator<Entry>() {

		@Override
		public int compare(Entry a, Entry b) {
			final StatusBarNotification na = a.notification;
			final StatusBarNotification nb = b.notification;
			int d = getScore(na) - getScore(nb);
			if (d != 0)
				return d;
			d = Long.compare(na.getNotification().when, nb.getNotification().when);
			return d;
		}
	};

	public int size() {
		return mEntries.size();
	}

	public Entry get(int i) {
		return mEntries.size() <= i ? null : mEntries.get(i);
	}

	public Entry findByKey(String key) {
		for (Entry e : mEntries) {
			if (e.key.equals(key))
				return e;
		}
		return null;
	}

	public void clear() {
		if (mEntries != null)
			mEntries.clear();
	}

	public int add(Entry entry) {
		int N = mEntries.size();
		int i = 0;
		// Stops at the first greater entry, so ties go last: scores 0,0,5 plus a new 0 with the
		// latest time gives index 2.
		for (i = 0; i < N; i++) {
			if (mEntryCmp.compare(mEntries.get(i), entry) <= 0)
				continue;
			break;
		}
		mEntries.add(i, entry);
		return i;
	}

	public Entry remove(String key) {
		Entry e = findByKey(key);
		if (e != null) {
			mEntries.remove(e);
		}
		return e;
	}
}
