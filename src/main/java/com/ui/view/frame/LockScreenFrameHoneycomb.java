/*
 * Draws a lock-screen frame with a four-digit image clock, AM/PM and date text, and an unlock knob
 * that must be dragged past a circle to unlock. Settings are parsed from the base class's stored
 * string into a LockSettingValue, and updateView applies them to the views that initView inflates
 * and finds. dispatchTouchEvent drives the knob: a press starts a repeating ripple thread and
 * shows a circle, moves place the knob on the circle outline, and release past the outline hides
 * the lock or asks to finish the settings activity. A minute-tick receiver calls changeTime to
 * swap digit images. Long clicks let the clock block and the touch area be dragged to new
 * positions that are saved.
 */
package com.ui.view.frame;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.annotations.Expose;
import com.manager.AnalyticsManager;
import com.manager.BitmapCache;
import com.manager.CommonThread;
import com.obnorel.lockscreen.lite.R;
import com.ui.menu.setting.BaseTextListView;
import com.ui.menu.setting.CheckBoxSetView;
import com.ui.menu.setting.SettingMenuListAdapter;
import com.ui.view.DragSpace;
import com.ui.view.LockScreenBase;
import com.ui.view.frame.common.CirclePoint;
import com.ui.view.frame.common.LockScreenFrameTextEdit;
import com.ui.view.frame.common.MaskView;
import com.ui.view.skin.LockScreenFrameSkinChangeHelperDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ViewSwitcher.ViewFactory so the four ImageSwitchers get their child ImageViews from
 * makeView, and View.OnLongClickListener so one onLongClick handles dragging both mTimeViewParent
 * and mTouchParent; the dropped view's id decides which saved position is updated.
 */
public class LockScreenFrameHoneycomb extends LockScreenFrameBase implements ViewSwitcher.ViewFactory, View.OnLongClickListener {

    /**
     * Three parts joined by '|', which changeTime splits: the zero-padded 12-hour time as four
     * digits, the AM/PM marker, and the date line. At five past nine in the evening the first two
     * parts are "0905" and "PM". '|' is not a pattern letter, so it is copied into the output as
     * is.
     */
    private static String TIME_US_FORMAT = "hhmm|a|EEEE, MMMM d";
    /**
     * Same three-part layout as TIME_US_FORMAT with a Korean-language date part; setTimeFormat
     * picks it only when the option is on and the system language is Korean.
     */
    private static String TIME_KOR_FORMAT = "hhmm|a|MM월 dd일 E요일";

    //--------------------------------------------------------------------------------
    public static class LockSettingValue extends LockScreenFrameBase.LockSettingValueBase {
        @Expose
        public boolean mTimeHiding = false;

        /**
         * Read by setTimeFormat to choose between TIME_KOR_FORMAT and TIME_US_FORMAT; it only
         * selects the Korean pattern when the system language is Korean.
         */
        @Expose
        public boolean mTimeLocalKor = false;       // 한국형 프레임 사용 여부

        /**
         * Saved left and top margins of the clock block after a drag; onLayoutChange applies them
         * only when both are above zero, so the default -1, or a drop at 0, leaves the block where
         * the layout put it.
         */
        @Expose
        public int mTimePositionX = -1;

        @Expose
        public int mTimePositionY = -1;

        /**
         * Saved left and top margins of the unlock touch area; when either is zero or below,
         * onLayoutChange instead centers the area horizontally and in the middle of the lower half
         * of the frame.
         */
        @Expose
        public int mUnlockPositionX = -1;

        @Expose
        public int mUnlockPositionY = -1;

        /**
         * Text style holders for the AM/PM and date text; updateView binds them to the TextViews,
         * and their showEditPopup edits them when the text is clicked in the settings activity.
         */
        @Expose
        public LockScreenFrameTextEdit mAPmTextData = new LockScreenFrameTextEdit(LockScreenFrameTextEdit.TypeText.HONEYCOMB_APM);

        @Expose
        public LockScreenFrameTextEdit mDateTextData = new LockScreenFrameTextEdit(LockScreenFrameTextEdit.TypeText.HONEYCOMB_DATE);

        //--------------------------------------------------
        @Expose
        @Deprecated
        public int mTimeColor = 0xFFFFFFFF;

        @Expose
        @Deprecated
        public String mTimeFontName = "";
    };

    // 기존 및 이전버전 관련해서 설정을 관리한다.
    private LockSettingValue mBaseSettingValue = new LockSettingValue();

    //--------------------------------------------------------------------------------
    private boolean mInitView = false;

    //--------------------------------------------------------------------------------
    private FrameLayout mTouchParent = null;

    /**
     * mExpandCircleView is shown with the honeycomb_expand_in animation on press and animated out
     * with honeycomb_expand_out on release, then hidden.
     */
    private ImageView mExpandCircleView = null;
    private MaskView mExpandEffectView = null;
    /**
     * Pool of four ripple images used in turn by mExpandEffectRunnable, so a ripple restarts on a
     * view only after the other three have been used.
     */
    private ImageView[] mEffectImageView = new ImageView[4];

    /**
     * The knob image; its FrameLayout margins are rewritten at each touch step, and its bounds
     * define the pressable area in isUnlockAreaTouch.
     */
    private ImageView mUnlockView = null;

    /**
     * Set for the length of the snap-back animation in resetUnlockTouchMove; while set,
     * dispatchTouchEvent hands events straight to super, so a new press cannot grab the knob
     * mid-animation.
     */
    private boolean mTouchLockFlag = false;
    /**
     * mUnlockTouch is true from an ACTION_DOWN that landed on the knob until the next up or
     * cancel; mOutsideTouch holds whether the last move was past the circle, used both to vibrate
     * once on crossing and to decide the unlock on release.
     */
    private boolean mUnlockTouch = false;
    private boolean mOutsideTouch = false;
    /**
     * mUnlockResetPoint is the knob's resting top-left margin inside mTouchParent;
     * mUnlockCurrentPoint is the knob's current center in the same coordinates and is also read by
     * the ripple runnable to place each ripple.
     */
    private Point mUnlockResetPoint = new Point();
    private Point mUnlockCurrentPoint = new Point();
    /**
     * Geometry helper configured by onLayoutChange; it decides whether a touch lies outside the
     * circle and maps a touch to the point the knob is drawn at.
     */
    private CirclePoint mUnlockCirclePoint = new CirclePoint();

    /**
     * Last touch position in this frame's coordinates, written by dispatchTouchEvent before any
     * helper that reads it.
     */
    private Point mTouchPoint = new Point();

    /**
     * Grows by one per ripple; taken modulo the pool size to pick the next ripple view.
     */
    private int mCurrentEffectViewNumber = 0;
    /**
     * Background thread that posts mExpandEffectRunnable every 700 ms; stopExpandEffect interrupts
     * it but keeps the reference.
     */
    private CommonThread mExpandEffectManagerThread = null;
    /**
     * Built once on first use and then reused, so the same instance can be removed from the
     * handler in recycle.
     */
    private Runnable mExpandEffectRunnable = null;

    //--------------------------------------------------------------------------------
    private TimePickReceiver mReceiver = null;
    /**
     * Clock block that changeTime shows or hides, that onLongClick can drag, and that
     * onTimeLayoutChange sizes to its measured content.
     */
    private LinearLayout mTimeViewParent = null;
    private ImageView mTimeDashImage = null;

    private TextView mApmTextView = null;
    private TextView mDateTextView = null;

    /**
     * One switcher per character of the "hhmm" part, left to right; each switcher's tag holds the
     * digit it currently shows.
     */
    private ImageSwitcher[] mTimeSwitchers = new ImageSwitcher[4];
    /**
     * Starts as the US pattern in Locale.US; updateView replaces it through setTimeFormat.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);

    //--------------------------------------------------------------------------------
    public LockScreenFrameHoneycomb(LockScreenBase aLockScreenBase) {
        // The saved string is parsed before initView because initView ends in updateView, which
        // reads mBaseSettingValue for the time format and visibility.
        super(aLockScreenBase);

        // getStringToData turns the stored text into a LockSettingValue; each text holder's
        // updateOldVersion then receives the whole settings object, including the deprecated color
        // and font fields.
        mBaseSettingValue = getStringToData(loadDatabaseData(), LockSettingValue.class);
        mBaseSettingValue.mAPmTextData.updateOldVersion(mBaseSettingValue);
        mBaseSettingValue.mDateTextData.updateOldVersion(mBaseSettingValue);

        initView();
    }

    //--------------------------------------------------------------------------------
    @Override
    public Object getSettingValue() {
        return mBaseSettingValue;
    }

    //--------------------------------------------------------------------------------
    @Override
    public void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this frame and
        // the findViewById calls below search them.
        getLayoutInflater().inflate(R.layout.lockframe_honeycomb, this, true);

        mTimeViewParent = (LinearLayout)findViewById(R.id.honeycomb_time_parent);
        mApmTextView = (TextView)findViewById(R.id.honeycomb_time_apm);
        mDateTextView = (TextView)findViewById(R.id.honeycomb_time_other);

        mTimeDashImage = (ImageView)findViewById(R.id.honeycomb_time_dash);
        // Each switcher gets this frame as its factory, so makeView builds its two image children,
        // which setImageResource and setImageURI in changeTime then fill.
        mTimeSwitchers[0] = (ImageSwitcher)findViewById(R.id.honeycomb_time_01);
        mTimeSwitchers[0].setFactory(this);
        mTimeSwitchers[1] = (ImageSwitcher)findViewById(R.id.honeycomb_time_02);
        mTimeSwitchers[1].setFactory(this);
        mTimeSwitchers[2] = (ImageSwitcher)findViewById(R.id.honeycomb_time_03);
        mTimeSwitchers[2].setFactory(this);
        mTimeSwitchers[3] = (ImageSwitcher)findViewById(R.id.honeycomb_time_04);
        mTimeSwitchers[3].setFactory(this);

        //--------------------------------------------------
        mTouchParent = (FrameLayout)findViewById(R.id.honeycomb_touch_parent);
        mExpandCircleView = (ImageView)findViewById(R.id.honeycomb_expand_circle);
        mExpandEffectView = (MaskView)findViewById(R.id.honeycomb_expand_effect);
        mEffectImageView[0] = (ImageView)findViewById(R.id.honeycomb_expand_effect_item01);
        mEffectImageView[1] = (ImageView)findViewById(R.id.honeycomb_expand_effect_item02);
        mEffectImageView[2] = (ImageView)findViewById(R.id.honeycomb_expand_effect_item03);
        mEffectImageView[3] = (ImageView)findViewById(R.id.honeycomb_expand_effect_item04);
        mUnlockView = (ImageView)findViewById(R.id.honeycomb_unlock);

        //--------------------------------------------------
        registerWidgetSpace(this);

        // Set before startDashAnim and updateView, since both, like most methods here, do nothing
        // while mInitView is false.
        mInitView = true;

        startDashAnim();

        //--------------------------------------------------
        updateView();
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onStartActivity() {
        super.onStartActivity();

        // Re-evaluates whether the texts are editable now that the activity is up, and makes the
        // touch area draggable by long click.
        if (mInitView) {
            updateTextView();
            mTouchParent.setOnLongClickListener(this);
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onFinishActivity() {
        super.onFinishActivity();

        if (mInitView) {
            updateTextView();
            // Mirror of onStartActivity: refreshes text editability and removes the long-click
            // drag from the touch area.
            mTouchParent.setOnLongClickListener(null);
        }
    }

    //--------------------------------------------------------------------------------
    // 시간 표시 좌표를 다시 설정한다.
    private void onTimeLayoutChange() {
        if (mInitView) {
            // flp sizes the clock block inside this FrameLayout; llp is the date text's
            // LinearLayout params.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mTimeViewParent.getLayoutParams();
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mDateTextView.getLayoutParams();

            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The date width goes back to WRAP_CONTENT first, so the unconstrained measure of the
            // block reflects its content rather than the width forced on the date by the previous
            // call.
            mTimeViewParent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            // requestLayout is only issued when the measured size differs, so a minute tick with
            // unchanged text causes no extra layout pass.
            if (flp.width != mTimeViewParent.getMeasuredWidth() || flp.height != mTimeViewParent.getMeasuredHeight()) {
                flp.width = mTimeViewParent.getMeasuredWidth();
                flp.height = mTimeViewParent.getMeasuredHeight();
                mTimeViewParent.requestLayout();
            }

            // The date is measured alone and then widened to at least the block width; for example
            // a block 400 px wide with a 320 px date gives the date 400 px, while a 450 px date
            // keeps 450.
            mDateTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            int width = mDateTextView.getMeasuredWidth();
            if (width < flp.width) {
                width = flp.width;
            }

            if (llp.width != width) {
                llp.width = width;
                mDateTextView.requestLayout();
            }
        }
    }


    //--------------------------------------------------------------------------------
    // 각종 이미지 리소스가 변경되었을 경우 좌표값을 내부적으로 연산한다.
    private void onLayoutChange() {
        // Returns early only when both mWidth and mHeight are zero, as before the first layout.
        // Positions are recomputed from the saved settings on every call.
        if (mInitView && (mWidth != 0 || mHeight != 0)) {
            int halfHeight = mHeight / 2;

            // The saved clock position is applied only when both values are positive; otherwise
            // the block's margins are left untouched.
            if (mBaseSettingValue.mTimePositionX > 0 && mBaseSettingValue.mTimePositionY > 0) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mTimeViewParent.getLayoutParams();

                flp.leftMargin = mBaseSettingValue.mTimePositionX;
                flp.topMargin = mBaseSettingValue.mTimePositionY;

                mTimeViewParent.requestLayout();
            }

            // Default position example: on a 1080 by 1920 frame with a 600 by 600 touch area,
            // halfHeight is 960, so leftMargin is 540 - 300 = 240 and topMargin is (480 - 300) +
            // 960 = 1140, centering the area in the lower half.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mTouchParent.getLayoutParams();
            if (mBaseSettingValue.mUnlockPositionX > 0 && mBaseSettingValue.mUnlockPositionY > 0) {
                flp.leftMargin = mBaseSettingValue.mUnlockPositionX;
                flp.topMargin = mBaseSettingValue.mUnlockPositionY;
            } else {
                flp.leftMargin = mWidth / 2 - flp.width / 2;
                flp.topMargin = (halfHeight / 2 - flp.height / 2) + halfHeight;
            }

            mTouchParent.requestLayout();

            //--------------------------------------------------
            FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams)mUnlockView.getLayoutParams();
            // The knob's resting point centers it in the touch area; with a 600 px area and a 200
            // px knob both margins are 300 - 100 = 200. The arithmetic uses the params' width and
            // height directly, so it relies on them holding pixel sizes.
            mUnlockResetPoint.x = (flp.width / 2) - (flp2.width / 2);
            mUnlockResetPoint.y = (flp.height / 2) - (flp2.height / 2);

            flp2.leftMargin = mUnlockResetPoint.x;
            flp2.topMargin = mUnlockResetPoint.y;
            mUnlockView.requestLayout();

            // Configures the circle helper from the touch area's height, with 0.28 of that height
            // as the last argument; a 600 px area passes 600 and 168.
            mUnlockCirclePoint.onViewLayoutChange(0, 0, flp.height, flp.height * 0.28f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes positions only when the bounds actually changed; onSizeChanged below
        // recomputes on every size change, including the first one from zero.
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            onLayoutChange();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onLayoutChange();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    //--------------------------------------------------------------------------------
    private boolean isUnlockAreaTouch() {
        // Converts the frame-relative touch into mTouchParent's space, the same space in which the
        // knob's margins are set and its getLeft, getTop, getRight and getBottom are compared.
        int x = mTouchPoint.x - mTouchParent.getLeft();
        int y = mTouchPoint.y - mTouchParent.getTop();

        int l = mUnlockView.getLeft();
        int t = mUnlockView.getTop();
        int r = mUnlockView.getRight();
        int b = mUnlockView.getBottom();

        // Edges are inclusive, so a touch exactly on the knob's border counts as a hit.
        if (l <= x && r >= x && t <= y && b >= y) {
            return true;
        }

        return false;
    }

    //--------------------------------------------------------------------------------
    private void resetUnlockTouchMove() {
        // Blocks new touches until the delayed runnable below clears the flag after the animation.
        mTouchLockFlag = true;

        // The current margins are captured before being reset, because they are where the slide
        // back starts.
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mUnlockView.getLayoutParams();
        final int translateX = flp.leftMargin;
        final int translateY = flp.topMargin;

        flp.leftMargin = mUnlockResetPoint.x;
        flp.topMargin = mUnlockResetPoint.y;
        mUnlockView.requestLayout();

        // The current center returns to the knob's resting center, so the ripple posted after
        // release appears at the resting spot.
        mUnlockCurrentPoint.set(mUnlockResetPoint.x + (mUnlockView.getWidth() / 2), mUnlockResetPoint.y + (mUnlockView.getHeight() / 2));

        // The duration in milliseconds is the value getDistance returns for the resting and
        // dragged margins, so a farther drag slides back for longer; a value of 200 makes both the
        // slide and the circle's exit last 200 ms, and a zero distance gives a zero-length
        // animation.
        final int duration = (int)CirclePoint.getDistance(flp.leftMargin, flp.topMargin, translateX, translateY);
        // The layout already sits at the resting point, so the animation starts offset by old
        // minus new margins and ends at zero offset, making the knob appear to slide from where it
        // was released back to rest.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.ABSOLUTE, translateX - flp.leftMargin,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, translateY - flp.topMargin,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(duration);
        mUnlockView.startAnimation(anim);

        // circle xml 도 애니메이션해준다.
        Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.honeycomb_expand_out);
        anim2.setDuration(duration);
        mExpandCircleView.startAnimation(anim2);

        // After the same duration the circle is hidden, the normal knob image replaces the pressed
        // one and touch is unblocked; exceptions inside are caught and printed rather than thrown
        // on the handler's thread.
        mLockScreenBase.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try
                {
                    mExpandCircleView.setVisibility(View.INVISIBLE);

                    //--------------------------------------------------
                    // front press 모드를 풀어준다.
                    BitmapCache.loadBitmapPath(getContext(), mUnlockView, R.drawable.img_honeycomb_unlock, mImageFullPath + "h_unlock.png");
                    mTouchLockFlag = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            };
        }, duration);
    }

    //--------------------------------------------------------------------------------
    private void onUnlockTouchDown() {
        mLockScreenBase.doVibrate(-1);

        // Touch point in mTouchParent's space; the knob is then moved so its center sits under the
        // finger.
        int x = mTouchPoint.x - mTouchParent.getLeft();
        int y = mTouchPoint.y - mTouchParent.getTop();

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mUnlockView.getLayoutParams();
        // The animation starts at the resting point and glides to the finger over 100 ms. Example:
        // resting margins 200,200, a 200 px knob and a touch at (330,310) give new margins 230,210
        // and start offsets -30,-10.
        final int translateX = mUnlockResetPoint.x;
        final int translateY = mUnlockResetPoint.y;

        flp.leftMargin = x - (mUnlockView.getWidth() / 2);
        flp.topMargin = y - (mUnlockView.getHeight() / 2);
        mUnlockView.requestLayout();

        // A new Point object replaces the field here instead of updating the old one in place.
        mUnlockCurrentPoint = new Point(x, y);

        TranslateAnimation anim = new TranslateAnimation(
                Animation.ABSOLUTE, translateX - flp.leftMargin,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, translateY - flp.topMargin,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(100);
        mUnlockView.startAnimation(anim);

        // The circle is made visible before its in-animation so the animation can be seen;
        // resetUnlockTouchMove hides it again.
        mExpandCircleView.setVisibility(View.VISIBLE);
        Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.honeycomb_expand_in);
        mExpandCircleView.startAnimation(anim2);
    }

    //--------------------------------------------------------------------------------
    private void onUnlockTouchMove() {
        // Same conversion into touch-area coordinates as in isUnlockAreaTouch.
        int x = mTouchPoint.x - mTouchParent.getLeft();
        int y = mTouchPoint.y - mTouchParent.getTop();

        // Vibrates only on the step from inside to outside, not on each move while outside and not
        // when moving back in.
        boolean outsideTouch = isUnlockTouchOutside(x, y);
        if (outsideTouch == true && mOutsideTouch != outsideTouch) {
            mLockScreenBase.doVibrate(10);
        }
        mOutsideTouch = outsideTouch;

        // The knob follows the point the circle helper returns for the touch, not the raw finger
        // position, and that point becomes the center used for ripples.
        mUnlockCurrentPoint = mUnlockCirclePoint.getCircleOutlineNearTouchPosition(x, y);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mUnlockView.getLayoutParams();
        flp.leftMargin = mUnlockCurrentPoint.x - (mUnlockView.getWidth() / 2);
        flp.topMargin = mUnlockCurrentPoint.y - (mUnlockView.getHeight() / 2);
        mUnlockView.requestLayout();

        if (s_IsDebug) {
            printLog(this, "onUnlockTouchMove x[" + mTouchPoint.x + "]=" + x + " -> " + mUnlockCurrentPoint.x
                                            + ", y[" + mTouchPoint.y + "]=" + y + " -> " + mUnlockCurrentPoint.y);
        }

        invalidate();
    }

    //--------------------------------------------------------------------------------
    private boolean isUnlockTouchOutside(int x, int y) {
        // Delegates entirely to the circle helper configured in onLayoutChange.
        return mUnlockCirclePoint.isCircleOutsideTouchPosition(x, y);
    }

    //--------------------------------------------------------------------------------
    // 이펙트 시작
    private void startExpandEffect(final int aCount) {
        // The runnable runs on the UI thread through the handler; each run takes the next view
        // from the pool.
        if (mExpandEffectRunnable == null) {
            mExpandEffectRunnable = new Runnable() {
                @Override
                public void run() {
                    // Post-increment then modulo cycles the index 0, 1, 2, 3, 0; the fifth run,
                    // with the counter at 4, reuses view 0.
                    final int startAnimViewNumber = mCurrentEffectViewNumber++ % mEffectImageView.length;
                    final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mEffectImageView[startAnimViewNumber].getLayoutParams();
                    // The margins are the knob center shifted by the effect container's position
                    // and half its size; for a container at (0,0) sized 600 by 600 and a center of
                    // (300,300), both margins come out as 0.
                    flp.leftMargin = mUnlockCurrentPoint.x - mExpandEffectView.getLeft() - (mExpandEffectView.getWidth() / 2);
                    flp.topMargin = mUnlockCurrentPoint.y - mExpandEffectView.getTop() - (mExpandEffectView.getHeight() / 2);
                    mEffectImageView[startAnimViewNumber].requestLayout();

                    //--------------------------------------------------
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.honeycomb_expand_effect);
                    // The view is hidden after the animation's duration by a separate post; the
                    // animation is loaded first so its duration is known when scheduling.
                    mLockScreenBase.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mEffectImageView[startAnimViewNumber].setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, anim.getDuration());
                    mEffectImageView[startAnimViewNumber].setVisibility(View.VISIBLE);
                    mEffectImageView[startAnimViewNumber].startAnimation(anim);
                }
            };
        }

        // Any earlier ripple thread is interrupted before the new one is created, so it winds down
        // instead of keeping its own schedule.
        stopExpandEffect();
        // Count rule: aCount of -1 repeats until interrupted; otherwise aCount ripples are posted
        // 700 ms apart and one more after the loop, so startExpandEffect(2) from onLockShow shows
        // three ripples over about 1.4 s.
        mExpandEffectManagerThread = new CommonThread(new Runnable() {
            @Override
            public void run() {
                // The cast relies on this runnable being run by the CommonThread it was given to;
                // isInterrupted reads the flag without clearing it.
                CommonThread currentThread = (CommonThread)Thread.currentThread();

                int count = 0;
                // Interrupt handling: an interrupt during a sleep breaks out and still posts the
                // final ripple; an interrupt seen at the top of the loop waits 700 ms more, then
                // breaks and posts it; an interrupt during that extra wait returns without the
                // final ripple.
                while (count < aCount || aCount == -1) {
                    if (currentThread.isInterrupted() == false) {
                        mLockScreenBase.getHandler().post(mExpandEffectRunnable);

                        try {
                            // Thread.sleep clears the interrupted flag when it throws, which is
                            // why the catch breaks out directly instead of relying on the check
                            // above.
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            break;
                        }
                        count++;
                        continue;
                    }

                    // 중단된 경우 잠시 대기 후 마지막 이펙트를 보여준다.
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        return;
                    }
                    break;
                }

                // 마지막에 나오기 위한 것.
                mLockScreenBase.getHandler().post(mExpandEffectRunnable);
            }
        });

        mExpandEffectManagerThread.start();
    }

    //--------------------------------------------------------------------------------
    private void stopExpandEffect() {
        // Only asks the thread to stop; the field keeps the old thread, and with no thread yet
        // this does nothing.
        if (mExpandEffectManagerThread != null) {
            mExpandEffectManagerThread.interrupt();
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a DragSpace drag is running the event is refused with false and not passed on to
        // children.
        if (mLockScreenBase.getDragSpace().isDraging() == true) {
            onTouchDragStart();
            return false;
        } else if (mInitView == false || mTouchLockFlag == true) {
            return super.dispatchTouchEvent(ev);
        } else {
            int action = ev.getAction();

            // 터치 좌표 처리
            mTouchPoint.x = (int)ev.getX();
            // ev.getX and getY are relative to this frame; the helpers subtract mTouchParent's
            // position from them.
            mTouchPoint.y = (int)ev.getY();

            //--------------------------------------------------
            switch (action) {
            case MotionEvent.ACTION_DOWN :
                // Only a press that starts on the knob is tracked; any other press falls through
                // to super, so children such as the clickable texts still receive it.
                mUnlockTouch = isUnlockAreaTouch();
                if (mUnlockTouch == true) {
                    // -1 keeps ripples repeating while the finger is down; ACTION_UP or
                    // ACTION_CANCEL stops them.
                    startExpandEffect(-1);
                    onUnlockTouchDown();
                    // The pressed image is shown at once; resetUnlockTouchMove's delayed runnable
                    // restores the normal image.
                    BitmapCache.loadBitmapPath(getContext(), mUnlockView, R.drawable.img_honeycomb_unlock_press, mImageFullPath + "h_unlock_press.png");
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE :
                if (mUnlockTouch == true) {
                    onUnlockTouchMove();
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP :
                // CANCEL is handled like UP, so a cancelled gesture that ended past the outline
                // also unlocks. Without a live activity the lock is hidden directly; with one, its
                // finish dialog is shown instead.
                if (mUnlockTouch == true && mOutsideTouch == true) {
                    if (mLockScreenBase.isActivityLive() == false) {
                        mLockScreenBase.onLockHide();
                    } else if (mLockScreenBase.isActivityLive() == true && mLockScreenBase.getActivity() != null) {
                        mLockScreenBase.getActivity().showActivityFinishDialog();
                    }
                }

                // The knob slides back whether or not the unlock fired.
                if (mUnlockTouch == true) {
                    resetUnlockTouchMove();
                }
                // Both flags reset for the next gesture; the interrupted thread still posts one
                // last ripple at mUnlockCurrentPoint, which resetUnlockTouchMove has already moved
                // to the resting center.
                mUnlockTouch = false;
                mOutsideTouch = false;
                stopExpandEffect();
                break;

            default : break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onLockShow() {
        // Starts the minute receiver, a short ripple burst, the dash animation, and refreshes the
        // digits.
        super.onLockShow();

        registerTimeTickReceiver();
        startExpandEffect(2);
        startDashAnim();


        changeTime();
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onLockHide() {
        // Layout is recomputed while hidden, and the effect thread, dash animation and receiver
        // stop so nothing keeps running while the lock is not shown.
        onLayoutChange();
        onTimeLayoutChange();
        stopExpandEffect();
        stopDashAnim();
        unregisterTimeTickReceiver();
    }

    //--------------------------------------------------------------------------------
    @Override
    public void onScreenOn() {
        super.onScreenOn();
        // Refreshes the digits on screen-on, since changeTime does nothing while mIsScreenOn is
        // false and ticks during that time were ignored.
        changeTime();
    }

    @Override
    public void onScreenOff() {
        super.onScreenOff();
    }

    @Override
    public void onTouchDragStart() {
    }

    //--------------------------------------------------------------------------------
    private void updateTextView() {
        // Without a live activity the texts lose their listeners and become non-clickable; in the
        // settings activity a click opens an editor and a long click drags the whole block.
        if (mInitView) {
            if (mLockScreenBase.isActivityLive() == false) {
                mApmTextView.setOnClickListener(null);
                mDateTextView.setOnClickListener(null);

                mApmTextView.setOnLongClickListener(null);
                mDateTextView.setOnLongClickListener(null);

                mTimeViewParent.setOnLongClickListener(null);

                mApmTextView.setClickable(false);
                mDateTextView.setClickable(false);
            } else {
                // In the popup events, onUpdate saves the settings and re-measures the block,
                // while onTextChange only re-measures without saving. The popup is kept in
                // mTextEditPopup.
                mApmTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextEditPopup = mBaseSettingValue.mAPmTextData.showEditPopup(v, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
                            @Override
                            public void onUpdate() {
                                saveDatabaseData();
                                onTimeLayoutChange();
                            }

                            @Override
                            public void onTextChange() {
                                onTimeLayoutChange();
                            }
                        }, mLockScreenBase.getActivity(), null, mApmTextView);
                    }
                });
                mDateTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTextEditPopup = mBaseSettingValue.mDateTextData.showEditPopup(v, new LockScreenFrameTextEdit.LockScreenFrameTextEditEvent() {
                            @Override
                            public void onUpdate() {
                                saveDatabaseData();
                                onTimeLayoutChange();
                            }

                            @Override
                            public void onTextChange() {
                                onTimeLayoutChange();
                            }
                        }, mLockScreenBase.getActivity(), null, mDateTextView);
                    }
                });

                // The block's long click goes to this frame's onLongClick, which starts the drag.
                mTimeViewParent.setOnLongClickListener(this);

                // 롱터치의 경우 자체 값이 true 이므로 해당 이벤트가 겹치게 되므로 재정의 해준다.
                mApmTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setPressed(false);
                        mTimeViewParent.performLongClick();
                        return true;
                    }
                });

                mDateTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setPressed(false);
                        mTimeViewParent.performLongClick();
                        return true;
                    }
                });
            }
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public void updateView() {
        if (mInitView) {
            // Each call receives both a drawable resource and a skin file path under
            // mImageFullPath; the pressed knob image is only cached here at the knob's layout
            // size, and ACTION_DOWN loads it later.
            BitmapCache.loadBitmapPath(getContext(), mUnlockView, R.drawable.img_honeycomb_unlock, mImageFullPath + "h_unlock.png");
            BitmapCache.addBitmapCachePath(getContext(), mUnlockView.getLayoutParams().width, mUnlockView.getLayoutParams().height, mImageFullPath + "h_unlock_press.png");
            BitmapCache.loadBitmapPath(getContext(), mExpandCircleView, R.drawable.img_honeycomb_expand_circle, mImageFullPath + "h_expand_circle.png");
            BitmapCache.loadBitmapPath(getContext(), mEffectImageView[0], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            BitmapCache.loadBitmapPath(getContext(), mEffectImageView[1], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            BitmapCache.loadBitmapPath(getContext(), mEffectImageView[2], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            BitmapCache.loadBitmapPath(getContext(), mEffectImageView[3], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");

            BitmapCache.loadBitmapPath(getContext(), mTimeDashImage, R.drawable.img_honeycomb_clock_10, mImageFullPath + "clock_10.png");

            // The format is chosen before changeTime(true) below so the forced refresh uses it.
            setTimeFormat(mBaseSettingValue.mTimeLocalKor);

            //--------------------------------------------------
            updateTextView();
            // Binds the saved text styles to the views after updateTextView has set up their
            // listeners.
            mBaseSettingValue.mAPmTextData.setTextView(mApmTextView);
            mBaseSettingValue.mDateTextData.setTextView(mDateTextView);

            // The forced refresh reloads all four digits even when their tags match, so newly
            // chosen skin images appear.
            changeTime(true);
            // Long-click dragging of the block and the touch area is only enabled while the
            // activity is live.
            if (mLockScreenBase.isActivityLive() == true) {
                mTimeViewParent.setOnLongClickListener(this);
                mTouchParent.setOnLongClickListener(this);
            } else {
                mTimeViewParent.setOnLongClickListener(null);
                mTouchParent.setOnLongClickListener(null);
            }
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public void recycle() {
        // Effects stop and mInitView drops to false before super.recycle, so later ticks and
        // layout calls return early.
        stopExpandEffect();
        stopDashAnim();
        mInitView = false;

        // Removes ripple posts still queued on the handler.
        if (mExpandEffectRunnable != null) {
            mLockScreenBase.getHandler().removeCallbacks(mExpandEffectRunnable);
        }

        super.recycle();
    }

    //--------------------------------------------------------------------------------
    @Override
    public void checkDrawable() {
        if (mInitView) {
            // For each switcher the shown child is made visible and the other hidden, the normal
            // ImageSwitcher state.
            for (int i = 0; i < mTimeSwitchers.length; i++) {
                if (mTimeSwitchers[i].getCurrentView() != null) {
                    mTimeSwitchers[i].getCurrentView().setVisibility(View.VISIBLE);
                }

                if (mTimeSwitchers[i].getNextView() != null) {
                    mTimeSwitchers[i].getNextView().setVisibility(View.INVISIBLE);
                }
            }

            // Same image set as updateView, with each view passed through checkDrawable instead of
            // loaded directly.
            BitmapCache.addBitmapCachePath(getContext(), mUnlockView.getLayoutParams().width, mUnlockView.getLayoutParams().height, mImageFullPath + "h_unlock_press.png");
            checkDrawable(mUnlockView, R.drawable.img_honeycomb_unlock, mImageFullPath + "h_unlock.png");
            checkDrawable(mExpandCircleView, R.drawable.img_honeycomb_expand_circle, mImageFullPath + "h_expand_circle.png");
            checkDrawable(mEffectImageView[0], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            checkDrawable(mEffectImageView[1], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            checkDrawable(mEffectImageView[2], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            checkDrawable(mEffectImageView[3], R.drawable.img_honeycomb_expand_effect, mImageFullPath + "h_expand_effect.png");
            checkDrawable(mTimeDashImage, R.drawable.img_honeycomb_clock_10, mImageFullPath + "clock_10.png");
        }
    }

    //--------------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
    @Override
    public ArrayList<SettingMenuListAdapter.AdapterItem> getLockMenuList(final SettingMenuListAdapter aMenuListAdapter) {
        // Builds this frame's menu: a skin-change entry, a time-hiding checkbox and, only on
        // Korean-language systems, the Korean-format checkbox.
        ArrayList<SettingMenuListAdapter.AdapterItem> list = new ArrayList<SettingMenuListAdapter.AdapterItem>();

        list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.DEFAULT, R.string.popup_skin_change_menu_title, R.string.popup_skin_change_menu_title_sub, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable array, the size array and getBackupAndRestoreList line up index by
                // index, 15 entries each: ten digits, the dash image, knob, pressed knob, circle
                // and ripple. All ten digits use the first switcher's size, and sizes are read
                // when the entry is clicked. After a change, onChangeSkin calls updateView to
                // reload every image.
                mSkinChangeHelperDialog = new LockScreenFrameSkinChangeHelperDialog(mLockScreenBase.getActivity(),
                                                                                    LockScreenFrameHoneycomb.this,
                                                                                    new int[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2 },
                                                                                    new int[]{   R.drawable.img_honeycomb_clock_0,
                                                                                                R.drawable.img_honeycomb_clock_1,
                                                                                                R.drawable.img_honeycomb_clock_2,
                                                                                                R.drawable.img_honeycomb_clock_3,
                                                                                                R.drawable.img_honeycomb_clock_4,
                                                                                                R.drawable.img_honeycomb_clock_5,
                                                                                                R.drawable.img_honeycomb_clock_6,
                                                                                                R.drawable.img_honeycomb_clock_7,
                                                                                                R.drawable.img_honeycomb_clock_8,
                                                                                                R.drawable.img_honeycomb_clock_9,
                                                                                                R.drawable.img_honeycomb_clock_10,
                                                                                                R.drawable.img_honeycomb_unlock,
                                                                                                R.drawable.img_honeycomb_unlock_press,
                                                                                                R.drawable.img_honeycomb_expand_circle,
                                                                                                R.drawable.img_honeycomb_expand_effect },

                                                                                    new int[][]{{ mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeSwitchers[0].getWidth(), mTimeSwitchers[0].getHeight() },
                                                                                                { mTimeDashImage.getWidth(), mTimeDashImage.getHeight() },
                                                                                                { mUnlockView.getWidth(), mUnlockView.getHeight() },
                                                                                                { mUnlockView.getWidth(), mUnlockView.getHeight() },
                                                                                                { mExpandCircleView.getWidth(), mExpandCircleView.getHeight() },
                                                                                                { mEffectImageView[0].getWidth(), mEffectImageView[0].getHeight() } },
                                                                                    getBackupAndRestoreList(),
                                                                                    new LockScreenFrameSkinChangeHelperDialog.SkinChangeEvent() {
                                                                                        @Override
                                                                                        public void onChangeSkin() {
                                                                                            updateView();
                                                                                        }
                                                                                    });
                mSkinChangeHelperDialog.show();
            }
        }));


        //--------------------------------------------------------------------------------
        CheckBoxSetView.CheckBoxItem time_local_kor_checkbox = new CheckBoxSetView.CheckBoxItem(mBaseSettingValue.mTimeLocalKor, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves and reapplies at once; updateView re-runs setTimeFormat and a forced
                // changeTime before the analytics event is sent.
                mBaseSettingValue.mTimeLocalKor = isChecked;
                saveDatabaseData();
                updateView();

                //--------------------------------------------------
                AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameHoneycomb", "setTimeLocalKor", String.valueOf(isChecked), null);
            }
        });
        final SettingMenuListAdapter.AdapterItem timeLocalKor = new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.CHECKBOX,
                                                        R.string.left_menu_title_lock_honeycomb_time_font_local_kor,
                                                        R.string.left_menu_title_lock_honeycomb_time_font_local_kor_sub,
                                                        null,
                                                        time_local_kor_checkbox);


        // Hiding the time also disables the Korean-format item and tells the adapter to redraw so
        // the disabled state shows.
        CheckBoxSetView.CheckBoxItem timeHide = new CheckBoxSetView.CheckBoxItem(mBaseSettingValue.mTimeHiding, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBaseSettingValue.mTimeHiding = isChecked;
                saveDatabaseData();
                updateView();

                //--------------------------------------------------
                AnalyticsManager.sendEvent(LockScreenBase.getInstance(getContext()).getActivity(), "LockScreenFrameHoneycomb", "setTimeHiding", String.valueOf(isChecked), null);

                timeLocalKor.mDisable = isChecked;
                aMenuListAdapter.notifyDataSetChanged();
            }
        });


        list.add(new SettingMenuListAdapter.AdapterItem(BaseTextListView.SettingType.CHECKBOX,
                                R.string.left_menu_title_lock_honeycomb_time_hiding,
                                R.string.left_menu_title_lock_honeycomb_time_hiding_sub,
                                null,
                                timeHide));

        // The initial disabled state matches the saved hiding value.
        timeLocalKor.mDisable = mBaseSettingValue.mTimeHiding;

        // Both Locale constants give the language code "ko", so this is a Korean-language check;
        // on other systems the Korean item is built but never added to the list.
        if (getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREA.getLanguage())
         || getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            list.add(timeLocalKor);
        }

        return list;
    }

    //--------------------------------------------------------------------------------
    @Override
    public File[] getBackupAndRestoreList() {
        // Skin files under mImageFullPath, in the same order as the drawable list in
        // getLockMenuList.
        return new File[] { new File(mImageFullPath + "clock_0.png"),
                            new File(mImageFullPath + "clock_1.png"),
                            new File(mImageFullPath + "clock_2.png"),
                            new File(mImageFullPath + "clock_3.png"),
                            new File(mImageFullPath + "clock_4.png"),
                            new File(mImageFullPath + "clock_5.png"),
                            new File(mImageFullPath + "clock_6.png"),
                            new File(mImageFullPath + "clock_7.png"),
                            new File(mImageFullPath + "clock_8.png"),
                            new File(mImageFullPath + "clock_9.png"),
                            new File(mImageFullPath + "clock_10.png"),
                            new File(mImageFullPath + "h_unlock.png"),
                            new File(mImageFullPath + "h_unlock_press.png"),
                            new File(mImageFullPath + "h_expand_circle.png"),
                            new File(mImageFullPath + "h_expand_effect.png")
        };
    }

    //--------------------------------------------------------------------------------
    @Override
    protected void onAttachedToWindow() {
        // Registration is guarded by mReceiver, so calls here, in onLockShow and in changeTime
        // register at most one receiver.
        super.onAttachedToWindow();
        registerTimeTickReceiver();
        changeTime();
        startDashAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters and stops the dash animation when the frame leaves the window.
        unregisterTimeTickReceiver();
        stopDashAnim();
    }

    //--------------------------------------------------------------------------------
    /**
     * 분이 바뀔 때마다 시간 이미지를 갱신한다.
     */
    private class TimePickReceiver extends BroadcastReceiver {

        /**
         * Holds the frame passed in; onReceive calls its changeTime.
         */
        private LockScreenFrameHoneycomb mView = null;

        public TimePickReceiver(LockScreenFrameHoneycomb aView) {
            mView = aView;
        }


        /**
         * ACTION_TIME_TICK is sent by the system once a minute and is only delivered to receivers
         * registered in code, as registerTimeTickReceiver does.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            return intentFilter;
        }

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            String action = aIntent.getAction();

            // Any other action is ignored.
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                if (mView != null) {
                    mView.changeTime();
                }
            }
        }

    };

    //--------------------------------------------------------------------------------
    private void registerTimeTickReceiver() {
        // The assignment inside the first argument runs before the second argument is evaluated,
        // so getIntentFilter is called on the new receiver rather than on null.
        if (mReceiver == null) {
            // 등록해준다.
            getContext().registerReceiver(mReceiver = new TimePickReceiver(this), mReceiver.getIntentFilter());
        }
    }

    //--------------------------------------------------------------------------------
    private void unregisterTimeTickReceiver() {
        // Setting mReceiver to null lets a later register call create a fresh receiver, and the
        // null check prevents unregistering twice.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    //--------------------------------------------------------------------------------
    private void startDashAnim() {
        // Only starts when no animation is attached, so repeated calls from initView, onLockShow
        // and onAttachedToWindow do not restart it.
        if (mInitView && mTimeDashImage.getAnimation() == null) {
            mTimeDashImage.clearAnimation();
            Animation dashAnim = AnimationUtils.loadAnimation(getContext(), R.anim.honeycomb_time_dash);
            mTimeDashImage.setAnimation(dashAnim);
            dashAnim.start();
        }
    }

    //--------------------------------------------------------------------------------
    private void stopDashAnim() {
        // Detaching the animation lets startDashAnim's null check pass again later.
        if (mInitView && mTimeDashImage.getAnimation() != null) {
            mTimeDashImage.clearAnimation();
            mTimeDashImage.setAnimation(null);
        }
    }

    //--------------------------------------------------------------------------------
    private void changeTime() {
        // Normal refresh: only digits whose value changed are reloaded.
        changeTime(false);
    }
    @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
    private void changeTime(boolean aIsForce) {
        // Works only after init and while the screen is on.
        if (mInitView && mIsScreenOn == true) {
            // Hiding unregisters the minute receiver and removes the block from layout with GONE;
            // showing re-registers it, so toggling the setting turns ticks off and on.
            if (mBaseSettingValue.mTimeHiding == true) {
                unregisterTimeTickReceiver();
                mTimeViewParent.setVisibility(View.GONE);
            } else {
                registerTimeTickReceiver();

                mTimeViewParent.setVisibility(View.VISIBLE);
                // Example: with the US pattern at 9:05 in the evening, split gives "0905", "PM"
                // and the date text.
                String[] split = mTimeFormat.format(System.currentTimeMillis()).split("\\|");
                String time = split[0];

                // "hh" and "mm" give two digits each, so the first part has four characters, one
                // per switcher.
                for (int i = 0; i < 4; i++) {
                    // Each character becomes a digit from 0 to 9, used both in the file name and
                    // as the tag.
                    int value = Integer.valueOf(String.valueOf(time.charAt(i)));
                    // A switcher is updated only when forced, when it has no tag yet, or when it
                    // shows a different digit, so unchanged digits are not reloaded each minute.
                    if (aIsForce == true || mTimeSwitchers[i].getTag() == null || ((Integer)mTimeSwitchers[i].getTag()).intValue() != value) {
                        final File imageFile = new File(mImageFullPath + "clock_" + value + ".png");
                        // A skin file clock_N.png under mImageFullPath wins; otherwise the
                        // drawable named img_honeycomb_clock_N is looked up by name.
                        if (imageFile.exists() == true) {
                            mTimeSwitchers[i].setImageURI(Uri.parse(imageFile.getAbsolutePath()));
                        } else {
                            // getIdentifier returns 0 when no drawable has that name.
                            int resId = getResources().getIdentifier("img_honeycomb_clock_" + value, "drawable", getContext().getPackageName());
                            mTimeSwitchers[i].setImageResource(resId);
                        }
                        // The tag stores the digit as an Integer, which the cast in the check
                        // above reads back.
                        mTimeSwitchers[i].setTag(value);
                    }
                }

                // The AM/PM text is upper-cased with the default locale.
                mApmTextView.setText(split[1].toUpperCase());
                mDateTextView.setText(split[2]);
                // Re-measures the block because the text widths may have changed.
                onTimeLayoutChange();
            }
        }
    }

    private void setTimeFormat(boolean aLocalKor) {
        // Stores the flag first, then picks the pattern.
        mBaseSettingValue.mTimeLocalKor = aLocalKor;

        // While the clock is hidden the current format is kept.
        if (mBaseSettingValue.mTimeHiding == false) {
            // The Korean pattern needs both the option and a Korean system language; with the
            // option on elsewhere, the US pattern is used in the system locale, so month and
            // weekday names follow that language.
            if (aLocalKor == true) {
                if (getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREA.getLanguage())
                || getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                    mTimeFormat = new SimpleDateFormat(TIME_KOR_FORMAT, getResources().getConfiguration().locale);
                } else {
                    mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, getResources().getConfiguration().locale);
                }
            } else {
                // With the option off, the US pattern and English names from Locale.US are used.
                mTimeFormat = new SimpleDateFormat(TIME_US_FORMAT, Locale.US);
            }
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public View makeView() {
        // Called by each ImageSwitcher once per child after setFactory; each child fills the
        // switcher and scales its image to fit.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    //--------------------------------------------------------------------------------
    // 롱클릭한 뷰를 드래그로 옮기고, 놓은 위치를 설정에 저장한다.
    @Override
    public boolean onLongClick(View aView) {
        // The original margins are kept so onDragError and onDragCancel can put the view back.
        final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)aView.getLayoutParams();
        final int ori_x = flp.leftMargin;
        final int ori_y = flp.topMargin;

        // dragStart receives its arguments as given; DragSpace runs the drag and reports through
        // the callbacks below.
        LockScreenBase.getInstance(getContext()).getDragSpace().dragStart(3, aView, -1, -1, false, false, false, new DragSpace.DragTouchEvent() {
            @Override
            public void onDropEnd(View aView, int x, int y, int w, int h, boolean inMusicWindow) {
                // Only the two known ids update saved positions; any other view is moved but not
                // saved. The view then takes the drop margins and the settings are stored.
                if (aView.getId() == R.id.honeycomb_time_parent) {
                    mBaseSettingValue.mTimePositionX = x;
                    mBaseSettingValue.mTimePositionY = y;
                } else if (aView.getId() == R.id.honeycomb_touch_parent) {
                    mBaseSettingValue.mUnlockPositionX = x;
                    mBaseSettingValue.mUnlockPositionY = y;
                }
                //--------------------------------------------------
                flp.leftMargin = x;
                flp.topMargin = y;
                aView.requestLayout();
                // Stores the whole settings object, including values for the view that was not
                // moved.
                saveDatabaseData();
            }

            @Override
            public void onDrop(View aView, int x, int y, boolean inMusicWindow) {}

            @Override
            public void onDragStart(View aView, int x, int y, boolean inMusicWindow) {}

            @Override
            public void onDragError() {
                flp.leftMargin = ori_x;
                flp.topMargin = ori_y;
                aView.requestLayout();
            }

            @Override
            public void onDragDelete() {}

            @Override
            public void onDragCancel() {
                flp.leftMargin = ori_x;
                flp.topMargin = ori_y;
                aView.requestLayout();
            }

            @Override
            public void onDrag(View aView, int x, int y, int w, int h, boolean inMusicWindow) {
                // During the drag the view takes the reported size, and its margins are set to
                // 999999 so it lies far outside the visible area.
                aView.setVisibility(View.VISIBLE);
                flp.width = w;
                flp.height = h;
                flp.leftMargin = 999999;
                flp.topMargin = 999999;
                aView.requestLayout();
            }
        });

        // Returning true consumes the long click, so no click follows it.
        return true;
    }
}
