package com.cyvomex.ztcustomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.cyvomex.smartassist.R;

/**
 * List view whose items slide sideways to reveal a menu view.
 */
public class SlideListView extends ListView
{
	private int menuWidth;              //MenuItem width
	private View menuView;              //MenuItem view
	private int slidePosition;          //Toggle Slide Position
	private int downY;                  //y coordinate pixel:down touch y point
	private int downX;                  //x coordinate pixel:down touch x point
	private View itemView;				//Item view which is toggle
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private SlideExpanListener expandListener; 	//Expand menu when mouse touch item
	private SlideTouchListener touchListener;	//Respond to the touch event of listView
	private int slideDistance;
	protected boolean sliding = false;		//Is sliding	
	private int touchPosition;			   	//Item position which is touch
	private boolean closed = true;			//Has been closed
	protected boolean opened = false;       	//Has been opened
	private int touchSlop;					//Minimum slide distance
	/**
	 * Value 2 blocks sliding for the rest of the gesture; the next down on a list with no open
	 * menu resets it to 0.
	 */
	protected int slideState = 0;		
	//0 sliding allowed 1 no slide 2 closing the menu of another item

	public SlideListView(Context context)
	{
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}
   
    /**
     * close slider menu
     */
	private void closeSlide()
	{
		int delta = itemView.getScrollX();
		// Animates back to 0 over |delta| ms, e.g. scrollX 120 takes 120 ms; computeScroll applies
		// each step to itemView.
		scroller.startScroll(itemView.getScrollX(), 0, -delta, 0, Math.abs(delta));
		opened = false;
		postInvalidate();
	}

    /**
     * add speed tracker event
     */
	private void addVelocityTrackerEvent(MotionEvent event)
	{
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

    /**
     * open slider menu
     */
	private void openSlide()
	{
		// Animates from the current offset to menuWidth; the duration in ms equals the distance in
		// pixels.
		int delta = menuWidth - itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
		opened = true;
		postInvalidate();
	}

    /**
     * relax to slide
     */
	private void settleSlide()
	{
		// Releases are judged against half the menu width, e.g. with menuWidth 200 an offset of
		// 100 opens, -100 closes, and 60 snaps straight back to 0.
		if (itemView.getScrollX() >= menuWidth / 2)
		{
			openSlide();
			
		}
		else if (itemView.getScrollX() <= -(menuWidth / 2))
		{
			closeSlide();
		}
		else
		{
			itemView.scrollTo(0, 0);
		}
	}

    /**
     * recycle velocity tracker
     */
	private void recycleVelocityTracker()
	{
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

    /**
     * Horizontal velocity in pixels per second.
     */
	private int getScrollVelocity()
	{
		// A unit of 1000 gives pixels per second; the tracker exists only between ACTION_DOWN and
		// ACTION_UP.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

    /**
     * Judge the menu is closed or not.
     */
	public boolean isClosed()
	{
		return closed;
	}

	public void computeScroll()
	{
		// Runs during drawing; postInvalidate keeps it going until the scroller finishes, and it
		// moves itemView, not the list.
		if (scroller.computeScrollOffset())
		{
			itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

    /**
     * Set listener close menu
     */
	public void setClosed()
	{
		closed = true;
	}

    /**
     * Deal with touch event.
     */
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// for velocity
				addVelocityTrackerEvent(ev);
				sliding = false;

				// x,y to pixel position
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				touchPosition = SlideListView.this.pointToPosition(downX, downY);
				// touchListener is called for every position except 0, including INVALID_POSITION
				// for touches outside any row.
				if (touchPosition != 0)
				{
					//listen on item touch of list view
					if (this.touchListener != null)
					{
						this.touchListener.onItemTouch();
					}
				}
				// While an open or close animation is still running, the down is passed on without
				// choosing a new row.
				if (!scroller.isFinished())
				{
					return super.dispatchTouchEvent(ev);
				}
				// judge if the menu has opened.
				if (opened)
				{
					closed = false;
					// Touching another row while a menu is open closes that menu, and slideState 2
					// blocks sliding for this gesture.
					if (slidePosition != touchPosition)
					{
						slideState = 2;
						closeSlide();
						return super.dispatchTouchEvent(ev);
					}
				}
				else
				{
					slideState = 0;
					closed = true;
				}
				// Position 0 and touches outside any row never slide.
				if (touchPosition == AdapterView.INVALID_POSITION || touchPosition == 0)
				{
					return super.dispatchTouchEvent(ev);
				}
				itemView = getChildAt(touchPosition - getFirstVisiblePosition());
				if (null == itemView)
				{
					return super.dispatchTouchEvent(ev);
				}
				// Rows without an R.id.ll_add child cannot slide.
				menuView = itemView.findViewById(R.id.ll_add);
				if (null == menuView)
				{
					return super.dispatchTouchEvent(ev);
				}
				// get the width of menu
				menuWidth = menuView.getWidth();
				slidePosition = touchPosition;
				// listen and control expansion and closing menu of expand
				if (this.expandListener != null)
				{
					expandListener.onExpand(slidePosition, menuView);
				}
				break;
            //Deal with finish touch
			case MotionEvent.ACTION_UP:
				// A tap on the row whose menu is open closes it.
				if (opened && slidePosition == touchPosition)
				{
					closeSlide();
				}
				// A sliding row's tracker is still read and recycled by onTouchEvent.
				if (!sliding)
				{
					recycleVelocityTracker();
				}
				break;
            //Deal with touch move
			case MotionEvent.ACTION_MOVE:
				// The slide decision is made once per gesture; after it is made, or while another
				// row closes, later moves are not re-evaluated.
				if (sliding || slideState == 2)
				{

					break;
				}
				addVelocityTrackerEvent(ev);
				//if pixel of velocity beyond 600 or x offset beyond min slide move distance 
				//and y offset < min onTouchSlop distance.
				if (Math.abs(getScrollVelocity()) > 600 || (Math.abs(ev.getX() - downX) > touchSlop) && (Math.abs(ev.getY() - downY) < touchSlop))
				{
					sliding = true;
					slideState = 0;
				}
				else
				{
					slideState = 1;
					sliding = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:

				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Close slider menu manually
	 */
	public void closeMenu()
	{
		if (opened)
		{
			closeSlide();
		}
	}

	/**
	 * Deal with the event of item touch
	 */
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Only the row chosen on ACTION_DOWN moves, and only after sliding was decided; everything
		// else goes to normal list handling.
		if (!sliding || touchPosition == AdapterView.INVALID_POSITION || slidePosition != touchPosition)
		{
			return super.onTouchEvent(ev);
		}
		addVelocityTrackerEvent(ev);
		int action = ev.getAction();
		int x = (int) ev.getX();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// deltaX is positive when the finger moves left, which scrolls the row content
				// left to reveal the menu.
				int deltaX = downX - x;
				downX = x;
				// slideDistance adds up over the gesture and is reset on release; beyond menuWidth
				// in either direction the row stops following the finger.
				slideDistance += deltaX;
				// only follow the finger while within the menu width
				if (Math.abs(slideDistance) <= menuWidth)
				{
					itemView.scrollBy(deltaX, 0);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				slideDistance = 0;
				int velocity = getScrollVelocity();
				// A fling right faster than 600 px/s closes and a fling left faster than 600 px/s
				// opens; slower releases settle by position.
				if (velocity > 600)
				{
					closeSlide();
				}
				else if (velocity < -600)
				{
					openSlide();
				}
				else
				{
					settleSlide();
				}

				recycleVelocityTracker();
				sliding = false;
				break;
		}
		// Consuming the event keeps the list from scrolling or clicking while a row slides.
		return true;
	}

	public void setSlideExpanState(SlideExpanListener expandListener)
	{
		this.expandListener = expandListener;
	}

	public void setTouchListener(SlideTouchListener touchListener)
	{
		this.touchListener = touchListener;
	}
}
