/*
 * A horizontal pager that lays its children side by side, one page width apart, and scrolls its
 * own content with the finger. onInterceptTouchEvent decides when a horizontal drag starts and
 * takes the gesture from the children. onTouchEvent then moves the scroll position and, on
 * release, picks a page from the fling velocity or from the nearest page and hands it to
 * snapToPage. A Scroller driven by the mSettle runnable animates to that page and reports the
 * final page to listeners, while every scroll change is reported as it happens. Both touch methods
 * share one VelocityTracker, which is released at the end of each gesture.
 */
package com.braletor.lmsp.pager.xpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.braletor.lmsp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页容器：子View按页宽并排，左右拖动后停在最近的一页（快速滑动翻一页）
 */
public class XPager extends ViewGroup {

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private List<OnScrollListener> mListeners = new ArrayList<OnScrollListener>();
	/** 页宽，未设置时为自身宽度 */
	private int mPageWidth;
	/**
	 * Index of the page last chosen by snapToPage; flings move one page from it.
	 */
	private int mCurrentPage;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private int mTouchSlop;
	private int mMinVelocity;

	public XPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.widget_XPager);
		// A value of 0 means no attribute was given, and the pager's own width is used as the page
		// width.
		mPageWidth = a.getDimensionPixelSize(R.styleable.widget_XPager_pageWidth, 0);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public int getPageWidth() {
		return mPageWidth > 0 ? mPageWidth : getWidth();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		mListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Children are measured at exactly one page wide and the full height. The pager takes the
		// spec sizes whatever their mode.
		int pageSpec = MeasureSpec.makeMeasureSpec(mPageWidth > 0 ? mPageWidth : width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(pageSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pw = getPageWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i * pw, so page i is shown when scrollX equals i * pw.
			child.layout(i * pw, 0, i * pw + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch that lands while the scroller is still settling counts as a drag at once, so
			// it stops the animation instead of reaching a child.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// A drag starts only past the touch slop and only when horizontal travel exceeds
			// vertical, which leaves vertical gestures to the children. mLastX is reset here so
			// the content does not jump by the slop distance.
			if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true routes the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			// Without removing the callback, the pending runnable would find the aborted scroller
			// finished and report a stop at the page being left.
			removeCallbacks(mSettle);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getPageWidth();
			// Moving the finger left raises scrollX. The result is clamped between 0 and the last
			// page, so 3 children 400 wide allow at most 800.
			int x = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, max)), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. A positive value means the finger moved right,
			// which goes to the previous page.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int page;
			if (velocity > mMinVelocity) {
				page = mCurrentPage - 1;
			} else if (velocity < -mMinVelocity) {
				page = mCurrentPage + 1;
			} else {
				// Rounds to the nearest page. With width 400, scrollX 650 gives (650 + 200) / 400
				// = 2 and scrollX 550 gives 1.
				page = (getScrollX() + getPageWidth() / 2) / getPageWidth();
			}
			snapToPage(page);
			// The next track call obtains a fresh tracker, so samples never carry over between
			// gestures.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	private void track(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	/** 滚动到指定页 */
	private void snapToPage(int page) {
		// Out-of-range targets are clamped: flinging back from page 0 asks for -1 and gets 0. With
		// no children the target also becomes 0.
		mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = mCurrentPage * getPageWidth() - getScrollX();
		// The duration grows with distance: 400 pixels takes 400 / 2 + 100 = 300 ms. A zero
		// distance still runs for 100 ms, so the finish callback still arrives.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 2 + 100);
		postOnAnimation(mSettle);
	}

	/** 每帧移动一步，结束时通知停在的页 */
	private Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset advances the animation and returns false once it is done. The
			// listeners are then told the page exactly once.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else {
				for (OnScrollListener l : mListeners) {
					l.onViewScrollFinished(mCurrentPage);
				}
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Fires for every scrollTo, whether from the finger or the animation.
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollListener listener : mListeners) {
			listener.onScroll(l);
		}
	}

	public interface OnScrollListener {
		/** 滚动中，scrollX为横向滚动位置 */
		public void onScroll(int scrollX);

		/** 停止在currentPage页 */
		public void onViewScrollFinished(int currentPage);
	}
}
