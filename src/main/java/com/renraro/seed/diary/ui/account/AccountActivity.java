/*
 * Shows the signed-in user's profile, lets them edit it, and replaces their portrait. On creation
 * it reads the stored username and password and sends a GET_INFO request through AccountTask. The
 * reply fills the form through setData. The right title button toggles statusFlag: from 0 it
 * unlocks the form, and from 1 it validates the fields in submitInfo and sends POST_INFO; a
 * success reply locks the form again. A new portrait goes from the camera or the picker, through
 * the system crop activity, to UploadTask, and the target file is kept in static fields across
 * those activity results.
 */
package com.renraro.seed.diary.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.common.BitmapHelper;
import com.braletor.lmsp.android.common.UIHelper;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.FileUtils;
import com.braletor.lmsp.android.utils.ImageUtil;
import com.braletor.lmsp.android.utils.LogUtils;
import com.braletor.lmsp.android.utils.ParserUtils;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.utils.XDecoderUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.dialog.CameraSheet;
import com.braletor.lmsp.dialog.Confirm;
import com.braletor.lmsp.dialog.ConfirmInterface;
import com.braletor.lmsp.dialog.DateSelectDialog;
import com.braletor.lmsp.dialog.ListSelectDialog;
import com.braletor.lmsp.dialog.ListSelectDialogAdapter;
import com.braletor.lmsp.edittext.USMEditText;
import com.braletor.lmsp.textview.USMTextView;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Account;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.AccountTask;
import com.renraro.seed.diary.task.UploadTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;
import com.renraro.seed.diary.widget.view.USMLinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends USMActivity {
	@ViewInject(R.id.header_image) private ImageView headerImageView;
	@ViewInject(R.id.button_right) private Button rightBtn;
	@ViewInject(R.id.item_name) private USMEditText nameET;
	@ViewInject(R.id.item_sex) private USMTextView sexTV;
	@ViewInject(R.id.item_birthday) private USMTextView birthdayTV;
	@ViewInject(R.id.item_email) private USMEditText emailET;
	@ViewInject(R.id.item_address) private USMEditText addressET;
	@ViewInject(R.id.item_mobile) private USMEditText mobileET;
	@ViewInject(R.id.item_professional) private USMEditText professionalET;
	@ViewInject(R.id.item_hobby) private USMEditText hobbyET;
	@ViewInject(R.id.item_qq) private USMEditText qqET;
	@ViewInject(R.id.item_wechat) private USMEditText wechatET;
	@ViewInject(R.id.item_singing) private USMEditText signingET;
	@ViewInject(R.id.item_password) private USMEditText passwordET;
	@ViewInject(R.id.item_password1) private USMEditText password1ET;
	@ViewInject(R.id.item_username) private USMTextView usernameTV;
	@ViewInject(R.id.login_info_layout) private LinearLayout loginLayout;
	@ViewInject(R.id.base_info_layout) private USMLinearLayout baseInfoLayout;
	@ViewInject(R.id.detail_info_layout) private USMLinearLayout detailInfoLayout;
	@ViewInject(R.id.title_name) private TextView titleNameTV;
	
	private AccountTask mTask;
	private UploadTask uploadTask;
	private DiaryApplication mApplication;
	private LoadingDialog mLoadingDialog;
	private Account account;
	private ListSelectDialog mDialog;
	private DateSelectDialog dateDialog;
	/**
	 * Holds the sex code last shown ("1", "0" or ""); it is handed to the list dialog so the
	 * current choice is preselected.
	 */
	private String sexId = "";
	/**
	 * Set only by the date dialog, not by setData, so the date dialog preselects a date only after
	 * the user has picked one.
	 */
	private String birthdayStr = "";
	/**
	 * 0 means view mode and 1 means edit mode. It also decides whether the task listeners show the
	 * loading dialog and whether a REQUEST_SUC reply is parsed as account data.
	 */
	private int statusFlag = 0;
	
	private String username;
	/**
	 * Kept unhashed as read from the shared values; executeTask hashes it on every request.
	 */
	private String password;
	private String newPassword;
	
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	private static final String FILE_SAVEPATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/DiarySeed/Portrait/";
	/**
	 * The opttype values sent to AccountTask: 1 fetches the profile, 2 saves it.
	 */
	private static final int GET_INFO = 1;
	private static final int POST_INFO = 2;
	/**
	 * Dialog ids; the dialog listeners switch on them to know which field a selection belongs to.
	 */
	private static final int SEX = 1;
	private static final int BIRTHDAY = 2;
	/**
	 * Used both as the square crop output size in pixels and as the bound for the thumbnail loaded
	 * before upload.
	 */
	private static final int CROP = 200;
	
	/**
	 * These are static, so they outlive the activity instance. They carry the camera and crop
	 * target files from startActivityForResult to the later onActivityResult call.
	 */
	private static String protraitPath;
	private static Uri cropUri;
	private static Bitmap protraitBitmap;
	private static Uri _origUri;
	private static File protraitFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected views are only used after this call, which is why prepare runs second.
		setAnnotationContentView(R.layout.activity_account);
        prepare();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0: crop finished, 1: camera shot, 2: image picked
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				uploadNewPhoto();
				break;
			case 1:
				// The camera result carries no data; the photo sits at _origUri, which
				// getCameraTempFile set before the camera started.
				startActionCrop(_origUri);
				break;
			case 2:
				if (data != null) {
					startActionCrop(data.getData());
				}
				break;
			}
		}
	}
	
	private void prepare() {
		titleNameTV.setText("个人信息");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.transparent);
		rightBtn.setText(R.string.edit);
		mApplication = (DiaryApplication) getApplication();
		username = mApplication.getShare("username", "");
		password = mApplication.getShare("password", "");
		mLoadingDialog = new LoadingDialog(this, "加载中...");	
		loginLayout.setVisibility(View.GONE);
		baseInfoLayout.setEnabled(false);
		detailInfoLayout.setEnabled(false);
		
		// Only the username and the hashed password matter for the fetch, so every profile
		// argument is empty. statusFlag is still 0, so no loading dialog is shown.
		executeTask(GET_INFO, password, "", "", "", "", "", "", "", "", "", "", "", "", "");
	}
	
	@OnClick(R.id.title_back)
    public void popView(View view) {
		pop(AccountActivity.this);
    }
	
	@OnClick(R.id.button_right)
    public void onClickRight(View view) {
		// The first tap only unlocks the form. Later taps submit, and statusFlag goes back to 0
		// only on a REQUEST_SUC_ONE reply, so a rejected save leaves the form in edit mode.
		if (statusFlag == 0) {
			statusFlag = 1;
			rightBtn.setText(R.string.save);
			loginLayout.setVisibility(View.VISIBLE);
			baseInfoLayout.setEnabled(true);
			detailInfoLayout.setEnabled(true);
		} else {
			submitInfo();
		}
    }
	
	@OnClick(R.id.header_image)
    public void onClickHeaderImage(View view) {
		CameraSheet cameraSheet = new CameraSheet(this);
		cameraSheet.setCameraListener(new CameraSheet.CameraSheetListener() {
			@Override
			public void OnCamera() {
				startActionCamera();
			}
			
			@Override
			public void OnSelectPhoto() {
				startImagePick();
			}
			
			@Override
			public void OnCancel() {
				LogUtils.e("OnCancel");
			}
		});
		cameraSheet.showAtLocation(findViewById(R.id.account), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
	
	@OnClick(R.id.item_sex)
    public void onClickSex(View view) {
		// The options are read from assets on every tap, and the current sexId marks the
		// preselected row.
		String data = FileUtils.getStringFromAssets(this, "sex.json");
		List<Map> dataSource = ParserUtils.jsonStrToList(data);
		String title = "请选择性别";
		showListSelectDialog(title, SEX, dataSource, sexId);
	}
	
	@OnClick(R.id.item_birthday)
	public void onClickBirthday(View view) {
		String title = "选择生日";
		showDateSelectDialog(title, BIRTHDAY, birthdayStr);
	}
	
	@OnClick(R.id.logout)
	public void onClickLogout(View view) {		
		Confirm confirm = new Confirm(this, R.style.confirm_style);
		confirm.setTitle("提示");
		confirm.setMessage("是否确定注销？");
		confirm.setPositiveButton("确认", new ConfirmInterface.OnClickListener() {
			@Override
			public void onClick() {
				// Confirming only pops to the root activity; the shared username and password are
				// not cleared here.
				AccountActivity.this.popToRootActivity();
			}
		});
		confirm.setCancelButton("取消", new ConfirmInterface.OnCancelListener() {
			@Override
			public void onCancel() {

			}
		});
		confirm.show();
	}
	
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				2);
	}	

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getCameraTempFile also points protraitPath and protraitFile at the camera file. The
		// later crop step replaces them with the crop file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}
	
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// The cropped image is written to the file chosen by getUploadTempFile. Request code 0
		// then uploads that same file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}
	
	private void uploadNewPhoto() {
		protraitBitmap = null;
		// The short-circuit keeps protraitFile from being read when no path was set. If the crop
		// file is missing, nothing is uploaded and only the log line runs.
		if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			// The bitmap acts as a check that the crop produced a readable image, and it is also
			// what onUploadTaskSuccess shows once the upload finishes.
			protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath, CROP, CROP);// 加载图片尺寸控制在200以内
		}		
		if (protraitBitmap != null) {
			Map<String, File> map = new HashMap<String, File>();
			// The key becomes the upload part name handed to UploadTask.
			map.put("FileUpload1", protraitFile);
			executeUploadTask(map);
		}
		
		LogUtils.e("uploadNewPhoto");
	}
	
	/**
	 * The checks run in order, and the first failure shows a toast and returns without sending
	 * anything. With both password fields empty, no password change is sent and encodeNewPass
	 * stays "".
	 */
	private void submitInfo() {
		newPassword = "";
		String encodeNewPass = "";
		String _password = passwordET.getText().toString();
		String _password1 = password1ET.getText().toString();
		// This block runs if either field has text. "ab"/"ab" fails the length check (2 < 3);
		// "abc"/"abd" fails the equality check; ""/"abc" fails the first check.
		if (!TextUtils.isEmpty(_password) || !TextUtils.isEmpty(_password1)) {
			if (TextUtils.isEmpty(_password)) {
				UITool.showCustomToast(this, R.string.password_warning);
				return;
			}
			
			if (_password.length() < 3) {
				UITool.showCustomToast(this, R.string.password_warning1);
				return;
			}
			
			if (!_password.equals(_password1)) {
				UITool.showCustomToast(this, R.string.password_warning2);
				return;
			}
			
			newPassword = _password;
			// The length check uses the untrimmed text, but the hash is taken of the trimmed text.
			// newPassword keeps the untrimmed text for saving after success.
			encodeNewPass = XDecoderUtils.encodeMD5(StringUtils.strTrim(_password));
		}
		
		String realName = nameET.getText().toString();
		// Name, address and WeChat are limited to 24 characters each. Email, mobile and QQ are
		// checked only when they are not empty.
		if (realName.length() > 24) {
			UITool.showCustomToast(this, "姓名长度不能超过24个!");
			return;
		}
		
		// The sex label shown is mapped back to its code, because the server field takes the code.
		String sex = getSexId(sexTV.getText().toString());
		String birthday = birthdayTV.getText().toString();
		
		String email = emailET.getText().toString();
		if (!TextUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
			UITool.showCustomToast(this, R.string.email_warning1);
			return;
		}
		
		String address = addressET.getText().toString();
		if (address.length() > 24) {
			UITool.showCustomToast(this, "地址长度不能超过24!");
			return;
		}
		
		String mobile = mobileET.getText().toString();
		String position = professionalET.getText().toString();
		String hobby = hobbyET.getText().toString();
		String qq = qqET.getText().toString();
		if (!TextUtils.isEmpty(mobile) && !StringUtils.isMobileNO(mobile)) {
			UITool.showCustomToast(this, R.string.mobile_warning);
			return;
		}
		
		if (!TextUtils.isEmpty(qq) && !StringUtils.isNumber(qq)) {
			UITool.showCustomToast(this, R.string.qq_warning);
			return;
		}
		
		String wechat = wechatET.getText().toString();
		if (wechat.length() > 24) {
			UITool.showCustomToast(this, "微信号长度不能超过24!");
			return;
		}
		
		String signing = signingET.getText().toString();
		
		// The current password is passed so that executeTask hashes it. The address goes into the
		// city slot, and the image data is sent empty because the portrait goes through
		// UploadTask.
		executeTask(POST_INFO, password, encodeNewPass, email, realName, sex, birthday, qq, wechat, position, address, mobile, hobby, signing, "");
	}
	
	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog had before.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	
	private Uri getUploadTempFile(Uri uri) {
		// If storage is not mounted, a toast is shown and null is returned. That null then becomes
		// the crop output extra.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			UIHelper.ToastMessage(this, "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Non-standard URIs resolve to a path here; when that gives nothing, the URI is resolved
		// as a standard media URI on the next line.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// The crop file takes the source file's extension, falling back to jpg. For a source
		// "x.png" the name is "diary_crop_" plus a 14-digit timestamp plus ".png".
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "diary_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return cropUri;
	}
	
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			UIHelper.ToastMessage(this, "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Camera shots are always saved as jpg. cropUri and _origUri end up as the same URI, and
		// onActivityResult later reads _origUri.
		String cropFileName = "diary_camera_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		_origUri = cropUri;
		return _origUri;
	}

	/**
	 * All arguments are positional strings, so callers must keep this exact order. Only pass is
	 * hashed here; newpassword is sent as given (submitInfo already hashes it). The province field
	 * is always sent empty. Each call creates a new task and a new listener.
	 */
	public void executeTask(int opttype, String pass, String newpassword, String email, String realname, String sex, String birthday, String qq, String microqq, String position, String city, String mobileno, String hobby, String signing, String userimagedata) {
		mTask = new AccountTask(this);
		TaskParams param = new TaskParams();
		param.put("opttype", opttype);
		param.put("username", username);
		param.put("password", XDecoderUtils.encodeMD5(StringUtils.strTrim(pass)));
		param.put("newpassword", newpassword);
		param.put("email", email);
		param.put("realname", realname);
		param.put("sex", sex);
		param.put("birthday", birthday);
		param.put("qq", qq);
		param.put("microqq", microqq);
		param.put("position", position);
		param.put("province", "");
		param.put("city", city);
		param.put("mobileno", mobileno);
		param.put("hobby", hobby);
		param.put("signing", signing);
		param.put("userimagedata", userimagedata);
		
		mTask.setListener(new OnTaskListener());	
		mTask.execute(param);
	}
	
	public void executeUploadTask( Map<String, File> fileMap) {
		uploadTask = new UploadTask(this, fileMap);
		TaskParams param = new TaskParams();
		// Only the username travels as a parameter; the files go to UploadTask through its
		// constructor.
		param.put("username", username);
		
		uploadTask.setListener(new OnUploadTaskListener());	
		uploadTask.execute(param);
	}
	
	private class OnTaskListener extends TaskAdapter {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			AccountTask _task = (AccountTask)task;
			// An OK result goes to onTaskSuccess with the parsed Result. Anything else goes to
			// onTaskFailure with the task's error message.
			if (result == TaskResult.OK) {
				onTaskSuccess(_task.getResult());
			} else {
				onTaskFailure(_task.getErrorMsg());
			}
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			// The initial fetch runs in view mode, so the loading dialog appears only for saves
			// made in edit mode.
			if (statusFlag == 1) {
				showLoadingDialog("数据提交中...");
			}
		}
	}
	
	private class OnUploadTaskListener extends TaskAdapter {

		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			UploadTask _task = (UploadTask)task;
			if (result == TaskResult.OK) {
				onUploadTaskSuccess(_task.getResult());
			} else {
				onTaskFailure(_task.getErrorMsg());
			}
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			// An upload started in view mode shows no loading dialog.
			if (statusFlag == 1) {
				showLoadingDialog("头像上传中...");
			}
		}
	}
	
	private void onTaskSuccess(Result result) {		
		// REQUEST_SUC in view mode means profile data: the feedback is parsed as a JSON array of
		// Account, and only the first entry is used. An empty array leaves the form untouched.
		// REQUEST_SUC_ONE is treated as a completed save, and any other status only shows its
		// feedback text. The loading dialog is dismissed in every branch.
		if (result.getStatus().equals(DiaryConfig.REQUEST_SUC)) {
			if (statusFlag == 0) {
				List<Account> list = JSON.parseArray(result.getFeedBackResult(), Account.class);
				if (list.size()>0) {
					account = list.get(0);
					setData();
				}
			}
		} else if (result.getStatus().equals(DiaryConfig.REQUEST_SUC_ONE)) {
			if (!TextUtils.isEmpty(newPassword)) {
				// The new password is stored unhashed, in the shared value and in the field, so
				// the next executeTask hashes it as the current password.
				mApplication.addShare("password", newPassword);
				password = newPassword;
			}
			rightBtn.setText(R.string.edit);
			statusFlag = 0;
			loginLayout.setVisibility(View.GONE);
			baseInfoLayout.setEnabled(false);
			detailInfoLayout.setEnabled(false);
			UITool.showCustomToast(this, result.getFeedBackResult());
		} else {
			UITool.showCustomToast(this, result.getFeedBackResult());
		}
		mLoadingDialog.dismiss();
	}
	
	private void onTaskFailure(String errorMsg) {
		UITool.showCustomToast(this, errorMsg);
		mLoadingDialog.dismiss();
	}
	
	private void onUploadTaskSuccess(Result result) {
		// The header shows the local thumbnail loaded in uploadNewPhoto; the Result from the
		// server is not read.
		headerImageView.setImageBitmap(protraitBitmap);
		UITool.showCustomToast(this, "上传成功!");
		mLoadingDialog.dismiss();
	}
	
	private void setData() {
		nameET.setText(account.getRealname());
		setSexData(account.getSex());
		// Only the label is set here; birthdayStr stays unchanged, so the date dialog does not
		// preselect the loaded birthday.
		birthdayTV.setText(account.getBirthday());
		emailET.setText(account.getEmail()); //email
		addressET.setText(account.getCity());
		mobileET.setText(account.getMobileno());
		professionalET.setText(account.getPosition());
		hobbyET.setText(account.getHobby());
		qqET.setText(account.getQq());
		wechatET.setText(account.getMicroqq());
		signingET.setText(account.getSigning());
		usernameTV.setText(account.getUsername());
		// The portrait is loaded asynchronously from the account's image URL through BitmapHelper.
		BitmapHelper.getInstance(this).display(headerImageView, account.getUserImageUrl());//用户头像链接
	}
	
	/**
	 * Maps a label to its code: "男" gives "1", any other non-empty text gives "0", and empty text
	 * gives "". It is the inverse of setSexData.
	 */
	private String getSexId(String sex) {
		String _sexId = "";
		if (!TextUtils.isEmpty(sex)) {
			if ("男".equals(sex)) {
				_sexId = "1";
			} else {
				_sexId = "0";
			}
		}
		
		return _sexId;
	}
	
	private void setSexData(String selectId) {
		sexId = selectId;
		String sexText = "";
		// A null or empty code shows a blank label; "1" shows "男", and any other code shows "女".
		if (!TextUtils.isEmpty(sexId)) {
			if ("1".equals(sexId)) {
				sexText = "男";
			} else {
				sexText = "女";
			}
		}
		
		sexTV.setText(sexText);
	}
		
	private class OnSelectDialogItemClickListener implements ListSelectDialog.OnDialogListItemClickListener {

		@Override
		public void onItemClick(int dialogId, int position, String title,
				String selectId) {
			switch (dialogId) {
			case SEX:
				setSexData(selectId);
				sexId = selectId;
				break;
			}
		}
	}
	
	private class OnDateSelectDialogListener implements DateSelectDialog.OnDateSelectListener {

		@Override
		public void onSelect(int dialogId, String date) {			
			switch (dialogId) {
			case BIRTHDAY:
				// The picked date is both displayed and kept as the preselection for the next time
				// the dialog opens.
				birthdayTV.setText(date);
				birthdayStr = date;
				break;
			}
		}
	}
	
	private void showListSelectDialog(String dialogTitle, int dialogId, List<Map> dataSource, String selectId) {
		// A new dialog is built on every tap. The adapter receives dialogId, so a click reports
		// SEX back to OnSelectDialogItemClickListener.
		mDialog = new ListSelectDialog(this);
		mDialog.setTitle(dialogTitle);
		mDialog.setTitleLineVisibility(View.GONE);
		mDialog.setAdapter(new ListSelectDialogAdapter(this, dialogId, dataSource, selectId));
		mDialog.setOnListItemClickListener(new OnSelectDialogItemClickListener());
		mDialog.show();
	}
	
	private void showDateSelectDialog(String dialogTitle, int dialogId, String selectDate) {
		// The dialog id and the preselected date go in through the constructor, and the id is
		// reported back to OnDateSelectDialogListener.
		dateDialog = new DateSelectDialog(this, dialogId, selectDate);
		dateDialog.setTitle(dialogTitle);
		dateDialog.setTitleLineVisibility(View.GONE);
		dateDialog.setOnDateSelectListener(new OnDateSelectDialogListener());
		dateDialog.show();
	}
}
