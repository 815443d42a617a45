/*
 * Detects a pull-to-refresh gesture: a touch that starts while the list is at its top and is
 * released more than PULL_DISTANCE pixels lower calls the refresh listener. Every touch is still
 * passed to ListView, so normal scrolling is unchanged. Refreshing can also be started directly
 * and is switched off by setPullRefreshEnable(false).
 */
package com.ixvirex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView：在顶部向下拉，或调用 startRefreshing()，通知 onRefresh
 */
public class PullToRefreshListView extends ListView implements IPullToRefresh {
	/** 下拉超过这个距离（像素）松手即刷新 */
	private static final int PULL_DISTANCE = 120;
	private OnRefreshListener mListener;
	private boolean mPullRefreshEnable = true;
	/**
	 * -1 means no pull is in progress; it is set to the press point only when the press began at
	 * the top.
	 */
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Compares the release point with the press point: down at 100 and up at 250 gives
			// 150, which exceeds 120, so a refresh starts.
			if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE) {
				startRefreshing();
			}
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// An empty list counts as the top; otherwise the first row must be at position 0 with its
		// top edge not above the view.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		mPullRefreshEnable = pullRefreshEnable;
	}

	@Override
	public void setPullLoadEnable(boolean pullLoadEnable) {
	}

	@Override
	public void startRefreshing() {
		// With refresh disabled or no listener, both the pull gesture and direct calls do nothing.
		if (mPullRefreshEnable && mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	public void startRefreshingAndScrollBack() {
		// Jumps to the first row before notifying the listener.
		setSelection(0);
		startRefreshing();
	}

	@Override
	public void setHeaderTipLabel(String normalTip, String loadingTip) {
	}

	@Override
	public void setFooterTipLabel(String normalTip, String loadingTip) {
	}

	@Override
	public void stopRefresh() {
	}

	@Override
	public void stopLoadMore() {
	}
}
