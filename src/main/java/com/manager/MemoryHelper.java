/*
 * Releases view-tree references when an activity finishes and forces garbage collection when free
 * heap runs low. unbindReferences takes the first child of the decor view, leaves it alone if it
 * is a LockScreenBase, and otherwise walks it depth first. unbindViewGroupReferences calls
 * unbindViewReferences on each child, recurses into child groups, then removes all views.
 * unbindViewReferences clears listeners, drawable callbacks, image and background drawables,
 * animation, content description and tag, and destroys WebViews. Most per-view steps sit in their
 * own try block so one failing call does not stop the rest.
 */
package com.manager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ui.theme.ThemeDetailCommentView;
import com.ui.view.LockScreenBase;

public class MemoryHelper {
    private static final String TAG = "cf.Memory.Helper";

    private static boolean s_IsDebug = false;

    private static final void printLog(Object aString) {
        if (s_IsDebug)
            Log.i(TAG, (String) aString);
    }

    /**
     * Fraction of the currently allocated heap that may be free before gcIfNeeded requests a
     * collection.
     */
    public static double gcRatio = 0.15;

    public static void gcIfNeeded() {
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        // Measured against totalMemory, the heap already claimed, not the maximum; e.g. 6 MB free
        // of 48 MB gives 0.125, which is at or below 0.15 and triggers System.gc().
        double ratio = ((double) free) / ((double) total);
        if (ratio <= gcRatio) {
            System.gc();
        }
    }

    @SuppressWarnings("deprecation")
    public static void unbindReferences(Activity activity) {
        if (s_IsDebug) {
            printLog("unbindReferences isFinishing=" + activity.isFinishing());
        }
        // Only a finishing activity is unbound; otherwise nothing is touched and no collection is
        // requested.
        if (activity.isFinishing()) {
            View view = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);

            // A LockScreenBase root keeps its whole tree, and only System.gc() runs for it.
            if (view != null && !(view instanceof LockScreenBase)) {
                unbindViewReferences(view);
                if (view instanceof ViewGroup) {
                    unbindViewGroupReferences((ViewGroup) view);
                }
            }
            System.gc();
        }
    }

    public static void unbindViewGroupReferences(ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (s_IsDebug) {
                printLog("unbindViewGroupReferences viewGroup=" + viewGroup.getClass().getSimpleName());
            }
            int nrOfChildren = viewGroup.getChildCount();
            // Children are unbound before removeAllViews, since after removal getChildAt would no
            // longer reach them.
            for (int i = 0; i < nrOfChildren; i++) {
                View view = viewGroup.getChildAt(i);
                unbindViewReferences(view);
                if (view instanceof ViewGroup)
                    unbindViewGroupReferences((ViewGroup) view);
            }
            try {
                viewGroup.removeAllViews();
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void unbindViewReferences(View view) {
        if (view != null) {
            if (s_IsDebug) {
                printLog("unbindViewReferences view=" + view.getClass().getSimpleName());
            }

            // Only ThemeDetailCommentView gets its detached flag set, before any of its listeners
            // are cleared.
            if (view instanceof ThemeDetailCommentView) {
                ((ThemeDetailCommentView) view).mIsDetachedFromWindow = true;
            }

            try {
                view.setOnClickListener(null);
            } catch (Exception e) {
            }


            try {
                view.setOnCreateContextMenuListener(null);
            } catch (Exception e) {
            }

            try {
                view.setOnFocusChangeListener(null);
            } catch (Exception e) {
            }

            try {
                view.setOnKeyListener(null);
            } catch (Exception e) {
            }

            try {
                view.setOnLongClickListener(null);
            } catch (Exception e) {
            }

            try {
                Drawable d = view.getBackground();
                if (d != null) {
                    // Clearing the callback breaks the link from the drawable back to this view,
                    // so a drawable that outlives the view no longer holds it.
                    d.setCallback(null);
                }
            } catch (Exception e) {
            }

            // The ImageView and WebView steps are not in try blocks, so an exception there reaches
            // the caller and skips the remaining steps.
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                Drawable d = imageView.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
                imageView.setImageDrawable(null);
            }

            if (view instanceof WebView) {
                ((WebView) view).destroyDrawingCache();
                ((WebView) view).destroy();
            }

            try {
                view.setBackgroundDrawable(null);
            } catch (Exception e) {
            }

            try {
                view.setAnimation(null);
            } catch (Exception e) {
            }

            try {
                view.setContentDescription(null);
            } catch (Exception e) {
            }

            try {
                view.setTag(null);
            } catch (Exception e) {
            }
        }
    }
}
