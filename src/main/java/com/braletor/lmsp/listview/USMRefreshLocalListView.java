/*
 * Pull-down refresh on a list without any load-more footer. A down at the top records the start y.
 * Moves map the drag to a header state and a top padding of drag divided by RATIO minus the header
 * height. An up past the threshold sets REFRESHING and calls onRefresh, and onRefreshComplete must
 * follow before pulls are accepted again.
 */
package com.braletor.lmsp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class USMRefreshLocalListView extends USMListView {

	/**
	 * Header state code, starting at DONE; while REFRESHING, moves and ups leave the header alone.
	 */
	private int mState;

	private USMRefreshHeader mHeader;

	// avoid miss event when fast sliding that mHeaderView full height and will
	// cause refresh
	private boolean mIsRecored;
	private int mHeaderHeight;
	/**
	 * Y of the point where the pull was first recorded; all drag distances are measured from it.
	 */
	private int mStartY;
	private boolean mIsRefreshable;


	private USMListListener listener;

	public USMRefreshLocalListView(Context context) {
		super(context);
		initContent(context);
	}

	public USMRefreshLocalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContent(context);
	}

	public USMRefreshLocalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}

	private void initContent(Context context) {

		mHeader = new USMRefreshHeader(context);
		// The header is measured before it is attached, so its natural height is known at once for
		// hiding it.
		measureView(mHeader);
		addHeaderView(mHeader);


		mHeaderHeight = mHeader.getMeasuredHeight();
		mHeader.setViewHeight(mHeaderHeight);
		// A negative top padding equal to the height hides the header; REFRESHING later sets it to
		// 0.
		mHeader.setPadding(0, -1 * mHeaderHeight, 0, 0);
		mHeader.invalidate();

		mState = USMListConstant.DONE;

		mIsRefreshable = false;

	}

	/**
	 * 注册ListView按下事件
	 * 
	 * @param ev
	 */
	@Override
	public void onDown(MotionEvent ev) {

		if (mIsRefreshable) {
			// when at top, record the first down position
			if (mFirstVisibleItem == 0 && !mIsRecored) {
				// Only a down while the first item is visible records a start; a drag from lower
				// down is picked up in onMove instead.
				mIsRecored = true;
				mStartY = mDownPoint.y;
			}
		}
		


	}

	/**
	 * 注册ListView移动事件
	 * 
	 * @param ev
	 */
	@Override
	public void onMove(MotionEvent ev) {

		// don't record if item not be seted
		if (mIsRefreshable && (mMovePoint.y - mStartY) > 0) {

			// because there maybe touch the empty list
			// only not at fingered recording position
			if (!mIsRecored && mFirstVisibleItem == 0) {
				mIsRecored = true;
				mStartY = mMovePoint.y;
			}

			// start pull refresh when not at refreshing and not at loadmore
			if (mState != USMListConstant.REFRESHING
					&& mIsRecored
					&& mState != USMListConstant.LOADING) {

				// back step to normal
				if (mState == USMListConstant.RELEASE_TO_REFRESH) {

					// Holding the selection at position 0 keeps the list at its top while the
					// header stretches.
					setSelection(0);
					// Example: with a 60 px header, a drag of 120 px scales to 40, below 60, so
					// the header falls back to pull-to-refresh.
					if (((mMovePoint.y - mStartY) / USMListConstant.RATIO < mHeaderHeight)
							&& (mMovePoint.y - mStartY) > 0) {
						mState = USMListConstant.PULL_TO_REFRESH;
						mHeader.changeHeaderViewByState(mState);
					} else if (mMovePoint.y - mStartY <= 0) {
						mState = USMListConstant.DONE;
						mHeader.changeHeaderViewByState(mState);
					}

				}
				// back step to normal
				if (mState == USMListConstant.PULL_TO_REFRESH) {

					setSelection(0);
					// Integer division means a 60 px header needs a drag of at least 180 px to arm
					// the refresh.
					if ((mMovePoint.y - mStartY) / USMListConstant.RATIO >= mHeaderHeight) {
						mState = USMListConstant.RELEASE_TO_REFRESH;

						mHeader.setIsBack(true);
						mHeader.changeHeaderViewByState(mState);
					} else if (mMovePoint.y - mStartY <= 0) {
						mState = USMListConstant.DONE;
						mHeader.changeHeaderViewByState(mState);
					}
				}
				// start refresh at done state
				if (mState == USMListConstant.DONE && mMovePoint.y - mStartY > 0) {
					mState = USMListConstant.PULL_TO_REFRESH;
					mHeader.changeHeaderViewByState(mState);
				}
				// real time set headerView padding top
				if (mState == USMListConstant.PULL_TO_REFRESH) {
					// Example: header 60 px, drag 60 px gives padding -60 + 20 = -40, one third of
					// the header in view.
					mHeader.setPadding(0,
							-1
									* mHeaderHeight
									+ (mMovePoint.y - mStartY)
									/ USMListConstant.RATIO, 0, 0);

				}
				if (mState == USMListConstant.RELEASE_TO_REFRESH) {
					mHeader.setPadding(0, (mMovePoint.y - mStartY)
							/ USMListConstant.RATIO - mHeaderHeight, 0, 0);
				}
			}

		}
		
	}

	/**
	 * 注册ListView抬起事件
	 * 
	 * @param ev
	 */
	@Override
	public void onUp(MotionEvent ev) {
		if (mState != USMListConstant.REFRESHING
				&& mState != USMListConstant.LOADING) {
			// Lifted before the threshold: the header hides and no refresh starts.
			if (mState == USMListConstant.PULL_TO_REFRESH) {
				mState = USMListConstant.DONE;
				mHeader.changeHeaderViewByState(mState);

			}
			if (mState == USMListConstant.RELEASE_TO_REFRESH) {
				mState = USMListConstant.REFRESHING;
				mHeader.changeHeaderViewByState(mState);
				// The header stays open with its spinner until onRefreshComplete sets DONE.
				onRefresh();
			}

		}
		


		// Resetting lets the next down record a fresh start y, and clears the flip flag set during
		// this drag.
		mIsRecored = false;


		mHeader.setIsBack(false);

	}

	/**
	 * 预先测量子视图，以取得其高度
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 刷新完毕后调用
	 */
	public void onRefreshComplete() {
		// The header hides, its time label updates, and pulls are accepted again.
		mState = USMListConstant.DONE;
		mHeader.changeHeaderViewByState(mState);

		mHeader.setLastRefreshDate();
	}

	/**
	 * 下拉刷新后需要处理的事件
	 */
	private void onRefresh() {
		if (listener != null) {
			listener.onRefresh();
		}
	}


	/**
	 * 手动触发刷新
	 */
	public void onManualRefresh() {

		if (mIsRefreshable) {
			mState = USMListConstant.REFRESHING;
			mHeader.changeHeaderViewByState(mState);

			onRefresh();
		}

	}

	public USMListListener getListener() {
		return listener;
	}

	public void setListener(USMListListener listener) {
		// A listener also enables refresh and is shared with the header's cancel button.
		mIsRefreshable = true;
		this.listener = listener;
		mHeader.setListener(listener);
	}

	/**
	 * 判断是否允许刷新
	 * 
	 * @return
	 */
	public boolean isRefreshable() {
		return mIsRefreshable;
	}

	/**
	 * 设置是否允许刷新
	 * 
	 * @param refreshable
	 */
	public void setRefreshable(boolean refreshable) {
		mIsRefreshable = refreshable;
	}



	/**
	 * 是否可以取消
	 * 
	 * @return
	 */
	public boolean isCancelable() {
		return mHeader.isCancelable();
	}

	/**
	 * 设置是否可以取消
	 * 
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable) {
		mHeader.setCancelable(cancelable);
	}

}
