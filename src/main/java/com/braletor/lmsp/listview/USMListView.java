/*
 * A ListView that records where each touch went down, moved and lifted, and keeps the first
 * visible item and whether the list end is in view. dispatchTouchEvent stores the point before it
 * calls the matching empty hook, so a subclass overriding onDown, onMove or onUp can read the
 * fresh point. The scroll fields are filled by the view acting as its own scroll listener.
 */
package com.braletor.lmsp.listview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 记录按下、移动、抬起的位置和滚动状态的ListView，子类重写onDown/onMove/onUp
 */
public class USMListView extends ListView implements AbsListView.OnScrollListener {

	protected Point mDownPoint = new Point();
	protected Point mMovePoint = new Point();
	protected Point mUpPoint = new Point();
	/** 第一个可见项 */
	protected int mFirstVisibleItem;
	/** 最后一项是否可见 */
	protected boolean mIsBottom;

	public USMListView(Context context) {
		super(context);
		// The view is its own scroll listener. A later setOnScrollListener call from outside
		// replaces it, and mFirstVisibleItem and mIsBottom then stop updating.
		setOnScrollListener(this);
	}

	public USMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public USMListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Points are recorded here, before super dispatches the event, so they update even when a
		// child ends up handling the touch.
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownPoint.set(x, y);
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mMovePoint.set(x, y);
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		// A cancel counts as a lift, so onUp still ends a gesture that a parent takes away.
		case MotionEvent.ACTION_CANCEL:
			mUpPoint.set(x, y);
			onUp(ev);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 按下 */
	public void onDown(MotionEvent ev) {
	}

	/** 移动 */
	public void onMove(MotionEvent ev) {
	}

	/** 抬起 */
	public void onUp(MotionEvent ev) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		// Example: first item 10 with 5 visible out of 15 gives true. An empty list, 0 + 0 == 0,
		// also counts as the bottom.
		mIsBottom = firstVisibleItem + visibleItemCount == totalItemCount;
	}
}
