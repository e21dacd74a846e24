/*
 * A list whose header grows as the user drags down at the top, and whose footer's bottom margin
 * grows as the user drags up at the bottom, each moving at 1/1.8 of the finger. On release, a
 * header taller than triggerHeight starts a refresh through onRefresh, and a footer margin over
 * 50px starts a load through onLoadMore; the caller ends these with stopRefresh and stopLoadMore.
 * Moving the header or footer back is animated by resetScroller, whose frames computeScroll
 * applies. The list registers itself as its own scroll listener and forwards each callback to the
 * one set through setOnScrollListener.
 */
package com.cyvomex.ztcustomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cyvomex.smartassist.R;

/**
 * ListView with a pull-to-refresh header and a pull-up-to-load footer. resetScroller animates
 * whichever one scrollTarget names.
 */
public class PullSlideListView extends SlideListView implements
		AbsListView.OnScrollListener {

	/**
	 * -1 means no touch is being tracked, and the next event seeds it.
	 */
	private float lastY = -1; // 按压位置
	private boolean pullRefreshEnabled = true; // 是否开启下拉刷新
	private boolean pullLoadEnabled; // 是否开启上拉加载
	private boolean pullLoading;

	private Scroller resetScroller; // 滑动
	private AbsListView.OnScrollListener scrollListener;
	private XListViewListener xListViewListener;// 刷新与加载接口

	private XListViewHeader header; // 头部视图
	private TextView headerTime; // 头部刷新时间
	private XListViewFooter footer;// 底部加载视图

	private boolean refreshing;
	RelativeLayout headerContent;// 头部刷新内容，用于获取高度
	/**
	 * Not assigned in this class. The header counts as past the trigger only when it is taller
	 * than this value.
	 */
	int triggerHeight; // 头部刷新触发高度
	private int totalCount;// item总数
	private int scrollTarget;// 滚动目标：0头部，1底部
	private boolean footerAdded;

	public PullSlideListView(Context context) {
		super(context);
		init(context);
	}

	public PullSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullSlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		resetScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);

		// 头部视图
		header = new XListViewHeader(context);
		// 头部内容
		headerContent = (RelativeLayout) header
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		// 初始化底部视图
		footer = new XListViewFooter(context);
		header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	/**
	 * Adds the drag to the header's visible height and, unless a refresh is running, marks it
	 * ready once it passes triggerHeight. setSelection(0) keeps the list pinned to the top while
	 * the header grows.
	 */
	private void updateHeaderHeight(float delta) {
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) {
			if (header.getVisiableHeight() > triggerHeight) {
				header.setState(XListViewHeader.STATE_READY);
			} else {
				header.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !pullLoading) {
			// 50px of margin is the load trigger, matching the release check in onTouchEvent.
			if (height > 50) {
				footer.setState(XListViewFooter.STATE_READY);
			} else {
				footer.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footer.setBottomMargin(height);

	}

	private void notifyHeaderChanged() {
		if (scrollListener instanceof HeaderScrollListener) {
			((HeaderScrollListener) scrollListener).onHeaderChanged(this);
		}
	}
	
	/**
	 * Animates the header over 400ms. With triggerHeight 100 and a height of 160, a running
	 * refresh settles at 100 (a -60 scroll); otherwise the header settles at 0. A refreshing
	 * header at or below 100 stays where it is.
	 */
	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		if (height == 0) // 不可见时
			return;
		// 正在刷新且高度未超过触发高度
		if (refreshing && height <= triggerHeight)
			return;
		int finalHeight = 0; // 默认隐藏
		if (refreshing && height > triggerHeight) {
			finalHeight = triggerHeight;
		}
		scrollTarget = 0;
		resetScroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void resetFooter() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollTarget = 1;
			resetScroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	/**
	 * Sets the footer to loading and calls onLoadMore once. Further calls do nothing until
	 * stopLoadMore.
	 */
	final void startLoadMore() {
		if (pullLoading) // 已在加载，不重复请求
			return;
		pullLoading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (xListViewListener != null) {
			xListViewListener.onLoadMore();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 滑动
	 */
	@Override
	public void computeScroll() {
		// Runs on each draw while resetScroller is animating. scrollTarget picks whether the
		// current value becomes the header height or the footer margin, and postInvalidate asks
		// for the next frame.
		if (resetScroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				header.setVisiableHeight(resetScroller.getCurrY());
			} else {
				footer.setBottomMargin(resetScroller.getCurrY());
			}
			postInvalidate();
			notifyHeaderChanged();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This total includes the header and any footer rows, and is compared with
		// getLastVisiblePosition to detect the bottom of the list.
		totalCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动状态回调
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 拖动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (slideState == 1) {
				// Uses raw screen coordinates. A 90px move down adds 50px of header height (90 /
				// 1.8).
				final float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header takes priority at the top, and it also shrinks on an upward move
				// while it is still visible.
				if (getFirstVisiblePosition() == 0
						&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / 1.8F);
					notifyHeaderChanged();
				} else if (getLastVisiblePosition() == totalCount - 1
						&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
					updateFooterHeight(-deltaY / 1.8F);
				}
			}
			break;
		// Every action other than down and move, including up and cancel, ends the drag and
		// decides whether to refresh, load, or just animate back.
		default:
			slideState = 0;
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled
						&& header.getVisiableHeight() > triggerHeight) {
					header.setState(XListViewHeader.STATE_LOADING);
					// onRefresh is called only when no refresh is already running, but the header
					// enters the loading state either way.
					if (xListViewListener != null && !refreshing) {
						xListViewListener.onRefresh();
					}
					refreshing = true;
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalCount - 1) {
				if (pullLoadEnabled && footer.getBottomMargin() > 50) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded keeps repeated setAdapter calls from adding the footer twice.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the listener instead of replacing this list's own, which init registered through
		// super.
		scrollListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Disabling hides the footer. Enabling clears any load flag left set and restores the
		// normal footer.
		if (!pullLoadEnabled) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			pullLoading = false;
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new FooterClickListener(this));
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// INVISIBLE keeps the header's space. With refresh off, pulling still moves the header but
		// never triggers onRefresh.
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(XListViewListener l) {
		xListViewListener = l;
	}
}
