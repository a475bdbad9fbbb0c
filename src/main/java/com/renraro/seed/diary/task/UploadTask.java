package com.renraro.seed.diary.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.renraro.seed.diary.common.ApiManager;
import com.renraro.seed.diary.common.SignUtils;

import java.io.File;
import java.util.Map;

/**
 * 上传头像.
 * 
 *
 */
public class UploadTask extends BaseTask {
	
	/** 消息. */
	private String errorMsg;
			
	/** 上下文. */
	private Context mContext;
	
	/** 返回参数. */
	private com.renraro.seed.diary.model.Result result;
	
	/** 图片数据. */
	private Map<String, File> fileMap;
	
	/**
	 * 构造函数.
	 * 
	 * @param context the context
	 * @param fileMap the file map
	 */
	public UploadTask(Context context, Map<String, File> fileMap) {
		mContext = context;
		this.fileMap = fileMap;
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
			// The sign is made from the map alone, before it is added. fileMap is sent alongside
			// it but is not signed.
			_p.put("sign", SignUtils.makeSign(_p));
			String resultStr = ApiManager.uploadHeader(mContext, _p, fileMap);
			// A parse failure is not an AppException and propagates out of this method.
			result = JSON.parseObject(resultStr, com.renraro.seed.diary.model.Result.class);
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
	public com.renraro.seed.diary.model.Result getResult() {
		return result;
	}

	/**
	 * Sets the result.
	 *
	 * @param result the result
	 */
	public void setResult(com.renraro.seed.diary.model.Result result) {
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
