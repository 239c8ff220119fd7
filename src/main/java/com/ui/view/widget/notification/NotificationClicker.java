package com.ui.view.widget.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.core.background.notification.CustomNotificationService;
import com.ui.view.LockScreenBase;

/**
 * A click on a notification row: unlocks, sends the notification's content intent and, for an
 * auto-cancel notification, asks CustomNotificationService to remove it, as the system does.
 */
public class NotificationClicker implements View.OnClickListener {
    private final PendingIntent mIntent;
    private final String mPkg;
    private final String mTag;
    private final int mId;

    public NotificationClicker(PendingIntent intent, String pkg, String tag, int id) {
        mIntent = intent;
        mPkg = pkg;
        mTag = tag;
        mId = id;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext().getApplicationContext();
        LockScreenBase lockScreenBase = LockScreenBase.getInstance(v.getContext());
        if (lockScreenBase.isActivityLive()) {
            return;
        }
        final boolean autoCancel = isAutoCancel();
        lockScreenBase.onLockHide(new Runnable() {
            @Override
            public void run() {
                try {
                    mIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                if (autoCancel) {
                    Intent remove = new Intent(CustomNotificationService.ACTION_NOTIFICATION_CENTER_REMOVE);
                    remove.setPackage(context.getPackageName());
                    remove.putExtra(CustomNotificationService.EXTRA_PACKAGE_NAME, mPkg);
                    remove.putExtra(CustomNotificationService.EXTRA_TAG, mTag);
                    remove.putExtra(CustomNotificationService.EXTRA_ID, mId);
                    context.sendBroadcast(remove);
                }
            }
        });
    }

    private boolean isAutoCancel() {
        NotificationData data = CustomNotificationService.getNotificationData();
        NotificationData.Entry entry = data == null ? null : data.findByKey(mPkg + mId + mTag);
        if (entry == null) {
            return false;
        }
        int flags = entry.notification.getNotification().flags;
        return (flags & Notification.FLAG_AUTO_CANCEL) != 0 && (flags & Notification.FLAG_FOREGROUND_SERVICE) == 0;
    }
}
