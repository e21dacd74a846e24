/*
 * A list with an inflated header that starts hidden by a negative top padding equal to its height
 * and is pulled into view by dragging down from the top of the list. Touch handling drives an
 * integer header state. Moves change the state and the padding only while the inherited slideState
 * is 1, and ACTION_UP settles the header either fully shown (padding 0) or hidden again.
 * applyHeadState writes the padding that a state calls for, and onScroll tracks the first visible
 * row so a pull only starts at the top. inflateHeader must run before any state change, because
 * the padding is applied to headView.
 */
package com.cyvomex.ztcustomview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cyvomex.smartassist.R;

public class HeadListView extends SlideListView implements
		AbsListView.OnScrollListener {

	private static DisplayMetrics displayMetrics;
	private LayoutInflater inflater;
	private int pullThreshold;
	private int firstVisibleItem;
	private int headState; // 头部状态标识
	private LinearLayout headView;
	private int headHeight;
	private int touchStartY;
	private boolean touchStarted;
	
	private long touchDownTime = 0;
	private int touchDownX = 0;
	private int touchDownY = 0;
	private int clickedPosition = 0;
	private AdapterView.OnItemClickListener mClickListener;

	public HeadListView(Context context) {
		this(context, null);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int color = context.getResources().getColor(
				R.color.transparent);
		setCacheColorHint(color);

		inflater = LayoutInflater.from(context);
		displayMetrics = context.getResources().getDisplayMetrics();
		setOnScrollListener(this);
		headState = 0;
	}

	/**
	 * Measures the header before it has a parent, so its natural height is known. A positive
	 * layout height is measured exactly, and anything else is measured without a limit.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int maxWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int maxHeight = lp.height;
		view.measure(maxWidth,
				maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight,
						MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
	}

	@SuppressLint("NewApi")
	private void applyHeadState() {
		// States 2, 4 and 10 show the header fully, and state 3 hides it and returns to the idle
		// state 0. All other states leave the padding to the move handler.
		switch (headState) {
		case 2:
		case 4:
			headView.setPadding(0, headHeight * 0, 0, 0);
			break;
		case 3:
			headView.setPadding(0, headHeight * -1, 0, 0);
			headState = 0;
			break;
		case 10:
			headView.setPadding(0, headHeight * 0, 0, 0);
			break;
		default:
			break;
		}
	}

	public void showHeader() {
		headState = 2;
		applyHeadState();
	}

	/**
	 * @param resId 布局Id
	 */
	@SuppressLint("NewApi")
	public void inflateHeader(int resId, int threshold) {
		headView = (LinearLayout) inflater.inflate(resId, null);
		addHeaderView(headView, null, false);
		measureView(headView);

		headHeight = headView.getMeasuredHeight();
		// A threshold of 0 or less defaults to the header height, which is what setHeadView relies
		// on.
		if (threshold <= 0) {
			pullThreshold = headHeight;
		} else {
			pullThreshold = threshold;
		}
		headView.setPadding(0, headHeight * -1, 0, 0);
		headView.invalidate();
	}

	public View getHeadView() {
		return headView;
	}

	@Override
	public void onScroll(AbsListView view, int visibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = visibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			touchDownTime = System.currentTimeMillis();
			// The start point is taken only when the list is at its top and no drag is running, so
			// a drag begun further down does not count toward the pull.
			if (firstVisibleItem == 0 && touchStarted == false) {
				touchStarted = true;
				touchStartY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			slideState = 0;
			// A tap is under 500ms and moves less than 20px on each axis. The list itself clicks
			// no row that holds a focusable view, so the listener gets such a row here, with the
			// position under the down point.
			if(System.currentTimeMillis() - touchDownTime < 500) {
				clickedPosition = this.pointToPosition(touchDownX, touchDownY);
				View child = getChildAt(clickedPosition - getFirstVisiblePosition());
				int x = ((int) ev.getX()) - touchDownX;
				if(x < 0)
					x = -x;
				int y = ((int) ev.getY()) - touchDownY;
				if(y < 0)
					y = -y;
				if(x < 20 && y < 20 && mClickListener != null && child != null && child.hasFocusable()) {
					mClickListener.onItemClick(this, child, clickedPosition, clickedPosition);
				}
			}
			// On release, a pull that never reached the threshold (state 1) hides the header.
			// States 4, 5 and 8 keep it shown, and states 6, 7 and 9 hide it.
			if (headState == 1) {
				headState = 3;
				applyHeadState();
			}

			if (headState == 4
					|| headState == 5
					|| headState == 8) {
				headState = 2;
				applyHeadState();
			}

			if (headState == 7
					|| headState == 6
					|| headState == 9) {
				headState = 3;
				applyHeadState();
			}

			touchStarted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (slideState == 1) {
				int moveY = (int) ev.getY();
				if (!touchStarted && firstVisibleItem == 0) {
					touchStarted = true;
					touchStartY = moveY;
				}
				if (headState == 1) {
					// Drag distance is divided by three, so with a 120px threshold the finger must
					// move 360px down before state 1 becomes 4. Moving 40px above the start point
					// moves to state 7 instead.
					if ((moveY - touchStartY) / 3 >= pullThreshold) {
						headState = 4;
						applyHeadState();
					} else if (moveY - touchStartY <= -40) {
						headState = 7;
						applyHeadState();
					}
				} else if (headState == 2
						|| headState == 5) {
					// From a shown header, any downward drag gives state 5, and an upward drag
					// past 40px gives state 6.
					if (moveY - touchStartY > 0) {
						headState = 5;
					} else if (moveY - touchStartY < -40) {
						headState = 6;
					}
				} else if (headState == 6
						|| headState == 8) {
					if ((moveY - touchStartY) / 3 >= 0) {
						headState = 8;
					} else if (moveY - touchStartY <= -40) {
						headState = 6;
					}
				} else if (headState == 0
						|| headState == 10) {
					if (moveY - touchStartY > 0) {
						headState = 1;
						applyHeadState();
					}
				}
				// In state 1 the header follows a third of the finger. With headHeight 120, a
				// 300px drag gives a top padding of -120 + 100 = -20.
				if (headState == 1) {
					headView.setPadding(0, headHeight * -1 + (moveY - touchStartY) / 3, 0, 0);
				}
				if (headState == 4
						|| headState == 7
						|| headState == 9) {
					headView.setPadding(0, (moveY - touchStartY) / 3 - headHeight, 0, 0);
				} else if (headState == 5
						|| headState == 6
						|| headState == 8) {
					headView.setPadding(0, (moveY - touchStartY) / 3, 0, 0);
				}
			}
			break;
		}
		// The event still goes to the list, so normal scrolling and clicking keep working.
		return super.onTouchEvent(ev);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setHeadView(int resId) {
		inflateHeader(resId, 0);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Kept so the tap detection in onTouchEvent can call it directly for rows the list does
		// not click.
		mClickListener = listener;
		super.setOnItemClickListener(listener);
	}
}
