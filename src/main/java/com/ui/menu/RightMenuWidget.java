/*
 * Shows a grid of app widgets and shortcut-creating activities, and turns a long-press drag onto
 * the lock screen into a stored item. initData fills a fresh adapter on a CommonThread and then
 * swaps it into the grid through a main-looper Handler, replacing the progress spinner. A drop
 * records position and size in mTempData. For a widget, it binds an id, configures it if needed
 * and saves it. For a shortcut, it launches the creation activity and saves the result. These
 * steps share mTempData, and each drop replaces its record, so the result callbacks in
 * onActivityResult act on the latest drop.
 */
package com.ui.menu;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.zenmevan.AwManager.Widget;
import com.zenmevan.SpaceItemData;
import com.zenmevan.WidgetImageView.WidgetImageData;
import com.zenmevan.etc.EtcShortcutData;
import com.zenmevan.etc.EtcWidgetData;
import com.db.manager.WidgetDataManager;
import com.manager.AnalyticsManager;
import com.manager.CommonThread;
import com.manager.MemoryHelper;
import com.manager.Tools.BitmapManager;
import com.manager.Tools.FileManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;
import com.ui.view.DragSpace.DragTouchEvent;
import com.ui.view.LockScreenBase;

import java.util.ArrayList;

public class RightMenuWidget extends FrameLayout implements RightMenuFrameInterface {
	
	private static final String TAG = "cml.RightMenuWidget";
	static private boolean s_IsDebug = false;
	/**
	 * Pixel size of a cell's widget image, shared by all instances and read once from dimens; -1
	 * means not loaded yet.
	 */
	public static int WIDGET_IMAGE_VIEW_WIDTH = -1;
	public static int WIDGET_IMAGE_VIEW_HEIGHT = -1;
	
	private static final void printLog(Object aString) {
		if(s_IsDebug) Log.i(TAG, (String)aString);
	}
	
	/**
	 * Makes initData load the list only on the first focus.
	 */
	private boolean mInitData = false;
	private MainActivity mActivity;
	private GridView mGridView = null;
	private RightMenuWidgetAdapter mAdapter = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Kept so finishActivity can interrupt it and the loader loop can poll isInterrupted.
	 */
	private CommonThread mDataInitThread = null;
	/**
	 * Set by finishActivity and read on the UI thread, so a load that completes after teardown
	 * recycles its adapter instead of showing it.
	 */
	private boolean mFinished = false;
	/**
	 * Carries the item being added across the drop and the later asynchronous bind, configure or
	 * shortcut results.
	 */
	private TempAddData mTempData = new TempAddData();
	
	public RightMenuWidget(MainActivity aActivity) {
		super(aActivity);
		// The statics are read from resources only while they still hold the -1 sentinel.
		if(WIDGET_IMAGE_VIEW_WIDTH == -1 || WIDGET_IMAGE_VIEW_HEIGHT == -1) {
			WIDGET_IMAGE_VIEW_WIDTH = getResources().getDimensionPixelSize(R.dimen.right_menu_widget_width);
			WIDGET_IMAGE_VIEW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.right_menu_widget_height);
		}
		mActivity = aActivity;
		initView();
	}
	
	public void initView() {
		mGridView = new GridView(getContext());
		mGridView.setNumColumns(GridView.AUTO_FIT);
		int padding = getResources().getDimensionPixelSize(R.dimen.right_menu_apps_padding);
		mGridView.setVerticalFadingEdgeEnabled(true);
		mGridView.setVerticalSpacing(padding);
		mGridView.setHorizontalSpacing(padding);
		mGridView.setPadding(padding, padding, padding, padding);
		mGridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		// A transparent selector removes the default press highlight.
		mGridView.setSelector(new PaintDrawable(0));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// The grid stays hidden behind the progress bar until initData installs the loaded
		// adapter.
		mGridView.setVisibility(GridView.GONE);
		addView(mGridView, lp);
		// An empty placeholder adapter that initData replaces.
		mAdapter = new RightMenuWidgetAdapter();
		mGridView.setAdapter(mAdapter);
		
		mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addView(mProgressBar, lp);
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
				final RightMenuWidgetAdapter adapter = (RightMenuWidgetAdapter)aParent.getAdapter();
				final WidgetImageData item = adapter.getItem(aPosition);
				final int dragWidth, dragHeight;
				// Widgets start the drag at their smallest allowed size: on each axis the provider
				// lets the user resize, the minimum resize size is used, otherwise the fixed
				// minimum; with RESIZE_VERTICAL the result is minResizeHeight by minWidth.
				if(item.mMetaData instanceof AppWidgetProviderInfo) {
					AppWidgetProviderInfo info = (AppWidgetProviderInfo)item.mMetaData;
					if(info.resizeMode == AppWidgetProviderInfo.RESIZE_BOTH 
							|| info.resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
						dragHeight = info.minResizeHeight;
					} else {
						dragHeight = info.minHeight;
					}
					if(info.resizeMode == AppWidgetProviderInfo.RESIZE_BOTH 
							|| info.resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
						dragWidth = info.minResizeWidth;
					} else {
						dragWidth = info.minWidth;
					}
					// The drag uses the cell's image child rather than the whole cell.
					aView = aView.findViewById(R.id.widget_image);
				} else if(item.mMetaData instanceof ResolveInfo) {
					// Shortcuts have no provider size, so a default drag size from dimens is used.
					dragWidth = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
					dragHeight = getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
					aView = aView.findViewById(R.id.widget_image);
				} else {
					// Any other item type gets -1 sizes, and onDropEnd adds nothing for it.
					dragWidth = -1;
					dragHeight = -1;
				}
				// Only onDropEnd does work; the other callbacks just log when debugging.
				LockScreenBase.getInstance(getContext()).getDragSpace().dragStart(
						2, aView, dragWidth, dragHeight, true, true, false, 
						new DragTouchEvent() {
					
					@Override
					public void onDropEnd(View aView, int aLeft, int aTop, int aWidth, int aHeight, boolean aInMusicWindow) {
						// A new record is built on each drop, and the starting drag size becomes
						// its stored minimum size.
						mTempData.mData = new SpaceItemData();
						mTempData.mData.mPositionX = aLeft;
						mTempData.mData.mPositionY = aTop;
						mTempData.mData.mWidth = aWidth;
						mTempData.mData.mHeight = aHeight;
						mTempData.mData.mMinWidth = dragWidth;
						mTempData.mData.mMinHeight = dragHeight;
						mTempData.mData.mInMusicWindow = aInMusicWindow ? 1 : 0;
						if(s_IsDebug) printLog("onDropEnd x="+aLeft+", y="+aTop+", w="+aWidth+", h="+aHeight + ", item=" + item.mMetaData.getClass().getSimpleName());
						if(item.mMetaData instanceof AppWidgetProviderInfo) {
							AppWidgetProviderInfo info = (AppWidgetProviderInfo)item.mMetaData;
							// The id is allocated before binding so that a cancelled bind or
							// configure can delete it in onActivityResult.
							int widgetId = LockScreenBase.getInstance(getContext()).mAppWidgetHost.allocateAppWidgetId();
							mTempData.mData.mType = 1;
							mTempData.mData.mAppWidgetId = widgetId;
							mTempData.mProviderInfo = info;
							// bindAppWidgetIdIfAllowed returns false when this app may not bind
							// the provider. The system bind screen then asks the user, and the
							// answer comes back as REQUEST_WIDGET_BIND.
							boolean bindResult = LockScreenBase.getInstance(getContext()).mAppWidgetManager.bindAppWidgetIdIfAllowed(
									mTempData.mData.mAppWidgetId, mTempData.mProviderInfo.provider);
							if(!bindResult) {
								Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
								intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
								intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
								mActivity.startActivityForResult(intent, MainActivity.REQUEST_WIDGET_BIND);
							} else {
								onWidgetBind();
							}
						} else if(item.mMetaData instanceof ResolveInfo) {
							// Type 3 marks a shortcut; the creation activity's result returns as
							// REQUEST_ADD_SHORTCUT and goes to loadShortcutData.
							mTempData.mData.mType = 3;
							ResolveInfo info = (ResolveInfo)item.mMetaData;
							Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT); 
			                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)); 
			                mActivity.startActivityForResult(intent, MainActivity.REQUEST_ADD_SHORTCUT);
						}
					}
					
					@Override
					public void onDrop(View aView, int aX, int aY, boolean aInMusicWindow) {
						if(s_IsDebug) printLog("onDrop x="+aX+", y="+aY);
					}
					
					@Override
					public void onDragDelete() {}
					
					@Override
					public void onDragCancel() {}
					
					@Override
					public void onDragError() {}
					
					@Override
					public void onDragStart(View aView, int aX, int aY, boolean aInMusicWindow) {
						if(s_IsDebug) printLog("onDragStart x="+aX+", y="+aY);
					}
					
					@Override
					public void onDrag(View aView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow) {
						if(s_IsDebug) printLog("onDrag x="+aX+", y="+aY);
					}
				});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}
	
	public void initData() {
		if(mInitData == false) {
			mInitData = true;
			mDataInitThread = new CommonThread(new Runnable() {
				@Override
				public void run() {
					// The lock screen view size is read at load time. A provider is listed only if
					// its minWidth is below both dimensions; for a 720x1280 view, minWidth 800 is
					// excluded because 800 is not below 720.
					final int rootScreenSizeWidth = LockScreenBase.getInstance(getContext()).mViewWidth;
					final int rootScreenSizeHeight = LockScreenBase.getInstance(getContext()).mViewHeight;
					// A separate adapter is filled here, so the adapter attached to the grid is
					// never changed off the UI thread.
					final RightMenuWidgetAdapter adapter = new RightMenuWidgetAdapter();
					ArrayList<Object> list = Widget.getSortedWidgetsAndShortcuts(getContext());
					PackageManager pm = getContext().getPackageManager();
					for(Object aObject : list) {
						// An interrupt from finishActivity ends the loop early.
						if(mDataInitThread.isInterrupted())
							break;
						if(aObject instanceof AppWidgetProviderInfo) {
							AppWidgetProviderInfo info = (AppWidgetProviderInfo)aObject;
							if(s_IsDebug) printLog("mDataInitThread AppWidgetProviderInfo " + info.label);
							if(info.minWidth < rootScreenSizeWidth && info.minWidth < rootScreenSizeHeight) {
								adapter.add(new WidgetImageData(pm, info));
							}
						} else if(aObject instanceof ResolveInfo) {
							ResolveInfo info = (ResolveInfo)aObject;
							if(s_IsDebug) printLog("mDataInitThread ResolveInfo " + info.loadLabel(pm));
							adapter.add(new WidgetImageData(pm, info));
						}
					}
					// Items are ordered by name before display.
					adapter.sort();
					// When interrupted, the collected items are freed and nothing is posted to the
					// UI.
					if(mDataInitThread.isInterrupted()) {
						adapter.recycle();
					} else {
						new Handler(getContext().getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// Teardown can happen between the post and this run, so the check
								// is repeated on the UI thread.
								if(mFinished) {
									adapter.recycle();
									return;
								}
								mAdapter = adapter;
								mGridView.setAdapter(mAdapter);
								removeView(mProgressBar);
								mGridView.setVisibility(GridView.VISIBLE);
							}
						});
					}
				}
			});
			mDataInitThread.start();
		}
	}

	/**
	 * Called after a successful bind. A provider with a configure activity has it launched, and
	 * its result returns as REQUEST_WIDGET_CONFIG. Otherwise the widget is saved immediately.
	 */
	public void onWidgetBind() {
		if(mTempData.mProviderInfo.configure != null) {
			Intent intent2 = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent2.setComponent(mTempData.mProviderInfo.configure);
			intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mTempData.mData.mAppWidgetId);
			mActivity.startActivityForResult(intent2, MainActivity.REQUEST_WIDGET_CONFIG);
		} else {
			addWidget();
		}
	}
	
	/**
	 * Saves the pending widget record on a background thread and then adds it to the widget space.
	 */
	public void addWidget() {
		AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), 
				"WidgetSpace", "addWidget", "Widget", null);
		CommonThread thread = new CommonThread(new Runnable() {
			@Override
			public void run() {
				// The provider's component, and the configure component when there is one, are
				// copied into the record's extra data before saving.
				EtcWidgetData etc = new EtcWidgetData();
				etc.mProviderPkg = mTempData.mProviderInfo.provider.getPackageName();
				etc.mProviderCls = mTempData.mProviderInfo.provider.getClassName();
				if(mTempData.mProviderInfo.configure != null) {
					etc.mConfigurePkg = mTempData.mProviderInfo.configure.getPackageName();
					etc.mConfigureCls = mTempData.mProviderInfo.configure.getClassName();
				}
				mTempData.mData.mEtc = etc;
				// WidgetDataManager.add returns the new id; -1 means the save failed, and the
				// widget space is not told.
				int id = (int)WidgetDataManager.add(mTempData.mData);
				if(id != -1) {
					LockScreenBase.getInstance(getContext()).getWidgetSpace().addWidget(id);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Saves the pending shortcut in the same way; loadShortcutData must have set
	 * mTempData.mData.mEtc first.
	 */
	public void addShortcut() {
		AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), 
				"WidgetSpace", "addWidget", "Shortcut", null);
		CommonThread thread = new CommonThread(new Runnable() {
			@Override
			public void run() {
				int id = (int)WidgetDataManager.add(mTempData.mData);
				if(id != -1) {
					LockScreenBase.getInstance(getContext()).getWidgetSpace().addShortcut(id);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Reads the standard shortcut extras returned by the creation activity. Without a shortcut
	 * intent, nothing is saved.
	 */
	private void loadShortcutData(Intent aData) {
		Intent intent = aData.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		final String name = aData.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		final Parcelable bitmap = aData.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		final Parcelable extra = aData.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		if(intent != null) {
			final EtcShortcutData etc = new EtcShortcutData();
			etc.mName = name;
			// The launch intent is stored as a URI string.
			etc.mUriData = intent.toUri(0);
			etc.mCustomIcon = false;
			// For a resource icon, the id is looked up in the owning package's resources. Any
			// failure is swallowed and leaves the package fields unset.
			if(extra != null && extra instanceof ShortcutIconResource) {
				try {
		            final ShortcutIconResource iconResource = (ShortcutIconResource)extra;
		            final PackageManager packageManager = getContext().getPackageManager();
		            final Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
		            final int id = resources.getIdentifier(iconResource.resourceName, null, null);
		            etc.mPackageName = iconResource.packageName;
		            etc.mPackageIconId = id;
		        } catch (Exception e) {}
			}
			// A bitmap icon gets a file in the shortcut icon cache, named by the hash of the URI
			// string, so equal URIs map to the same file.
			if(bitmap != null && bitmap instanceof Bitmap) {
				etc.mCustomIcon = true;
				etc.mCustonIconFileName = FileManager.getPathCacheShortcutIcon(getContext())+"/"+etc.mUriData.hashCode();
			}
			// Writes the icon file in the background while a progress dialog shows. onPostExecute
			// runs on the UI thread, stores the record and calls addShortcut.
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
			    protected void onPreExecute() {
			        super.onPreExecute();
			        LockScreenBase.getInstance(getContext()).showProgressDialog();
			    }
			    @Override
			    protected Void doInBackground(Void... aParams) {
			    	if(etc.mCustomIcon && etc.mCustonIconFileName != null) {
			    		Bitmap icon = (Bitmap)bitmap;
			    		boolean result = BitmapManager.writeBitmapImage(icon, 
			    				etc.mCustonIconFileName , 100, CompressFormat.PNG);
			    		// If the write fails, the record falls back to a non-custom icon instead
			    		// of naming a file that was not written.
			    		if(!result) {
			    			etc.mCustomIcon = false;
			    			etc.mCustonIconFileName = null;
			    		}
			    	}
					return null;
			    }
			    @Override
			    protected void onPostExecute(Void result) {
			    	LockScreenBase.getInstance(getContext()).hideProgressDialog();
			    	mTempData.mData.mEtc = etc;
			    	addShortcut();
			    }
			};
			// The thread pool executor keeps this task from queuing behind serial AsyncTasks.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
		}
	}
	
	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		if(aRequestCode == MainActivity.REQUEST_WIDGET_CONFIG) {
			if(aResultCode == Activity.RESULT_CANCELED) {
				LockScreenBase.getInstance(getContext()).mAppWidgetHost.deleteAppWidgetId(mTempData.mData.mAppWidgetId);
			} else if(aResultCode == Activity.RESULT_OK) {
				addWidget();
			}
		} else if(aRequestCode == MainActivity.REQUEST_WIDGET_BIND) {
			if(aResultCode == Activity.RESULT_CANCELED) {
				LockScreenBase.getInstance(getContext()).mAppWidgetHost.deleteAppWidgetId(mTempData.mData.mAppWidgetId);
			} else if(aResultCode == Activity.RESULT_OK) {
				onWidgetBind();
			}
		} else if(aRequestCode == MainActivity.REQUEST_ADD_SHORTCUT) {
			if(aResultCode == Activity.RESULT_CANCELED) {
			} else if(aResultCode == Activity.RESULT_OK) {
				loadShortcutData(aData);
			}
		}
	}
	
	@Override
	public void finishActivity() {
		mFinished = true;
		if(mDataInitThread != null)
			mDataInitThread.interrupt();
		mAdapter.recycle();
		mGridView.setAdapter(null);
		MemoryHelper.unbindViewGroupReferences(this);
	}

	@Override
	public void onFocus() {
		initData();
	}
	
	/**
	 * Pending add state, shared by the drop handler and the result callbacks.
	 */
	private static class TempAddData {
		public SpaceItemData mData = null;
		public AppWidgetProviderInfo mProviderInfo = null;
	}
	
}
