/*
 * Registers a new account. The submit click checks the username, the password and its repeat, and
 * an optional email. RegisterTask then sends them with the application's serial ID and the MD5 of
 * the trimmed password. The listener shows the loading dialog before the task and afterwards
 * passes the outcome to onTaskSuccess or onTaskFailure, both of which dismiss it. On a success
 * status, the entered credentials, the returned key and the returned category list go into the
 * application's shared store, and then the menu route opens. mUsername and mPassword carry the
 * input from the click to that callback.
 */
package com.renraro.seed.diary.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.utils.XDecoderUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.edittext.USMEditText;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Category;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.RegisterTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;

import java.util.List;

/**
 * 注册
 */
public class RegisterActivity extends USMActivity {
	@ViewInject(R.id.title_name)
	private TextView titleNameTV;
	@ViewInject(R.id.username_input)
	private USMEditText usernameET;
	@ViewInject(R.id.password_input)
	private USMEditText passwordET;
	@ViewInject(R.id.password_repeat_input)
	private USMEditText passwordRET;
	@ViewInject(R.id.realname_input)
	private USMEditText realnameET;
	@ViewInject(R.id.email_input)
	private USMEditText emailET;
	
	private LoadingDialog mLoadingDialog;
	private RegisterTask mTask;
	private DiaryApplication mApplication;
	/**
	 * These are set only after every check passes and are read in onTaskSuccess. They hold the raw
	 * text as typed, not the trimmed or hashed values that are sent.
	 */
	private String mUsername, mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnnotationContentView(R.layout.activity_register);
		prepare();
	}

	private void prepare() {
		titleNameTV.setText(R.string.app_name);
		mApplication = (DiaryApplication) this.getApplication();
		mLoadingDialog = new LoadingDialog(this,"\u6ce8\u518c\u4e2d...");
	}

	@OnClick(R.id.title_back)
	public void popView(View view) {
		pop(this);
	}
	
	@OnClick(R.id.submit)
	public void onClickRegister(View view) {
		String username = usernameET.getText().toString();
		String password = passwordET.getText().toString();
		String password_r = passwordRET.getText().toString();
		String realname = realnameET.getText().toString();
		String email = emailET.getText().toString();
		
		// The checks run in order and stop at the first failure: empty username, empty password, a
		// password shorter than 3 characters, a repeat that does not match, then a non-empty email
		// that is not valid. For example, "ab" fails the length check before the repeat is
		// compared. The real name is never checked, and the email may be left blank.
		if (TextUtils.isEmpty(username)) {
			UITool.showCustomToast(this, R.string.username_warning);
			return;
		}
		if (TextUtils.isEmpty(password)) { 
			UITool.showCustomToast(this, R.string.password_warning);
			return;
		}
		if(password.length()<3){
			UITool.showCustomToast(this, R.string.password_warning1);
			return;
		}
		if(!password.equals(password_r)){
			UITool.showCustomToast(this, R.string.password_warning2);
			return;
		}
		if(!TextUtils.isEmpty(email)&&!StringUtils.isEmail(email)) {
			UITool.showCustomToast(this, R.string.email_warning1);
			return;
		}
		mUsername = username;//to SP
		mPassword = password;//to SP
		executeTask(username,password, realname, email);
	}
	
	/**
	 * 执行注册
	 */
	private void executeTask(String username,String password, String realName,
			String email) {
		mTask = new RegisterTask(this);
		TaskParams param = new TaskParams();
		// The application's serial ID goes with every registration request, together with the form
		// fields.
		param.put("serialid", mApplication.getSerialID());
		param.put("username", StringUtils.strTrim(username));
		param.put("password", getPassword(password));
		param.put("email", StringUtils.strTrim(email));
		param.put("realname", StringUtils.strTrim(realName));
		mTask.setListener(new OnTaskListener());
		mTask.execute(param);
	}
	/**
	 * Only the password is sent transformed: it is trimmed first, and then XDecoderUtils.encodeMD5
	 * is taken of the trimmed text.
	 */
	private String getPassword(String passText){
		return XDecoderUtils.encodeMD5(
				StringUtils.strTrim(passText));
	}
	protected void showLoadingDialog(String text) {
		if(text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	private class OnTaskListener extends TaskAdapter {
		
		@Override
		public String getName() {
			return null;
		}
		
		@Override
		public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			RegisterTask registerTask = (RegisterTask) task;
			// Any result other than TaskResult.OK counts as a failure and shows the task's error
			// message.
			if(result == TaskResult.OK){
				onTaskSuccess(registerTask.getResult());
			}else{
				onTaskFailure(registerTask.getErrorMsg());
			}
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog("\u6ce8\u518c\u4e2d...");
		}
	}
	/**
	 * 注册成功
	 */
	private void onTaskSuccess(Result result){
		// Only a status equal to DiaryConfig.REQUEST_SUC counts as registered. Any other status
		// shows the feedback text and leaves the form open for another try.
		if(result.getStatus().equals(DiaryConfig.REQUEST_SUC)){
			mApplication.addShare("username",mUsername);
			mApplication.addShare("password",mPassword);
			// The returned key is written as "sub_version" only when it differs from the stored
			// value. An empty string is the default when no value is stored yet.
			String mVersion=mApplication.getShare("sub_version","");
			if(!mVersion.equals(result.getKey())){
				mApplication.addShare("sub_version",result.getKey());
			}
			// The interface info is parsed as a JSON array of Category. When it is non-empty, the
			// raw text is saved under "log_sub_type", and each entry's small code and name are
			// added through addSubType. A null or empty string skips both steps.
			String logSubType =result.getInterfaceInfo();
			if(!TextUtils.isEmpty(logSubType)){
				mApplication.addShare("log_sub_type",logSubType);
				List<Category> data=JSON.parseArray(logSubType, Category.class);
				for(Category category:data){
					mApplication.addSubType(category.getSmallCode(), 
							category.getCategoryName());
				}
			}
			// This runs after all the stores above, so they are written before navigation begins.
			open("usm://seed-diary.com/menu");
		}else{
			UITool.showCustomToast(this, result.getFeedBackResult());
		}
		// The dismiss is reached on both branches, so the dialog never stays open after a reply.
		mLoadingDialog.dismiss();
	}
	private void onTaskFailure(String errorMsg){
		UITool.showCustomToast(this, errorMsg);
		mLoadingDialog.dismiss();
	}
}
