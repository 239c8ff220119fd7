/*
 * An AppWidgetHost that creates a LockAppWidgetHostView tied to the lock screen for each widget,
 * and removes its views when it stops listening.
 */
package com.ui.space;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.ui.view.LockScreenBase;

public class LockAppWidgetHost extends AppWidgetHost{
	
	private LockScreenBase mLockScreenBase = null;
	
	public LockAppWidgetHost(LockScreenBase aLockScreenBase, int hostId) {
		super(aLockScreenBase.getContext(), hostId);
		this.mLockScreenBase = aLockScreenBase;
	}
	
    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
            AppWidgetProviderInfo appWidget) {
        return new LockAppWidgetHostView(mLockScreenBase);
    }

	@Override
	public void stopListening() {
		super.stopListening();
 	    // Clearing the views after stopping means they are created again through onCreateView when
 	    // listening resumes.
 	    clearViews();
	}
}
