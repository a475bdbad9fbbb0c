/*
 * Collects a username and email, checks them on the device, and sends them through ForgetTask to
 * recover a password. onCreate sets the layout and builds the loading dialog before any click can
 * arrive. The submit click validates the input, puts the trimmed values into TaskParams and runs
 * the task. The listener shows the dialog before the task runs and afterwards passes the outcome
 * to onTaskSuccess or onTaskFailure, both of which dismiss it. A success status also sets the
 * "alter_password" flag in the application's shared store and closes the screen.
 */
package com.renraro.seed.diary.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.edittext.USMEditText;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.ForgetTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;

public class ForgetActivity extends USMActivity {
	@ViewInject(R.id.title_name)
	private TextView titleNameTV;
	@ViewInject(R.id.username_input)
	private USMEditText usernameET;
	@ViewInject(R.id.email_input)
	private USMEditText emailET;

	
	private LoadingDialog mLoadingDialog;
	private ForgetTask mTask;
	private DiaryApplication mApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prepare uses titleNameTV, so the layout with its injected views has to be set before it
		// runs.
		setAnnotationContentView(R.layout.activity_forget);
		prepare();
	}

	private void prepare() {
		titleNameTV.setText(R.string.app_name);
		mApplication = (DiaryApplication) this.getApplication();
		mLoadingDialog = new LoadingDialog(this,"\u63d0\u4ea4\u4e2d...");
	}

	@OnClick(R.id.title_back)
	public void popView(View view) {
		pop(this);
	}
	
	@OnClick(R.id.submit)
	public void onClickSubmit(View view) {
		String username = usernameET.getText().toString();
		String email = emailET.getText().toString();
		
		// The checks stop at the first failure, so only one warning ever shows: an empty username,
		// then an empty email, then a badly formed email. For example, an empty username with
		// email "x" shows only the username warning. TextUtils.isEmpty tests only for null or zero
		// length, so whitespace-only input passes these checks.
		if (TextUtils.isEmpty(username)) {
			UITool.showCustomToast(this, R.string.username_warning);
			return;
		}
		if (TextUtils.isEmpty(email)) { 
			UITool.showCustomToast(this, R.string.email_warning);
			return;
		}
		if(!StringUtils.isEmail(email)) {
			UITool.showCustomToast(this, R.string.email_warning1);
			return;
		}
		executeTask(username,email);
	}
	protected void showLoadingDialog(String text) {
		if(text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	
	/**
	 * 执行取回密码
	 */
	private void executeTask(String username,String email) {
		mTask = new ForgetTask(this);
		TaskParams param = new TaskParams();
		param.put("username", StringUtils.strTrim(username));
		param.put("email", StringUtils.strTrim(email));
		mTask.setListener(new OnTaskListener());
		mTask.execute(param);
	}

	private class OnTaskListener extends TaskAdapter {
		
		@Override
		public String getName() {
			return null;
		}
		
		@Override
		public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			ForgetTask forgetTask = (ForgetTask) task;
			// Any result other than TaskResult.OK is handled as a failure and shows the task's
			// error message.
			if(result == TaskResult.OK){
				onTaskSuccess(forgetTask.getResult());
			}else{
				onTaskFailure(forgetTask.getErrorMsg());
			}
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog("\u63d0\u4ea4\u4e2d...");
		}
	}
	private void onTaskSuccess(Result result){
		// A finished request can still be refused: only a status equal to DiaryConfig.REQUEST_SUC
		// closes the screen. Any other status shows the feedback text and leaves the user on the
		// form.
		if(result.getStatus().equals(DiaryConfig.REQUEST_SUC)){
			UITool.showCustomToast(this, result.getFeedBackResult());
			mApplication.addShare("alter_password",true);
			pop(this);
		}else{
			UITool.showCustomToast(this, result.getFeedBackResult());
		}
		mLoadingDialog.dismiss();
	}
	private void onTaskFailure(String errorMsg){
		UITool.showCustomToast(this, errorMsg);
		mLoadingDialog.dismiss();
	}
}
