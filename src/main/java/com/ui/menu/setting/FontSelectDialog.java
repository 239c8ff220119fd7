/*
 * Shows a dialog listing the files that load as typefaces from /system/fonts and from the app's
 * font folder, and reports the chosen one to a FontSelectItemClickListener. The constructor
 * registers the dialog on MainActivity, builds the views and starts a background scan that posts a
 * FontAdapter to the main thread, replacing the loading view with the list. Picking an item copies
 * the file on an AsyncTask into the widget font folder under a hash-based name and reports that
 * name, or falls back to onDefaultClick. The add button opens a file picker whose result is
 * expected back through onActivityResult, which validates the file, copies it and appends it to
 * the adapter. Dismissal clears the activity's reference and interrupts both worker threads.
 */
package com.ui.menu.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.manager.CommonThread;
import com.manager.FontManager;
import com.manager.MemoryHelper;
import com.manager.Tools;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FontSelectDialog extends Dialog implements View.OnClickListener {

	/**
	 * Decides whether system fonts are listed ahead of user fonts; the hide/show button toggles
	 * it, and it is applied to the adapter once the scan installs one.
	 */
	private boolean mIsSystemFontShow = true;

	private MainActivity mMainActivity = null;

	private LinearLayout mLoadingView = null;
	private LinearLayout mListViewParent = null;
	private ListView mListView = null;

	private CommonThread mFontAddThread = null;
	private CommonThread mLoadingThread = null;

	private FontSelectItemClickListener mClickListener = null;

	public FontSelectDialog(MainActivity aMainActivity, FontSelectItemClickListener aClickListener) {
		super(aMainActivity);

		mMainActivity = aMainActivity;
		// The dismiss listener sets this field back to null, so the activity does not keep a
		// dismissed dialog.
		mMainActivity.mFontSelectDialog = this;
		mClickListener = aClickListener;
		// initView must run before initData, because the scan's posted runnable uses mListView,
		// mLoadingView and mListViewParent.
		initView();
		initData();
	}

	public void initView() {
		final View parent = LayoutInflater.from(getContext()).inflate(R.layout.font_select_dialog, null, false);
		setContentView(parent);

		mLoadingView = (LinearLayout) findViewById(R.id.font_select_loading);
		mListViewParent = (LinearLayout) findViewById(R.id.font_select_listview_parent);
		mListView = (ListView) findViewById(R.id.font_select_listview);

		findViewById(R.id.font_select_listview_cancle).setOnClickListener(this);
		findViewById(R.id.font_select_listview_system_font_hide).setOnClickListener(this);
		findViewById(R.id.font_select_listview_no_select).setOnClickListener(this);
		findViewById(R.id.font_select_listview_add_font).setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int aPosition, long aId) {
				// Positions index the adapter's visible list, so with system fonts hidden,
				// position 0 is the first user font.
				final File item = (File) mListView.getAdapter().getItem(aPosition);


				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mMainActivity.showProgressDialog();
					}
					@Override
					protected String doInBackground(Void... params) {
						try {

							// 위젯 폰트 폴더에 MD5 해시 기반 이름("tnof_" + 해시)으로 복사
							MessageDigest md5 = MessageDigest.getInstance("MD5");
							// The target name depends only on file content, so choosing the same
							// font again finds the existing copy at the next check and skips the
							// copy.
							String fileHashString = Tools.FileManager.HashUtil.calculateHash(md5, item.getAbsolutePath());
							File desFile = new File(Tools.FileManager.getPathWidgetFont(getContext()), "tnof_" + fileHashString);

							boolean result = desFile.exists();
							if (!result)
								result = Tools.FileManager.fileCopy(item.getAbsolutePath(), desFile.getAbsolutePath(), false);

							if (result) {
								return desFile.getName();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null result sends onPostExecute down the failure path: a toast, then
						// onDefaultClick.
						return null;
					}
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						
						if(result == null || result.length() == 0){
							Toast.makeText(getContext(), R.string.toast_set_file, Toast.LENGTH_SHORT).show();
							if (mClickListener != null)
								mClickListener.onDefaultClick();
						}else{
							if (mClickListener != null)
								mClickListener.onItemClick(result);
						}
						
						// The progress dialog is hidden and the dialog dismissed on success and on
						// failure alike.
						mMainActivity.hideProgressDialog();
						dismiss();
					}
				};
				// The thread-pool executor lets the copy run in parallel instead of queueing
				// behind other AsyncTasks on the default serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
			}
		});

		setTitle(R.string.popup_font_select_title);

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mMainActivity != null) {
					mMainActivity.mFontSelectDialog = null;
				}
				
				MemoryHelper.unbindViewGroupReferences((ViewGroup)parent);
				// Both threads check isInterrupted between files and before posting results.
				// Interrupting the scan stops it at the next file, and interrupting the add thread
				// only skips its list update after the copy.
				if (mLoadingThread != null)
					mLoadingThread.interrupt();
				if (mFontAddThread != null)
					mFontAddThread.interrupt();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.font_select_listview_system_font_hide:
			// 시스템 폰트 보기 / 감추기
			mIsSystemFontShow = mIsSystemFontShow ? false : true;
			((Button) v).setText(mIsSystemFontShow ? R.string.system_font_hide : R.string.system_font_show);

			// The adapter is null until loading finishes. The button text still flips, and the new
			// state applies once the adapter is set on the list.
			if (mListView.getAdapter() != null)
				((FontAdapter) mListView.getAdapter()).setSystemFontShow(mIsSystemFontShow);

			break;
		case R.id.font_select_listview_cancle:
			// 취소

			dismiss();
			break;
		case R.id.font_select_listview_add_font:
			// 폰트 추가
			try {
				// The picker result arrives later, tagged with REQUEST_ADD_FONT; if the picker
				// cannot be launched, a toast is shown instead.
				Tools.doFontFileSelect(mMainActivity, MainActivity.REQUEST_ADD_FONT);
			} catch (Exception e) {
				Toast.makeText(getContext(), R.string.popup_font_select_add_intent_fail, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.font_select_listview_no_select:
			// 선택안함
			if (mClickListener != null)
				mClickListener.onDefaultClick();

			dismiss();
			break;
		}
	}

	public void initData() {

		mLoadingThread = new CommonThread(new Runnable() {

			@Override
			public void run() {

				// This cast only holds because the runnable runs inside the CommonThread created
				// here.
				CommonThread currentThread = (CommonThread) Thread.currentThread();

				final ArrayList<File> systemFontList = new ArrayList<File>();
				final ArrayList<File> userFontList = new ArrayList<File>();

				// 시스템 폰트
				File dir = new File("/system/fonts/");
				if (dir.isDirectory()) {
					File[] fontList = dir.listFiles();

					for (File fontFile : fontList) {

						if (currentThread.isInterrupted())
							break;

						try {
							// A file is listed only if Typeface.createFromFile returns non-null;
							// any exception silently skips that file.
							Typeface typeface = Typeface.createFromFile(fontFile);
							if (typeface != null) {
								systemFontList.add(fontFile);
							}
						} catch (Exception e) {

						}
					}
				}

				// 추가 폰트
				File userDir = new File(Tools.FileManager.getPathFont(getContext()));
				if (userDir.isDirectory()) {
					File[] fontList = userDir.listFiles();

					for (File fontFile : fontList) {
						if (currentThread.isInterrupted())
							break;

						try {
							Typeface typeface = Typeface.createFromFile(fontFile);
							if (typeface != null) {
								userFontList.add(fontFile);
							}
						} catch (Exception e) {

						}
					}
				}

				// An interrupted scan posts nothing, so a dismissed dialog is never filled in.
				if (!currentThread.isInterrupted()) {
					// When both folders yield no usable font, loadFail shows a toast and closes
					// the dialog.
					if (systemFontList.size() + userFontList.size() == 0) {
						loadFail();
					} else {
						final FontAdapter adapter = new FontAdapter(systemFontList, userFontList);

						Handler mHandler = new Handler(getContext().getMainLooper());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// With no user fonts, hiding system fonts would empty the list, so
								// the toggle is removed; adding a font shows it again.
								if (userFontList.size() == 0)
									findViewById(R.id.font_select_listview_system_font_hide).setVisibility(View.GONE);

								// Applies any toggle made while loading, since the adapter's
								// constructor always starts with system fonts shown.
								adapter.setSystemFontShow(mIsSystemFontShow);
								mListView.setAdapter(adapter);

								mLoadingView.setVisibility(View.GONE);
								mListViewParent.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
		mLoadingThread.start();
	}

	public void loadFail() {
		// 로딩 실패

		if (isShowing()) {
			// loadFail runs on the scan thread, so the toast is posted to the main looper, and
			// only while the dialog is still showing.
			Handler mHandler = new Handler(getContext().getMainLooper());
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getContext(), R.string.toast_load_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}

		dismiss();
	}

	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		// A cancelled or failed pick (any result but RESULT_OK) is ignored.
		if (aResultCode == Activity.RESULT_OK) {
			final String path = Tools.getPath(getContext(), aData.getData());

			if (path == null || !new File(path).exists()) {
				Toast.makeText(getContext(), R.string.popup_font_select_add_fail, Toast.LENGTH_LONG).show();
				return;
			}

			final File fontFilePath = new File(path);
			final File outputFontFilePath = new File(Tools.FileManager.getPathFont(getContext()), fontFilePath.getName());

			// A path matching this pattern returns without copying and without any message.
			if (path.matches(".*/data/com.obnorel.lockscreen/fonts.*")) {
				return;
			}

			// A file with the same name and byte length already in the font folder counts as a
			// duplicate and is skipped silently. For example, a 120000-byte a.ttf over an existing
			// 120000-byte a.ttf returns here, while a different length proceeds to the copy.
			if (outputFontFilePath.exists() && (fontFilePath.getName().equals(outputFontFilePath.getName()) && fontFilePath.length() == outputFontFilePath.length())) {
				return;
			}

			mMainActivity.showProgressDialog();
			// Interrupting the previous add thread stops it from updating the list, so only the
			// newest addition does.
			if (mFontAddThread != null)
				mFontAddThread.interrupt();

			mFontAddThread = new CommonThread(new Runnable() {

				@Override
				public void run() {
					CommonThread currentThread = (CommonThread) Thread.currentThread();
					try {
						// The file is parsed purely as a validity check; failure shows a toast and
						// hides the progress dialog.
						@SuppressWarnings("unused")
						Typeface typeface = Typeface.createFromFile(fontFilePath);
					} catch (Exception e) {
						Handler mHandler = new Handler(getContext().getMainLooper());

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getContext(), R.string.popup_font_select_add_fail, Toast.LENGTH_LONG).show();

								if (mMainActivity != null && !mMainActivity.isFinishing())
									mMainActivity.hideProgressDialog();
							}
						});
						return;
					}

					// 저장경로로 복사
					Tools.FileManager.fileCopy(path, outputFontFilePath.getAbsolutePath(), false);

					// The copy's return value is not checked; the list update below relies on the
					// output file existing instead.
					if (!currentThread.isInterrupted()) {
						Handler mHandler = new Handler(getContext().getMainLooper());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// If the scan has not installed an adapter yet, the list is
									// not updated, but the copied file is still in the font
									// folder.
									if (outputFontFilePath.exists() && mListView != null && mListView.getAdapter() != null && mListView.getAdapter() instanceof FontAdapter) {
										((FontAdapter) mListView.getAdapter()).addUserFont(outputFontFilePath);
										// At least one user font now exists, so the hide/show
										// toggle becomes useful again.
										FontSelectDialog.this.findViewById(R.id.font_select_listview_system_font_hide).setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {

								}

								if (mMainActivity != null && !mMainActivity.isFinishing())
									mMainActivity.hideProgressDialog();
							}
						});
					}
				}
			});
			mFontAddThread.start();
		}
	}

	private class FontAdapter extends BaseAdapter {

		/**
		 * Holds the visible rows: system fonts first when shown, then user fonts; getItem and
		 * getCount read from it.
		 */
		private ArrayList<File> mList = new ArrayList<File>();

		private ArrayList<File> mSystemFontList = null;
		private ArrayList<File> mUserFontList = null;

		public FontAdapter(ArrayList<File> aSystemFontList, ArrayList<File> aUserFontList) {
			mSystemFontList = aSystemFontList;
			mUserFontList = aUserFontList;
			setSystemFontShow(true);
		}

		public void setSystemFontShow(boolean aIsShow) {
			// The list is rebuilt from scratch so that repeated toggles never duplicate entries.
			mList.clear();

			if (aIsShow)
				mList.addAll(mSystemFontList);
			mList.addAll(mUserFontList);

			notifyDataSetChanged();
		}

		public void addUserFont(File aFile) {
			// The font goes into both lists so it survives a later toggle; appending keeps user
			// fonts last, matching setSystemFontShow.
			mUserFontList.add(aFile);
			mList.add(aFile);

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public File getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused; only its text and typeface are replaced.
			if (convertView == null) {
				convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.font_select_dialog_listview, null, false);
			}

			File item = getItem(position);

			TextView nameView = (TextView) convertView.findViewById(R.id.font_select_dialog_listview_item_text);
			TextView sampleView = (TextView) convertView.findViewById(R.id.font_select_dialog_listview_item_sample);

			nameView.setText(item.getName());
			sampleView.setTypeface(FontManager.getFontTypeface(getContext(), item));
			sampleView.setText(getContext().getString(R.string.popup_font_select_view_list_text));

			return convertView;
		}
	}

	/**
	 * onItemClick receives the bare file name inside the widget font folder, not a full path;
	 * onDefaultClick covers "no selection" and a failed copy.
	 */
	public interface FontSelectItemClickListener {
		public abstract void onItemClick(String aResult);
		public abstract void onDefaultClick();
	}

}
