/*
 * Runs the login screen of the diary app: an optional first-run guide pager, an online or offline
 * login, and a chain of background tasks that run after a successful online login. The login
 * task's result decides whether a download sync runs. The sync result decides whether locally
 * pending diaries are submitted. Each chain ends by opening the menu screen. The task listeners
 * call back into the activity's private handlers, which read the username and password fields
 * captured at submit time and keep a single loading dialog open across the whole chain until it is
 * dismissed before navigation or on error.
 */
package com.renraro.seed.diary.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.braletor.lmsp.android.view.annotation.event.OnCheckedChange;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.DiaryConstants;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Category;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.LoginTask;
import com.renraro.seed.diary.task.SyncSubmitTask;
import com.renraro.seed.diary.task.SyncTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;
import com.renraro.seed.diary.widget.switchButton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends USMActivity {
	
	/**
	 * Neither key constant is read anywhere in this activity.
	 */
	private static final int KEY_YES = 1;
	
	private static final int KEY_NO = 0;
	
	private static final String REMEMBER_ACCOUNT = "remember_account";

	@ViewInject(R.id.title_name)
	private TextView titleNameTV;
	
	@ViewInject(R.id.title_back)
	private ImageView backBtn;
	
	@ViewInject(R.id.guide_viewpager)
	private ViewPager mPager;
	
	@ViewInject(R.id.login_username)
	private EditText usernameET;
	
	@ViewInject(R.id.login_password)
	private EditText passwordET;
	
	@ViewInject(R.id.remember_switch)
	private SwitchButton rememberSwitch;
	
	private List<View> mViews = new ArrayList<View>();
	
	private LoadingDialog mLoadingDialog;
	
	private DiaryApplication mApplication;
	
	private LoginTask mTask;
	
	private SyncTask syncTask;
	
	/**
	 * Holds the raw text captured by onClickLogin; onTaskSuccess later stores it and passes it to
	 * the sync task.
	 */
	private String username;
	
	private String password;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnnotationContentView(R.layout.activity_login);
		prepare();
	}

	private void prepare() {
		titleNameTV.setText(R.string.app_name);
		backBtn.setVisibility(View.GONE);
		mApplication = (DiaryApplication) getApplication();
		mLoadingDialog = new LoadingDialog(this, "登陆中...");
		initCheckStatus();
		// The flag defaults to true, so the guide shows until the fade-out listener writes false.
		Boolean first_entry = mApplication.getShare("first_entry", true);
		if (first_entry) {
			mPager.setVisibility(View.VISIBLE);
			initGuide();
		}
	}
	
	private void initGuide() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View mPage1 = inflater.inflate(R.layout.guide_page1, null);
		View mPage2 = inflater.inflate(R.layout.guide_page2, null);
		View mPage3 = inflater.inflate(R.layout.guide_page3, null);
		// Only the third page is passed to viewInject; the first two pages are added without it.
		viewInject(mPage3);
		mViews.add(mPage1);
		mViews.add(mPage2);
		mViews.add(mPage3);
		mPager.setAdapter(new ViewPagerAdapter());
	}
	
	private void initCheckStatus() {
		// The remember flag is written by onSwitchCheckedChanged; when it is set, the stored
		// credentials prefill both fields.
		boolean remember = mApplication.getShare(REMEMBER_ACCOUNT, false);
		if(remember) {
			rememberSwitch.setChecked(true);
			String savedUsername = mApplication.getShare("username", "");
			String savedPassword = mApplication.getShare("password", "");
			usernameET.setText(savedUsername);
			passwordET.setText(savedPassword);
		}
	}
	
	@OnClick(R.id.guide_btn)
	public void onClickGuide(View view) {
		// The fade runs from fully opaque to transparent over 1000 ms; the pager is only hidden,
		// and the first-run flag cleared, when MyAnimationListener sees the end.
		AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(1000);
        mPager.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new MyAnimationListener());
	}
	
	@OnClick(R.id.login_submit)
	public void onClickLogin(View view) {
		username = usernameET.getText().toString();
		password = passwordET.getText().toString();
		// Checks run in order: empty username, empty password, password shorter than 3 characters,
		// then online versus offline login.
		if (TextUtils.isEmpty(username)) {
			UITool.showCustomToast(this, R.string.username_warning);
		} else if (TextUtils.isEmpty(password)) {
			UITool.showCustomToast(this, R.string.password_warning);
		} else if (password.length() < 3) {
			UITool.showCustomToast(this, R.string.password_warning1);
		} else if (mApplication.isNetworkConnected()) {
			executeTask(username, password);
		} else {
			// Offline, the entered text must equal the stored username and password exactly, with
			// no trimming, before the menu opens.
			String mUsername = mApplication.getShare("username", "");
			String mPassword = mApplication.getShare("password", "");
			if (mUsername.equals(username) && mPassword.equals(password)) {
				openMenu();
			} else {
				UITool.showCustomToast(this, R.string.username_password_warning);
			}
		}
	}
	
	@OnCheckedChange(R.id.remember_switch)
	public void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the preference flag changes here; the credentials themselves are saved by
		// onTaskSuccess after a successful login.
		mApplication.addShare(REMEMBER_ACCOUNT, isChecked);
	}
	
	@OnClick(R.id.register)
	public void onClickRegister(View view) {
		open("usm://seed-diary.com/register");
	}
	
	@OnClick(R.id.forget)
	public void forgetPassword(View view) {
		open("usm://seed-diary.com/forget");
	}
	
	/**
	 * The adapter serves the already-inflated guide pages from mViews. instantiateItem returns the
	 * page view itself, so isViewFromObject can compare by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void startUpdate(View view) {
			
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
			
		}
		
	}
	
	private class MyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mApplication.addShare("first_entry", false);
			mPager.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Trims the text and passes it to XDecoderUtils.encodeMD5. Only the network request gets this
	 * value; the stored password stays as typed.
	 */
	private String getPassword(String passText) {
		return XDecoderUtils.encodeMD5(StringUtils.strTrim(passText));
	}
	
	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog showed last.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	
	private void openMenu() {
		// log_sub_type holds a JSON array of Category objects saved by onSycTaskSuccess. Each
		// entry is registered as a code-to-name pair before the menu opens.
		String logSubType = mApplication.getShare("log_sub_type", "");
		if (!TextUtils.isEmpty(logSubType)) {
			List<Category> data = JSON.parseArray(logSubType, Category.class);
			for (Category category : data) {
				mApplication.addSubType(category.getSmallCode(), category.getCategoryName());
			}
		}
		// The fields are cleared so returning to this screen does not show the last input.
		usernameET.setText("");
		passwordET.setText("");
		open("usm://seed-diary.com/menu");
	}
	
	private void executeTask(String username, String password) {
		mTask = new LoginTask(this);
		TaskParams param = new TaskParams();
		param.put("serialid", mApplication.getSerialID());
		param.put("username", StringUtils.strTrim(username));
		param.put("password", getPassword(password));
		mTask.setListener(new OnTaskListener());
		mTask.execute(param);
	}
	
	private void executeSycTask(String username, String sync, int version) {
		syncTask = new SyncTask(this);
		TaskParams param = new TaskParams();
		param.put("username", username);
		// The version is 1 when the server key differs from the stored sub_version, and 0 when it
		// matches.
		param.put("version", version);
		param.put("sync", sync);
		syncTask.setListener(new OnSycTaskListener());
		syncTask.execute(param);
	}
	
	private void executeSycSubmitTask(List<Diary> data) {
		SyncSubmitTask submitTask = new SyncSubmitTask(this, mApplication, data);
		submitTask.setListener(new OnSycSubmitTaskListener());
		// The submit task gets its diaries through the constructor, so it is executed with an
		// empty parameter array.
		submitTask.execute(new TaskParams[] {});
	}
	
	// Builds "serial=uploadTime" pairs; serials without a local upload time get a default date
	private String getSycParam(String[] serialIds) {
		// Example: serials ["A","B"], where only A has a local upload time T, gives "A=T,B="
		// followed by the fixed default timestamp. The leading comma is then removed by
		// substring(1). An empty array gives an empty string and skips the query.
		String s = null;
		if (serialIds.length == 0) {
			s = "";
		} else {
			List<Diary> sync = mApplication.querySynData(serialIds);
			StringBuilder builder = new StringBuilder();
			for (String serial : serialIds) {
				String uploadTime = "";
				// Each serial does a linear scan of the queried rows, and the first row with a
				// matching serial wins.
				for (Diary diary : sync) {
					if (serial.equals(diary.getSerialID())) {
						uploadTime = diary.getUploadTime();
						break;
					}
				}
				if (TextUtils.isEmpty(uploadTime)) {
					builder.append(",").append(serial).append("=").append("1900-01-01 00:00:00");
				} else {
					builder.append(",").append(serial).append("=").append(uploadTime);
				}
			}
			s = builder.toString().substring(1);
		}
		return s;
	}
	
	private void sycDataToDatabase(String dataStr) {
		List<Diary> data = JSON.parseArray(dataStr, Diary.class);
		for (Diary diary : data) {
			diary.setUpload(DiaryConstants.DIARY_UPLOAD_YES);
			// cDate keeps the first 10 characters of createdDate, so every record must carry a
			// createdDate at least that long.
			diary.setcDate(diary.getCreatedDate().substring(0, 10));
			// An optType matching none of the three constants is skipped. optType must be
			// non-null, because intValue is called on it.
			if (diary.getOptType().intValue() == DiaryConstants.DIARY_NEW) {
				mApplication.insertOrReplaceDiary(diary);
			} else if (diary.getOptType().intValue() == DiaryConstants.DIARY_UPDATE) {
				// Update records are inserted or replaced first, then updated.
				mApplication.insertOrReplaceDiary(diary);
				mApplication.updateDiary(diary);
			} else if (diary.getOptType().intValue() == DiaryConstants.DIARY_DELETE) {
				mApplication.deleteDataById(diary.getLogID());
			}		
		}
	}
	
	/**
	 * Whether or not the submit succeeds, the dialog is dismissed and the menu opens; a failure
	 * only adds a toast.
	 */
	private class OnSycSubmitTaskListener extends TaskAdapter {

		 @Override
		 public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog("数据同步中...");
		 }
		 
		 @Override
		 public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			SyncSubmitTask _task = (SyncSubmitTask) task;
			if (result != TaskResult.OK) {
				UITool.showCustomToast(LoginActivity.this, _task.getErrorMsg());
			}
			mLoadingDialog.dismiss();
			openMenu();
		 }

		 @Override
		 public String getName() {
			return null;
		 }
	 }
	
	/**
	 * Routes the download sync result to onSycTaskSuccess or onSycTaskFailure. Both of those paths
	 * eventually open the menu.
	 */
	private class OnSycTaskListener extends TaskAdapter {

		 @Override
		 public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog("数据同步中...");
		 }
		 
		 @Override
		 public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			SyncTask _task = (SyncTask) task;
			if (result == TaskResult.OK) {
				onSycTaskSuccess(_task.getResult());
			} else {
				onSycTaskFailure(_task.getErrorMsg());
			}
		 }

		 @Override
		 public String getName() {
			return null;
		 }
	 }
	
	 /**
	  * Routes the login result to onTaskSuccess or onTaskFailure. The dialog shown here stays up
	  * if onTaskSuccess starts a sync.
	  */
	 private class OnTaskListener extends TaskAdapter {

		 @Override
		 public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog("登录中...");
		 }
		 
		 @Override
		 public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			LoginTask _task = (LoginTask) task;
			if (result == TaskResult.OK) {
				onTaskSuccess(_task.getResult());
			} else {
				onTaskFailure(_task.getErrorMsg());
			}
		 }

		 @Override
		 public String getName() {
			return null;
		 }
	 }
	 
	private void onTaskSuccess(Result result) {
		// Both success statuses save the submitted credentials, which is what makes the offline
		// comparison in onClickLogin possible later.
		if (result.getStatus().equals(DiaryConfig.REQUEST_SUC) || result.getStatus().equals(DiaryConfig.REQUEST_SUC_ONE)) {
			mApplication.addShare("username", username);
			mApplication.addShare("password", password);
		}
		// The server key acts as a version stamp; an empty stored value means any non-empty key
		// counts as changed.
		String mVersion = mApplication.getShare("sub_version", "");
		// REQUEST_SUC: if the key is unchanged the menu opens at once; otherwise the new key is
		// stored and a full sync runs with an empty sync string and version 1.
		if (result.getStatus().equals(DiaryConfig.REQUEST_SUC)) {
			if (mVersion.equals(result.getKey())) {
				mLoadingDialog.dismiss();
				openMenu();
			} else {
				mApplication.addShare("sub_version", result.getKey());
				executeSycTask(username, "", 1);
			}
		} else if (result.getStatus().equals(DiaryConfig.REQUEST_SUC_ONE)) {
			 // REQUEST_SUC_ONE: the feedback result is a comma-separated list of serial IDs. An
			 // empty feedback splits to a zero-length array and is handled the same as
			 // REQUEST_SUC.
			 String[] array = TextUtils.split(result.getFeedBackResult(), ",");
			 if (array.length == 0) {
				if (mVersion.equals(result.getKey())) {
					mLoadingDialog.dismiss();
					openMenu();
				} else {
					mApplication.addShare("sub_version", result.getKey());
					executeSycTask(username, "", 1);
				}
			 } else {
				// With serials present, a sync always runs; the key check only picks version 0
				// when the key is unchanged, or version 1 after storing the new key.
				String sycParam = getSycParam(array);
				if (mVersion.equals(result.getKey())) {
					executeSycTask(username, sycParam, 0);
				} else {
					mApplication.addShare("sub_version", result.getKey());
					executeSycTask(username, sycParam, 1);
				}
			 }
		 } else {
			 // Any other status is a rejected login: the dialog closes and the server's feedback
			 // text is shown.
			 mLoadingDialog.dismiss();
			 UITool.showCustomToast(LoginActivity.this, result.getFeedBackResult());
		 }
	 }

	 /**
	  * A failed login leaves the user on this screen; unlike the sync failures, it does not open
	  * the menu.
	  */
	 private void onTaskFailure(String errorMsg) {
		 mLoadingDialog.dismiss();
		 UITool.showCustomToast(LoginActivity.this, errorMsg);
	 }
	 
	 private void onSycTaskSuccess(Result result) {
		 if (result.getStatus().equals(DiaryConfig.REQUEST_SUC)) {
			 // An empty key leaves the previously stored category list in place.
			 if (!TextUtils.isEmpty(result.getKey())) {
				 mApplication.addShare("log_sub_type", result.getKey());
			 }
			 sycDataToDatabase(result.getFeedBackResult());
		 } else {
			 UITool.showCustomToast(LoginActivity.this, result.getFeedBackResult());
		 }
		 // This runs even when the sync status was not REQUEST_SUC, so pending local diaries are
		 // submitted regardless; with none pending, the menu opens directly.
		 List<Diary> uploadData = mApplication.queryDiaryByUploadStatus(DiaryConstants.DIARY_UPLOAD_NO); 
		 if (uploadData.size() == 0) {
			 mLoadingDialog.dismiss();
			 openMenu();
		 } else {
			 executeSycSubmitTask(uploadData);
		 }
	 }
	 
	 /**
	  * A failed sync still lets the user into the menu after the error toast.
	  */
	 private void onSycTaskFailure(String errorMsg) {
		 mLoadingDialog.dismiss();
		 UITool.showCustomToast(LoginActivity.this, errorMsg);
		 openMenu();
	 }
}
