/*
 * Stand-in for the analytics tracker: the app's code runs through it, and it sends nothing
 * anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker sInstance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    /** Takes a hit built by MapBuilder and drops it: no analytics service is reached. */
    public void send(Map<String, String> hit) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
