/*
 * Shows the lock screen's stored items (app widgets, app icons, shortcuts and three built-in view
 * types) as absolutely placed children, each built from a WidgetDataManager record. addAllWidget
 * reads every record on a background CommonThread and posts each add to the LockScreenBase
 * handler, so views are only created when the handler runs them. addWidgetView then puts each view
 * either in this layout or in the music window space, based on the record's flag and Y position. A
 * widget with no provider info is queued on the WidgetSpaceThreadPool, which tries to rebind it; a
 * pending record then waits in mBindWidgetData or mBindWidgetConfigreData until onActivityResult
 * rebuilds it. Long click hands an item to DragSpace, whose callbacks move, resize, persist or
 * delete it. initData must run before any unbound widget is added, because it creates the pool
 * that updateUnbindWidget uses.
 */
package com.ui.view;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmevan.SpaceItemData;
import com.zenmevan.etc.EtcWidgetData;
import com.core.background.BackgroundPackageReceiver;
import com.db.manager.CommonInfoManager;
import com.db.manager.FontUsedManager;
import com.db.manager.WidgetDataManager;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.ui.MainActivity;
import com.ui.space.AppIcon;
import com.ui.space.LockAppWidgetHostView;
import com.ui.space.LockSpaceChildBaseView;
import com.ui.space.LockWidgetInterface;
import com.ui.space.ShortcutIcon;
import com.ui.space.lswidget.LsWidgetBaseView;
import com.ui.space.lswidget.LsWidgetNotificationCenterView;
import com.ui.space.lswidget.LsWidgetTextView;
import com.ui.space.lswidget.LsWidgetTimeView;
import com.ui.view.manager.WidgetSpaceThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WidgetSpace extends FrameLayout implements View.OnLongClickListener, BaseInterface
{
	private final static String TAG = "cml.WidgetSpace";
	/**
	 * Besides logging, this flag changes sizing: when true, addWidget and onDrag subtract the
	 * widget's default padding from the sizes they pass to updateAppWidgetSize; when false that
	 * padding counts as zero.
	 */
	public static boolean s_IsDebug = false;

	/**
	 * Offset added to a record's mId to form its view id, so removeSpaceViewAt can find the view
	 * again; a record with mId 12 gets view id 4444456.
	 */
	private final static int APP_SPACE_ID = 4444444;

	/**
	 * Logs at info level only while s_IsDebug is set; the argument is cast to String, and every
	 * call in this class passes a concatenated string.
	 */
	public static final void printLog(Object p_aString)
	{
		if (s_IsDebug)
		{
			Log.i(TAG, (String)p_aString);
		}
	}

	///=============================
	///
	///    기본 동작
	///
	///=============================

	public CommonThread mAllWidgetLoadThread = null;
	/**
	 * Pool that runs updateUnbindWidget jobs; it stays null until initData creates it.
	 */
	private WidgetSpaceThreadPool mUnbindWidgetUpdateThread = null;

	/**
	 * Owner of the handler, the AppWidgetHost and manager, the activity, the music space and the
	 * drag space that every method here goes through.
	 */
	public LockScreenBase mLockScreenBase = null;

	/**
	 * Only stores the owner; no views are added until initData runs.
	 */
	public WidgetSpace(LockScreenBase p_aLockScreenBase)
	{
		super(p_aLockScreenBase.getContext());

		mLockScreenBase = p_aLockScreenBase;
	}

	/**
	 * The old pool is finished before a new one is made, so jobs queued for earlier views do not
	 * keep running beside the new load. removeSpaceViewAll calls this again after clearing
	 * storage.
	 */
	public void initData()
	{
		if (mUnbindWidgetUpdateThread != null)
		{
			mUnbindWidgetUpdateThread.finish();
		}

		mUnbindWidgetUpdateThread = new WidgetSpaceThreadPool(getContext());

		addAllWidget();
	}

	/**
	 * Interrupting the loader only stops its loop at the next per-item check; adds it has already
	 * posted to the handler still run. Views already added stay in place.
	 */
	@Override
	public void finish()
	{
		if (mAllWidgetLoadThread != null)
		{
			mAllWidgetLoadThread.interrupt();
		}

		if (mUnbindWidgetUpdateThread != null)
		{
			mUnbindWidgetUpdateThread.finish();
		}
	}

	@Override
	public void onStartActivity()
	{
		// Both activity start and finish refresh the children, because updateView re-reads
		// isActivityLive to attach or clear the long-click listener.
		updateView();
	}

	@Override
	public void onFinishActivity()
	{
		updateView();
	}

	@Override
	public void onActivityResult(int p_nRequestCode, int p_nResultCode, Intent p_aData)
	{
		// The configure result is acted on only when it is a cancel; for bind, both cancel and OK
		// rebuild the view. The pending field is cleared either way, so a later result is not
		// applied to the same record.
		if (p_nRequestCode == MainActivity.REQUEST_WIDGET_SPACE_CONFIG)
		{
			if (mBindWidgetConfigreData != null)
			{
				if (p_nResultCode == MainActivity.RESULT_CANCELED)
				{
					// Remove runs before add, so each record keeps a single view with its id.
					mLockScreenBase.mAppWidgetHost.deleteAppWidgetId(mBindWidgetConfigreData.mAppWidgetId);

					removeSpaceViewAt(mBindWidgetConfigreData);
					addWidget(mBindWidgetConfigreData);
				}
				mBindWidgetConfigreData = null;
			}
		}
		else if (p_nRequestCode == MainActivity.REQUEST_WIDGET_SPACE_BIND)
		{
			if (mBindWidgetData != null)
			{
				if (p_nResultCode == MainActivity.RESULT_CANCELED)
				{
					mLockScreenBase.mAppWidgetHost.deleteAppWidgetId(mBindWidgetData.mAppWidgetId);

					removeSpaceViewAt(mBindWidgetData);
					addWidget(mBindWidgetData);
				}
				else if (p_nResultCode == MainActivity.RESULT_OK)
				{
					// On a successful bind the record already holds the new id, saved by
					// updateUnbindWidget, so re-adding it builds a bound host view.
					removeSpaceViewAt(mBindWidgetData);
					addWidget(mBindWidgetData);
				}
				mBindWidgetData = null;
			}
		}
	}

	/**
	 * Holds only the latest pending runnable. Each call cancels the previous one, so calls less
	 * than 1000 ms apart collapse into one: after package A then package B 200 ms later, only B's
	 * state and package are delivered.
	 */
	private Runnable mPackageChangeRunnable = null;
	public void onPackageInfoChange(final BackgroundPackageReceiver.TYPE_PACKAGE_STATE p_aState, final String p_aPackage)
	{
		if (mPackageChangeRunnable != null)
		{
			mLockScreenBase.getHandler().removeCallbacks(mPackageChangeRunnable);
		}

		mPackageChangeRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				///상태값 설정.
				if (s_IsDebug)
				{
					printLog("onPackageInfoChange aState=" + p_aState);
				}
				// Only widget host views, app icons and shortcuts in this layout are told about
				// the change; the built-in views and children of the music window space are not.
				int nCount = getChildCount();
				View v;
				for (int i = 0; i < nCount; ++i)
				{
					v = getChildAt(i);

					if (v instanceof LockAppWidgetHostView)
					{
						((LockAppWidgetHostView)v).onPackageInfoChange(p_aState, p_aPackage);
					}
					else if (v instanceof AppIcon || v instanceof ShortcutIcon)
					{
						((LockSpaceChildBaseView)v).onPackageInfoChange(p_aState, p_aPackage);
					}
				}
			}
		};

		mLockScreenBase.getHandler().postDelayed(mPackageChangeRunnable, 1000);
	}

	/**
	 * null means the value has not been read yet; the first isAppsIconNameHide call loads it once,
	 * defaulting to false.
	 */
	private Boolean mAppsIconNameHide = null;
	public boolean isAppsIconNameHide()
	{
		if (mAppsIconNameHide == null)
		{
			mAppsIconNameHide = CommonInfoManager.getBooleanValue("apps_icon_name_hide", false);
		}

		return mAppsIconNameHide;
	}

	/**
	 * Updates the cache and persists the value; views already on screen are not refreshed here.
	 */
	public void setAppsIconNameHide(boolean p_aAppsIconNameHide)
	{
		mAppsIconNameHide = p_aAppsIconNameHide;

		CommonInfoManager.setValue("apps_icon_name_hide", mAppsIconNameHide);
	}

	/**
	 * Clears both containers through MemoryHelper and then reloads every item from storage;
	 * onDropEnd uses it when an item changes container.
	 */
	public void resetView()
	{
		MemoryHelper.unbindViewGroupReferences(mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace());
		MemoryHelper.unbindViewGroupReferences(this);
		addAllWidget();
	}

	private void addAllWidget()
	{
		// A running loader is interrupted so that two loads do not post duplicate adds; anything
		// it has already posted still arrives.
		if (mAllWidgetLoadThread != null)
		{
			mAllWidgetLoadThread.interrupt();
		}

		mAllWidgetLoadThread = new CommonThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The loop's interrupt checks rely on this runnable running inside the
				// CommonThread created below.
				CommonThread cThread = (CommonThread)Thread.currentThread();

				// Stays -1 when there is no cached background file, and is passed to
				// doSizeCorrection as -1.
				int nWidth = -1, nHeight = -1;
				File photoFile = new File(Tools.FileManager.getPathDataCache(getContext()), "background");
				if (photoFile != null && photoFile.exists())
				{
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// Bounds-only decoding fills outWidth and outHeight without allocating the
					// bitmap's pixels.
					bmOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmOptions);
					nWidth = bmOptions.outWidth;
					nHeight = bmOptions.outHeight;
				}

				ArrayList<SpaceItemData> allWidgets = WidgetDataManager.getWidgetToAllList(getContext());
				for (SpaceItemData data : allWidgets)
				{
					// Interruption is checked once per record, so a reload stops part way through
					// the list.
					if (cThread.isInterrupted())
					{
						break;
					}

					// Types 1 to 3 are size-corrected against the background size before being
					// added; types 4 to 6 are added as stored; any other type is skipped without a
					// view.
					switch (data.mType)
					{
						case 1: // widget
							data.doSizeCorrection(getContext(), nWidth, nHeight);
							// No view is built on this thread; the handler builds them later, in
							// list order.
							addWidgetOnThread(data);
							break;
						case 2: // app icon
							data.doSizeCorrection(getContext(), nWidth, nHeight);
							addAppIconOnThread(data);
							break;
						case 3: // shortcut
							data.doSizeCorrection(getContext(), nWidth, nHeight);
							addShortcutOnThread(data);
							break;
						case 4: // text
						case 5: // time
						case 6: // notification center
							addLsWidgetOnThread(data);
							break;
					}
				}

				boolean isInterrupt = cThread.isInterrupted();

				if (isInterrupt)
				{
					return;
				}
			}
		});
		mAllWidgetLoadThread.start();
	}

	/**
	 * Placement rule: the view goes here if the record is not flagged for the music window, or if
	 * its Y lies below the music space height. With a height of 600, a flagged item at Y 700 is
	 * added here and its flag is reset to 0 and saved; a flagged item at Y 300 goes into the music
	 * window space.
	 */
	public void addWidgetView(View p_aView, FrameLayout.LayoutParams p_aFlp, SpaceItemData p_aData)
	{
		if (p_aData.mInMusicWindow == 0 || p_aData.mPositionY > mLockScreenBase.getMusicSpace().getMusicSpaceHeight())
		{
			addView(p_aView, p_aFlp);

			if (p_aData.mInMusicWindow == 1)
			{
				p_aData.mInMusicWindow = 0;
				WidgetDataManager.updateWidgetAt(p_aData.mId, p_aData);
			}
		}
		else
		{
			mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace().addView(p_aView, p_aFlp);
		}
	}

	///=============================
	///
	///    앱 아이콘
	///
	///=============================

	public void addAppIcon(final Context p_aContext, int p_nRowId)
	{
		// The record is read on the calling thread and only the view creation is posted to the
		// handler.
		final SpaceItemData data = WidgetDataManager.getWidgetAt(p_nRowId);

		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				addAppIcon(data);
			}
		});
	}

	/**
	 * For callers off the handler thread, such as the loader; the view is created when the handler
	 * runs the post.
	 */
	public void addAppIconOnThread(final SpaceItemData p_aData)
	{
		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
					addAppIcon(p_aData);
			}
		});
	}

	/**
	 * Size comes from the record's width and height, and the position from left and top margins
	 * with top-left gravity; long click is attached only while the activity is live.
	 */
	public void addAppIcon(SpaceItemData p_aData)
	{
		AppIcon appIcon = new AppIcon(mLockScreenBase);
		appIcon.setSpaceData(p_aData);
		appIcon.setId(APP_SPACE_ID + p_aData.mId);
		if (mLockScreenBase.isActivityLive())
		{
			appIcon.setOnLongClickListener(WidgetSpace.this);
		}

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(p_aData.mWidth, p_aData.mHeight);
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		flp.leftMargin = p_aData.mPositionX;
		flp.topMargin = p_aData.mPositionY;
		addWidgetView(appIcon, flp, p_aData);
	}

	///=============================
	///
	///    위젯 처리
	///
	///=============================

	public void addWidget(int p_nRowId)
	{
		// Reads the record on the calling thread, then posts the build to the handler.
		final SpaceItemData data = WidgetDataManager.getWidgetAt(p_nRowId);

		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				addWidget(data);
			}
		});
	}

	public void addWidgetOnThread(final SpaceItemData p_aData)
	{
		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
					addWidget(p_aData);
			}
		});
	}

	/**
	 * createView is called even when the manager has no provider info for the id; the cast assumes
	 * the host returns LockAppWidgetHostView views.
	 */
	public void addWidget(SpaceItemData p_aData)
	{
		AppWidgetProviderInfo widgetProviderInfo = mLockScreenBase.mAppWidgetManager.getAppWidgetInfo(p_aData.mAppWidgetId);
		LockAppWidgetHostView hostView = (LockAppWidgetHostView)
				mLockScreenBase.mAppWidgetHost.createView(getContext(), p_aData.mAppWidgetId, widgetProviderInfo);
		if (widgetProviderInfo != null)
		{
			// For each axis the record's minimum comes from minResize when the provider can resize
			// in that axis, and from the plain minimum otherwise: with RESIZE_HORIZONTAL, width
			// takes minResizeWidth and height takes minHeight.
			if (widgetProviderInfo.resizeMode == AppWidgetProviderInfo.RESIZE_BOTH ||
				widgetProviderInfo.resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL)
			{
				p_aData.mMinHeight = widgetProviderInfo.minResizeHeight;
			}
			else
			{
				p_aData.mMinHeight = widgetProviderInfo.minHeight;
			}
			if (widgetProviderInfo.resizeMode == AppWidgetProviderInfo.RESIZE_BOTH ||
				widgetProviderInfo.resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL)
			{
				p_aData.mMinWidth = widgetProviderInfo.minResizeWidth;
			}
			else
			{
				p_aData.mMinWidth = widgetProviderInfo.minWidth;
			}
		}
		// The record is set before updateView and setId, which both depend on it.
		hostView.setSpaceData(p_aData);
		hostView.updateView();
		hostView.setId(APP_SPACE_ID + p_aData.mId);
		if (mLockScreenBase.isActivityLive())
		{
			hostView.setOnLongClickListener(WidgetSpace.this);
		}

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(p_aData.mWidth, p_aData.mHeight);
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		flp.leftMargin = p_aData.mPositionX;
		flp.topMargin = p_aData.mPositionY;
		addWidgetView(hostView, flp, p_aData);

		// With no provider info the view is added first and a rebind is queued without launching
		// the bind screen.
		if (widgetProviderInfo == null)
		{
			updateUnbindWidget(hostView, false);
		}
		else
		{
			int nParentW = 0;
			int nParentH = 0;

			if (s_IsDebug)
			{
				Rect rectPadding = new Rect();
				AppWidgetHostView.getDefaultPaddingForWidget(getContext(), new ComponentName(
						((EtcWidgetData)p_aData.mEtc).mProviderPkg, ((EtcWidgetData)p_aData.mEtc).mProviderCls), rectPadding);

				nParentW += (rectPadding.left + rectPadding.right);
				nParentH += (rectPadding.top + rectPadding.bottom);
			}

			// Worked example: mWidth 400, mMinWidth 110 and zero padding give a min width of 290
			// and a max width of 400; height follows the same formula, and a null options bundle
			// is passed.
			int nMinWidth = p_aData.mWidth - p_aData.mMinWidth - nParentW;
			int nMinHeight = p_aData.mHeight - p_aData.mMinHeight - nParentH;
			int nMaxWidth = p_aData.mWidth - nParentW;
			int nMaxHeight = p_aData.mHeight - nParentH;
			hostView.updateAppWidgetSize(null,
					nMinWidth, nMinHeight, nMaxWidth, nMaxHeight);
		}
	}

	///=============================
	///
	///    위젯 처리 추가 데이터
	///
	///=============================

	private SpaceItemData mBindWidgetData = null;
	/**
	 * Records waiting for a bind or configure activity result; onActivityResult reads them and
	 * clears them.
	 */
	private SpaceItemData mBindWidgetConfigreData = null;

	/**
	 * Launches the provider's configure activity only while the activity is live and both the
	 * configure package and class are stored; the record is saved as pending before the launch so
	 * the result can find it.
	 */
	public void doBindWidgetConfigure(SpaceItemData p_aMetaData)
	{
		try
		{
			if (mLockScreenBase.isActivityLive() && p_aMetaData != null)
			{
				EtcWidgetData etcWidgetData = (EtcWidgetData)p_aMetaData.mEtc;
				if (etcWidgetData.mConfigurePkg != null && etcWidgetData.mConfigureCls != null)
				{
					mBindWidgetConfigreData = p_aMetaData;
					Intent intentConfigure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
					intentConfigure.setComponent(new ComponentName(etcWidgetData.mConfigurePkg, etcWidgetData.mConfigureCls));
					intentConfigure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, p_aMetaData.mAppWidgetId);
					mLockScreenBase.getActivity().startActivityForResult(intentConfigure, MainActivity.REQUEST_WIDGET_SPACE_CONFIG);
				}
			}
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the pool: if the view still has no provider info, it looks up an installed provider
	 * by the stored package and class, moves the record to a freshly allocated id, tries to bind
	 * it, saves the record, and then rebuilds the view or asks for bind permission.
	 */
	public void updateUnbindWidget(final LockAppWidgetHostView p_aWidgetView, final boolean p_bRequestBindWidgetAction)
	{
		mUnbindWidgetUpdateThread.addRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if (s_IsDebug)
				{
					printLog("updateUnbindWidget++ id=" + p_aWidgetView.getSpaceData().mId);
				}

				// The interrupt checks below rely on the pool running this job on a CommonThread.
				CommonThread cThread = (CommonThread)Thread.currentThread();

				// The installed-provider list is fetched before the interrupt check, so an
				// interrupted job still pays for the lookup.
				List<AppWidgetProviderInfo> widgetProvidersList = mLockScreenBase.mAppWidgetManager.getInstalledProviders();

				if (s_IsDebug)
				{
					printLog("updateUnbindWidget widgetProvidersList.size=" + widgetProvidersList.size());
				}

				if (!cThread.isInterrupted())
				{
					if (p_aWidgetView instanceof LockAppWidgetHostView)
					{
						SpaceItemData widgetMetaData = p_aWidgetView.getSpaceData();
						EtcWidgetData widgetEtcData = (EtcWidgetData)widgetMetaData.mEtc;
						if (widgetEtcData != null)
						{
							int nAppWidgetId = widgetMetaData.mAppWidgetId;
							AppWidgetProviderInfo widgetProviderInfo = p_aWidgetView.getAppWidgetInfo();

							if (s_IsDebug)
							{
								printLog("updateUnbindWidget widgetEtcData Pkg=" + widgetEtcData.mProviderPkg + ", Cls=" + widgetEtcData.mProviderCls);
								printLog("updateUnbindWidget start widgetId=" + nAppWidgetId +
										", widgetProviderInfo=" + (widgetProviderInfo != null));
							}

							// A provider is taken only if it has no configure activity or its
							// configure activity matches the stored one; if the first class match
							// fails that test the loop still stops, the info stays null and
							// nothing more is done.
							if (widgetProviderInfo == null)
							{
								// Only the first provider matching package and class is considered.
								for (AppWidgetProviderInfo providerInfo : widgetProvidersList)
								{
									if (providerInfo.provider.getPackageName().equals(widgetEtcData.mProviderPkg) &&
											providerInfo.provider.getClassName().equals(widgetEtcData.mProviderCls))
									{
										if (s_IsDebug)
										{
											printLog("    updateUnbindWidget providerInfo Pkg=" + providerInfo.provider.getPackageName() +
													", Cls=" + providerInfo.provider.getClassName());
										}
										if (providerInfo.configure == null ||
												(providerInfo.configure != null &&
														providerInfo.configure.getPackageName().equals(widgetEtcData.mConfigurePkg) &&
														providerInfo.configure.getClassName().equals(widgetEtcData.mConfigureCls)))
										{
											if (s_IsDebug)
											{
												if (providerInfo.configure == null)
												{
													printLog("    updateUnbindWidget providerInfo configure=null");
												}
												else
												{
													printLog("    updateUnbindWidget providerInfo configure Pkg=" + providerInfo.configure.getPackageName() +
															", Cls=" + providerInfo.configure.getClassName());
												}
											}

											widgetProviderInfo = providerInfo;
											// The old id is released before a new one is
											// allocated, so the record never keeps an id whose
											// provider is missing.
											LockScreenBase.getInstance(getContext()).mAppWidgetHost.deleteAppWidgetId(nAppWidgetId);
											nAppWidgetId = mLockScreenBase.mAppWidgetHost.allocateAppWidgetId();
										}
										break;
									}
								}
							}

							if (s_IsDebug)
							{
								printLog("updateUnbindWidget end widgetId=" + nAppWidgetId +
												", widgetProviderInfo=" + (widgetProviderInfo != null));
							}

							if (widgetProviderInfo != null)
							{
								boolean bindResult = false;
								try
								{
									// If binding throws IllegalArgumentException, the id is
									// replaced once more and the bind is retried; if the retry
									// also throws, bindResult stays false.
									bindResult = mLockScreenBase.mAppWidgetManager.bindAppWidgetIdIfAllowed(nAppWidgetId, widgetProviderInfo.provider);
								}
								catch (IllegalArgumentException e)
								{
									try
									{
										LockScreenBase.getInstance(getContext()).mAppWidgetHost.deleteAppWidgetId(nAppWidgetId);
										nAppWidgetId = mLockScreenBase.mAppWidgetHost.allocateAppWidgetId();
										bindResult = mLockScreenBase.mAppWidgetManager.bindAppWidgetIdIfAllowed(nAppWidgetId, widgetProviderInfo.provider);
									}
									catch (Exception e1)
									{
										e1.printStackTrace();
									}
								}

								if (s_IsDebug)
								{
									printLog("updateUnbindWidget bindResult=" + bindResult + ", widgetId=" + nAppWidgetId);
								}

								// The new id and provider data are saved whether or not the bind
								// worked. Minimums here come from minWidth and minHeight;
								// addWidget recomputes them from the resize mode when the view is
								// rebuilt.
								widgetMetaData.mAppWidgetId = nAppWidgetId;
								widgetMetaData.mMinWidth = widgetProviderInfo.minWidth;
								widgetMetaData.mMinHeight = widgetProviderInfo.minHeight;
								widgetEtcData.mProviderPkg = widgetProviderInfo.provider.getPackageName();
								widgetEtcData.mProviderCls = widgetProviderInfo.provider.getClassName();

								if (widgetProviderInfo.configure != null)
								{
									widgetEtcData.mConfigurePkg = widgetProviderInfo.configure.getPackageName();
									widgetEtcData.mConfigureCls = widgetProviderInfo.configure.getClassName();
								}
								WidgetDataManager.updateWidgetAt(widgetMetaData.mId, widgetMetaData);

								// Three outcomes: if bound, the view is rebuilt on the handler; if
								// not bound and asked to, the bind screen is launched; otherwise
								// nothing more is done and the view stays unbound. The only call
								// in this class passes false.
								if (bindResult)
								{
									if (cThread.isInterrupted())
									{
										return;
									}

									mLockScreenBase.getHandler().post(new Runnable()
									{
										@Override
										public void run()
										{
											removeSpaceViewAt(widgetMetaData);
											addWidget(widgetMetaData);
										}
									});
								}
								else if (p_bRequestBindWidgetAction)
								{
									// Set on the pool thread before the launch is posted, so
									// onActivityResult finds this record when the bind result
									// arrives.
									mBindWidgetData = widgetMetaData;
									final Intent intentBind = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
									intentBind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, nAppWidgetId);
									intentBind.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, widgetProviderInfo.provider);

									mLockScreenBase.getHandler().post(new Runnable()
									{
										@Override
										public void run()
										{
											// Liveness is checked again on the handler, since the
											// activity may have gone away while the job ran.
											if (mLockScreenBase.isActivityLive())
											{
												mLockScreenBase.getActivity().startActivityForResult(intentBind, MainActivity.REQUEST_WIDGET_SPACE_BIND);
											}
										}
									});
								}
								if (s_IsDebug)
								{
									printLog("updateUnbindWidget-- id=" + widgetMetaData.mId);
								}
							}
						}
					}
				}
			}
		});
	}

	///=============================
	///
	///    단축 아이콘
	///
	///=============================

	public void addShortcut(int p_nRowId)
	{
		// Reads the record on the calling thread and only posts the view creation.
		final SpaceItemData data = WidgetDataManager.getWidgetAt(p_nRowId);

		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				addShortcut(data);
			}
		});
	}

	public void addShortcutOnThread(final SpaceItemData p_aData)
	{
		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
					addShortcut(p_aData);
			}
		});
	}

	/**
	 * Same layout and listener rules as addAppIcon, using a ShortcutIcon.
	 */
	public void addShortcut(SpaceItemData p_aData)
	{
		ShortcutIcon shortcutIcon = new ShortcutIcon(mLockScreenBase);
		shortcutIcon.setSpaceData(p_aData);
		shortcutIcon.setId(APP_SPACE_ID + p_aData.mId);
		if (mLockScreenBase.isActivityLive())
		{
			shortcutIcon.setOnLongClickListener(WidgetSpace.this);
		}

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(p_aData.mWidth, p_aData.mHeight);
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		flp.leftMargin = p_aData.mPositionX;
		flp.topMargin = p_aData.mPositionY;
		addWidgetView(shortcutIcon, flp, p_aData);
	}

	///=============================
	///
	///    엘에스 위젯
	///
	///=============================

	public void addLsWidget(int p_nRowId)
	{
		final SpaceItemData data = WidgetDataManager.getWidgetAt(p_nRowId);

		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				addLsWidget(data);
			}
		});
	}

	public void addLsWidgetOnThread(final SpaceItemData p_aData)
	{
		mLockScreenBase.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				addLsWidget(p_aData);
			}
		});
	}

	/**
	 * Type 4 builds a text view, 5 a time view and 6 a notification center view; any other type
	 * adds nothing.
	 */
	public void addLsWidget(SpaceItemData p_aData)
	{
		LsWidgetBaseView view = null;
		switch (p_aData.mType)
		{
			case 4: // text
				view = new LsWidgetTextView(mLockScreenBase);
				break;
			case 5: // time
				view = new LsWidgetTimeView(mLockScreenBase);
				break;
			case 6: // notification center
				view = new LsWidgetNotificationCenterView(mLockScreenBase);
				break;

			default:
				break;
		}
		if (view != null)
		{
			view.setSpaceData(p_aData);
			view.setId(APP_SPACE_ID + p_aData.mId);
			if (mLockScreenBase.isActivityLive())
			{
				view.setOnLongClickListener(WidgetSpace.this);
			}

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(p_aData.mWidth, p_aData.mHeight);
			flp.gravity = Gravity.LEFT | Gravity.TOP;
			flp.leftMargin = p_aData.mPositionX;
			flp.topMargin = p_aData.mPositionY;
			addWidgetView(view, flp, p_aData);
		}
	}

	/**
	 * Only built-in views that are direct children of this layout are notified; the same holds for
	 * onScreenOff.
	 */
	public void onScreenOn()
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			View v = getChildAt(i);
			if (v instanceof LsWidgetBaseView)
			{
				((LsWidgetBaseView)v).onScreenOn();
			}
		}
	}

	public void onScreenOff()
	{
		for (int i = 0; i < getChildCount(); ++i)
		{
			View v = getChildAt(i);
			if (v instanceof LsWidgetBaseView)
			{
				((LsWidgetBaseView)v).onScreenOff();
			}
		}
	}

	///=============================
	///
	///    Views 관리
	///
	///=============================

	public void updateView()
	{
		// For each child: sets or clears the long-click listener, refreshes the view by its type,
		// then copies the record's position into its margins. The cast assumes every child
		// implements LockWidgetInterface.
		for (int nView = 0; nView < getChildCount(); ++nView)
		{
			View v = getChildAt(nView);
			if (v != null)
			{
				v.setOnLongClickListener(mLockScreenBase.isActivityLive() ? this : null);
			}
			SpaceItemData metaData = ((LockWidgetInterface)v).getSpaceData();

			if (v instanceof LockAppWidgetHostView)
			{
				((LockAppWidgetHostView)v).updateView();
			}
			else if (v instanceof AppIcon || v instanceof ShortcutIcon)
			{
				((LockSpaceChildBaseView)v).updateView();
			}
			else if (v instanceof LsWidgetBaseView)
			{
				((LsWidgetBaseView)v).updateView(mLockScreenBase.isActivityLive());
			}

			boolean isUpdate = false;
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)v.getLayoutParams();
			// Layout is requested only when a margin changed: a record X of 120 against a margin
			// of 100 sets the margin to 120 and relayouts.
			if (flp.leftMargin != metaData.mPositionX)
			{
				flp.leftMargin = metaData.mPositionX;
				isUpdate = true;
			}
			if (flp.topMargin != metaData.mPositionY)
			{
				flp.topMargin = metaData.mPositionY;
				isUpdate = true;
			}

			if (isUpdate)
			{
				v.requestLayout();
			}
		}
	}

	/**
	 * Refreshes only notification center children that are instances of the given class: passing
	 * LsWidgetNotificationCenterView.class refreshes all of them, and an unrelated class refreshes
	 * none.
	 */
	public void updateView(Class<?> p_aUpdateClass)
	{
		for (int nView = 0; nView < getChildCount(); ++nView)
		{
			View v = getChildAt(nView);

			if (v instanceof LsWidgetNotificationCenterView && p_aUpdateClass.isInstance(v))
			{
				((LsWidgetNotificationCenterView)v).updateView(mLockScreenBase.isActivityLive());
			}
		}
	}

	public void removeSpaceViewAt(int p_nRowId)
	{
		// -1 means no record and removes nothing. Otherwise this layout is searched by view id and
		// then child by child, then the music window space in the same two steps; at most one view
		// is removed.
		if (p_nRowId != -1)
		{
			View v;
			int nViewId = (APP_SPACE_ID + p_nRowId);
			v = findViewById(nViewId);
			if (v == null)
			{
				for (int i = 0; i < getChildCount(); ++i)
				{
					v = getChildAt(i);
					if (v != null)
					{
						if (v.getId() == nViewId)
						{

							break;
						}
						// Reset on each mismatch, so v is null after the loop when no child
						// matched.
						v = null;
					}
				}
			}

			if (v != null)
			{
				removeView(v);
			}
			else
			{
				v = mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace().findViewById(nViewId);
				if (v == null)
				{
					for (int i = 0; i < mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace().getChildCount(); ++i)
					{
						v = mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace().getChildAt(i);
						if (v != null)
						{
							if (v.getId() == nViewId)
							{

								break;
							}
							v = null;
						}
					}
				}
				if (v != null)
				{
					mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace().removeView(v);
				}
			}
		}
	}

	/**
	 * A null record is ignored.
	 */
	public void removeSpaceViewAt(SpaceItemData p_aData)
	{
		if (p_aData != null)
		{
			removeSpaceViewAt(p_aData.mId);
		}
	}

	/**
	 * The steps run in order: on the UI thread, show progress and stop the loader and the pool; in
	 * the background, delete every record and font entry; back on the UI thread, clear both
	 * containers, hide progress and call initData, which loads from the now empty storage with a
	 * new pool.
	 */
	public void removeSpaceViewAll()
	{
		AsyncTask<Void, Void, Void> runThread = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				mLockScreenBase.showProgressDialog();
				mAllWidgetLoadThread.interrupt();
				mUnbindWidgetUpdateThread.finish();
			}

			@Override
			protected Void doInBackground(Void... aVoids)
			{
				WidgetDataManager.removeAll();
				FontUsedManager.removeAll();

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				mLockScreenBase.getMusicSpace().getMusicWindowWidgetSpace().removeAllViews();
				removeAllViews();
				mLockScreenBase.hideProgressDialog();

				initData();
			}
		};
		runThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[]{null});
	}

	///=============================
	///
	///    드래그
	///
	///=============================

	@Override
	public boolean onLongClick(final View v)
	{
		// Returns true even when the activity is not live, so the long click is always consumed.
		// Items whose record cannot be found are not dragged.
		if (mLockScreenBase.isActivityLive())
		{
			v.setPressed(false);
			SpaceItemData _metaData;
			if (v instanceof LockSpaceChildBaseView)
			{
				_metaData = ((LockSpaceChildBaseView)v).getSpaceData();
			}
			else if (v instanceof LockAppWidgetHostView)
			{
				_metaData = ((LockAppWidgetHostView)v).getSpaceData();
			}
			else if (v instanceof LsWidgetBaseView)
			{
				_metaData = ((LsWidgetBaseView)v).getSpaceData();
			}
			else
			{
				_metaData = null;
			}

			if (_metaData != null)
			{
				final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)v.getLayoutParams();
				final int ori_width = v.getWidth();
				final int ori_height = v.getHeight();
				final int ori_x = flp.leftMargin;
				final int ori_y = flp.topMargin;
				// Original size, margins and container flag are kept so cancel, error or a failed
				// save can restore them, and so onDropEnd can tell whether the item changed
				// container.
				final int ori_InMusicWindow = _metaData.mInMusicWindow;

				final SpaceItemData data = _metaData;
				DragSpace.DragTouchEvent dragTouchEvent = new DragSpace.DragTouchEvent()
				{
					@Override
					public void onDrag(View p_aView, int p_nX, int p_nY, int p_nWidth, int p_nHeight, boolean p_bInMusicWindow)
					{
						p_aView.setVisibility(VISIBLE);

						flp.width = p_nWidth;
						flp.height = p_nHeight;
						// Huge margins move the view far outside the layout's bounds while its
						// width and height follow the drag.
						flp.leftMargin = 999999;
						flp.topMargin = 999999;

						if (p_aView instanceof LockAppWidgetHostView)
						{
							int nParentW = 0;
							int nParentH = 0;
							if (s_IsDebug)
							{
								Rect rectPadding = new Rect();
								AppWidgetHostView.getDefaultPaddingForWidget(getContext(), new ComponentName(
										((EtcWidgetData)data.mEtc).mProviderPkg, ((EtcWidgetData)data.mEtc).mProviderCls), rectPadding);

								nParentW += (rectPadding.left + rectPadding.right);
								nParentH += (rectPadding.top + rectPadding.bottom);
							}

							// Same sizing as in addWidget, using the dragged size in place of the
							// stored one.
							int nMinWidth = p_nWidth - data.mMinWidth - nParentW;
							int nMinHeight = p_nHeight - data.mMinHeight - nParentH;
							int nMaxWidth = p_nWidth - nParentW;
							int nMaxHeight = p_nHeight - nParentH;
							((LockAppWidgetHostView)p_aView).updateAppWidgetSize(null,
									nMinWidth, nMinHeight, nMaxWidth, nMaxHeight);
						}
						p_aView.requestLayout();
					}

					@Override
					public void onDropEnd(final View p_aView, int p_nX, int p_nY, int p_nWidth, int p_nHeight, boolean p_bInMusicWindow)
					{
						// The record is updated in memory first; the layout is applied at once
						// only if the item stayed in its container.
						data.mPositionX = p_nX;
						data.mPositionY = p_nY;
						data.mWidth = p_nWidth;
						data.mHeight = p_nHeight;
						data.mInMusicWindow = p_bInMusicWindow ? 1 : 0;

						if (ori_InMusicWindow == data.mInMusicWindow)
						{
							flp.width = data.mWidth;
							flp.height = data.mHeight;
							flp.leftMargin = data.mPositionX;
							flp.topMargin = data.mPositionY;
							p_aView.requestLayout();
						}

						// Saved on a new thread. If updateWidgetAt returns -1, the layout goes
						// back to its original values while the in-memory record keeps the new
						// ones; otherwise a container change triggers resetView. Moving an item
						// from the music window (1) to the main layout (0) skips the immediate
						// layout and reloads everything after the save.
						new CommonThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (WidgetDataManager.updateWidgetAt(data.mId, data) == -1)
								{
									mLockScreenBase.getHandler().post(new Runnable()
									{
										@Override
										public void run()
										{
											flp.width = ori_width;
											flp.height = ori_height;
											flp.leftMargin = ori_x;
											flp.topMargin = ori_y;
											p_aView.requestLayout();
										}
									});
								}
								else
								{
									mLockScreenBase.getHandler().post(new Runnable()
									{
										@Override
										public void run()
										{
											if (ori_InMusicWindow != data.mInMusicWindow)
											{
												resetView();
											}
										}
									});
								}
							}
						}).start();
					}

					// Does nothing; dropped positions are handled in onDropEnd.
					@Override
					public void onDrop(View p_aView, int p_nX, int p_nY, boolean p_bInMusicWindow)
					{

					}

					@Override
					public void onDragCancel()
					{
						// Cancel and error both put back the size and margins saved when the long
						// click began.
						flp.width = ori_width;
						flp.height = ori_height;
						flp.leftMargin = ori_x;
						flp.topMargin = ori_y;
						v.requestLayout();
					}

					@Override
					public void onDragError()
					{
						flp.width = ori_width;
						flp.height = ori_height;
						flp.leftMargin = ori_x;
						flp.topMargin = ori_y;
						v.requestLayout();
					}

					@Override
					public void onDragDelete()
					{
						// The view is removed at once on the handler; the record, its font entries
						// and, when it is not -1, its widget id are released on a new thread.
						removeSpaceViewAt(data);
						new CommonThread(new Runnable()
						{
							@Override
							public void run()
							{
								WidgetDataManager.removeAt(data.mId);
								FontUsedManager.removeAt(data.mId);

								if (data.mAppWidgetId != -1)
								{
									mLockScreenBase.mAppWidgetHost.deleteAppWidgetId(data.mAppWidgetId);
								}
							}
						}).start();
					}

					@Override
					public void onDragStart(View p_aView, int p_nX, int p_nY, boolean p_bInMusicWindow)
					{

					}
				};
				// Hands DragSpace the view, the record's minimum width and height, whether the
				// item sits in the music window, and the callbacks above.
				mLockScreenBase.getDragSpace().
						dragStart(0,
								v,
								_metaData.mMinWidth,
								_metaData.mMinHeight,
								true,
								true,
								_metaData.mInMusicWindow == 1, dragTouchEvent);
			}
		}
		return true;
	}
}
