/*
 * Lock-screen notification panel: it hosts a scrollable row layout handed to a
 * NotificationRowLayoutManager, and swaps that list for a help message and click overlay when
 * notification-listener access is off or the platform level is unsupported. Touches go first to an
 * ExpandHelper while the list shows, and are cancelled while the manager's popup is open. The
 * panel's height follows the row layout's size, rounded to whole rows. Drawing ends with a
 * rounded-corner alpha mask applied from the inner NotificationScrollViewParent. initView must run
 * before the view is attached, touched or drawn.
 */
package com.ui.view.widget.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnorel.lockscreen.lite.R;
import com.ui.view.LockScreenBase;
import com.ui.view.widget.notification.NotificationRowLayoutManager.ThemeMode;

public class NotificationCenterView extends FrameLayout implements  View.OnClickListener {
	private static final String TAG = "cml.LsWidgetNotificationCenterView";
	/**
	 * Gates printLog; every call in this class also checks it first, so the message string is not
	 * built when it is off.
	 */
	public static boolean s_IsDebug = false;
	public static final void printLog(Object aString) { if(s_IsDebug) Log.i(TAG, (String)aString); }
	
	public enum Mode {
	    LsWidget,		
	    FrameLMP,	
	    FrameIos7,	
    }
	public Mode mMode = Mode.LsWidget;
    
	/**
	 * Height the row layout wants, rounded up to whole rows and capped at mMaxHeight; it becomes
	 * this view's layout height when the lock-screen activity is not live.
	 */
	private int mNotificationRowLayoutHeight = 0;
    /**
     * Cap for that height; 0 turns off the resize logic in the row size listener. setMode resets
     * it to 0 for both frame modes, so setMaxHeight must be called after setMode to take effect
     * there.
     */
    private int mMaxHeight = 0;
    /**
     * Row height used for rounding; 0, as in LsWidget mode, means the reported height is used as
     * is.
     */
    private int mRowMinHeight = 0;

    /**
     * DST_IN paint used with the mask: drawing the mask keeps only the already-drawn pixels that
     * lie under its opaque area.
     */
    private Paint mMaskPaint = null;
    private Bitmap mMaskBitmap = null;
    /**
     * Mask replaced by createMaskBitmap, kept until the next onDrawOutlineRound recycles it.
     */
    private Bitmap mPreMaskBitmap = null;
    private int mOutlineRoundValue = 0;

	private ExpandHelper mExpandHelper = null;
	private NotificationScrollViewParent mNotificationScrollViewParent = null;
    private ScrollView mNotificationScrollView = null;
    private NotificationRowLayout mNotificationRowLayout = null;
    private NotificationRowLayoutManager mNotificationRowLayoutManager = null;
    private LockScreenBase mLockScreenBase = null;
    private LinearLayout mClickListenerView = null;
    private TextView mNotificationHelpView = null;
    
    private OnClickListener clickListener = null;

    public NotificationCenterView(Context context) { super(context); }
    public NotificationCenterView(Context context, AttributeSet attrs) { super(context, attrs); }
    public NotificationCenterView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Builds the whole view tree and must run once before anything else here, since the touch,
     * attach, click and draw paths all use the fields it sets. Children are added as list, click
     * overlay, help text, so each later child covers the earlier ones.
     */
    public void initView(LockScreenBase aLockScreenBase, Mode aMode) {
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);

        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mLockScreenBase = aLockScreenBase;

        mNotificationRowLayoutManager = new NotificationRowLayoutManager(getContext(), aLockScreenBase);
        
        // Inflated without a parent and added below with full-size params, so the XML root's own
        // layout params are not used.
        mNotificationScrollViewParent = (NotificationScrollViewParent)LayoutInflater.from(getContext()).inflate(R.layout.widget_notification_center_view, null);
        mNotificationScrollView = (ScrollView)mNotificationScrollViewParent.findViewById(R.id.widget_notification_center_item_scroll_view);
        mNotificationRowLayout = (NotificationRowLayout)mNotificationScrollView.findViewById(R.id.widget_notification_center_item_parent_view);
        
        // getLayoutParams inside this listener returns the center view's params, not the row
        // layout's, so this view must already sit in a parent when rows resize.
        mNotificationRowLayout.setOnSizeChangedListener(new OnSizeChangedListener() {
			@Override
			public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
				if(mMaxHeight != 0) {
					// Round the height up to a whole number of rows, capped at the max height
	            	int mod = (mRowMinHeight != 0) ? h % mRowMinHeight : 0;
	            	// Example: rows of 100 and h 250 give mod 50 and 250 - 50 + 100 = 300; with
	            	// mMaxHeight 280 the result is capped to 280.
	            	mNotificationRowLayoutHeight = (mod != 0) ? h - mod + mRowMinHeight : h;
	            	if(mNotificationRowLayoutHeight > mMaxHeight) mNotificationRowLayoutHeight = mMaxHeight;
	            	
	            	if(s_IsDebug) printLog("onSizeChanged getLayoutParams().height="+getLayoutParams().height+", mNotificationRowLayoutHeight="+mNotificationRowLayoutHeight);
	            	
	            	// While the activity is live the panel fills its parent; otherwise it shrinks
	            	// to the computed height.
	            	if(getLayoutParams().height != mNotificationRowLayoutHeight) {
	            		if(mLockScreenBase.isActivityLive()) getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
	            		else getLayoutParams().height = mNotificationRowLayoutHeight;
	            		
	            		// Posted to the handler so the relayout runs after the layout pass that
	            		// delivered this size change, not from inside it.
	            		mLockScreenBase.getHandler().post(new Runnable() {
							@Override
							public void run() {
								NotificationCenterView.this.requestLayout();
							}
	            		});
	            	}
	            }
			}
		});
        addView(mNotificationScrollViewParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Full-size pressable layer over the list; checkUsed decides when it shows and which click
        // listener it forwards to.
        mClickListenerView = new LinearLayout(getContext());
        mClickListenerView.setBackgroundResource(R.drawable.btn_custom_holo_no_padding_drawable);
        mClickListenerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.LEFT | Gravity.TOP;
        addView(mClickListenerView, flp);
        
        // Help message shown in place of the list when notification access is off or unsupported.
        mNotificationHelpView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.widget_notification_center_help, null); 
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.LEFT | Gravity.TOP;
        addView(mNotificationHelpView, flp);

        // Applies the access state before setMode builds the ExpandHelper and before the manager
        // receives the row layout.
        checkUsed(true);
        setMode(aMode);
        mNotificationRowLayoutManager.setNotificationRowLayout(this, mNotificationRowLayout);
        mNotificationRowLayoutManager.initNotificationRowLayout();
    }
    public void setThemeChange(final ThemeMode aThemeMode) {
        mNotificationRowLayoutManager.setThemeChange(aThemeMode);
    }

    /**
     * Each mode creates a fresh ExpandHelper bound to the row layout with that mode's row-height
     * bounds, so a second call replaces the earlier helper. Only LsWidget keeps mMaxHeight; the
     * frame modes reset it and turn on row rounding.
     */
    public void setMode(Mode aMode) {
        mMode = aMode;
        int minHeight = 0, maxHeight = 0;
        switch(aMode) {
        case LsWidget:
            mRowMinHeight = 0;
        	minHeight = getResources().getDimensionPixelSize(R.dimen.notification_row_min_height);
        	maxHeight = getResources().getDimensionPixelSize(R.dimen.notification_row_max_height);
        	mExpandHelper = new ExpandHelper(getContext(), mNotificationRowLayout, minHeight, maxHeight);
        	mExpandHelper.setEventSource(NotificationCenterView.this);
        	mExpandHelper.setScrollView(mNotificationScrollView);
            break;
        case FrameIos7:
            mMaxHeight = 0;
        	mRowMinHeight = getResources().getDimensionPixelSize(R.dimen.notification_row_min_height);
        	minHeight = getResources().getDimensionPixelSize(R.dimen.notification_row_min_height);
        	maxHeight = getResources().getDimensionPixelSize(R.dimen.notification_row_max_height);
        	mExpandHelper = new ExpandHelper(getContext(), mNotificationRowLayout, minHeight, maxHeight);
        	mExpandHelper.setEventSource(NotificationCenterView.this);
        	mExpandHelper.setScrollView(mNotificationScrollView);
        	break;
        case FrameLMP:
            mMaxHeight = 0;
            mRowMinHeight = getResources().getDimensionPixelSize(R.dimen.lmp_notification_row_min_height);
        	minHeight = getResources().getDimensionPixelSize(R.dimen.lmp_notification_row_min_height);
        	maxHeight = getResources().getDimensionPixelSize(R.dimen.lmp_notification_row_max_height);
        	mExpandHelper = new ExpandHelper(getContext(), mNotificationRowLayout, minHeight, maxHeight);
        	mExpandHelper.setEventSource(NotificationCenterView.this);
        	mExpandHelper.setScrollView(mNotificationScrollView);
            break;
        }
    }

    /**
     * 0 turns off the size-listener resizing and the height switching in updateView.
     */
    public void setMaxHeight(int aHeight) {
        mMaxHeight = aHeight;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the manager's popup is open, the row layout gets a copy of the event turned into
        // ACTION_CANCEL so any gesture it is tracking ends, and false is returned so this view
        // takes no part in the gesture. The copy is obtained and recycled here because the
        // incoming event belongs to the caller.
        if(mNotificationRowLayoutManager.isBlamePopupShowing()) {
            MotionEvent cancellation = MotionEvent.obtain(ev);
            cancellation.setAction(MotionEvent.ACTION_CANCEL);
            mNotificationRowLayout.dispatchTouchEvent(cancellation);
            cancellation.recycle();
            return false;
        }
        return (boolean) super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean result = true;
    	// With the overlay or help view up, plain FrameLayout interception lets those children
    	// take the taps.
    	if(mClickListenerView.getVisibility() == View.VISIBLE || mNotificationHelpView.getVisibility() == View.VISIBLE) {
    		result = super.onInterceptTouchEvent(ev);
    	} else if(mNotificationScrollView.getVisibility() == View.VISIBLE){
    		
    		// The ExpandHelper gets first say; once it claims the gesture, the rows receive a
    		// cancel so their own tracking stops while it expands.
    		result = mExpandHelper.onInterceptTouchEvent(ev);
    		if(!result) super.onInterceptTouchEvent(ev);
    		if(result) {
                MotionEvent cancellation = MotionEvent.obtain(ev);
                cancellation.setAction(MotionEvent.ACTION_CANCEL);
                mNotificationRowLayout.onInterceptTouchEvent(cancellation);
                cancellation.recycle();
            }
    	} else {
    		result = super.onInterceptTouchEvent(ev);
    	}
    	return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean result = true;
    	if(mClickListenerView.getVisibility() == View.VISIBLE || mNotificationHelpView.getVisibility() == View.VISIBLE) {
    		result = super.onTouchEvent(ev);
    	} else if(mNotificationScrollView.getVisibility() == View.VISIBLE) {
    		// ExpandHelper first; when it declines, FrameLayout's own handling decides.
    		result = mExpandHelper.onTouchEvent(ev);
    		if(!result) result = super.onTouchEvent(ev);
    	} else {
    		result = super.onTouchEvent(ev);
    	}
        return result;
    }
    
	@Override
	public void onClick(View v) { 
		boolean used = false;
		
		if(NotificationRowLayoutManager.isUsedSDKVersion()) {
			used = mNotificationRowLayoutManager.isEnabledNotificationListeners();
			if(!used) mNotificationRowLayoutManager.startNotificationListenerSettings();
		}
	}
	/**
	 * The listener is kept so checkUsed can hand it to the overlay and help view once access is
	 * granted; calling checkUsed here applies it at once.
	 */
	@Override public void setOnClickListener(final OnClickListener l) { 
		super.setOnClickListener(l); 
		clickListener = l;
		checkUsed(true);
	}
	@Override public void setOnLongClickListener(final OnLongClickListener l) { 
		// This view never long-clicks itself; the overlay and help view forward long presses to l
		// with a null view and always report them consumed.
		super.setOnLongClickListener(null); 
		
		if(l == null) {
			mClickListenerView.setOnLongClickListener(null);
			mNotificationHelpView.setOnLongClickListener(null);
		} else {
			mClickListenerView.setOnLongClickListener(new OnLongClickListener() {
				@Override public boolean onLongClick(View v) { l.onLongClick(null); return true; }
			});
			mNotificationHelpView.setOnLongClickListener(new OnLongClickListener() {
				@Override public boolean onLongClick(View v) { l.onLongClick(null); return true; }
			});
		}
	}

    /**
     * Sorts the state into three cases: unsupported platform, access granted, access not granted.
     * With aIs_UI_Update true it also sets visibility, help text and click routing for that case;
     * with false it only returns whether the list may show, which the draw path relies on.
     */
    private boolean checkUsed(boolean aIs_UI_Update) {
		boolean used = true;
		
		if(!NotificationRowLayoutManager.isUsedSDKVersion()) {
			used = false;
			if(aIs_UI_Update) {
				mNotificationScrollView.setVisibility(View.GONE);
				mNotificationHelpView.setVisibility(View.VISIBLE);
				mClickListenerView.setVisibility(View.VISIBLE);
				mNotificationHelpView.setText(R.string.ls_widget_notification_center_disable_help3);
		    	mClickListenerView.setOnClickListener(this);
		    	mNotificationHelpView.setOnClickListener(this);
			}
		} else {
			used = mNotificationRowLayoutManager.isEnabledNotificationListeners();
			if(used) {
				if(aIs_UI_Update) {
					mNotificationScrollView.setVisibility(View.VISIBLE);
					// The overlay covers the list only while the lock-screen activity is live, so
					// taps there reach the stored click listener instead of the rows.
					mClickListenerView.setVisibility(mLockScreenBase.isActivityLive() ? View.VISIBLE : View.GONE);
					mNotificationHelpView.setVisibility(View.GONE);
					mClickListenerView.setOnClickListener(clickListener);
			    	mNotificationHelpView.setOnClickListener(clickListener);
				}
			} else {
				if(aIs_UI_Update) {
					mNotificationScrollView.setVisibility(View.GONE);
					mNotificationHelpView.setVisibility(View.VISIBLE);
					mClickListenerView.setVisibility(View.VISIBLE);
					mNotificationHelpView.setText(R.string.ls_widget_notification_center_disable_help2);
			    	mClickListenerView.setOnClickListener(this);
			    	mNotificationHelpView.setOnClickListener(this);
				}
			}
		}
		return used;
	}

    /**
     * Rechecks access and swaps this view's height between filling the parent and the rounded row
     * height; it changes the layout params without requesting layout itself. Leaving the live
     * state also closes the manager's popup.
     */
    public void updateView(boolean aActivityLive) {
    	if(s_IsDebug) printLog("updateView aActivityLive="+aActivityLive);

		checkUsed(true);
		
		if(aActivityLive) {
			if(mMaxHeight > 0) getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
		} else {
			if(mMaxHeight > 0) getLayoutParams().height = mNotificationRowLayoutHeight;
			mNotificationRowLayoutManager.closeBlamePopupShowing();
		}
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with unregistration on detach. When the list update reports
        // false, access is rechecked so the help view can replace the list.
        mNotificationRowLayoutManager.getReceiver().registerReceiver();
        if(!mNotificationRowLayoutManager.updateNotificationList()) checkUsed(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNotificationRowLayoutManager.getReceiver().unregisterReceiver();
    }       
    
    public void onScreenOn() { mNotificationRowLayoutManager.onScreenOn(); }    
    public void onScreenOff() { mNotificationRowLayoutManager.onScreenOff(); }
    
    @Override
    public void setBackgroundColor(int aColor) {
        // This view's own background stays transparent and the colour goes to the scroll view,
        // which sits inside the masked parent and so gets the rounded corners.
        super.setBackgroundColor(Color.TRANSPARENT);
        if(mNotificationScrollView != null) mNotificationScrollView.setBackgroundColor(aColor);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds the mask only for a real, non-empty size change, using the stored radius.
        if(w > 0 && h > 0 && (w != oldw || h != oldh)) createMaskBitmap(w, h, mOutlineRoundValue);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOutlineRoundValue(int aOutlineRoundValue) {
        // The mask is rebuilt before the field changes because createMaskBitmap compares against
        // mOutlineRoundValue to spot a new radius; updating first would make a same-size call keep
        // the old mask. Before the first layout only the value is stored.
        if(getWidth() > 0 && getHeight() > 0) createMaskBitmap(getWidth(), getHeight(), aOutlineRoundValue);
        mOutlineRoundValue = aOutlineRoundValue;
    }
    public void createMaskBitmap(int aWidth, int aHeight, float aRound) {
        // A zero size or radius drops the mask, so onDrawOutlineRound draws none and nothing is
        // clipped.
        if(aWidth != 0 && aHeight != 0 && aRound != 0) {
            if(mMaskBitmap == null || mMaskBitmap.getWidth() != aWidth || mMaskBitmap.getHeight() != aHeight || mOutlineRoundValue != aRound) {
                // The old bitmap is parked rather than recycled here; onDrawOutlineRound recycles
                // it after drawing with the new one.
                if(mMaskBitmap != null) mPreMaskBitmap = mMaskBitmap;
                mMaskBitmap = null;
                mMaskBitmap = Bitmap.createBitmap(aWidth, aHeight, Bitmap.Config.ARGB_4444);
                if(mMaskBitmap != null) {
                	if(s_IsDebug) printLog("createMaskBitmap aWidth="+aWidth+", aHeight="+aHeight+", aRound="+aRound);
                    Canvas canvas = new Canvas(mMaskBitmap);
                    Paint pain = new Paint();
                    pain.setAntiAlias(true);
                    pain.setStyle(Paint.Style.FILL);
                    pain.setColor(Color.WHITE);
                    
                    // An opaque white rounded rect on a transparent bitmap: under DST_IN only
                    // content inside it survives, so at 400x300 with radius 20 the four corners
                    // outside the 20-pixel arcs become clear.
                    canvas.drawRoundRect(new RectF(0,0,aWidth,aHeight), aRound, aRound, pain);
                    // Redraws the list container so the new mask is applied.
                    if(mNotificationScrollViewParent != null) mNotificationScrollViewParent.invalidate();
                }
            }
        } else {
            if(mMaskBitmap != null) mPreMaskBitmap = mMaskBitmap;
            mMaskBitmap = null;
        }
    }
    
    /**
     * Called by NotificationScrollViewParent after its children draw. It is skipped while the help
     * view replaces the list; otherwise it builds a missing mask, masks the canvas with it and
     * then frees any parked bitmap.
     */
    public void onDrawOutlineRound(Canvas aCanvas) {
    	if(checkUsed(false)) {
	        if(mMaskBitmap == null) createMaskBitmap(getWidth(), getHeight(), mOutlineRoundValue);
	        if(mMaskBitmap != null) aCanvas.drawBitmap(mMaskBitmap, 0, 0, mMaskPaint);
	        if(mPreMaskBitmap != null) {
	            mPreMaskBitmap.recycle();
	            mPreMaskBitmap = null;
	        }
    	}
    }
    
    public static interface NotificationThemeSelectEvent {
    	public void onSelect(String aMode);
    }
    
    /**
     * Opens a popup below aView with a radio choice of theme and reports the choice to
     * aSelectEvent as a ThemeMode name when the popup closes. aCurrentMode must name a ThemeMode
     * constant, since valueOf throws for any other string. The popup is returned so the caller can
     * dismiss it.
     */
    public static PopupWindow showThemeModeSelect(final View aView, String aCurrentMode, final NotificationThemeSelectEvent aSelectEvent) {
        final View themeSelect = LayoutInflater.from(aView.getContext()).inflate(R.layout.noti_theme_select_view, null, false);
        final RadioGroup rg = (RadioGroup)themeSelect.findViewById(R.id.notification_center_theme_change_radio_group);
        // The white option is hidden when the manager reports the white theme as unusable.
        if(!NotificationRowLayoutManager.isWhiteThemeUsing(aView.getContext())) {
        	rg.findViewById(R.id.notification_center_theme_change_radio_02).setVisibility(View.GONE);
        }

        switch(ThemeMode.valueOf(aCurrentMode)) {
        case White:
        	rg.check(R.id.notification_center_theme_change_radio_02);
        	break;
        case Transparent:
        	rg.check(R.id.notification_center_theme_change_radio_03);
        	break;
        default:
        	rg.check(R.id.notification_center_theme_change_radio_01);
        	break;
        }

        // Measured with no constraints so the popup is sized to its content.
        themeSelect.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int width = themeSelect.getMeasuredWidth();
        final int height = themeSelect.getMeasuredHeight();
        
        // Focusable and outside-touchable, so a touch outside closes it and goes through the same
        // dismiss listener as the close button.
        final PopupWindow menu = new PopupWindow(themeSelect, width, height, true);
        menu.setTouchable(true);
        menu.setOutsideTouchable(true);
        
        Drawable bg = aView.getContext().getResources().getDrawable(R.drawable.bg_lswidget_window);
        menu.setBackgroundDrawable(bg);
        
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				// Runs on every dismissal, however it was triggered, and reports the checked
				// button even when it matches aCurrentMode.
				switch(rg.getCheckedRadioButtonId()) 
		        {
		    	case R.id.notification_center_theme_change_radio_01:
		    		aSelectEvent.onSelect(ThemeMode.Black.toString());
		    		break;
		    	case R.id.notification_center_theme_change_radio_02:
		    		aSelectEvent.onSelect(ThemeMode.White.toString());
		    		break;
		    	case R.id.notification_center_theme_change_radio_03:
		    		aSelectEvent.onSelect(ThemeMode.Transparent.toString());
		    		break;
		        }
			}
        });
        View checkButton = themeSelect.findViewById(R.id.noti_theme_set_close);
        checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        if(menu.isShowing()) menu.dismiss();
			}
		});
        menu.showAsDropDown(aView);
        return(menu);
    }
}
