/*
 * A footer row for the list that inflates its layout once, keeps the spinner and hint views, and
 * switches them according to a footer state code. The list calls changeFooterViewByState as the
 * footer moves between idle, release-to-load, loading and all-loaded. The height and listener
 * fields are only stored and handed back.
 */
package com.braletor.lmsp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletor.lmsp.R;

/**
 * 底部加载更多组件
 */
public class USMPullFooter extends LinearLayout {

	private LinearLayout mContainer;
	private View mContentView;
	private View mIvLoading;
	private TextView mHtvTitle;
	private int viewHeight;

	private USMListListener listener;

	public USMPullFooter(Context context) {
		super(context);
		initView(context);
	}

	public USMPullFooter(Context context, AttributeSet attrs) {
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
		// Inflating with a null root drops the layout root's own layout params, so the lp passed
		// to addView supplies the match-parent width and wrap-content height.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_pull_footer, null);
		addView(mContainer, lp);
		mContentView = mContainer
				.findViewById(R.id.xlistview_footer_content);
		mIvLoading = mContainer
				.findViewById(R.id.xlistview_footer_progressbar);
		mHtvTitle = (TextView) mContainer
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * 根据状态改变视图显示
	 * 
	 * @param mState
	 */
	public void changeFooterViewByState(int mState) {
		// Codes other than these four leave both views as they are.
		switch (mState) {
		case USMListConstant.PULL_DONE:
			mIvLoading.setVisibility(View.GONE);

			mHtvTitle.setVisibility(View.VISIBLE);
			mHtvTitle.setText("加载更多");
			break;
		case USMListConstant.PULLING:
			mIvLoading.setVisibility(View.VISIBLE);

			// INVISIBLE rather than GONE keeps the hint's layout space while the spinner shows.
			mHtvTitle.setVisibility(View.INVISIBLE);
			break;
		case USMListConstant.RELEASE_TO_PULL:
			mIvLoading.setVisibility(View.GONE);

			mHtvTitle.setVisibility(View.VISIBLE);
			mHtvTitle.setText("释放加载更多");
			break;
		case USMListConstant.PULL_ALL:
			mIvLoading.setVisibility(View.GONE);

			mHtvTitle.setVisibility(View.VISIBLE);
			mHtvTitle.setText("已加载全部");
			break;
		}
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public USMListListener getListener() {
		return listener;
	}

	public void setListener(USMListListener listener) {
		this.listener = listener;
	}

}
