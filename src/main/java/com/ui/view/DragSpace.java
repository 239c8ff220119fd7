/*
 * Hosts a full-screen editing layer that lets the user move and resize a bitmap snapshot of a
 * view, with optional grid snapping and a music-space drop area. dragStart captures the target
 * view, hides it and fills DragInfo. onDragTouchEvent then receives each touch and either moves
 * the rectangle or stretches one of its edges, and DrawView repaints everything through
 * onDragDraw. On each release the rectangle is snapped to the grid when the grid is enabled, and a
 * popup menu slides in above or below it. The menu buttons save, cancel, delete, reset, toggle the
 * grid or toggle the music window; ending goes through dragEnd, which reports the outcome to the
 * DragTouchEvent listener, shows the real view again and unlocks sliding.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.manager.CommonInfoManager;
import com.manager.MemoryHelper;
import com.obnorel.lockscreen.lite.R;

/**
 * Implements BaseInterface so the lock screen can show this layer on onStartActivity and hide and
 * cancel it on onFinishActivity; finish does nothing.
 */
public class DragSpace extends FrameLayout implements BaseInterface {

	private static final String TAG = "cml.DragSpace";
	/**
	 * Gates printLog and the string building wrapped around each call; while false no log text is
	 * built at all.
	 */
	private static boolean s_IsDebug = false;

	private static final float RECT_SHODOW_ROUNT_VALUE = 10f; // 화면에 작용할 사각형의 둥근 정도
	private static final float EXPAND_AREA_VALUE = 30f; // 사각형과 아웃라인 사이의 마진 값.
	/**
	 * onDragDraw widens each drawn handle line by this many pixels on both sides, across the line,
	 * to form its touch rectangle.
	 */
	private static final float OUTLINE_TOUCH_AREA_VALUE = 25f; // Outline 터치
																// area size
																// 값.
	private static final float OUTLINE_LINE_DIV = 0.3f; // Outline 중앙의 '-' 길이 값.
														// 가로와 세로 중 짧은것의 비율.
	private static final int OUTLINE_STROKE_WIDTH = 10; // Outline line 두깨 값.
	/**
	 * Loaded from a dimension resource by the first init and then shared by all instances; it
	 * becomes the minimum width and height whenever dragStart receives -1.
	 */
	private static int VIEW_MIN_SIZE = -1;

	private static final int RECT_SHODOW_FILL_COLOR = Color.parseColor("#6633b5e5");
	private static final int RECT_SHODOW_OUTLINE_COLOR = Color.parseColor("#33b5e5");

	/**
	 * Casts its argument to String, so only String arguments may be passed.
	 */
	private static final void printLog(Object aString) {
		if (s_IsDebug) {
			Log.i(TAG, (String) aString);
		}
	}

	/**
	 * Source of the activity, the frame base and the music space; each is looked up again on every
	 * use rather than cached.
	 */
	public LockScreenBase mLockScreenBase = null;

	/**
	 * View size from the last nonzero onSizeChanged; both stay 0 until then, and the grid cell
	 * size is derived from them.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	private DrawView mDrawView = null;

	private DragTouchEvent mDragTouchEvent = null;

	/**
	 * END means idle; START and MOVE mean an active drag, while ERROR, CANCEL and DELETE are set
	 * just before dragEnd to choose which listener callback it fires. isDraging and the touch
	 * handler treat every state other than END as active.
	 */
	public DragState mDragState = DragState.END;
	/**
	 * Minimum size used by resizing and by grid snapping, taken from dragStart or from
	 * VIEW_MIN_SIZE when -1 is passed.
	 */
	private int mDragViewMinWidth = -1;
	private int mDragViewMinHeight = -1;

	private Paint mDrawPaint = null;
	private Paint mViewRectShodowPaint = null;
	/**
	 * Snapshot drawn in place of the hidden view; onDragDraw draws nothing at all while it is
	 * null.
	 */
	private Bitmap mDragBitmap = null;
	private View mDragView = null;
	private DragInfo mDragInfo = new DragInfo();
	/**
	 * True while the finger moves the whole rectangle; while true the resize handles are neither
	 * drawn nor re-measured. dragStart sets it so the finger that started the drag keeps dragging.
	 */
	private boolean mDragViewAreaInTouch = false; // 내부 터치인식
	/**
	 * Example: a touch at (300, 500) over a rectangle at (250, 420) stores (50, 80); a later touch
	 * at (400, 600) then places the rectangle at (350, 520).
	 */
	private PointF mDragViewTouchPoint = new PointF(); // 드레그 뷰의 좌상단과
														// 터치지점과의 거리
	private OutlineAreaState mOutlineAreaTouchState = OutlineAreaState.NONE; // 아웃라인
																				// (사이즈
																				// 변경)터치
																				// 상태
	private Paint[] mOutlinePain = new Paint[2]; // Outline 그리기용.
	/**
	 * Whether resizing is allowed for this drag; when false no handles are drawn,
	 * getExpandAreaTouch returns NONE and grid snapping only moves the rectangle.
	 */
	private boolean mExpandEnableFlag = true;
	/**
	 * Indexed 0 left, 1 top, 2 right, 3 bottom, matching the switch in getExpandAreaTouch;
	 * dragStart empties them so areas from an earlier drag cannot be hit before the first redraw.
	 */
	private Rect[] mOutlineExpandTouchDownArea = new Rect[4]; // Outline 터치체크 영역.
	/**
	 * Copy of DragInfo.mExpandRect taken when a handle is grabbed; onExpandTouchDrag adds the
	 * total finger travel to it, so each move sets the edge from the grab point instead of adding
	 * up per event.
	 */
	public Rect mExpandStartRect = new Rect();
	private PointF mExpandStartPoint = new PointF(); // 드레그뷰의 사이즈변경 시작할때의
														// xy 값.
														// move함수에서의
														// 이동값 계산때문에 사용

	private int mTouchAction = MotionEvent.ACTION_CANCEL;
	/**
	 * Last touch position in this view's coordinates, as whole pixels; dragStart reads the value
	 * left by the preceding touch to center right-menu items under the finger.
	 */
	private PointF mTouchPoint = new PointF();

	/**
	 * Two copies of the same menu, one anchored at the bottom and one at the top under the status
	 * bar, sharing one click listener. Each tag holds "s" once shown and "h" once hidden so show
	 * and hide animations are not restarted.
	 */
	private LinearLayout mMenuPopupBottomView = null;
	private LinearLayout mMenuPopupTopView = null;

	// 그리드 관련 변수
	private Boolean mGridAutoFlag = null;
	/**
	 * Null until first read; getGridRow and getGridCol then load the persisted value, defaulting
	 * to 4.
	 */
	private Integer mGridRow = null;
	private Integer mGridCol = null;
	/**
	 * Toggled by the grid button; dragEnd does not clear it, so snapping stays on for the next
	 * drag.
	 */
	private boolean mGridEnable = false;
	/**
	 * Row and column counts of the current point table, either the auto counts or the stored ones.
	 */
	private int mGridMaxRow = -1;
	private int mGridMaxCol = -1;
	/**
	 * Auto counts set by onSizeChanged; -1 until the first nonzero size arrives.
	 */
	private int mGridAutoMaxRow = -1;
	private int mGridAutoMaxCol = -1;
	private int mGridWidth = -1; // 전체 View 사이즈 / 그리드 col cnt
	private int mGridHeight = -1; // 전체 View 사이즈 / 그리드 row cnt
	/**
	 * Indexed [row][column]; each entry holds the top-left pixel of that cell.
	 */
	private Point[][] mGridPoint = null;
	private Paint mGridPointPaint = null;

	/**
	 * TYPE_WORK_SPACE and TYPE_LOCK_THEME start the rectangle at the view's own position, while
	 * the two right-menu types center it on the last touch. Only TYPE_WORK_SPACE shows the delete
	 * button.
	 */
	public static final int TYPE_WORK_SPACE = 0;
	public static final int TYPE_RIGHT_MENU_APPS = 1;
	public static final int TYPE_RIGHT_MENU_WIDGETS = 2;
	public static final int TYPE_LOCK_THEME = 3;

	/**
	 * Shared by both menus. Grid, music window and reset keep the drag running and report the new
	 * rectangle through onDrag, while save, cancel and delete end it. Save leaves the state at
	 * START or MOVE, so dragEnd treats it as a drop.
	 */
	private OnClickListener dragMenuClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.drag_menu_grid:
					onGradButtonClick();

					Rect dragRect1 = mDragInfo.getRect();
					mDragTouchEvent.onDrag(mDragView, dragRect1.left, dragRect1.top, dragRect1.right - dragRect1.left, dragRect1.bottom - dragRect1.top, mDragInfo.mInMusicWindow);
					break;
				case R.id.drag_menu_music_window: {
					// Membership is checked against the state the button just requested, which
					// onMusicWindowButtonClick returns, not the state before the tap.
					boolean isOpen = onMusicWindowButtonClick();

					Rect dragRect = mDragInfo.getRect();
					checkMusicSpace(isOpen, dragRect.top);
					mDragTouchEvent.onDrag(mDragView, dragRect.left, dragRect.top, dragRect.right - dragRect.left, dragRect.bottom - dragRect.top, mDragInfo.mInMusicWindow);
					break;
				}
				case R.id.drag_menu_save:
					dragEnd();
					break;
				case R.id.drag_menu_first:
					// Restores the starting rectangle, then shows the menu again because the
					// rectangle may now sit in the other half of the screen.
					dragReset();
					showMenu(getShowMenuType());

					Rect dragRect = mDragInfo.getRect();
					checkMusicSpace(dragRect.top);
					mDragTouchEvent.onDrag(mDragView, dragRect.left, dragRect.top, dragRect.right - dragRect.left, dragRect.bottom - dragRect.top, mDragInfo.mInMusicWindow);
					break;
				case R.id.drag_menu_cancel: {
					// CANCEL makes dragEnd fire onDragCancel and show the real view again without
					// reporting a drop.
					mDragState = DragState.CANCEL;
					dragEnd();
					break;
				}
				case R.id.drag_menu_delete:
					mDragState = DragState.DELETE;
					dragEnd();
					break;
			}
		}
	};

	/**
	 * Builds all children at once, so the lock screen base must already have a context.
	 */
	public DragSpace(LockScreenBase aLockScreenBase) {
		super(aLockScreenBase.getContext());
		mLockScreenBase = aLockScreenBase;
		init();
	}

	/**
	 * Adds the drawing layer first and the two menus after it, so the menus stack above the drawn
	 * rectangle. Both menus start GONE.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (VIEW_MIN_SIZE == -1) {
			VIEW_MIN_SIZE = getContext().getResources().getDimensionPixelSize(R.dimen.drag_defult_min_size);
		}

		FrameLayout.LayoutParams flp = null;

		mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mViewRectShodowPaint = new Paint();
		mViewRectShodowPaint.setStrokeWidth(3);
		mGridPointPaint = new Paint();
		mGridPointPaint.setColor(Color.parseColor("#FF4500"));
		mGridPointPaint.setStrokeWidth(5);

		// Index 0 draws the handle and index 1 the black copy one pixel lower-right; see
		// drawShadowLine.
		mOutlinePain[0] = new Paint();
		mOutlinePain[0].setColor(Color.parseColor("#FF4500"));
		mOutlinePain[0].setStrokeWidth(OUTLINE_STROKE_WIDTH);
		mOutlinePain[0].setStrokeCap(Cap.ROUND);

		mOutlinePain[1] = new Paint();
		mOutlinePain[1].setColor(Color.BLACK);
		mOutlinePain[1].setStrokeWidth(OUTLINE_STROKE_WIDTH);
		mOutlinePain[1].setStrokeCap(Cap.ROUND);

		mOutlineExpandTouchDownArea[0] = new Rect();
		mOutlineExpandTouchDownArea[1] = new Rect();
		mOutlineExpandTouchDownArea[2] = new Rect();
		mOutlineExpandTouchDownArea[3] = new Rect();

		flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.LEFT | Gravity.TOP;
		mDrawView = new DrawView(this);
		addView(mDrawView, flp);

		// 메뉴
		flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mMenuPopupBottomView = (LinearLayout) inflater.inflate(R.layout.drag_popup_down, null, false);
		mMenuPopupBottomView.setVisibility(View.GONE);
		addView(mMenuPopupBottomView, flp);
		mMenuPopupBottomView.findViewById(R.id.drag_menu_delete).setOnClickListener(dragMenuClickListener);
		mMenuPopupBottomView.findViewById(R.id.drag_menu_first).setOnClickListener(dragMenuClickListener);
		mMenuPopupBottomView.findViewById(R.id.drag_menu_save).setOnClickListener(dragMenuClickListener);
		mMenuPopupBottomView.findViewById(R.id.drag_menu_cancel).setOnClickListener(dragMenuClickListener);
		mMenuPopupBottomView.findViewById(R.id.drag_menu_grid).setOnClickListener(dragMenuClickListener);
		mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window).setOnClickListener(dragMenuClickListener);

		flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		mMenuPopupTopView = (LinearLayout) inflater.inflate(R.layout.drag_popup_up, null, false);
		mMenuPopupTopView.setVisibility(View.GONE);
		addView(mMenuPopupTopView, flp);
		mMenuPopupTopView.findViewById(R.id.drag_menu_delete).setOnClickListener(dragMenuClickListener);
		mMenuPopupTopView.findViewById(R.id.drag_menu_first).setOnClickListener(dragMenuClickListener);
		mMenuPopupTopView.findViewById(R.id.drag_menu_save).setOnClickListener(dragMenuClickListener);
		mMenuPopupTopView.findViewById(R.id.drag_menu_cancel).setOnClickListener(dragMenuClickListener);
		mMenuPopupTopView.findViewById(R.id.drag_menu_grid).setOnClickListener(dragMenuClickListener);
		mMenuPopupTopView.findViewById(R.id.drag_menu_music_window).setOnClickListener(dragMenuClickListener);
	}

	@Override
	public void finish() {
	}

	@Override
	public void onStartActivity() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Consumes back only during a drag and turns it into a cancel; otherwise returns false so the
	 * caller handles back.
	 */
	public boolean onBackKeyEvent() {
		boolean returnValue = false;

		if (mDragState != DragState.END) {
			dragCancel();
			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public void onFinishActivity() {
		// Hides first, then cancels; dragCancel does nothing when no drag is running.
		setVisibility(View.GONE);

		dragCancel();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Zero sizes are skipped, keeping the previous size and grid.
		if (w != 0 && h != 0) {
			mViewWidth = w;
			mViewHeight = h;

			// Example: a 1920 px high view with a 480 px default height gives 4 auto rows; the
			// integer division drops leftover space.
			mGridAutoMaxRow = mViewHeight / getContext().getResources().getDimensionPixelSize(R.dimen.drag_defult_size_height);
			mGridAutoMaxCol = mViewWidth / getContext().getResources().getDimensionPixelSize(R.dimen.drag_defult_size_width);
			setGridMaxValue();
		}
	}

	/**
	 * Expects mTouchPoint to hold the current finger position. It hides the real view, locks
	 * sliding, fills DragInfo, sets delete visibility, resolves the minimums and snapshots the
	 * view. It then marks START with the finger already counted as inside, so the next MOVE drags
	 * the rectangle. With no activity, or when no bitmap could be made, it ends as ERROR.
	 */
	public void dragStart(int aType, View aDragView, int aMinWidth, int aMinHeight, boolean aSizeChangeEnable, boolean aMusicWindowUsing, boolean aInMusicWindow, DragTouchEvent aDragTouchEvent) {
		if (s_IsDebug) {
			printLog("dragStart  x=" + aDragView.getX() + ", y=" + aDragView.getY() + ", min_w=" + aMinWidth + ", min_h=" + aMinHeight);
		}

		mDragView = aDragView;
		// Hidden before anything else so only the snapshot shows; both outcome branches of dragEnd
		// make it visible again.
		mDragView.setVisibility(View.GONE);

		if (mLockScreenBase.getActivity() == null) {
			mDragState = DragState.ERROR;
			dragEnd();
		}
		else {
			// 화면 스크롤 막기.
			mLockScreenBase.getActivity().setSlidingLock(false);

			mDragTouchEvent = aDragTouchEvent;
			mDragInfo.set(aType, mDragView, aMinWidth, aMinHeight, aMusicWindowUsing, aInMusicWindow);
			if (aType == DragSpace.TYPE_RIGHT_MENU_APPS || aType == DragSpace.TYPE_RIGHT_MENU_WIDGETS) {
				// Example: a touch at (540, 900) with a 200 x 100 item gives a top-left of (440,
				// 850).
				int x = (int) (mTouchPoint.x - mDragInfo.mWidth / 2);
				int y = (int) (mTouchPoint.y - mDragInfo.mHeight / 2);
				mDragInfo.setXY(x, y);
			}

			// 삭제에 대한 visibility
			if (aType == DragSpace.TYPE_WORK_SPACE) {
				mMenuPopupTopView.findViewById(R.id.drag_menu_delete).setVisibility(View.VISIBLE);
				mMenuPopupTopView.findViewById(R.id.drag_menu_delete_line).setVisibility(View.VISIBLE);
				mMenuPopupBottomView.findViewById(R.id.drag_menu_delete).setVisibility(View.VISIBLE);
				mMenuPopupBottomView.findViewById(R.id.drag_menu_delete_line).setVisibility(View.VISIBLE);
			}
			else {
				mMenuPopupTopView.findViewById(R.id.drag_menu_delete).setVisibility(View.GONE);
				mMenuPopupTopView.findViewById(R.id.drag_menu_delete_line).setVisibility(View.GONE);
				mMenuPopupBottomView.findViewById(R.id.drag_menu_delete).setVisibility(View.GONE);
				mMenuPopupBottomView.findViewById(R.id.drag_menu_delete_line).setVisibility(View.GONE);
			}

			// -1 means no minimum was given; DragInfo.set then keeps the view's own size, but
			// resizing and snapping still use VIEW_MIN_SIZE.
			if (aMinWidth != -1) {
				mDragViewMinWidth = aMinWidth;
			}
			else {
				mDragViewMinWidth = VIEW_MIN_SIZE;
			}
			if (aMinHeight != -1) {
				mDragViewMinHeight = aMinHeight;
			}
			else {
				mDragViewMinHeight = VIEW_MIN_SIZE;
			}

			// An OutOfMemoryError on the full-color attempt leads to a gc request and a retry with
			// the smaller ARGB_4444 config; the first success breaks out.
			for (Config tempConfig : new Config[] { Config.ARGB_8888, Config.ARGB_4444 }) {
				try {
					mDragBitmap = Bitmap.createBitmap(mDragView.getWidth(), mDragView.getHeight(), tempConfig);
					Canvas drawViewCanvas = new Canvas(mDragBitmap);
					aDragView.draw(drawViewCanvas);

					break;
				}
				catch (OutOfMemoryError e) {
					System.gc();
				}
			}

			if (mDragBitmap == null) {
				mDragState = DragState.ERROR;
				dragEnd();
			}
			else {
				mLockScreenBase.getFrameBase().onTouchDragStart();

				mExpandEnableFlag = aSizeChangeEnable;
				// Handle areas are refilled on the first draw after the finger lifts.
				mOutlineExpandTouchDownArea[0].setEmpty();
				mOutlineExpandTouchDownArea[1].setEmpty();
				mOutlineExpandTouchDownArea[2].setEmpty();
				mOutlineExpandTouchDownArea[3].setEmpty();

				// Taken after DragInfo is placed, so the first MOVE keeps the rectangle under the
				// finger at the same offset.
				setStartDragViewTouchPoint();
				mDragViewAreaInTouch = true;
				mDragState = DragState.START;

				Rect dragRect = mDragInfo.getRect();
				checkMusicSpace(dragRect.top);
				mDragTouchEvent.onDragStart(mDragView, dragRect.left, dragRect.top, mDragInfo.mInMusicWindow);
				mDrawView.invalidate();
			}
		}
	}

	/**
	 * Any state but END counts, including the ERROR, CANCEL and DELETE states set just before
	 * dragEnd runs.
	 */
	public boolean isDraging() {
		return mDragState == DragState.END ? false : true;
	}

	/**
	 * DragInfo.reset restores the first rectangle and drops the resize offsets; dragView(false)
	 * then reports and redraws without reading the finger.
	 */
	private void dragReset() {
		mDragInfo.reset();
		dragView(false);
	}

	/**
	 * Does nothing and returns false unless the drag is in START or MOVE. With aIsPositionChange
	 * the top-left follows the finger minus the grab offset; otherwise the current DragInfo is
	 * only reported. It then moves the state to MOVE and, if the real view is visible, takes a
	 * fresh snapshot from its drawing cache.
	 */
	private boolean dragView(boolean aIsPositionChange) {
		boolean returnValue = true;

		if (mDragState != DragState.START && mDragState != DragState.MOVE) {
			returnValue = false;
		}
		else {
			if (s_IsDebug) {
				printLog("dragView");
			}

			if (aIsPositionChange) {
				Point tempLength = new Point();
				tempLength.x = (int) (mTouchPoint.x - mDragViewTouchPoint.x);
				tempLength.y = (int) (mTouchPoint.y - mDragViewTouchPoint.y);

				mDragInfo.setXY(tempLength.x, tempLength.y);
			}

			Rect dragRect = mDragInfo.getRect();
			checkMusicSpace(dragRect.top); // 가이드 라인이 나오기 전에 위치 체크.(윈도우 위치, 상태 변경) 그후 그 위치값 이용
			mDragTouchEvent.onDrag(mDragView, dragRect.left, dragRect.top, dragRect.right - dragRect.left, dragRect.bottom - dragRect.top, mDragInfo.mInMusicWindow);
			// From here a save or cancel treats the drag as moved.
			mDragState = DragState.MOVE;
			// The view was hidden in dragStart, so the snapshot is replaced only if the view has
			// been made visible again.
			if (mDragView.getVisibility() == View.VISIBLE) {
				mDragView.buildDrawingCache();
				mDragBitmap = mDragView.getDrawingCache();
			}

			mDrawView.invalidate();
		}

		return returnValue;
	}

	/**
	 * Does nothing when idle, so back handling and activity finish may call it at any time.
	 */
	public void dragCancel() {
		if (mDragState != DragState.END) {
			hideMenu(MenuType.FINISH);
			mDragState = DragState.CANCEL;
			dragEnd();
		}
	}

	/**
	 * Dispatches on the state. ERROR, CANCEL and DELETE fire their callback and show the view
	 * again without a drop. START or MOVE counts as a save: it recycles the snapshot and reports
	 * the final rectangle through onDropEnd. For END it only clears the music-space highlight and
	 * asks for a gc.
	 */
	private void dragEnd() {
		mLockScreenBase.getMusicSpace().onDragAreaShowing(false);
		if (mDragState == DragState.ERROR || mDragState == DragState.CANCEL || mDragState == DragState.DELETE) {

			if (mDragTouchEvent != null) {
				if (mDragState == DragState.ERROR) {
					mDragTouchEvent.onDragError();
				}
				else if (mDragState == DragState.CANCEL) {
					mDragTouchEvent.onDragCancel();
				}
				else if (mDragState == DragState.DELETE) {
					mDragTouchEvent.onDragDelete();
				}
			}

			mDragState = DragState.END;
			mDragBitmap = null;
			mDragViewAreaInTouch = false;
			hideMenu(MenuType.FINISH);
			mDragView.setVisibility(View.VISIBLE);
			mDragTouchEvent = null;
			mDrawView.invalidate();

			// Checked here because the ERROR path reaches this point when dragStart found no
			// activity.
			if (mLockScreenBase.getActivity() != null) {
				mLockScreenBase.getActivity().setSlidingUnlock();
			}
		}
		else {
			if (mDragState == DragState.START || mDragState == DragState.MOVE) {
				if (s_IsDebug) {
					printLog("dragEnd");
				}

				// Set before the listener runs, so isDraging already returns false inside
				// onDropEnd.
				mDragState = DragState.END;
				if (mDragBitmap != null) {
					// The field is cleared before recycle, so a draw after this line sees null
					// instead of a recycled bitmap.
					Bitmap tempBitmap = mDragBitmap;
					mDragBitmap = null;
					tempBitmap.recycle();
				}
				mDragViewAreaInTouch = false;
				hideMenu(MenuType.FINISH);
				mDrawView.invalidate();

				Rect dragRect = mDragInfo.getRect();
				mDragTouchEvent.onDropEnd(mDragView, dragRect.left, dragRect.top, dragRect.right - dragRect.left, dragRect.bottom - dragRect.top, mDragInfo.mInMusicWindow);
				mDragView.setVisibility(View.VISIBLE);
				mDragTouchEvent = null;

				mLockScreenBase.getActivity().setSlidingUnlock();
			}
		}

		// Runs on every call, including when the state was already END.
		MemoryHelper.gcIfNeeded();
	}

	/**
	 * Caches and persists the three grid settings but does not rebuild the point table; call
	 * setGridMaxValue() afterwards for the new counts to take effect.
	 */
	public void setGridValue(final boolean aGridAutoFlag, int aRow, int aCol) {
		mGridAutoFlag = aGridAutoFlag;
		mGridRow = aRow;
		mGridCol = aCol;

		CommonInfoManager.setValue("grid_auto_flag", aGridAutoFlag);
		CommonInfoManager.setValue("grid_row_count", aRow);
		CommonInfoManager.setValue("grid_col_count", aCol);
	}

	/**
	 * Loaded once on first read, defaulting to automatic counts.
	 */
	public boolean isGridAutoFlag() {
		if (mGridAutoFlag == null) {
			mGridAutoFlag = CommonInfoManager.getBooleanValue("grid_auto_flag", true);
		}

		return mGridAutoFlag;
	}

	public int getGridRow() {
		if (mGridRow == null) {
			mGridRow = CommonInfoManager.getIntValue("grid_row_count", 4);
		}

		return mGridRow;
	}

	public int getGridCol() {
		if (mGridCol == null) {
			mGridCol = CommonInfoManager.getIntValue("grid_col_count", 4);
		}

		return mGridCol;
	}

	/**
	 * Finds the cell whose band contains the point, each band starting half a cell before its grid
	 * line, so the point snaps to the nearest line. Returns the row in x and the column in y.
	 * Non-positive input gives index 0, and input past the last band gives the last index.
	 * Example: with 270 px cells, column 1 covers 135 to 404, so aX 400 gives column 1 at x 270.
	 */
	private Point getNearGridPoint(int aX, int aY) {
		if (s_IsDebug) {
			printLog("getNearGridPoint  x=" + aX + ", =y" + aY);
		}
		int x = 0;
		int y = 0;
		int centerYValue = mGridWidth / 2;
		int centerXValue = mGridHeight / 2;

		if (aX > 0) {
			for (x = 0; x < mGridMaxCol - 1; x++) {
				if (mGridPoint[0][x].x - centerYValue <= aX && mGridPoint[0][x + 1].x - centerYValue > aX) {
					break;
				}
			}
		}

		if (aY > 0) {
			for (y = 0; y < mGridMaxRow - 1; y++) {
				if (mGridPoint[y][0].y - centerXValue <= aY && mGridPoint[y + 1][0].y - centerXValue > aY) {
					break;
				}
			}
		}

		if (s_IsDebug) {
			printLog("getNearGridPoint  (" + y + "," + x + ")");
		}
		return new Point(y, x);
	}

	/**
	 * Toggles snapping, swaps the grid icon in both menus and applies the snap at once;
	 * setGridPositionAtDragInfo reports and redraws whether the grid is now on or off.
	 */
	private void onGradButtonClick() {
		mGridEnable = !mGridEnable;

		if (mMenuPopupTopView != null) {
			((ImageView) mMenuPopupTopView.findViewById(R.id.drag_menu_grid_img)).setImageResource(mGridEnable ? R.drawable.drag_ic_grid_s : R.drawable.drag_ic_grid);
		}
		if (mMenuPopupBottomView != null) {
			((ImageView) mMenuPopupBottomView.findViewById(R.id.drag_menu_grid_img)).setImageResource(mGridEnable ? R.drawable.drag_ic_grid_s : R.drawable.drag_ic_grid);
		}

		setGridPositionAtDragInfo();
	}

	/**
	 * Sets mInMusicWindow to true only when the drag allows the music window, the window is open
	 * and the rectangle's top is above the music space's height. Every outcome also switches the
	 * music space's drop highlight to match.
	 */
	private void checkMusicSpace(boolean aIsOpen, int aY) {
		// 사용가능한 음악위젯 인지, 드레그 뷰가 음악 매니져 내에 있는지 확인.

		// 음악위젯이 없거나, 사용하지 않으면 false
		if (mDragInfo.mMusicWindowUsing) {
			// 창이 닫혀있으면 음악창 내에 있는것으로 인식하지 않도록..
			if (aIsOpen == true) {
				// 위치 비교
				if (aY < mLockScreenBase.getMusicSpace().getMusicSpaceHeight()) {
					mDragInfo.mInMusicWindow = true;
					mLockScreenBase.getMusicSpace().onDragAreaShowing(true);
				}
				else {
					mDragInfo.mInMusicWindow = false;
					mLockScreenBase.getMusicSpace().onDragAreaShowing(false);
				}
			}
			else {
				mDragInfo.mInMusicWindow = false;
				mLockScreenBase.getMusicSpace().onDragAreaShowing(false);
			}
		}
		else {
			mDragInfo.mInMusicWindow = false;
			mLockScreenBase.getMusicSpace().onDragAreaShowing(false);
		}
	}

	/**
	 * Uses the music space's current open state.
	 */
	private void checkMusicSpace(int aY) {
		checkMusicSpace(mLockScreenBase.getMusicSpace().isMusicSpaceOpen(), aY);
	}

	/**
	 * Flips the music window and sets the icon and label in both menus to what showMenu shows for
	 * the new state.
	 */
	private boolean onMusicWindowButtonClick() {
		boolean isOpen = mLockScreenBase.getMusicSpace().isMusicSpaceOpen();

		if (mMenuPopupTopView != null) {
			((ImageView) mMenuPopupTopView.findViewById(R.id.drag_menu_music_window_img)).setImageResource(isOpen ? R.drawable.drag_ic_expand : R.drawable.drag_ic_collapse);
			((TextView) mMenuPopupTopView.findViewById(R.id.drag_menu_music_window_name)).setText(isOpen ? R.string.expanded : R.string.collapsed);
		}
		if (mMenuPopupBottomView != null) {
			((ImageView) mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window_img)).setImageResource(isOpen ? R.drawable.drag_ic_expand : R.drawable.drag_ic_collapse);
			((TextView) mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window_name)).setText(isOpen ? R.string.expanded : R.string.collapsed);
		}
		if (isOpen) {
			mLockScreenBase.getMusicSpace().closeWindow();
		}
		else {
			mLockScreenBase.getMusicSpace().openWindow();
		}

		// Returns the new state: true when the window is being opened.
		return !isOpen ? true : false;
	}

	/**
	 * Picks the auto counts or the stored ones; call it after a size change or after setGridValue
	 * to rebuild the point table.
	 */
	public void setGridMaxValue() {
		if (isGridAutoFlag()) {
			setGridMaxValue(mGridAutoMaxRow, mGridAutoMaxCol);
		}
		else {
			setGridMaxValue(getGridRow(), getGridCol());
		}
	}

	/**
	 * The point table is rebuilt only when the row or column count or the cell size changes. Row and column counts
	 * must be positive, or the divisions below fail. Points sit at whole multiples of the cell
	 * size: a 1080 px width with 4 columns gives x = 0, 270, 540, 810.
	 */
	private void setGridMaxValue(int aRow, int aCol) {
		if (mGridMaxRow != aRow || mGridMaxCol != aCol || mGridWidth != mViewWidth / aCol || mGridHeight != mViewHeight / aRow) {
			mGridMaxRow = aRow;
			mGridMaxCol = aCol;
			mGridWidth = mViewWidth / aCol;
			mGridHeight = mViewHeight / aRow;
			mGridPoint = new Point[mGridMaxRow][mGridMaxCol];

			int yValue = 0;
			for (int y = 0; y < mGridMaxRow; y++) {
				int xValue = 0;
				for (int x = 0; x < mGridMaxCol; x++) {
					mGridPoint[y][x] = new Point();
					mGridPoint[y][x].set(xValue, yValue);

					xValue += mGridWidth;
				}
				yValue += mGridHeight;
			}
		}
	}

	/**
	 * Snaps when the grid is on, then always calls dragView(false) to report and redraw. If
	 * resizing is allowed, it first rounds the base size up to whole cells and rounds each resize
	 * offset to a cell boundary. It also folds positive left and top offsets into the far edges
	 * and enlarges the rectangle to the rounded-up minimum. It then moves the top-left onto the
	 * nearest grid point.
	 */
	private void setGridPositionAtDragInfo() {
		if (mGridEnable) {
			if (mExpandEnableFlag) {
				// Example: a width of 300 with 270 px cells is not a multiple, so it becomes 270 *
				// ceil(1.11) = 540.
				boolean isChange = (mDragInfo.mWidth % mGridWidth != 0 ? true : false);
				if (isChange) {
					mDragInfo.mWidth = (int) (mGridWidth * Math.ceil((float) mDragInfo.mWidth / mGridWidth));
				}

				isChange = (mDragInfo.mHeight % mGridHeight != 0 ? true : false);
				if (isChange) {
					mDragInfo.mHeight = (int) (mGridHeight * Math.ceil((float) mDragInfo.mHeight / mGridHeight));
				}

				if (isChange) {
					mDragInfo.setXY(mDragInfo.mRect.left, mDragInfo.mRect.top);
				}

				int centerYValue = mGridWidth / 2;
				int centerXValue = mGridHeight / 2;
				int updateValue = 0;

				// Java's % keeps the dividend's sign, so edges dragged left or up give negative
				// remainders. Example with 270 px cells: left -100 is under half a cell and goes
				// to 0, while left -200 takes the last branch, subtracts 70 and lands on -270.
				int left = mDragInfo.mExpandRect.left % mGridWidth;
				int top = mDragInfo.mExpandRect.top % mGridHeight;
				int right = mDragInfo.mExpandRect.right % mGridWidth;
				int bottom = mDragInfo.mExpandRect.bottom % mGridHeight;
				if (centerYValue > Math.abs(left)) {
					mDragInfo.mExpandRect.left -= left;
				}
				else if (left > 0) {
					mDragInfo.mExpandRect.left += (mGridWidth - Math.abs(left));
				}
				else {
					mDragInfo.mExpandRect.left -= mGridWidth - Math.abs(left);
				}

				if (centerXValue > Math.abs(top)) {
					mDragInfo.mExpandRect.top -= top;
				}
				else if (top > 0) {
					mDragInfo.mExpandRect.top += (mGridHeight - Math.abs(top));
				}
				else {
					mDragInfo.mExpandRect.top -= mGridHeight - Math.abs(top);
				}

				if (centerYValue > Math.abs(right)) {
					mDragInfo.mExpandRect.right -= right;
				}
				else {
					mDragInfo.mExpandRect.right += (mGridWidth - Math.abs(right));
				}

				if (centerXValue > Math.abs(bottom)) {
					mDragInfo.mExpandRect.bottom -= bottom;
				}
				else {
					mDragInfo.mExpandRect.bottom += (mGridHeight - Math.abs(bottom));
				}

				// Moving a positive offset onto the far edge keeps the total width and height
				// unchanged while the edge returns to the base rectangle.
				if (mDragInfo.mExpandRect.left > 0) {
					mDragInfo.mExpandRect.right -= mDragInfo.mExpandRect.left;
					mDragInfo.mExpandRect.left = 0;
				}
				if (mDragInfo.mExpandRect.top > 0) {
					mDragInfo.mExpandRect.bottom -= mDragInfo.mExpandRect.top;
					mDragInfo.mExpandRect.top = 0;
				}

				int tempValue = mDragInfo.getWidth();
				// Example: a minimum of 200 with 270 px cells rounds up to 270, and a narrower
				// result is widened at the right edge.
				updateValue = (int) (mGridWidth * Math.ceil((float) mDragViewMinWidth / mGridWidth));
				if (updateValue > tempValue) {
					mDragInfo.mExpandRect.right += updateValue - tempValue;
				}

				tempValue = mDragInfo.getHeight();
				updateValue = (int) (mGridHeight * Math.ceil((float) mDragViewMinHeight / mGridHeight));
				if (updateValue > tempValue) {
					mDragInfo.mExpandRect.bottom += updateValue - tempValue;
				}
			}

			// The row comes back in tempPoint.x and the column in tempPoint.y, matching
			// mGridPoint's [row][column] order.
			Point tempPoint = getNearGridPoint(mDragInfo.mRect.left - mDragInfo.mExpandRect.left, mDragInfo.mRect.top - mDragInfo.mExpandRect.top);
			mDragInfo.mRect.left = mGridPoint[tempPoint.x][tempPoint.y].x + mDragInfo.mExpandRect.left;
			mDragInfo.mRect.top = mGridPoint[tempPoint.x][tempPoint.y].y + mDragInfo.mExpandRect.top;
			// Right and bottom come from the base size, so mRect stays mWidth by mHeight.
			mDragInfo.mRect.right = mDragInfo.mRect.left + mDragInfo.mWidth;
			mDragInfo.mRect.bottom = mDragInfo.mRect.top + mDragInfo.mHeight;
		}

		dragView(false);
	}

	/**
	 * Shows the music-window button only when the drag allows it and the music window is not gone,
	 * with icon and label taken from the current open state. It then hides the opposite menu and
	 * slides in the requested one, skipping the animation when that menu is already tagged as
	 * shown.
	 */
	private void showMenu(MenuType aType) {
		if (mDragInfo.mMusicWindowUsing && !mLockScreenBase.getMusicSpace().isMusicWindowGone()) {
			mMenuPopupTopView.findViewById(R.id.drag_menu_music_window_line).setVisibility(View.VISIBLE);
			mMenuPopupTopView.findViewById(R.id.drag_menu_music_window).setVisibility(View.VISIBLE);
			mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window_line).setVisibility(View.VISIBLE);
			mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window).setVisibility(View.VISIBLE);
			boolean isOpen = mLockScreenBase.getMusicSpace().isMusicSpaceOpen();

			if (mMenuPopupTopView != null) {
				((ImageView) mMenuPopupTopView.findViewById(R.id.drag_menu_music_window_img)).setImageResource(isOpen ? R.drawable.drag_ic_collapse : R.drawable.drag_ic_expand);
				((TextView) mMenuPopupTopView.findViewById(R.id.drag_menu_music_window_name)).setText(isOpen ? R.string.collapsed : R.string.expanded);
			}
			if (mMenuPopupBottomView != null) {
				((ImageView) mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window_img)).setImageResource(isOpen ? R.drawable.drag_ic_collapse : R.drawable.drag_ic_expand);
				((TextView) mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window_name)).setText(isOpen ? R.string.collapsed : R.string.expanded);
			}
		}
		else {
			mMenuPopupTopView.findViewById(R.id.drag_menu_music_window_line).setVisibility(View.GONE);
			mMenuPopupTopView.findViewById(R.id.drag_menu_music_window).setVisibility(View.GONE);
			mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window_line).setVisibility(View.GONE);
			mMenuPopupBottomView.findViewById(R.id.drag_menu_music_window).setVisibility(View.GONE);
		}

		if (aType == MenuType.UP) {
			hideMenu(MenuType.DOWN);

			if (!"s".equals(mMenuPopupTopView.getTag())) {
				Animation tempAnimation = null;
				FrameLayout.LayoutParams flp = (LayoutParams) mMenuPopupTopView.getLayoutParams();

				// Places the top menu below the status bar; the margin is read again each time the
				// menu is shown.
				flp.topMargin = mLockScreenBase.getActivity().getStatusBarHeight();
				tempAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_down);
				mMenuPopupTopView.setVisibility(View.VISIBLE);
				mMenuPopupTopView.setTag("s");
				mMenuPopupTopView.startAnimation(tempAnimation);
			}
		}
		else {
			hideMenu(MenuType.UP);

			if (!"s".equals(mMenuPopupBottomView.getTag())) {
				Animation tempAnimation = null;

				tempAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
				mMenuPopupBottomView.setVisibility(View.VISIBLE);
				mMenuPopupBottomView.setTag("s");
				mMenuPopupBottomView.startAnimation(tempAnimation);
			}
		}
	}

	/**
	 * FINISH hides both menus at once, without animation, and stops any running animation. UP,
	 * DOWN and ALL slide out whichever menus are not already tagged hidden and set them GONE only
	 * when the animation ends.
	 */
	private void hideMenu(MenuType aType) {
		if (aType == MenuType.FINISH) {
			mMenuPopupTopView.clearAnimation();
			mMenuPopupTopView.setTag("h");
			mMenuPopupTopView.setVisibility(View.GONE);

			mMenuPopupBottomView.clearAnimation();
			mMenuPopupBottomView.setTag("h");
			mMenuPopupBottomView.setVisibility(View.GONE);
		}
		else {
			if (aType == MenuType.UP || aType == MenuType.ALL) {
				if (!"h".equals(mMenuPopupTopView.getTag())) {
					Animation tempAnimation = null;
					tempAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up);
					tempAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Guards against the menu being shown again during the slide-out;
							// showMenu retags it then, and it must stay visible.
							if (mMenuPopupTopView.getVisibility() != View.GONE && "h".equals(mMenuPopupTopView.getTag())) {
								mMenuPopupTopView.setVisibility(View.GONE);
							}
						}
					});
					// Tagged before the animation starts so a second hide during the slide-out
					// does not restart it.
					mMenuPopupTopView.setTag("h");
					mMenuPopupTopView.startAnimation(tempAnimation);
				}
			}

			if (aType == MenuType.DOWN || aType == MenuType.ALL) {
				if (!"h".equals(mMenuPopupBottomView.getTag())) {
					Animation tempAnimation = null;
					tempAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
					tempAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							if (mMenuPopupBottomView.getVisibility() != View.GONE && "h".equals(mMenuPopupBottomView.getTag())) {
								mMenuPopupBottomView.setVisibility(View.GONE);
							}
						}
					});
					mMenuPopupBottomView.setTag("h");
					mMenuPopupBottomView.startAnimation(tempAnimation);
				}
			}
		}
	}

	/**
	 * Draws only while a snapshot exists: a dimmed full-screen overlay, the filled and outlined
	 * rounded rectangle, inner grid points, the snapshot scaled into the current rectangle, then
	 * the four resize handles. Handle touch areas are recomputed here, so touch testing uses the
	 * positions from the last frame.
	 */
	public void onDragDraw(Canvas aCanvas) {
		if (mDragBitmap != null) {
			aCanvas.drawColor(Color.argb(100, 0, 0, 0));

			mViewRectShodowPaint.setStyle(Style.FILL);
			mViewRectShodowPaint.setColor(RECT_SHODOW_FILL_COLOR);
			aCanvas.drawRoundRect(new RectF(mDragInfo.getRect()), RECT_SHODOW_ROUNT_VALUE, RECT_SHODOW_ROUNT_VALUE, mViewRectShodowPaint);

			mViewRectShodowPaint.setStyle(Style.STROKE);
			mViewRectShodowPaint.setColor(RECT_SHODOW_OUTLINE_COLOR);
			aCanvas.drawRoundRect(new RectF(mDragInfo.getRect()), RECT_SHODOW_ROUNT_VALUE, RECT_SHODOW_ROUNT_VALUE, mViewRectShodowPaint);

			if (mGridEnable) {
				// Starting at 1 skips the points on the view's top and left edges.
				for (int y = 1; y < mGridMaxRow; y++) {
					for (int x = 1; x < mGridMaxCol; x++) {
						aCanvas.drawPoint(mGridPoint[y][x].x, mGridPoint[y][x].y, mGridPointPaint);
					}
				}
			}
			// Scaled to fill the current rectangle, so a resized item shows its stretched
			// snapshot.
			aCanvas.drawBitmap(mDragBitmap, null, mDragInfo.getRect(), mDrawPaint);
			if (mExpandEnableFlag) {
				// Handles are drawn, and their touch areas refreshed, only while the finger is not
				// moving the whole rectangle; during such a move the areas keep their earlier
				// values.
				if (!mDragViewAreaInTouch) { // Outline 사각형들
					Rect tempRect = new Rect();

					tempRect.set(mDragInfo.getOutlineRect(OutlineType.LEFT));
					drawShadowLine(aCanvas, tempRect); // left
					// Vertical handles widen sideways and horizontal ones up and down, so each
					// zero-thickness line gets a touch band 25 px to each side.
					mOutlineExpandTouchDownArea[0].set(tempRect);
					mOutlineExpandTouchDownArea[0].left -= OUTLINE_TOUCH_AREA_VALUE;
					mOutlineExpandTouchDownArea[0].right += OUTLINE_TOUCH_AREA_VALUE;

					tempRect.set(mDragInfo.getOutlineRect(OutlineType.TOP));
					drawShadowLine(aCanvas, tempRect); // top
					mOutlineExpandTouchDownArea[1].set(tempRect);
					mOutlineExpandTouchDownArea[1].top -= OUTLINE_TOUCH_AREA_VALUE;
					mOutlineExpandTouchDownArea[1].bottom += OUTLINE_TOUCH_AREA_VALUE;

					tempRect.set(mDragInfo.getOutlineRect(OutlineType.RIGHT));
					drawShadowLine(aCanvas, tempRect); // right
					mOutlineExpandTouchDownArea[2].set(tempRect);
					mOutlineExpandTouchDownArea[2].left -= OUTLINE_TOUCH_AREA_VALUE;
					mOutlineExpandTouchDownArea[2].right += OUTLINE_TOUCH_AREA_VALUE;

					tempRect.set(mDragInfo.getOutlineRect(OutlineType.BOTTOM));
					drawShadowLine(aCanvas, tempRect); // bottom
					mOutlineExpandTouchDownArea[3].set(tempRect);
					mOutlineExpandTouchDownArea[3].top -= OUTLINE_TOUCH_AREA_VALUE;
					mOutlineExpandTouchDownArea[3].bottom += OUTLINE_TOUCH_AREA_VALUE;
				}
			}
		}
	}

	private void drawShadowLine(Canvas aCanvas, Rect aRect) { // 그림자 느낌을 주기 위해
																// 1px 어긋나게 두 번 그림.
		aCanvas.drawLine(aRect.left + 1, aRect.top + 1, aRect.right + 1, aRect.bottom + 1, mOutlinePain[1]);
		aCanvas.drawLine(aRect.left, aRect.top, aRect.right, aRect.bottom, mOutlinePain[0]);
		// Midpoint of the handle line, where a round knob of radius 15 is drawn over it with the
		// same offset shadow.
		int rX = aRect.left + (aRect.right - aRect.left) / 2;
		int rY = aRect.top + (aRect.bottom - aRect.top) / 2;
		aCanvas.drawCircle(rX + 1, rY + 1, 15, mOutlinePain[1]);
		aCanvas.drawCircle(rX, rY, 15, mOutlinePain[0]);

	}

	private void setStartDragViewTouchPoint() { // 드레그뷰와 터치간의 거리값 저장. 시작될때의
												// xy와 터치포인트와의 떨어진거리..드레그시 계산시 그 정보이용
		mDragViewTouchPoint.x = mTouchPoint.x - mDragInfo.mRect.left;
		mDragViewTouchPoint.y = mTouchPoint.y - mDragInfo.mRect.top;
	}

	private boolean isDragViewAreaTouch() { // 드레그 뷰의 사이즈 내부에서 터치중인지 체크.
		boolean returnValue = false;

		Rect tempRect = mDragInfo.getRect();
		// All four edges are inclusive, so a touch exactly on the right or bottom edge counts as
		// inside.
		returnValue = (tempRect.left <= mTouchPoint.x && tempRect.top <= mTouchPoint.y && tempRect.right >= mTouchPoint.x && tempRect.bottom >= mTouchPoint.y);

		return returnValue;
	}

	/**
	 * Compares the rectangle's vertical center with the screen's, using display metrics rather
	 * than this view's height. Example: on a 1920 px screen a center at 600 is above 960, so DOWN
	 * puts the menu at the bottom; otherwise it goes to the top.
	 */
	private MenuType getShowMenuType() {
		MenuType returnValue = MenuType.UP; // 기본 위로.
		int height = mDragInfo.getHeight();
		int centerY = mDragInfo.getRect().top + height / 2;
		int dm_height = getResources().getDisplayMetrics().heightPixels;
		int dm_centerY = dm_height / 2;

		if (dm_centerY > centerY) {
			returnValue = MenuType.DOWN;
		}

		return returnValue;
	}

	/**
	 * Returns NONE when resizing is off. It keeps returning the edge already grabbed until touch
	 * up resets it. Otherwise it tests the four areas in left, top, right, bottom order and, on
	 * the first hit, records the rectangle and finger position the resize is measured from.
	 */
	private OutlineAreaState getExpandAreaTouch() {
		OutlineAreaState returnValue = OutlineAreaState.NONE;

		if (!mExpandEnableFlag) {
		}
		else if (mOutlineAreaTouchState != OutlineAreaState.NONE) {
			returnValue = mOutlineAreaTouchState;
		}
		else {
			for (int i = 0; i < mOutlineExpandTouchDownArea.length; i++) {
				if (mOutlineExpandTouchDownArea[i].left <= mTouchPoint.x && mOutlineExpandTouchDownArea[i].top <= mTouchPoint.y && mOutlineExpandTouchDownArea[i].right >= mTouchPoint.x && mOutlineExpandTouchDownArea[i].bottom >= mTouchPoint.y) {
					mExpandStartRect.set(mDragInfo.mExpandRect);
					mExpandStartPoint.x = mTouchPoint.x;
					mExpandStartPoint.y = mTouchPoint.y;

					switch (i) {
						case 0:
							returnValue = OutlineAreaState.LEFT;
							break;
						case 1:
							returnValue = OutlineAreaState.TOP;
							break;
						case 2:
							returnValue = OutlineAreaState.RIGHT;
							break;
						case 3:
							returnValue = OutlineAreaState.BOTTOM;
							break;
					}

					break;
				}
			}
		}

		return returnValue;
	}

	/**
	 * Applies the finger travel since the grab to the grabbed edge only, then pushes that same
	 * edge back out if the size fell below the minimum. Example: minimum 200, width 240, right
	 * edge dragged 100 px left gives 140, so right moves out by 60 to give 200.
	 */
	private void onExpandTouchDrag() {
		Point length = new Point();
		length.x = (int) (mTouchPoint.x - mExpandStartPoint.x);
		length.y = (int) (mTouchPoint.y - mExpandStartPoint.y);
		if (s_IsDebug) {
			printLog("onExpandTouchDrag    length.x=" + length.x + ", length.y=" + length.y);
		}

		int tempValue = 0;
		switch (mOutlineAreaTouchState) {
			case LEFT:
				// 길이 확장
				mDragInfo.mExpandRect.left = mExpandStartRect.left + length.x;
				tempValue = mDragInfo.getWidth();
				// 최소길이 보다 작은 경우 값 재계산. 최소길이에 부합하도록 조정.
				if (tempValue < mDragViewMinWidth) {
					mDragInfo.mExpandRect.left -= mDragViewMinWidth - tempValue;
				}
			break;
			case TOP:
				// 길이 확장
				mDragInfo.mExpandRect.top = mExpandStartRect.top + length.y;
				tempValue = mDragInfo.getHeight();
				// 최소길이 보다 작은 경우 값 재계산. 최소길이에 부합하도록 조정.
				if (tempValue < mDragViewMinHeight) {
					mDragInfo.mExpandRect.top -= mDragViewMinHeight - tempValue;
				}
			break;
			case RIGHT:
				// 길이 확장
				mDragInfo.mExpandRect.right = mExpandStartRect.right + length.x;
				tempValue = mDragInfo.getWidth();
				// 최소길이 보다 작은 경우 값 재계산. 최소길이에 부합하도록 조정.
				if (tempValue < mDragViewMinWidth) {
					mDragInfo.mExpandRect.right += mDragViewMinWidth - tempValue;
				}
			break;
			case BOTTOM:
				// 길이 확장
				mDragInfo.mExpandRect.bottom = mExpandStartRect.bottom + length.y;
				tempValue = mDragInfo.getHeight();
				// 최소길이 보다 작은 경우 값 재계산. 최소길이에 부합하도록 조정.
				if (tempValue < mDragViewMinHeight) {
					mDragInfo.mExpandRect.bottom += mDragViewMinHeight - tempValue;
				}
			break;
			// NONE returns without reporting or redrawing.
			default: {
				return;
			}
		}

		if (s_IsDebug) {
			printLog("onExpandTouchDrag    rect=" + mDragInfo.mExpandRect);
		}
		dragView(false); // mDrawView.invalidate() 포함.
	}

	/**
	 * Records the position first, even when idle. Returns true when the event belongs to the drag,
	 * meaning it is on the rectangle or a handle, and false otherwise so the caller can pass it
	 * on. On up or cancel it clears the touch state, snaps to the grid and shows the menu.
	 */
	public boolean onDragTouchEvent(MotionEvent event) {
		boolean returnValue = false;

		// Stored as whole pixels; dragStart also relies on this last position.
		mTouchPoint.x = (int) event.getX();
		mTouchPoint.y = (int) event.getY();
		mTouchAction = event.getAction();

		if (mDragState != DragState.END) {

			switch (mTouchAction) {
				case MotionEvent.ACTION_DOWN: {
					if (!mDragViewAreaInTouch) { // 이미 내부 터치중인 경우에는 필요없다.
						mDragViewAreaInTouch = isDragViewAreaTouch();
						setStartDragViewTouchPoint();
						if (mDragViewAreaInTouch) {
							hideMenu(MenuType.ALL);
						}
					}
				}
				// ACTION_MOVE와 같은 드레그/확장 처리로 이어짐.
				case MotionEvent.ACTION_MOVE: {
					if (mDragViewAreaInTouch) {
						dragView(true);
					}
					else if ((mOutlineAreaTouchState = getExpandAreaTouch()) != OutlineAreaState.NONE) { // if touch outline
						onExpandTouchDrag(); // 확장 또는 축소 작업. 내부에서 dragView 호출함..
					}

					if (mDragViewAreaInTouch == true || mOutlineAreaTouchState != OutlineAreaState.NONE) {
						returnValue = true;
					}
					else {
						returnValue = false;
					}

				}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					// Result taken before the touch flags are cleared below.
					if (mDragViewAreaInTouch == true || mOutlineAreaTouchState != OutlineAreaState.NONE) {
						returnValue = true;
					}
					else {
						returnValue = false;
					}

					// 변수 초기화
					mDragViewAreaInTouch = false;
					mOutlineAreaTouchState = OutlineAreaState.NONE;

					setGridPositionAtDragInfo();
					// Rechecked after the snap, which calls out to the listener through dragView.
					if (mDragState != DragState.END) {
						showMenu(getShowMenuType());
					}
				}
				break;
			}
		}

		return returnValue;
	}

	/**
	 * Listener for one drag. DragSpace calls onDragStart once and onDrag after each move, resize,
	 * snap or menu change. At the end it calls one of onDropEnd, onDragError, onDragCancel or
	 * onDragDelete, then drops its reference.
	 */
	public interface DragTouchEvent {
		public void onDragStart(View aTargetView, int aX, int aY, boolean aInMusicWindow);

		public void onDrag(View aTargetView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow);

		public void onDrop(View aTargetView, int aX, int aY, boolean aInMusicWindow);

		public void onDropEnd(View aTargetView, int aX, int aY, int aWidth, int aHeight, boolean aInMusicWindow);

		public void onDragError();

		public void onDragDelete();

		public void onDragCancel();
	}

	/**
	 * Geometry of the dragged item. mRect is the base rectangle, mWidth by mHeight; mExpandRect
	 * holds per-edge offsets added by resizing; getRect combines them into what is drawn and
	 * reported. mFirstRect and mFirstInMusicWindow keep the start state for reset.
	 */
	public static class DragInfo {
		public boolean mMusicWindowUsing = false;
		public boolean mFirstInMusicWindow = false;
		public boolean mInMusicWindow = false; // 상태(위치) 표시
		public int mWidth = 0;
		public int mHeight = 0;
		public Rect mFirstRect = new Rect();
		public Rect mRect = new Rect();
		public Rect mExpandRect = new Rect(); // 상하좌우의 계산값.

		public void init() {
			mWidth = 0;
			mHeight = 0;
			mFirstRect.setEmpty();
			mRect.setEmpty();
			mExpandRect.setEmpty();
		}

		/**
		 * Clears the previous state, then takes the size from the view, raised to the minimum when
		 * one is given. Only work-space and lock-theme items take the view's own position; others
		 * start at 0,0 until dragStart centers them on the touch.
		 */
		public void set(int aType, View aView, int aMinWidth, int aMinHeight, boolean aMusicWindowUsing, boolean aInMusicWindow) {
			init();

			mMusicWindowUsing = aMusicWindowUsing;
			mFirstInMusicWindow = aInMusicWindow;
			mInMusicWindow = aInMusicWindow;

			int x = 0;
			int y = 0;
			if (aType == DragSpace.TYPE_WORK_SPACE || aType == DragSpace.TYPE_LOCK_THEME) {
				x = (int) aView.getX();
				y = (int) aView.getY();
			}

			mWidth = aView.getWidth();
			if (aMinWidth != -1) {
				if (mWidth < aMinWidth) {
					mWidth = aMinWidth;
				}
			}

			mHeight = aView.getHeight();
			if (aMinHeight != -1) {
				if (mHeight < aMinHeight) {
					mHeight = aMinHeight;
				}
			}

			mRect.set(x, y, x + mWidth, y + mHeight);
			mFirstRect.set(mRect);
		}

		/**
		 * Restores the start geometry and music membership and drops all resize offsets; mWidth
		 * and mHeight come back from the first rectangle, which may already include the minimum.
		 */
		public void reset() {
			mInMusicWindow = mFirstInMusicWindow;
			mRect.set(mFirstRect);
			mWidth = mFirstRect.width();
			mHeight = mFirstRect.height();
			mExpandRect.setEmpty();
		}

		public int getWidth() {
			Rect tempRect = getRect();

			return tempRect.right - tempRect.left;
		}

		public int getHeight() {
			Rect tempRect = getRect();

			return tempRect.bottom - tempRect.top;
		}

		/**
		 * Moves the base rectangle while keeping mWidth and mHeight; resize offsets are untouched,
		 * so the drawn rectangle moves with it.
		 */
		public void setXY(int aX, int aY) {
			mRect.set(aX, aY, aX + mWidth, aY + mHeight);
		}

		/**
		 * Builds a new Rect on each call. Example: mRect (100,100,300,200) with offsets
		 * (-20,0,30,10) gives (80,100,330,210).
		 */
		public Rect getRect() {
			Rect returnRect = new Rect();

			returnRect.left = mRect.left + mExpandRect.left;
			returnRect.top = mRect.top + mExpandRect.top;
			returnRect.right = mRect.right + mExpandRect.right;
			returnRect.bottom = mRect.bottom + mExpandRect.bottom;

			return returnRect;
		}

		/**
		 * Returns a zero-thickness segment centered on one side of the outer rectangle, pushed 30
		 * px outward, reaching 0.3 of the shorter side each way from the center. Example: a 200 x
		 * 100 rectangle gives 30, so the left handle spans 60 px vertically.
		 */
		public Rect getOutlineRect(OutlineType aState) {
			Rect outline = getRect();
			int w = outline.right - outline.left;
			int h = outline.bottom - outline.top;
			float lineSize = 0f;
			if (w * OUTLINE_LINE_DIV < h * OUTLINE_LINE_DIV) {
				lineSize = w * OUTLINE_LINE_DIV;
			}
			else {
				lineSize = h * OUTLINE_LINE_DIV;
			}

			float centerX = outline.left + w / 2f;
			float centerY = outline.top + h / 2f;

			outline.left -= EXPAND_AREA_VALUE;
			outline.top -= EXPAND_AREA_VALUE;
			outline.right += EXPAND_AREA_VALUE;
			outline.bottom += EXPAND_AREA_VALUE;

			switch (aState) {
				case LEFT: {
					outline.set(outline.left, (int) (centerY - lineSize), outline.left, (int) (centerY + lineSize));
					break;
				}
				case TOP: {
					outline.set((int) (centerX - lineSize), outline.top, (int) (centerX + lineSize), outline.top);
					break;
				}
				case RIGHT: {
					outline.set(outline.right, (int) (centerY - lineSize), outline.right, (int) (centerY + lineSize));
					break;
				}
				case BOTTOM: {
					outline.set((int) (centerX - lineSize), outline.bottom, (int) (centerX + lineSize), outline.bottom);
					break;
				}
			}

			return outline;
		}
	}

	public static class DrawView extends View { // 그림 그리는 용도.
		private DragSpace mDragSpace = null;

		public DrawView(DragSpace aDragSpace) {
			super(aDragSpace.getContext());

			mDragSpace = aDragSpace;
		}

		@Override
		public void draw(Canvas aCanvas) {
			// The drag layer is painted after the view's own drawing, so it appears on top.
			super.draw(aCanvas);

			mDragSpace.onDragDraw(aCanvas);
		}
	}

	public enum DragState {
		START, MOVE, END, ERROR, DELETE, CANCEL
	}

	/**
	 * UP selects the top menu and DOWN the bottom one; ALL and FINISH are used only for hiding,
	 * FINISH without animation.
	 */
	public enum MenuType {
		UP, DOWN, ALL, FINISH
	}

	/**
	 * NONE means no edge is grabbed; the others name the edge being resized.
	 */
	public enum OutlineAreaState {
		NONE, LEFT, TOP, RIGHT, BOTTOM
	}

	/**
	 * Chooses which side's handle getOutlineRect returns.
	 */
	public enum OutlineType {
		LEFT, TOP, RIGHT, BOTTOM
	}
}
