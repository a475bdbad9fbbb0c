package com.renraro.seed.diary.task;

import android.content.Context;

import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.model.Diary;

import java.util.List;
import java.util.Map;

/**
 * 按类型查询本地日志.
 * 
 */
public class KnowTask extends BaseTask {

	/** 消息. */
	private String errorMsg;
	
	/** 上下文. */
	private Context mContext;
	
	/** 结果. */
	private List<Diary> result;
	
	/** App. */
	private DiaryApplication mApplication;
	
	/**
	 * 构造函数.
	 * 
	 * @param context the context
	 * @param application the application
	 */
	public KnowTask(Context context, DiaryApplication application) {
		mContext = context;
		mApplication = application;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.braletor.lmsp.android.task.BaseTask#_doInBackground(com.braletor.lmsp.android.task.TaskParams[])
	 */
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		// Only the first TaskParams is read. The map must hold username, startDate, endDate and
		// subType as Strings.
		TaskParams param = params[0];
		try {
			Map<String, Object> _p = param.getParam();
			String username = (String) _p.get("username");
			String startDate = (String) _p.get("startDate");
			String endDate = (String) _p.get("endDate");
			// split drops trailing empty parts, so "a`b`" gives [a, b], while "" gives one empty
			// string.
			String subType = (String) _p.get("subType");
			// 子类型以 ` 分隔
			result = mApplication.queryDiaryByType(username, startDate, endDate, subType.split("`"));
		} catch (Exception e) {
			// Every Exception lands here, so a missing subType or a non-String value also fails
			// the task. getMessage may be null.
			setErrorMsg(e.getMessage());
			return TaskResult.FAILED;
		}
		
		return TaskResult.OK;
	}

	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public List<Diary> getResult() {
		return result;
	}

	/**
	 * Sets the result.
	 *
	 * @param result the result
	 */
	public void setResult(List<Diary> result) {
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
