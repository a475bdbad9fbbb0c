/*
 * Callbacks fired when a pull-down refresh is released, a pull-up load is released, or the
 * header's cancel button is tapped.
 */
package com.braletor.lmsp.listview;

public interface USMListListener {

	/**
	 * 触发刷新
	 */
	public void onRefresh();

	/**
	 * 触发加载更多
	 */
	public void onLoadMore();

	/**
	 * 触发取消
	 */
	public void onCancel();
}
