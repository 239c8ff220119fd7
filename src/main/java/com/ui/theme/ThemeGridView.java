/*
 * Shows theme posts in a staggered grid, fetched page by page from the category endpoint. onShow
 * hands in the owning ThemeView and a progress bar and starts the first load, and each scroll that
 * reaches the last item asks loadData for the next page. loadData lets one worker run at a time:
 * the worker fetches a page, then posts to the main looper, where the result is applied only if
 * that worker is still the current, uninterrupted load. onHide resets paging and interrupts any
 * load, finishActivity interrupts and recycles, and a tapped item is forwarded to
 * ThemeView.onSelectItem.
 */
package com.ui.theme;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.manager.CommonThread;
import com.net.wp.object.Post;
import com.net.wp.request.RequestManager;
import com.net.wp.response.CategoryPostsResponse;
import com.ui.lib.etsy.staggerredgrid.StaggeredGridView;
import com.ui.theme.adapter.ThemeListAdapter;
import com.ui.theme.adapter.ThemeListItem;

/**
 * 테마 목록 뷰(GridView) 클래스
 */
public class ThemeGridView extends StaggeredGridView {

    /** 로드할 페이지 번호 */
    private int                 mLoadPage    = 1;

    /** 로딩바 */
    private ProgressBar         mLoadingBar  = null;

    /** 로딩 쓰레드 */
    private CommonThread        mLoadThread  = null;

    /** 핸들러 */
    private Handler             mHandler     = null;

    /** 어댑터 */
    private ThemeListAdapter    mAdapter     = null;

    /** ThemeView 객체 */
    private ThemeView  mThemeView = null;

    /**
     * 생성자
     */
    public ThemeGridView(Context context) {
        super(context);
        init();
    }

    /**
     * 생성자
     */
    public ThemeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 생성자
     */
    public ThemeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 초기화
     */
    private void init() {

        // Main-looper handler that loadData's workers post to, so adapter changes happen on the UI
        // thread.
        mHandler = new Handler(getContext().getMainLooper());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the tapped item to the ThemeView set in onShow, so taps rely on onShow
                // having run.
                if (parent.getAdapter() != null) {
                    ThemeListItem item = (ThemeListItem)parent.getAdapter().getItem(position);
                    if (item != null) {
                        mThemeView.onSelectItem(item);
                    }
                }
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads once the last item is visible, e.g. first 10 + visible 6 == total 16.
                // loadData ignores the call while a load runs or after the last page, so repeated
                // scroll events start no extra request; an empty grid relies on onShow for its
                // first page.
                if (totalItemCount > 0) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        loadData();
                    }
                }
            }
        });
    }

    /**
     * WP 웹사이트에서 읽어온 컨텐츠 정보를 로드한다.
     */
    private void loadData() {

        // 중복 방지
        if (mLoadThread == null && mLoadPage != -1) {
            // Reached only when no load is in flight and pages remain; mLoadPage of -1 marks that
            // the last page was already loaded.
            if (ThemeView.s_IsDebug) {
                ThemeView.printLog("loadData mLoadPage=" + mLoadPage);
            }
            // Page 1 starts a fresh adapter and later pages append to it; the grid only gets the
            // adapter attached once the first result arrives.
            if (mLoadPage == 1) {
                mAdapter = new ThemeListAdapter(getContext());
            }
            // Copied into a final local so the worker requests the page that was current when it
            // started.
            final int currentPage = mLoadPage;

            // mLoadingBar comes from onShow, so onShow must run before any load.
            mLoadingBar.setIndeterminate(true);

            // thread
            mLoadThread = new CommonThread(new Runnable() {
                @Override
                public void run() {

                    // The worker keeps its own thread so the UI callback can compare it with
                    // mLoadThread.
                    final CommonThread currentThread = (CommonThread)Thread.currentThread();
                    // Blocking fetch; null means failure and leaves the page number unchanged, so
                    // the next scroll to the end retries the same page.
                    final CategoryPostsResponse response = RequestManager.getCategoryPosts(currentPage);

                    // interrupt()
                    if (currentThread.isInterrupted() == false) {

                        // DEBUG
                        if (ThemeView.s_IsDebug) {
                            ThemeView.printLog("loadData response=" + (response != null));
                        }

                            // Posted only when the worker was not interrupted during the fetch; an
                            // interrupted worker posts nothing.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A load cancelled by onHide, or replaced by a newer one,
                                    // leaves the page, adapter and thread reference untouched.
                                    if (mLoadThread != currentThread || currentThread.isInterrupted()) {
                                        return;
                                    }

                                    // 성공 or 실패(null)
                                    if (response != null) {

                                        // DEBUG
                                        if (ThemeView.s_IsDebug) {
                                            ThemeView.printLog("loadData response.pages=" + response.pages);
                                        }
                                        // Advances the page and marks the end with -1 once it
                                        // passes response.pages; with 3 pages, loading page 3
                                        // makes it 4 > 3, so it becomes -1 and loading stops.
                                        mLoadPage++;
                                        if (mLoadPage > response.pages) {
                                            mLoadPage = -1;
                                        }
                                        if (response.posts != null) {

                                            for (Post post : response.posts) {
                                                ThemeListItem item = new ThemeListItem();
                                                // Posts that item.init rejects are left out of the
                                                // grid.
                                                if (item.init(post)) {
                                                    mAdapter.add(item);
                                                }
                                            }
                                        }
                                    }

                                    // 로딩 쓰레드 초기화
                                    mLoadThread = null;

                                    // The thread reference is cleared just above, so the next
                                    // scroll can load again. The adapter is attached on the first
                                    // result and only notified after that, and any exception in
                                    // this block is printed and ignored.
                                    try {
                                        mLoadingBar.setIndeterminate(false);
                                        if (mAdapter != null) {
                                            if (getAdapter() == null) {
                                                setAdapter(mAdapter);
                                            } else {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            // The empty view is looked up by android.R.id.empty in
                                            // the parent, so the grid must sit inside a ViewGroup.
                                            setEmptyView(((ViewGroup)getParent()).findViewById(android.R.id.empty));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    }
                }
            });
            mLoadThread.start();
        } else {
            if (ThemeView.s_IsDebug) {
                ThemeView.printLog("loadData mLoadPage=" + mLoadPage + ", mLoadThread=" + mLoadThread);
            }
        }
    }

    /**
     * 화면이 보여졌을 때 호출
     */
    public void onShow(ThemeView aThemeView, ProgressBar aLoadingBar) {

        mThemeView = aThemeView;
        mLoadingBar = aLoadingBar;
        loadData();
    }

    /**
     * 화면이 사라졌을 때 호출
     */
    public void onHide() {

        // Back to page 1 so the next onShow starts over with a new adapter; interrupting and
        // nulling the thread makes a pending result fail the check in the UI callback.
        mLoadPage = 1;
        if (mLoadThread != null) {
            mLoadThread.interrupt();
        }
        mLoadThread = null;
        setEmptyView(null);
        // Items are cleared and observers notified before the adapter is detached; the adapter is
        // then recycled but kept, and replaced at the next page-1 load.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        setAdapter(null);
        if (mAdapter != null) {
            mAdapter.recycle();
        }
    }

    /**
     * 메모리 회수가 필요할 때 호출
     */
    public void recycle() {

    }

    /**
     * 액티비티가 종료되려 할 때 호출
     */
    public void finishActivity() {

        // Interrupts any load and recycles the adapter; unlike onHide it keeps mLoadThread and the
        // page number as they are.
        if (mLoadThread != null) {
            mLoadThread.interrupt();
        }
        if (mAdapter != null) {
            mAdapter.recycle();
        }
    }

    /* * (non-Javadoc)
     * @see com.ui.lib.etsy.staggerredgrid.StaggeredGridView#setSelectionInt(int)
     */
    @Override
    protected void setSelectionInt(int aPosition) {
        throw new AbstractMethodError();
    }
}
