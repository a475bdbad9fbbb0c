/*
 * Adapts AsyncTask so subclasses implement only _doInBackground, while an optional TaskAdapter
 * hears start and finish on the main thread. The listener is read at those moments, so it must be
 * set before execute for onPreExecute to reach it.
 */
package com.braletor.lmsp.android.task;

import android.os.AsyncTask;

import com.braletor.lmsp.android.task.adapter.TaskAdapter;

/**
 * 后台任务基类：_doInBackground在后台线程执行，监听器回调在主线程
 */
public abstract class BaseTask extends AsyncTask<TaskParams, Object, TaskResult> {
	private TaskAdapter mListener;

	/** 设置任务监听 */
	public void setListener(TaskAdapter listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	/** 后台执行的任务 */
	protected abstract TaskResult _doInBackground(TaskParams... params);
}
