/*
 * Builds the lists behind the right menu from PackageManager and AppWidgetManager queries. Widget
 * merges widget providers and shortcut activities into one list of mixed types and sorts it by
 * label, with label reading whichever type an item is.
 */
package com.zenmevan;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists what the right menu offers: installed apps, app widgets and shortcut activities.
 */
public class AwManager {

	public static class Apps {
		/** The launchable activities of the installed apps. */
		public static ArrayList<ResolveInfo> getAllAppList(Context aContext) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Matches activities with both the MAIN action and the LAUNCHER category; the result
			// is copied into a new list.
			return new ArrayList<ResolveInfo>(aContext.getPackageManager().queryIntentActivities(intent, 0));
		}
	}

	public static class Widget {
		/**
		 * The widget providers (AppWidgetProviderInfo) and the shortcut activities (ResolveInfo),
		 * sorted by label.
		 */
		public static ArrayList<Object> getSortedWidgetsAndShortcuts(Context aContext) {
			final PackageManager pm = aContext.getPackageManager();
			ArrayList<Object> list = new ArrayList<Object>();
			list.addAll(AppWidgetManager.getInstance(aContext).getInstalledProviders());
			list.addAll(pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));
			final Collator collator = Collator.getInstance();
			// Collections.sort is stable, so items with equal labels keep their order, providers
			// before shortcuts.
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object aLeft, Object aRight) {
					return collator.compare(label(pm, aLeft), label(pm, aRight));
				}
			});
			return list;
		}

		private static String label(PackageManager aPm, Object aItem) {
			CharSequence label = aItem instanceof AppWidgetProviderInfo
					? ((AppWidgetProviderInfo) aItem).label
					: ((ResolveInfo) aItem).loadLabel(aPm);
			// A missing label sorts as the empty string, so the collator never gets null; any item
			// that is not a provider is cast to ResolveInfo.
			return label == null ? "" : label.toString();
		}
	}
}
