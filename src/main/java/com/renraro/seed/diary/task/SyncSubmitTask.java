/*
 * Uploads a list of locally changed diary entries to the server one at a time and, for each entry
 * the server accepts, marks it uploaded with the server's upload time and applies the change to
 * the application's local store. The list and application are fixed at construction, and the
 * TaskParams passed to the background method are not read. The first AppException stops the loop
 * and its message is kept for getErrorMsg; entries handled before it keep their local changes.
 */
package com.renraro.seed.diary.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.tool.exception.AppException;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.DiaryConstants;
import com.renraro.seed.diary.common.ApiManager;
import com.renraro.seed.diary.common.SignUtils;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步.
 * 
 */
public class SyncSubmitTask extends BaseTask {

	/** 消息. */
	private String errorMsg;
	
	/** 上下文. */
	private Context mContext;
	
	/** 数据列表. */
	private List<Diary> dataSource;
	
	/** App. */
	private DiaryApplication mApplication;
	
	/**
	 * 构造函数.
	 * 
	 * @param context the context
	 * @param application the application
	 * @param data the data
	 */
	public SyncSubmitTask(Context context, DiaryApplication application, List<Diary> data) {
		mContext = context;
		mApplication = application;
		dataSource = data;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.braletor.lmsp.android.task.BaseTask#_doInBackground(com.braletor.lmsp.android.task.TaskParams[])
	 */
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try {
			for(Diary diary : dataSource) {
				// A fresh map per entry, so each request and its sign carry only that entry's
				// fields.
				Map<String, Object> _p = new HashMap<String, Object>();
				_p.put("opttype", diary.getOptType());
				_p.put("logid", diary.getLogID());
				_p.put("username", diary.getUserName());
				_p.put("serialid", diary.getSerialID());
				_p.put("logtype", diary.getLogType());
				_p.put("logsubtype", diary.getLogSubType());
				_p.put("logtype2othername", diary.getLogType2OtherName());
				_p.put("detail", diary.getDetail());
				_p.put("timeline", diary.getTimeLine());
				_p.put("createddate", diary.getCreatedDate());
				// The sign is computed from the ten fields put above, so it has to be added after
				// them.
				_p.put("sign", SignUtils.makeSign(_p));
				String resultStr = ApiManager.diary(mContext, _p);
				Result result = JSON.parseObject(resultStr, Result.class);
				String status  = result.getStatus();
				// Either success code counts; any other status leaves the entry unchanged locally.
				if(status.equals(DiaryConfig.REQUEST_SUC) ||
				   status.equals(DiaryConfig.REQUEST_SUC_TWO)) {
					
					// 反馈结果的第二项为上传时间
					String[] s = result.getFeedBackResult().split(",");
					int optTypeFlag = diary.getOptType();
					// The feedback is comma-separated with the upload time second, so feedback
					// "a,b" stores "b".
					diary.setUploadTime(s[1]);
					diary.setUpload(DiaryConstants.DIARY_UPLOAD_YES);
					
					// The entry's opt type picks the local action: new entries are inserted or
					// replaced, updates are updated, and any other value deletes the row by log
					// id.
					if(optTypeFlag == DiaryConstants.DIARY_NEW) {
						mApplication.insertOrReplaceDiary(diary);
					} else if(optTypeFlag == DiaryConstants.DIARY_UPDATE) {
						mApplication.updateDiary(diary);
					} else {
						mApplication.deleteDataById(diary.getLogID());
					}
				}
			}
		} catch (AppException e) {
			setErrorMsg(e.getErrMsg());
			return TaskResult.FAILED;
		}
		
		return TaskResult.OK;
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
