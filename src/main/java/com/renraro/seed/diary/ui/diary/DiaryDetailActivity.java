/*
 * Shows one diary entry, received as the parcel parameter, and deletes it after the user confirms.
 * The delete runs as a DiaryTask carrying the whole entry. Its listener shows a loading dialog
 * before the task runs and then routes the result to onTaskSuccess or onTaskFailure. Those call
 * deleteLocalDiary, which either removes the local row or keeps the row marked as deleted and not
 * uploaded. It then returns RESULT_OK to the caller and dismisses the dialog.
 */
package com.renraro.seed.diary.ui.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.dialog.Confirm;
import com.braletor.lmsp.dialog.ConfirmInterface;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.DiaryConstants;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.DiaryTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;

public class DiaryDetailActivity extends USMActivity {

    @ViewInject(R.id.title_name)
    private TextView titleNameTV;
    @ViewInject(R.id.date_week_title)
    private TextView weekTitleTV;
    @ViewInject(R.id.time_line_title)
    private TextView timeLineTV;
    @ViewInject(R.id.diray_title)
    private TextView diaryTitleTV;
    @ViewInject(R.id.diray_text)
    private TextView diaryTextTV;

    private Diary mDiary;
    private DiaryTask mTask;
    private LoadingDialog mLoadingDialog;
    private DiaryApplication mApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnnotationContentView(R.layout.activity_diary_detail);
        prepare();
    }

    private void prepare() {
        titleNameTV.setText("日记详情");
        mApplication = (DiaryApplication) getApplication();
        mLoadingDialog = new LoadingDialog(this, "删除中...");
        // Every later step (display, request parameters, local update) reads this one Diary object
        // cast from the parcel parameter.
        mDiary = (Diary) usmParcelParams;
        initViewData(mDiary);
    }

    private void initViewData(Diary obj) {
        weekTitleTV.setText(obj.getcDate());
        timeLineTV.setText(obj.getTimeLine());
        // The prefix is chosen by log type: WARFAVE_ENTRY gets "资粮: " and any other type gets "功课:
        // ". The label after it comes from the application's lookup by sub-type and other-name.
        String subType =  (obj.getLogType() == DiaryConfig.WARFAVE_ENTRY ? "资粮: " : "功课: ") +
                mApplication.getSubTypeValue(obj.getLogSubType(), obj.getLogType2OtherName());
        diaryTitleTV.setText(subType);
        diaryTextTV.setText(obj.getDetail());
    }

    @OnClick(R.id.title_back)
    public void popView(View v) {
        pop(this);
    }

    @OnClick(R.id.button_delete)
    public void clickAction(View v) {
        Confirm dialog = new Confirm(this, R.style.confirm_style);
        dialog.setTitle("提示");
        dialog.setMessage("是否确定删除？");
        // Only the positive button starts the delete. The cancel listener is empty.
        dialog.setPositiveButton("确认", new ConfirmInterface.OnClickListener() {
            @Override
            public void onClick() {
                executeTask();
            }
        });
        dialog.setCancelButton("取消", new ConfirmInterface.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    public void executeTask() {
        mTask = new DiaryTask(this);
        TaskParams param = new TaskParams();
        // The request carries the full entry with opttype DIARY_DELETE, not just its id, plus the
        // application's serial id.
        param.put("opttype", DiaryConstants.DIARY_DELETE);
        param.put("logid", mDiary.getLogID());
        param.put("username", mDiary.getUserName());
        param.put("serialid", mApplication.getSerialID());
        param.put("logtype", mDiary.getLogType());
        param.put("logsubtype", mDiary.getLogSubType());
        param.put("logtype2othername", mDiary.getLogType2OtherName());
        param.put("detail", mDiary.getDetail());
        param.put("timeline", mDiary.getTimeLine());
        param.put("createddate", mDiary.getCreatedDate());
        mTask.setListener(new OnTaskListener());
        mTask.execute(param);
    }

    protected void showLoadingDialog(String text) {
        // A null text keeps whatever text the dialog already has.
        if (text != null) mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    /**
     * When deleteFromDB is true the row is removed by log ID and the other two arguments are not
     * used. When it is false the entry stays, marked DIARY_DELETE with the given upload time and
     * flag, and is written back. Either way the screen pops with RESULT_OK, closes the loading
     * dialog and shows a toast.
     */
    private void deleteLocalDiary(boolean deleteFromDB,
                                  String uploadTime, int isUpload) {
        if (deleteFromDB) {
            mApplication.deleteDataById(mDiary.getLogID());
        } else {
            mDiary.setUploadTime(uploadTime);
            mDiary.setUpload(isUpload);
            // 操作类型，3代表删除日记
            mDiary.setOptType(DiaryConstants.DIARY_DELETE);
            // 更新本地数据
            mApplication.updateDiary(mDiary);
        }
        popForResult(RESULT_OK, null);
        mLoadingDialog.dismiss();
        UITool.showCustomToast(this, "删除成功!");
    }

    private void onTaskSuccess(Result result) {
        // Only REQUEST_SUC_TWO counts as a server-side delete. The feedback is split on commas and
        // its second field is passed as the upload time, so "a,b" gives "b". Feedback without a
        // comma yields one element, and then nothing further happens: no local change, no pop and
        // no dialog dismiss. Any other status marks the entry as deleted but not uploaded.
        if (result.getStatus().equals(DiaryConfig.REQUEST_SUC_TWO)) {
            String[] s = result.getFeedBackResult().split(",");
            if (s.length > 1) {
                deleteLocalDiary(true, s[1], DiaryConstants.DIARY_UPLOAD_YES);
            }
        } else {
            deleteLocalDiary(false, "", DiaryConstants.DIARY_UPLOAD_NO);
        }
    }

    private void onTaskFailure(String errorMsg) {
        // A failed task is handled like an unconfirmed delete. The entry is kept and marked
        // DIARY_DELETE with DIARY_UPLOAD_NO.
        deleteLocalDiary(false, "", DiaryConstants.DIARY_UPLOAD_NO);
    }

    private class OnTaskListener extends TaskAdapter {

        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onPostExecute(BaseTask task, TaskResult result) {
            super.onPostExecute(task, result);
            DiaryTask _task = (DiaryTask) task;
            // An OK result hands over the task's Result object. Any other result hands over its
            // error message.
            if (result == TaskResult.OK)
                onTaskSuccess(_task.getResult());
            else {
                onTaskFailure(_task.getErrorMsg());
            }
        }

        @Override
        public void onPreExecute(BaseTask task) {
            super.onPreExecute(task);
            // The loading dialog opens when the task starts and is closed only inside
            // deleteLocalDiary.
            showLoadingDialog("删除中...");
        }

    }
}
