/*
 * Pull-down header for the refresh lists. It inflates its layout and builds the arrow flip, arrow
 * return and loading animations once, then redraws the arrow, spinner, title, time and cancel
 * button each time a state code reaches changeHeaderViewByState. The list hides or shows it
 * through top padding, with the stored height giving the hidden offset. The list also sets the
 * back flag before release-to-refresh, so the next pull-to-refresh turns the arrow back.
 */
package com.braletor.lmsp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braletor.lmsp.R;
import com.braletor.lmsp.textview.USMTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 顶部刷新组件
 */
public class USMRefreshHeader extends LinearLayout {

	private LinearLayout mContainer;
	private ImageView mIvArrow;
	private ImageView mIvLoading;
	private ImageView mIvCancel;
	private USMTextView mHtvTitle;
	private USMTextView mHtvTime;
	private int viewHeight;
	// 箭头翻转动画
	private RotateAnimation mPullAnimation;
	// 反箭头翻转动画
	private RotateAnimation mReverseAnimation;
	// 加载中动画
	private Animation mLoadingAnimation;

	/**
	 * True means the arrow is flipped and must turn back on the next pull-to-refresh; that state
	 * clears it, so the return plays once.
	 */
	private boolean mIsBack;

	/**
	 * Defaults to true; gates both the cancel button's visibility while refreshing and the click
	 * callback.
	 */
	private boolean mIsCancelable = true;

	private USMListListener listener;

	public USMRefreshHeader(Context context) {
		super(context);
		initView(context);
	}

	public USMRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初次加载
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_pull_to_refreshing_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mHtvTitle = (USMTextView) mContainer
				.findViewById(R.id.refreshing_header_htv_title);

		mHtvTime = (USMTextView) mContainer
				.findViewById(R.id.refreshing_header_htv_time);
		mIvArrow = (ImageView) mContainer
				.findViewById(R.id.refreshing_header_iv_arrow);
		mIvLoading = (ImageView) mContainer
				.findViewById(R.id.refreshing_header_iv_loading);
		mIvCancel = (ImageView) mContainer
				.findViewById(R.id.refreshing_header_iv_cancel);

		// Taps do nothing unless a listener is set and cancelling is allowed; the button itself is
		// shown only in the refreshing state.
		mIvCancel.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {

				if (listener != null && mIsCancelable) {

					listener.onCancel();

				}
			}
		});

		mHtvTitle.setText("下拉刷新");

		// The time label starts with the construction time, in the pattern setLastRefreshDate also
		// uses.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());

		mHtvTime.setText("最后刷新: " + date);

		// 设置默认下拉动画
		mPullAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The flip turns the arrow from 0 to -180 degrees about its centre over 250 ms; fill-after
		// keeps it turned until another animation or clearAnimation.
		mPullAnimation.setInterpolator(new LinearInterpolator());
		mPullAnimation.setDuration(250);
		mPullAnimation.setFillAfter(true);

		// 设置默认反转动画
		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The return runs from -180 back to 0 in 200 ms and also holds its end position.
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		// 设置默认刷新动画
		mLoadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_refresh);
	}

	/**
	 * 根据状态改变视图显示
	 * 
	 * @param mState
	 */
	public void changeHeaderViewByState(int mState) {
		switch (mState) {
		case USMListConstant.RELEASE_TO_REFRESH:
			mIvArrow.setVisibility(View.VISIBLE);
			mIvLoading.setVisibility(View.GONE);
			mHtvTitle.setVisibility(View.VISIBLE);
			mHtvTime.setVisibility(View.VISIBLE);
			mIvCancel.setVisibility(View.GONE);

			mIvArrow.clearAnimation();
			mIvArrow.startAnimation(mPullAnimation);

			mIvLoading.clearAnimation();

			mHtvTitle.setText( "松开刷新");

			break;
		case USMListConstant.PULL_TO_REFRESH:
			mIvArrow.setVisibility(View.VISIBLE);
			mIvLoading.setVisibility(View.GONE);
			mHtvTitle.setVisibility(View.VISIBLE);
			mHtvTime.setVisibility(View.VISIBLE);
			mIvCancel.setVisibility(View.GONE);

			mIvLoading.clearAnimation();

			mIvArrow.clearAnimation();
			// Without mIsBack, an arrow that was never flipped just drops any animation; with it,
			// the arrow turns back from -180 degrees once.
			if (mIsBack) {
				mIsBack = false;
				mIvArrow.clearAnimation();
				mIvArrow.startAnimation(mReverseAnimation);
			}
			mHtvTitle.setText( "下拉刷新");
			break;
		case USMListConstant.REFRESHING:
			// Zero top padding shows the header at its full measured height while the spinner
			// runs.
			setPadding(0, 0, 0, 0);
			mIvLoading.setVisibility(View.VISIBLE);
			mIvArrow.setVisibility(View.GONE);
			mIvLoading.clearAnimation();
			mIvLoading.startAnimation(mLoadingAnimation);

			mIvArrow.clearAnimation();
			mHtvTitle.setText( "正在刷新...");
			mHtvTime.setVisibility(View.VISIBLE);

			if (mIsCancelable) {

				mIvCancel.setVisibility(View.VISIBLE);
			} else {

				mIvCancel.setVisibility(View.GONE);
			}

			break;
		case USMListConstant.DONE:
			// A top padding of minus the stored height moves the header out of view; if
			// setViewHeight was never called the height is zero and the header stays visible.
			setPadding(0, -1 * viewHeight, 0, 0);// 设置隐藏

			mIvLoading.setVisibility(View.GONE);
			mIvArrow.clearAnimation();
			mIvLoading.clearAnimation();
			// Resets the arrow to the drop-arrow drawable for the next pull.
			mIvArrow.setImageResource(R.drawable.list_ic_common_droparrow);
			mHtvTitle.setText( "下拉刷新");
			mHtvTime.setVisibility(View.VISIBLE);
			mIvCancel.setVisibility(View.GONE);

			break;

		}
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * 设置最后刷新时间
	 */
	public void setLastRefreshDate() {

		// A new formatter is built on each call, using the device clock and default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());

		mHtvTime.setText("最后刷新: " + date);
	}

	public USMListListener getListener() {
		return listener;
	}

	public void setListener(USMListListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取是否返回上次状态标识
	 * 
	 * @return
	 */
	public boolean isBack() {
		return mIsBack;
	}

	/**
	 * 设置是否返回上次状态标识
	 * 
	 * @param mIsBack
	 */
	public void setIsBack(boolean mIsBack) {
		this.mIsBack = mIsBack;
	}

	/**
	 * 获取 是否可以取消
	 * 
	 * @return
	 */
	public boolean isCancelable() {
		return mIsCancelable;
	}

	/**
	 * 设置 是否可以取消
	 * 
	 * @param mIsCancelable
	 */
	public void setCancelable(boolean mIsCancelable) {
		this.mIsCancelable = mIsCancelable;
	}


	/**
	 * 设置背景颜色
	 * @param colorId
	 */
	public void setHeaderBgColor(int colorId) {

		// The value goes to setBackgroundColor on the inner container, which reads it as a packed
		// color, not a resource id.
		mContainer.setBackgroundColor(colorId);
	}

	/**
	 * 设置背景
	 * @param drawableId
	 */
	public void setHeaderBgSource(int drawableId) {

		mContainer.setBackgroundResource(drawableId);
	}
}
