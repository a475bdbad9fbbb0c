package com.braletor.lmsp.android.task.adapter;

import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskResult;

/**
 * 任务监听，按需覆盖回调
 */
public abstract class TaskAdapter {

	/** 监听名称 */
	public abstract String getName();

	/** 任务开始前(主线程) */
	public void onPreExecute(BaseTask task) {
	}

	/** 任务结束后(主线程) */
	public void onPostExecute(BaseTask task, TaskResult result) {
	}
}
