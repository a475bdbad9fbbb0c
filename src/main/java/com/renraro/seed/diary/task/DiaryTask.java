package com.renraro.seed.diary.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.renraro.seed.diary.common.ApiManager;
import com.renraro.seed.diary.common.SignUtils;
import com.renraro.seed.diary.model.Result;

import java.util.Map;

/**
 * 日志同步任务.
 * 
 */
public class DiaryTask extends BaseTask {

	/** 消息. */
	private String errorMsg;
	
	/** 上下文. */
	private Context mContext;
	
	/** 结果. */
	private Result result;
	
	/**
	 * 构造函数.
	 * 
	 * @param context the context
	 */
	public DiaryTask(Context context) {
		mContext = context;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.braletor.lmsp.android.task.BaseTask#_doInBackground(com.braletor.lmsp.android.task.TaskParams[])
	 */
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		// Only the first TaskParams is read; an empty array throws outside the catch, since only
		// AppException is handled.
		TaskParams param = params[0];
		try {
			Map<String, Object> _p = param.getParam();
			// makeSign runs before the put, so the signature covers the other entries and not this
			// sign itself.
			_p.put("sign", SignUtils.makeSign(_p));
			String resultStr = ApiManager.diary(mContext, _p);
			// A parse failure is not an AppException and propagates out of this method.
			result = JSON.parseObject(resultStr, Result.class);
		} catch (AppException e) {
			// On failure, result keeps its earlier value, null if never set.
			setErrorMsg(e.getErrMsg());
			return TaskResult.FAILED;
		}
		return TaskResult.OK;
	}

	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public Result getResult() {
		return result;
	}

	/**
	 * Sets the result.
	 *
	 * @param result the result
	 */
	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Gets the error msg.
	 *
	 * @return the error msg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Sets the error msg.
	 *
	 * @param errorMsg the new error msg
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	

}
