/*
 * A bar that marks one page out of several. onDraw fills the whole view with the bar colour, then
 * draws a highlight segment one page's share of the width wide, starting at mPosition. setPosition
 * moves the segment at once, while setCurrentPage animates it to the page's slot over fadeDuration
 * milliseconds. setNumPages must be given a positive count before the bar draws, because the
 * segment width divides by it.
 */
package com.braletor.lmsp.pager.xpager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.braletor.lmsp.R;

/**
 * XPager的页码条：整条为barColor，当前位置一段为highlightColor，
 * 停在某页时高亮段在fadeDuration毫秒内移到该页
 */
public class XPagerControl extends View {

	private int mBarColor;
	private int mHighlightColor;
	private int mFadeDuration;
	private float mRadius;
	private int mNumPages;
	private int mCurrentPage;
	/** 高亮段左边的位置(像素) */
	private float mPosition;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public XPagerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.widget_XPagerControl);
		mBarColor = a.getColor(R.styleable.widget_XPagerControl_barColor, 0x40000000);
		mHighlightColor = a.getColor(R.styleable.widget_XPagerControl_highlightColor, 0xFF3399FF);
		mFadeDuration = a.getInteger(R.styleable.widget_XPagerControl_fadeDuration, 300);
		mRadius = a.getDimension(R.styleable.widget_XPagerControl_roundRectRadius, 0);
		a.recycle();
	}

	public void setNumPages(int numPages) {
		mNumPages = numPages;
		invalidate();
	}

	/** 设置高亮段位置(像素) */
	public void setPosition(int position) {
		// Pixels from the left edge. The segment moves without animation.
		mPosition = position;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		// The target is the page's slot: width 300, 3 pages and page 2 give 2 * 300 / 3f = 200.
		// The animation starts from the current mPosition, so it continues from wherever the
		// segment is.
		ValueAnimator anim = ValueAnimator.ofFloat(mPosition, currentPage * getWidth() / (float) mNumPages);
		anim.setDuration(mFadeDuration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		anim.start();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(mBarColor);
		canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
		// The segment is one page's share wide, e.g. 100 pixels for a 300-pixel bar with 3 pages.
		mRect.set(mPosition, 0, mPosition + getWidth() / (float) mNumPages, getHeight());
		mPaint.setColor(mHighlightColor);
		canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
	}
}
