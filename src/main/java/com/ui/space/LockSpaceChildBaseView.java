/*
 * Base frame for a lock-screen space item that stacks two children: a content frame created on
 * demand and an empty placeholder inflated on demand. showEmptyView and hideEmptyView swap which
 * of the two is visible. Subclasses fill the content frame, supply click, refresh and
 * package-change handling, and get their item data through setSpaceData. Touches are refused while
 * the lock screen's drag space reports a drag.
 */
package com.ui.space;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmevan.SpaceItemData;
import com.core.background.BackgroundPackageReceiver;
import com.obnorel.lockscreen.lite.R;
import com.ui.view.LockScreenBase;

public abstract class LockSpaceChildBaseView extends FrameLayout implements LockWidgetInterface, View.OnClickListener {
    protected LockScreenBase mLockScreenBase = null;
    protected SpaceItemData mMetaData = null;

    private View mEmptyView = null;
    private FrameLayout mContentView = null;

    public LockSpaceChildBaseView(Context aContext) {
        super(aContext);
    }

    /**
     * Keeps the lock screen for subclasses; the Context-only constructor leaves it null.
     */
    public LockSpaceChildBaseView(LockScreenBase aLockScreenBase) {
        this(aLockScreenBase.getContext());
        mLockScreenBase = aLockScreenBase;
    }

    public void initView() {
        // Overriding subclasses should call super so clicks on the whole view reach onClick.
        setOnClickListener(this);
    }

    public FrameLayout getContentView() {
        // Created and added on first call, then reused, so content and placeholder are sibling
        // layers in this frame.
        if(mContentView == null) {
            mContentView = new FrameLayout(getContext());

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.TOP | Gravity.LEFT;

            addView(mContentView, flp);
        }

        return mContentView;
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false keeps every child from getting the event while an item is being dragged.
        if( LockScreenBase.getInstance(getContext()).getDragSpace().isDraging() ) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public View getEmptyView() {
        // Inflates a new parentless view each call; showEmptyView caches the first one.
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return li.inflate(R.layout.widget_empty, null, false);
    }

    @Override
    public abstract void onClick(View v);

    public abstract void updateView();

    public abstract void onPackageInfoChange(BackgroundPackageReceiver.TYPE_PACKAGE_STATE aPacakgeState, String aChangePackageName);

    public void showEmptyView() {
        // Calling getContentView here creates the content frame even if nothing filled it yet.
        getContentView().setVisibility(GONE);

        if(mEmptyView == null) {
            mEmptyView = getEmptyView();

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.TOP | Gravity.LEFT;

            addView(mEmptyView, flp);
        }

        mEmptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        if(mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        getContentView().setVisibility(View.VISIBLE);
    }

    @Override
    public void setSpaceData(SpaceItemData aMetaData) {
        mMetaData = aMetaData;
    }

    @Override
    public SpaceItemData getSpaceData() {
        return mMetaData;
    }
}
