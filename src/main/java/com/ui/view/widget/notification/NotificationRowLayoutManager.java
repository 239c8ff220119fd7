/*
 * Keeps a lock-screen notification list in step with the notifications held by
 * CustomNotificationService, building one ExpandableNotificationRow per entry from the
 * notification's RemoteViews and restyling the platform views inside it to the current ThemeMode.
 * updateNotificationList is the central path: the receiver's broadcast, onScreenOn and a theme
 * change all trigger it, and it removes rows whose entries are gone, reapplies rows that are still
 * shown and inflates new ones. Static platform id lookups made in initResource are shared by all
 * instances and decide whether the White theme is allowed. setNotificationRowLayout must be called
 * before any row can be built, and the screen-on flag gates all view work.
 */
package com.ui.view.widget.notification;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.core.background.notification.CustomNotificationService;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.view.LockScreenBase;

import java.util.ArrayList;

public class NotificationRowLayoutManager {

    private static final String TAG = "cml."+NotificationRowLayoutManager.class.getSimpleName();
    public static boolean s_IsDebug = false;
    /**
     * Logs at info level only while s_IsDebug is true; the argument is cast to String, so callers
     * must pass strings.
     */
    public static final void printLog(Object aString) {
    	if (s_IsDebug) {
    		Log.i(TAG, (String)aString);
    	}
    }

	/**
	 * Mirrors the screen state. While it is false, updateNotificationList reports success without
	 * touching any view, and the work waits for the next onScreenOn.
	 */
	private boolean mIsScreenOn = false;
	private Context mContext = null;
	private LockScreenBase mLockScreenBase = null;
	private NotificationCenterReceiver mReceiver = null;
	private NotificationCenterView mNotificationCenterView = null;
	private NotificationRowLayout mNotificationRowLayout = null;
	/**
	 * Holds the long-press popup while it is showing; the popup's dismiss listener and
	 * closeBlamePopupShowing reset it to null.
	 */
	private PopupMenu mNotificationBlamePopup = null;
	/**
	 * Starts as Black; setNotificationRowLayout and setThemeChange may replace it, and every
	 * background and text colour choice below reads it.
	 */
	private ThemeMode mThemeMode = ThemeMode.Black;
	/**
	 * Theme background for nested big-view content. setContent creates it lazily, and a theme
	 * change resets it to null so it is rebuilt for the new theme.
	 */
	private Drawable mBigContentBg = null;

    /**
     * Text colours applied only under the White theme: the first goes to the title view, the
     * second to every other text view.
     */
    private static int LMP_ANDROID_RID_titleColor = Color.parseColor("#1d1d1d");
    private static int LMP_ANDROID_RID_textColor = Color.parseColor("#767676");
    /**
     * Platform view ids looked up by name in the android package. They are -1 until initResource
     * runs, and afterwards 0 for any name the platform does not define.
     */
    private static int LMP_ANDROID_RID_status_bar_latest_event_content_id = -1;
    private static int LMP_ANDROID_RID_icon_id = -1;
    private static int LMP_ANDROID_RID_title_id = -1;
    private static int LMP_ANDROID_RID_time_id = -1;
    private static int LMP_ANDROID_RID_info_id = -1;
    private static int LMP_ANDROID_RID_text_id = -1;
    private static int LMP_ANDROID_RID_text2_id = -1;
    private static int LMP_ANDROID_RID_big_text_id = -1;
    private static int LMP_ANDROID_RID_inbox_text0_id = -1;
    private static int LMP_ANDROID_RID_inbox_text1_id = -1;
    private static int LMP_ANDROID_RID_inbox_text2_id = -1;
    private static int LMP_ANDROID_RID_inbox_text3_id = -1;
    private static int LMP_ANDROID_RID_inbox_text4_id = -1;
    private static int LMP_ANDROID_RID_inbox_text5_id = -1;
    private static int LMP_ANDROID_RID_inbox_text6_id = -1;
    private static int LMP_ANDROID_RID_inbox_more_id = -1;
    /**
     * Null until initResource has run; afterwards true only when all sixteen platform ids were
     * found.
     */
    private static Boolean LMP_WHITE_THEME_USER = null;
    /**
     * Runs the lookups on first use, so it can be called before any instance exists.
     */
    public static boolean isWhiteThemeUsing(Context aContext) {
    	if(LMP_WHITE_THEME_USER==null){
    		initResource(aContext);
    	}
    	return LMP_WHITE_THEME_USER;
    }
    /**
     * Fills every static id and overwrites earlier values; it runs on each construction and on the
     * first isWhiteThemeUsing call.
     */
    private static synchronized void initResource(Context aContext) {
		Resources res = aContext.getResources();
		LMP_ANDROID_RID_status_bar_latest_event_content_id = res.getIdentifier("status_bar_latest_event_content", "id", "android");
		LMP_ANDROID_RID_icon_id = res.getIdentifier("icon", "id", "android");
		LMP_ANDROID_RID_title_id = res.getIdentifier("title", "id", "android");
		LMP_ANDROID_RID_time_id = res.getIdentifier("time", "id", "android");
		LMP_ANDROID_RID_info_id = res.getIdentifier("info", "id", "android");
		LMP_ANDROID_RID_text_id = res.getIdentifier("text", "id", "android");
		LMP_ANDROID_RID_text2_id = res.getIdentifier("text2", "id", "android");
		LMP_ANDROID_RID_big_text_id = res.getIdentifier("big_text", "id", "android");
		LMP_ANDROID_RID_inbox_text0_id = res.getIdentifier("inbox_text0", "id", "android");
		LMP_ANDROID_RID_inbox_text1_id = res.getIdentifier("inbox_text1", "id", "android");
		LMP_ANDROID_RID_inbox_text2_id = res.getIdentifier("inbox_text2", "id", "android");
		LMP_ANDROID_RID_inbox_text3_id = res.getIdentifier("inbox_text3", "id", "android");
		LMP_ANDROID_RID_inbox_text4_id = res.getIdentifier("inbox_text4", "id", "android");
		LMP_ANDROID_RID_inbox_text5_id = res.getIdentifier("inbox_text5", "id", "android");
		LMP_ANDROID_RID_inbox_text6_id = res.getIdentifier("inbox_text6", "id", "android");
		LMP_ANDROID_RID_inbox_more_id = res.getIdentifier("inbox_more", "id", "android");
		// The white theme is reported as unavailable if any one of the sixteen lookups came back
		// as 0 (no such id).
		if(LMP_ANDROID_RID_status_bar_latest_event_content_id==0||
			LMP_ANDROID_RID_icon_id==0||
			LMP_ANDROID_RID_title_id==0||
			LMP_ANDROID_RID_time_id==0||
			LMP_ANDROID_RID_info_id==0||
			LMP_ANDROID_RID_text_id==0||
			LMP_ANDROID_RID_text2_id==0||
			LMP_ANDROID_RID_big_text_id==0||
			LMP_ANDROID_RID_inbox_text0_id==0||
			LMP_ANDROID_RID_inbox_text1_id==0||
			LMP_ANDROID_RID_inbox_text2_id==0||
			LMP_ANDROID_RID_inbox_text3_id==0||
			LMP_ANDROID_RID_inbox_text4_id==0||
			LMP_ANDROID_RID_inbox_text5_id==0||
			LMP_ANDROID_RID_inbox_text6_id==0||
			LMP_ANDROID_RID_inbox_more_id==0){
    		LMP_WHITE_THEME_USER = false;
    	} else {
    		LMP_WHITE_THEME_USER = true;
    	}
    }

	/**
	 * Runs the platform id lookups and reads the current screen state, so a manager created while
	 * the screen is off builds no rows until onScreenOn.
	 */
	public NotificationRowLayoutManager(Context aContext, LockScreenBase aLockScreenBase) {
		super();
		initResource(aContext);
		mContext = aContext;
		mReceiver = new NotificationCenterReceiver();
		mLockScreenBase = aLockScreenBase;
		mIsScreenOn = mLockScreenBase.getScreenManager().isScreenOn();
	}

	/**
	 * Derives the theme from the view's mode: LsWidget gives Black, FrameLMP White and FrameIos7
	 * Transparent, while any other mode keeps the current value. Layout transitions start enabled
	 * only if the screen is on.
	 */
	public void setNotificationRowLayout(NotificationCenterView aNotificationCenterView, NotificationRowLayout aNotificationRowLayout) {
		mNotificationCenterView = aNotificationCenterView;
		mNotificationRowLayout = aNotificationRowLayout;
		if (aNotificationCenterView.mMode == NotificationCenterView.Mode.LsWidget) {
			mThemeMode = ThemeMode.Black;
		} 
		if (aNotificationCenterView.mMode == NotificationCenterView.Mode.FrameLMP) {
			mThemeMode = ThemeMode.White;
		} else if (aNotificationCenterView.mMode == NotificationCenterView.Mode.FrameIos7) {
			mThemeMode = ThemeMode.Transparent;
		}
		mNotificationRowLayout.setLayoutTransitionsEnabled(mIsScreenOn);
	}

	public NotificationCenterReceiver getReceiver() {
		return mReceiver;
	}

	/**
	 * A request for White falls back to Black when any platform id is missing. Only a real change
	 * does work: with a row layout attached, every row is dropped and the list is rebuilt, so each
	 * entry is inflated again with the new backgrounds. If the screen is off, the list stays empty
	 * until onScreenOn.
	 */
	public void setThemeChange(ThemeMode aThemeMode) {
		if(!isWhiteThemeUsing(mContext)&&aThemeMode==ThemeMode.White) {
			aThemeMode = ThemeMode.Black;
		}
		if (mThemeMode != aThemeMode) {
			mThemeMode = aThemeMode;
			if(mNotificationRowLayout!=null){
				// Cleared before the rebuild so setContent creates the drawable for the new theme
				// instead of reusing the old one.
				mBigContentBg = null;
				mNotificationRowLayout.removeAllViews();
				this.updateNotificationList();
			}
		}
	}

	/**
	 * Must run after setNotificationRowLayout; with no layout attached it does nothing.
	 */
	public void initNotificationRowLayout() {
		if (mNotificationRowLayout != null) {
			mNotificationRowLayout.setLongPressListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean ret = false;
					// Each row's tag is its NotificationData.Entry, set in
					// inflateNotificationRowViews.
					NotificationData.Entry entry = (NotificationData.Entry) v.getTag();
					String pkg = entry.notification.getPackageName();
					// The popup needs the row attached to a window; otherwise the long press is
					// not consumed.
					if (pkg != null && v.getWindowToken() != null) {
						mNotificationBlamePopup = new PopupMenu(mContext, v);
						mNotificationBlamePopup.getMenuInflater().inflate(R.menu.notification_popup_menu,
								mNotificationBlamePopup.getMenu());
						mNotificationBlamePopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							// Captures this popup's package, since a later long press may replace
							// mNotificationBlamePopup.
							final String packageNameF = pkg;
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								boolean ret = false;
								int itemId = item.getItemId();
								// Only the inspect item is handled; any other item returns false.
								if (itemId == R.id.notification_inspect_item) {
									startApplicationDetailsActivity(packageNameF);
									mNotificationBlamePopup.dismiss();
									ret = true;
								} else {
									ret = false;
								}
								return ret;
							}
						});
						mNotificationBlamePopup.setOnDismissListener(new PopupMenu.OnDismissListener() {

							@Override
							public void onDismiss(PopupMenu menu) {
								// Clearing the field keeps isBlamePopupShowing accurate whichever
								// way the popup closes.
								mNotificationBlamePopup = null;
							}
						});
						mNotificationBlamePopup.show();
						ret = true;
					}
					return ret;
				}
			});
		}
	}

	/**
	 * Returns false when the platform is older than API 18, this app is not an enabled
	 * notification listener, no row layout is attached, or the service has no data yet. With the
	 * screen off it returns true without touching views. Otherwise it diffs the shown rows against
	 * the service data in passes: remove first, then add or update.
	 */
	public boolean updateNotificationList() {
		boolean ret = false;
		if (isUsedSDKVersion() && this.isEnabledNotificationListeners()) {
			if (mNotificationRowLayout == null) {
				ret = false;
			} else if (CustomNotificationService.getNotificationData() == null) {
				ret = false;
			} else {
				if (s_IsDebug){
					printLog("updateNotificationList mIsScreenOn=" + mIsScreenOn);
				}
				if (!mIsScreenOn) {
					ret = true;
				} else {
					NotificationData mNotificationData = CustomNotificationService.getNotificationData();
					int N = CustomNotificationService.getNotificationData().size();
					// update notification
					ArrayList<NotificationData.Entry> toShow = new ArrayList<NotificationData.Entry>();
					ArrayList<View> toShowView = new ArrayList<View>();
					ArrayList<NotificationData.Entry> toRemove = new ArrayList<NotificationData.Entry>();
					// Snapshots the current rows. toShow and toShowView stay index-aligned, and
					// toRemove starts as a copy of the shown entries.
					for (int i=0; i<mNotificationRowLayout.getChildCount(); i++) {
						View child = mNotificationRowLayout.getChildAt(i);
						NotificationData.Entry childEntry = (NotificationData.Entry) child.getTag();
						toShowView.add(child);
						toShow.add(childEntry);
						toRemove.add(childEntry);
					}
					// Any shown entry still present in the service data, matched through contains,
					// survives the removal pass.
					for (int i=0; i<N; i++) {
						NotificationData.Entry childEntry = mNotificationData.get(i);
						if (childEntry != null && toShow.contains(childEntry)) {
							toRemove.remove(childEntry);
						}
					}
					// Index lookups go through toShow, which still holds the removed entries, so
					// the indices keep matching toShowView after views leave the layout.
					for (int i=0; i<toRemove.size(); i++) { // remove
						NotificationData.Entry removeEntry = toRemove.get(i);
						int index  = toShow.indexOf(removeEntry);
						if (index != -1) {
							View row = toShowView.get(index);
							mNotificationRowLayout.removeView(row);
						}
					}
					// Walks the data from last to first so the last data entry lands at the top. A
					// new entry at data index i is inserted at position N-i-1; with N=3, index 2
					// goes to position 0 and index 0 to position 2.
					for (int i=N-1; i>=0; i--) { // add and update
						NotificationData.Entry entry = mNotificationData.get(i);
						if (entry != null) {
							int index  = toShow.indexOf(entry);
							if (index == -1) { // add
								View row = inflateNotificationRowViews(mContext, entry);
								if (row != null) {
									try {
										// When earlier entries were null or failed to inflate, the
										// layout has fewer children than N-i-1 and the insert
										// throws; the row is then appended instead.
										mNotificationRowLayout.addView(row, N-i-1);
									} catch (IndexOutOfBoundsException e) {
										mNotificationRowLayout.addView(row);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else { // update
								View row = toShowView.get(index);
								// Entries that are already shown are refreshed in place rather
								// than inflated again.
								updateNotificationViews(row);
							}
						}
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when the notification has no contentView or when applying its RemoteViews
	 * throws; callers then skip the entry.
	 */
	private ExpandableNotificationRow inflateNotificationRowViews(Context aContext, NotificationData.Entry aEntry) {
		ExpandableNotificationRow ret = null;
		// Construct the expanded view.
		StatusBarNotification sbn = aEntry.notification;
		// FrameLMP has its own height pair; every other mode uses the default dimensions.
		int minHeight = aContext.getResources().getDimensionPixelSize(mNotificationCenterView.mMode==NotificationCenterView.Mode.FrameLMP ? R.dimen.lmp_notification_min_height : R.dimen.notification_min_height);
		int maxHeight = aContext.getResources().getDimensionPixelSize(mNotificationCenterView.mMode==NotificationCenterView.Mode.FrameLMP ? R.dimen.lmp_notification_max_height : R.dimen.notification_max_height);

		RemoteViews contentView = sbn.getNotification().contentView;
		RemoteViews bigContentView = sbn.getNotification().bigContentView;
		if (contentView == null) {
			ret =  null;
		} else {
			LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int rid = 0;
			// Picks the row layout by mode; LsWidget and any other mode share the default layout.
			switch (mNotificationCenterView.mMode) {
				case FrameLMP:
					rid = R.layout.status_bar_notification_row_lmp;
					break;
				case FrameIos7:
					rid = R.layout.status_bar_notification_row_ios7;
					break;
				default:
					rid = R.layout.status_bar_notification_row_default;
					break;
			}
			// Inflated against the center view for its layout params but not attached; the caller
			// adds the row to the row layout.
			ExpandableNotificationRow row = (ExpandableNotificationRow) inflater.inflate(rid, mNotificationCenterView, false);
			row.setTag(aEntry);
			ViewGroup content = (ViewGroup) row.findViewById(R.id.content);
			content.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			PendingIntent contentIntent = sbn.getNotification().contentIntent;
			if (contentIntent != null) {
				// Clicks go to a NotificationClicker built from the intent and the notification's
				// package, tag and id; a notification without a contentIntent gets no click
				// handler.
				final NotificationClicker listener = new NotificationClicker(contentIntent, sbn.getPackageName(), sbn.getTag(), sbn.getId());
				content.setOnClickListener(listener);
			} else {
				content.setOnClickListener(null);
			}
			final ViewGroup adaptive = (ViewGroup) row.findViewById(R.id.adaptive);
			View contentViewLocal = null;
			View bigContentViewLocal = null;
			try {
				// A RuntimeException from either apply drops the whole row, so a row is never
				// built with the collapsed view alone after its big view failed.
				contentViewLocal = contentView.apply(aContext, adaptive);
				if (bigContentView != null) {
					bigContentViewLocal = bigContentView.apply(aContext, adaptive);
				}
			} catch (RuntimeException e) {
				contentViewLocal = null;
				bigContentViewLocal = null;
				ret = null;
				return ret;
			}
			if (contentViewLocal != null) {
				// These tags let updateNotificationViews find the views again and let setContent
				// tell the big view apart.
				contentViewLocal.setTag("contentViewLocal");
				SizeAdaptiveLayout.LayoutParams params
					= new SizeAdaptiveLayout.LayoutParams(contentViewLocal.getLayoutParams());
				// The two height ranges do not overlap: the collapsed view gets exactly minHeight,
				// and the big view gets minHeight+1 up to maxHeight. For example, 64 and 256 give
				// 64..64 and 65..256.
				params.minHeight = minHeight;
				params.maxHeight = minHeight;
				adaptive.addView(contentViewLocal, params);
				setContent(contentViewLocal);
			}
			if (bigContentViewLocal != null) {
				bigContentViewLocal.setTag("bigContentViewLocal");
				SizeAdaptiveLayout.LayoutParams params
				= new SizeAdaptiveLayout.LayoutParams(
						bigContentViewLocal.getLayoutParams());
				params.minHeight = minHeight + 1;
				params.maxHeight = maxHeight;
				adaptive.addView(bigContentViewLocal, params);
				setContent(bigContentViewLocal);
			}
			applyNotificationBackground(row, content, adaptive);
			row.setDrawingCacheEnabled(true);
			// Only a lone wrap-content collapsed view is measured. If the center view is already
			// laid out at width 1080, the width spec is EXACTLY 1080; before layout it is
			// UNSPECIFIED. The height is left unconstrained, and the row takes the measured
			// height. Fixed-height and expandable rows use minHeight.
			if (bigContentViewLocal == null) {
				if (contentViewLocal.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
					int width = mNotificationCenterView.getWidth();
					int widthSpec = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					contentViewLocal.measure(widthSpec, heightSpec);
					row.measure(widthSpec, heightSpec);
					printLog("inflateNotificationRowViews height=" + row.getMeasuredHeight() 
							+ ", contentViewLocal.getLayoutParams().height=" + contentViewLocal.getLayoutParams().height);
	                row.setRowHeight(row.getMeasuredHeight());
				} else {
	                row.setRowHeight(minHeight);
				}
			} else {
				row.setRowHeight(minHeight);
			}
            // Rows start collapsed and not user-locked; only rows with a big view can expand.
            row.setExpandable(bigContentViewLocal != null);
            row.setUserLocked(false);
            row.setExpanded(false);
            ret = row;
		}
		return ret;
	}

	/**
	 * Chooses backgrounds from both the theme and the view mode. A mode not listed leaves the row
	 * and the adaptive container untouched, yet under Black and Transparent the content container
	 * is still set for every mode. The iOS-style frame shows its separator lines only in
	 * Transparent.
	 */
	private void applyNotificationBackground(ExpandableNotificationRow aRow, View aContent, View aAdaptive) {
		if (mThemeMode == ThemeMode.Black) {
			if (mNotificationCenterView.mMode == NotificationCenterView.Mode.FrameLMP) {
				aRow.setBackgroundResource(R.drawable.lmp_noti_black_bg);
			} else if (mNotificationCenterView.mMode == NotificationCenterView.Mode.LsWidget) {
				aAdaptive.setBackgroundColor(0xff000000);
			} else if (mNotificationCenterView.mMode == NotificationCenterView.Mode.FrameIos7) {
				aAdaptive.setBackgroundColor(0xff000000);
				aRow.findViewById(R.id.top_line).setVisibility(View.GONE);
				aRow.findViewById(R.id.bottom_line).setVisibility(View.GONE);
			}
			aContent.setBackgroundResource(R.drawable.notification_black_bg);
		} else if (mThemeMode == ThemeMode.Transparent) {
			if (mNotificationCenterView.mMode == NotificationCenterView.Mode.FrameLMP) {
				aRow.setBackgroundColor(0x00000000);
			} else if (mNotificationCenterView.mMode == NotificationCenterView.Mode.LsWidget) {
				aAdaptive.setBackgroundColor(0x00000000);
			} else if (mNotificationCenterView.mMode == NotificationCenterView.Mode.FrameIos7) {
				aAdaptive.setBackgroundColor(0x00000000);
				aRow.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
				aRow.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
			}
			aContent.setBackgroundColor(0x00000000);
		} else if (mThemeMode == ThemeMode.White) {
			if (mNotificationCenterView.mMode == NotificationCenterView.Mode.FrameLMP) {
				aRow.setBackgroundResource(R.drawable.lmp_noti_white_bg);
				aContent.setBackgroundResource(R.drawable.lmp_notification_white_bg);
			} else if (mNotificationCenterView.mMode == NotificationCenterView.Mode.LsWidget) {
				// Fully transparent, so the content container's drawable alone gives the white
				// look.
				aAdaptive.setBackgroundColor(Color.argb(0,255,255,255));
				aContent.setBackgroundResource(R.drawable.notification_white_bg);
			} else if (mNotificationCenterView.mMode == NotificationCenterView.Mode.FrameIos7) {
				aAdaptive.setBackgroundColor(Color.argb(0,255,255,255));
				aContent.setBackgroundResource(R.drawable.notification_white_bg);
				aRow.findViewById(R.id.top_line).setVisibility(View.GONE);
				aRow.findViewById(R.id.bottom_line).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Refreshes a shown row in place by reapplying the notification's current RemoteViews to the
	 * views tagged at inflation, then resets the click handler and backgrounds. The big view is
	 * reapplied only if both the new big RemoteViews and the old big view exist.
	 */
	private void updateNotificationViews(View aRow) {
		ExpandableNotificationRow row = (ExpandableNotificationRow) aRow;
		NotificationData.Entry entry = (NotificationData.Entry) row.getTag();
		StatusBarNotification notification = entry.notification;
		RemoteViews contentRemoteView = notification.getNotification().contentView;
		RemoteViews bigContentRemoteView = notification.getNotification().bigContentView;
		ViewGroup content = (ViewGroup) row.findViewById(R.id.content);
		final ViewGroup adaptive = (ViewGroup) row.findViewById(R.id.adaptive);
		View contentViewLocal = adaptive.findViewWithTag("contentViewLocal");
		View bigContentViewLocal = adaptive.findViewWithTag("bigContentViewLocal");
		try {
			contentRemoteView.reapply(mContext, contentViewLocal);
			setContent(contentViewLocal);
			if (bigContentRemoteView != null && bigContentViewLocal != null) {
				bigContentRemoteView.reapply(mContext, bigContentViewLocal);
				setContent(bigContentViewLocal);
			}
		} catch (RuntimeException e) {
			// The new views do not match the views created at inflation, so the row is inflated again.
			int index = mNotificationRowLayout.indexOfChild(row);
			mNotificationRowLayout.removeView(row);
			View newRow = inflateNotificationRowViews(mContext, entry);
			if (newRow != null) {
				mNotificationRowLayout.addView(newRow, index);
			}
			// Skips the click and background steps below, because inflation already set them on
			// the new row.
			return;
		}
		PendingIntent contentIntent = notification.getNotification().contentIntent;
		if (contentIntent != null) {
			final NotificationClicker listener = new NotificationClicker(contentIntent, 
					notification.getPackageName(), notification.getTag(), notification.getId());
			content.setOnClickListener(listener);
		} else {
			content.setOnClickListener(null);
		}
		applyNotificationBackground(row, content, adaptive);
	}

	/**
	 * Restyles the platform views inside one applied notification view. The platform content
	 * container always loses its background. Black leaves icons and text untouched, Transparent
	 * clears the icon background, and White also recolours the title and the other text views.
	 * Null input does nothing.
	 */
	private void setContent(View aView) {
		if (aView == null) {
			return;
		}
	    View view = aView.findViewById(LMP_ANDROID_RID_status_bar_latest_event_content_id);
	    if (view != null) {
	    	view.setBackgroundColor(0x00000000);
	    	// In a big view, the nested child that carries the same platform content id gets the
	    	// theme background. That drawable is created once per theme and each row gets its own
	    	// copy of it.
	    	if ("bigContentViewLocal".equals(aView.getTag())) {
	    		// Only direct children are searched, and the first match ends the loop.
	    		ViewGroup bigContentViewGroup = (ViewGroup) view;
	    		int count = bigContentViewGroup.getChildCount();
	    		for (int i=0; i<count; i++) {
	    			View childView = bigContentViewGroup.getChildAt(i);
		    		if (childView.getId() == LMP_ANDROID_RID_status_bar_latest_event_content_id) {
		    			if (mBigContentBg == null) {
		    				if (mThemeMode == ThemeMode.Black) {
		    					mBigContentBg = mContext.getResources().getDrawable(R.drawable.notification_black_bg);
		    				} else if (mThemeMode == ThemeMode.Transparent) {
		    					mBigContentBg = new ColorDrawable(0x00000000);
		    				} else if (mThemeMode == ThemeMode.White) {
		    					mBigContentBg = mContext.getResources().getDrawable(R.drawable.notification_white_bg);
		    				}
		    			}
		    			childView.setBackground(mBigContentBg != null ? mBigContentBg.getConstantState().newDrawable() : null);
		    			break;
		    		}
	    		}
	    	}
	    }
	    if (mThemeMode != ThemeMode.Black) {
	    	view = aView.findViewById(LMP_ANDROID_RID_icon_id);
		    if (view != null && view instanceof ImageView) {
		    	// The icon background drawable depends on whether the icon sits inside a
		    	// LinearLayout, and each icon gets its own drawable.
		    	if (view.getParent() instanceof LinearLayout) {
			    	if (mThemeMode == ThemeMode.Transparent) {
					    ((ImageView)view).setBackground(null);
			    	} else if (mThemeMode == ThemeMode.White) {
					    ((ImageView)view).setBackgroundResource(R.drawable.lmp_noti_icon_bg_2);
			    	}
		    	} else {
			    	if (mThemeMode == ThemeMode.Transparent) {
					    ((ImageView)view).setBackground(null);
			    	} else if (mThemeMode == ThemeMode.White) {
					    ((ImageView)view).setBackgroundResource(R.drawable.lmp_noti_icon_bg);
			    	}
		    	}
		    }
			if (mThemeMode == ThemeMode.White) {
				view = aView.findViewById(LMP_ANDROID_RID_title_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_titleColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_info_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_time_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_text_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_text2_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_big_text_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text0_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text1_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text2_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text3_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text4_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text5_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_text6_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
				view = aView.findViewById(LMP_ANDROID_RID_inbox_more_id);
			    if (view != null && view instanceof TextView) {
			    	((TextView)view).setTextColor(LMP_ANDROID_RID_textColor);
			    }
			}
	    }
	}

	/**
	 * Opens the system app-details screen for the package with its parent stack built first;
	 * resolveActivity pins the intent to the component it resolves to.
	 */
	private void startApplicationDetailsActivity(String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		intent.setComponent(intent.resolveActivity(mContext.getPackageManager()));
		TaskStackBuilder.create(mContext).addNextIntentWithParentStack(intent).startActivities();
	}

	/**
	 * True from API 18 up, the level at which notification listener services became available.
	 */
	public static boolean isUsedSDKVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Drives the background and text colour choices in applyNotificationBackground and setContent.
	 */
	public static enum ThemeMode {
		Black,
		White,
		Transparent
	}

	/**
	 * Refreshes the list whenever its action is broadcast; as an inner class it works on this
	 * manager's context and rows.
	 */
	public class NotificationCenterReceiver extends BroadcastReceiver {

		/**
		 * Guards against registering twice, and against unregistering when not registered, which
		 * Context.unregisterReceiver rejects with an exception.
		 */
		private boolean mIsRegister = false;

		public void registerReceiver() {
			if (!mIsRegister) {
				mContext.registerReceiver(this, getIntentFilter());
				mIsRegister = true;
			}
		}

		public void unregisterReceiver() {
			if (mIsRegister) {
				mContext.unregisterReceiver(this);
				mIsRegister = false;
			}
		}

		public IntentFilter getIntentFilter() {
			IntentFilter filter = new IntentFilter();
			// The action string must match exactly what the sender broadcasts.
			filter.addAction("ACTION_NOTIFICATION_CENTER_REFEASH");
			return filter;
		}

		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			// Runs on the main thread, because the receiver is registered without a handler, so
			// view changes are allowed here.
			updateNotificationList();
		}

	}

	public boolean isBlamePopupShowing() {
		return mNotificationBlamePopup != null;
	}

	/**
	 * Clears the field here as well, so the state is correct even before the dismiss listener
	 * runs.
	 */
	public void closeBlamePopupShowing() {
		if (mNotificationBlamePopup != null) {
			mNotificationBlamePopup.dismiss();
			mNotificationBlamePopup = null;
		}
	}

	/**
	 * True only when the secure setting holds a string that contains this app's package name; a
	 * missing or empty setting gives false.
	 */
	public boolean isEnabledNotificationListeners() {
		// Read the list of enabled listeners.
		String enabledListeners = Settings.Secure.getString(mContext.getContentResolver(),
				"enabled_notification_listeners");
		return !TextUtils.isEmpty(enabledListeners) && enabledListeners.contains(mContext.getPackageName());
	}

	/**
	 * Does nothing when the activity is gone; the result comes back to the activity under
	 * REQUEST_NOTIFICATION_CENTER_ENABLE.
	 */
	public void startNotificationListenerSettings() {
		if (mLockScreenBase.isActivityLive()) {
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			mLockScreenBase.getActivity().startActivityForResult(intent, MainActivity.REQUEST_NOTIFICATION_CENTER_ENABLE);
		}
	}

	/**
	 * The flag is set first because updateNotificationList skips all view work while it is false;
	 * transitions are turned on only after the catch-up update.
	 */
	public void onScreenOn() {
		mIsScreenOn = true;
		if (mNotificationRowLayout != null) {
			updateNotificationList();
			mNotificationRowLayout.setLayoutTransitionsEnabled(true);
		}
	}

	/**
	 * Closes any open popup and keeps the rows, which are refreshed at the next screen-on.
	 */
	public void onScreenOff() {
		mIsScreenOn = false;
		if (mNotificationRowLayout != null) {
			closeBlamePopupShowing();
			mNotificationRowLayout.setLayoutTransitionsEnabled(false);
		}
	}

}
