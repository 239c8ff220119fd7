/*
 * Sends one analytics event through the context's EasyTracker instance, built as an event hit with
 * MapBuilder.
 */
package com.manager;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsManager {
	/**
	 * send a event
	 */
	public static void sendEvent(Context aContext, String aCategory, String aAction, String aLabel, Long aValue) {
		// A null context drops the event silently.
		if (aContext != null) {
			EasyTracker.getInstance(aContext).send(MapBuilder.createEvent(aCategory, aAction, aLabel, aValue).build());
		}
	}

}
