/*
 * A list view with a pull-down refresh header and an optional pull-up load footer, driven by the
 * down, move and up hooks it overrides. A down at the top records the start y. Moves map the drag
 * to a header state and a top padding of drag divided by RATIO minus the header height. The up
 * either hides the header or starts a refresh. Each cycle must be ended with onRefreshComplete,
 * onLoadComplete or onLoadAllComplete, which reset the states.
 */
package com.braletor.lmsp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class USMRefreshListView extends USMListView {

	/**
	 * Header state code; REFRESHING blocks new drags until onRefreshComplete resets it to DONE.
	 */
	private int mState;
	/**
	 * Footer state code; PULLING and PULL_ALL stop further load gestures until onLoadComplete.
	 */
	private int mFooterState;

	private USMRefreshHeader mHeader;
	private USMPullFooter mFooter;

	// avoid miss event when fast sliding that mHeaderView full height and will
	// cause refresh
	private boolean mIsRecored;
	private int mHeaderHeight;
	private int mStartY;
	/**
	 * Set on every down while loading is enabled; upward travel for the footer is measured from
	 * it.
	 */
	private int mFooterStartY;
	private boolean mIsRefreshable;

	private boolean mIsLoadable;

	private USMListListener listener;

	public USMRefreshListView(Context context) {
		super(context);
		initContent(context);
	}

	public USMRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContent(context);
	}

	public USMRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}

	private void initContent(Context context) {

		mHeader = new USMRefreshHeader(context);
		// Measuring before layout gives the header's natural height, needed right away to hide it
		// with a negative top padding.
		measureView(mHeader);
		addHeaderView(mHeader);

		// The footer is created here but attached only by setLoadable(true) or a load-complete
		// call.
		mFooter = new USMPullFooter(context);

		mHeaderHeight = mHeader.getMeasuredHeight();
		mHeader.setViewHeight(mHeaderHeight);
		mHeader.setPadding(0, -1 * mHeaderHeight, 0, 0);
		mHeader.invalidate();

		mState = USMListConstant.DONE;
		mFooterState = USMListConstant.PULL_DONE;

		mIsRefreshable = false;
		mIsLoadable = false;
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
				mIsRecored = true;
				// The start y is taken once per gesture, only when the first visible item is 0;
				// onUp clears mIsRecored.
				mStartY = mDownPoint.y;
			}
		}
		
		if(mIsLoadable){
			mFooterStartY = mDownPoint.y;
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
				// A drag that began below the top records its start here, once the first item
				// comes into view during the move.
				mIsRecored = true;
				mStartY = mMovePoint.y;
			}

			// start pull refresh when not at refreshing and not at loadmore
			if (mState != USMListConstant.REFRESHING
					&& mIsRecored
					&& mState != USMListConstant.LOADING) {

				// back step to normal
				if (mState == USMListConstant.RELEASE_TO_REFRESH) {

					// Keeping the selection at 0 holds the list at its top while the header grows.
					setSelection(0);
					// Example: header 60 px, drag 150 px gives 150 / 3 = 50, under 60, so the
					// header drops back to pull-to-refresh.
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
					// Example: header 60 px, drag 180 px gives 60, which reaches the threshold;
					// 179 px gives 59 by integer division and stays.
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
					// Example: header 60 px, drag 90 px gives a top padding of -60 + 30 = -30, so
					// half the header is visible.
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

	
		// 如果上拉响应
		if(mIsLoadable && (mFooterStartY - mMovePoint.y > 0)){
			// The footer arms only at the list bottom and only from the idle state, after the
			// finger has moved up from mFooterStartY.
			if (mIsBottom && mFooterState != USMListConstant.PULLING
					&& mFooterState != USMListConstant.PULL_ALL) {

				if (mFooterState == USMListConstant.PULL_DONE) {
					mFooterState = USMListConstant.RELEASE_TO_PULL;
					
					mFooter.changeFooterViewByState(mFooterState);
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
			// A release short of the threshold hides the header again without calling the
			// listener.
			if (mState == USMListConstant.PULL_TO_REFRESH) {
				mState = USMListConstant.DONE;
				mHeader.changeHeaderViewByState(mState);

			}
			if (mState == USMListConstant.RELEASE_TO_REFRESH) {
				mState = USMListConstant.REFRESHING;
				mHeader.changeHeaderViewByState(mState);
				onRefresh();
			}

		}
		
				
		// The up must also lie above the footer start y; an armed footer then moves to loading and
		// onLoadMore fires.
		if(mIsLoadable && (mFooterStartY - mUpPoint.y > 0)){
			
			if(mFooterState != USMListConstant.PULLING
					&& mFooterState != USMListConstant.PULL_ALL){
		 
				if (mFooterState == USMListConstant.RELEASE_TO_PULL) {
					
					mFooterState = USMListConstant.PULLING;
					
					mFooter.changeFooterViewByState(mFooterState);
					onLoadMore();
				} 
			}
		}


		mIsRecored = false;


		mHeader.setIsBack(false);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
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
		// A zero parent spec leaves the width unconstrained; a positive layout height is measured
		// exactly, any other height as unspecified, so the content's natural height comes back.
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
		// Must be called after a refresh, or mState stays REFRESHING and all later pulls are
		// ignored.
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
	 * 上拉加载后需要处理的事件
	 */
	private void onLoadMore() {
		if (listener != null) {
			listener.onLoadMore();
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
		// Setting a listener also turns refresh on, even after setRefreshable(false).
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
	 * 判断是否允许加载
	 * 
	 * @return
	 */
	public boolean isLoadable() {
		return mIsLoadable;
	}

	/**
	 * 设置是否允许加载
	 * 
	 * @param loadable
	 */
	public void setLoadable(boolean loadable) {
		mIsLoadable = loadable;

		if(loadable){
			addFooterView(mFooter);
			mFooter.changeFooterViewByState(USMListConstant.PULL_DONE);
			mFooter.invalidate();
		} else {
			removeFooterView(mFooter);
		}

	}

	/**
	 * 加载完毕后调用，注意不然footer不起作用
	 */
	public void onLoadComplete() {
		mFooterState = USMListConstant.PULL_DONE;
		
		// The footer is detached and attached again whatever mIsLoadable holds, so this call also
		// shows it.
		removeFooterView(mFooter);
		addFooterView(mFooter);
		
		mFooter.changeFooterViewByState(mFooterState);
	}

	/**
	 * 全部加载完毕
	 */
	public void onLoadAllComplete() {
		mFooterState = USMListConstant.PULL_ALL;
		
		removeFooterView(mFooter);
		addFooterView(mFooter);
		
		mFooter.changeFooterViewByState(mFooterState);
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
	
	/**
	 * 设置Header背景颜色
	 * @param colorId
	 */
	public void setHeaderBgColor(int colorId){

		// Unlike the header's own method, this colours the header view itself, not its inner
		// container.
		mHeader.setBackgroundColor(colorId);
	}
	
	/**
	 * 设置Header背景
	 * @param drawableId
	 */
	public void setHeaderBgSource(int drawableId){
		mHeader.setBackgroundResource(drawableId);
	}
}
