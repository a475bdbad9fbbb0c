/*
 * Distinct integer codes for the pull-down header and pull-up footer state machines, compared with
 * ==, plus RATIO, the divisor that turns finger travel into header offset.
 */
package com.braletor.lmsp.listview;

public class USMListConstant {

	// 刷新状态
	public static final int PULL_TO_REFRESH = 1;
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	public static final int LOADING = 4;
	public static final int RELEASE_TO_PULL = 5;
	public static final int PULL_TO_PULL = 6;
	public static final int PULLING = 7;
	public static final int PULL_DONE = 8;
	public static final int PULL_ALL = 9;

	// 手指移动距离与头部位移的比例
	public static final int RATIO = 3;

}
