/*
 * Runs a screen for writing and editing diary entries of one log type on a given date and time
 * line. It shows the entries already stored for that date in a list. The sub-type is picked in one
 * of two modes: checkboxes plus an other-text field, or five list-dialog pickers for homework
 * entries. Checkbox listeners, dialog callbacks and onEditDiary fill warfaveArray or
 * homeworkArray; save joins the active array into logSubType and builds or updates mDiary. When a
 * network is connected it sends mDiary through a DiaryTask first. Every ending of that task, and
 * the offline path, stores the record locally, reloads the list and resets the form.
 */
package com.renraro.seed.diary.ui.diary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnCheckedChange;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.android.view.annotation.event.OnItemClick;
import com.braletor.lmsp.dialog.ListSelectDialog;
import com.braletor.lmsp.dialog.ListSelectDialogAdapter;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.DiaryConstants;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.adapter.DiaryAdapter;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Category;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.DiaryTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;
import com.renraro.seed.diary.widget.view.USMLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写日记界面
 */
public class DiaryWriteActivity extends USMActivity implements DiaryAdapter.OnHandleListener {

    /**
     * Dialog ids: each element picker passes its id to the list dialog, and the click listener
     * switches on it to choose the label and homeworkArray slot (GOLDEN slot 0 up to SOIL slot 4).
     */
    private static final int GOLDEN = 1;// 金
    private static final int WOOD = 2;// 木
    private static final int WATER = 3;// 水
    private static final int FIRE = 4;// 火
    private static final int SOIL = 5;// 土

    private static final String T1 = "T1";
    private static final String T2 = "T2";
    private static final String T3 = "T3";
    private static final String J1 = "J1";
    private static final String J2 = "J2";
    private static final String J3 = "J3";
    private static final String M1 = "M1";
    private static final String M2 = "M2";
    private static final String M3 = "M3";
    private static final String S1 = "S1";
    private static final String S2 = "S2";
    private static final String S3 = "S3";
    private static final String H1 = "H1";
    private static final String H2 = "H2";
    private static final String H3 = "H3";
    /**
     * Sub-type tokens written into logSubType; GFZ to GHY fill warfaveArray slots 0 to 7 and QT
     * fills slot 8.
     */
    private static final String GFZ = "GFZ";
    private static final String GJK = "GJK";
    private static final String GDW = "GDW";
    private static final String GQS = "GQS";
    private static final String GPA = "GPA";
    private static final String GGR = "GGR";
    private static final String GRH = "GRH";
    private static final String GHY = "GHY";
    private static final String QT = "QT";
    @ViewInject(R.id.title_name)
    private TextView titleNameTV;
    @ViewInject(R.id.diary_list)
    private ListView listView;
    @ViewInject(R.id.content_editText)
    private EditText contentET;
    @ViewInject(R.id.checkBox_one_layout)
    private USMLinearLayout checkOneLayout;
    @ViewInject(R.id.checkBox_two_layout)
    private USMLinearLayout checkTwoLayout;
    @ViewInject(R.id.fz_checkBox)
    private CheckBox fzCheckbox;
    @ViewInject(R.id.jk_checkBox)
    private CheckBox jkCheckbox;
    @ViewInject(R.id.dw_checkBox)
    private CheckBox dwCheckbox;
    @ViewInject(R.id.qs_checkBox)
    private CheckBox qsCheckbox;
    @ViewInject(R.id.pa_checkBox)
    private CheckBox paCheckbox;
    @ViewInject(R.id.gr_checkBox)
    private CheckBox grCheckbox;
    @ViewInject(R.id.rh_checkBox)
    private CheckBox rhCheckbox;
    @ViewInject(R.id.hy_checkBox)
    private CheckBox hyCheckbox;
    @ViewInject(R.id.qt_edittext)
    private EditText qtET;
    @ViewInject(R.id.warfave_check_layout)
    private LinearLayout warfaveLayout;
    @ViewInject(R.id.homework_check_layout)
    private LinearLayout homeworkLayout;
    @ViewInject(R.id.golden_value)
    private TextView goldenTV;
    @ViewInject(R.id.wood_value)
    private TextView woodTV;
    @ViewInject(R.id.water_value)
    private TextView waterTV;
    @ViewInject(R.id.fire_value)
    private TextView fireTV;
    @ViewInject(R.id.soil_value)
    private TextView soilTV;
    /**
     * Shown by the task's pre-execute hook and dismissed by saveLocalDiary or updateLocalDiary,
     * which also run on the offline path.
     */
    private LoadingDialog mLoadingDialog;
    private ListSelectDialog mDialog;
    private DiaryApplication mApplication;
    private DiaryAdapter mAdapter;
    /**
     * Record being saved or edited; built in saveDiary, taken from the list in onEditDiary, and
     * set to null by reset once stored.
     */
    private Diary mDiary;
    private DiaryTask mTask;

    /**
     * timeLine, logType and mDate come from the screen parameters and select which list rows are
     * shown and what new records carry.
     */
    private String timeLine;
    private int logType;
    private String mDate;

    /**
     * Checkbox mode: slots 0 to 7 hold the eight checkbox tokens ("" once unchecked), slot 8 holds
     * QT or null.
     */
    private String[] warfaveArray = new String[9];
    /**
     * Homework mode: one chosen sub-type id per element, in the order J, M, S, H, T (golden, wood,
     * water, fire, soil).
     */
    private String[] homeworkArray = new String[5];

    private int optTypeFlag = DiaryConstants.DIARY_NEW;// 1=insert,2=update

    /**
     * Replaced by each query and handed to the adapter, so list positions line up with
     * onActivityResult's remove by index.
     */
    private List<Diary> dataSource = new ArrayList<>();
    /**
     * Categories read from the shared "log_sub_type" JSON; left empty in checkbox mode or when
     * nothing is stored, which gives the pickers no rows.
     */
    private List<Category> dialogData = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before prepare so the injected views exist when it writes to
        // them.
        setAnnotationContentView(R.layout.activity_diary_write);
        prepare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DiaryConstants.DIARY_REQUEST_CODE && resultCode == RESULT_OK && currentIndex >= 0) {
            // Request code 1 matches openForResult in onListItemClick, and currentIndex is the row
            // tapped there; the row is removed from the list without a new query. A screen
            // recreated meanwhile (rotation) has no tapped row and has queried the list afresh.
            dataSource.remove(currentIndex);
            mAdapter.setData(dataSource);
            reset();
        }
    }

    /**
     * mApplication must be assigned before initCurrentType and initListView, since both read
     * shared values through it.
     */
    private void prepare() {
        titleNameTV.setText("写日记");
        mApplication = (DiaryApplication) getApplication();
        mLoadingDialog = new LoadingDialog(this, "保存中...");
        // All three parameters must be present, and logtype must parse as an integer or
        // Integer.valueOf throws.
        timeLine = usmParams.get("timeline").toString();
        logType = Integer.valueOf(usmParams.get("logtype").toString());
        mDate = usmParams.get("date").toString();
        initCurrentType();
        initListView();
    }

    /**
     * Chooses which sub-type block is visible; any log type other than the two handled leaves both
     * layouts as the layout file sets them.
     */
    private void initCurrentType() {
        switch (logType) {
            case DiaryConfig.WARFAVE_ENTRY:
                warfaveLayout.setVisibility(View.VISIBLE);
                homeworkLayout.setVisibility(View.GONE);
                break;
            case DiaryConfig.HOMEWORK_ENTRY:
                warfaveLayout.setVisibility(View.GONE);
                homeworkLayout.setVisibility(View.VISIBLE);
                String _logSubtype = mApplication.getShare("log_sub_type", "");
                if (!TextUtils.isEmpty(_logSubtype))
                    dialogData = JSON.parseArray(_logSubtype, Category.class);
                break;
            default:
                break;
        }
    }

    private void initListView() {
        // Rows are queried by saved username, date, time line and log type, with the delete state
        // passed as the last argument.
        dataSource = mApplication.queryDiaryByTime(mApplication.getShare("username", ""), mDate, timeLine, String.valueOf(logType), String.valueOf(DiaryConstants.DIARY_DELETE));
        mAdapter = new DiaryAdapter(DiaryWriteActivity.this, mApplication, dataSource);
        mAdapter.setOnHandleListener(this);
        listView.setAdapter(mAdapter);
    }

    @OnClick(R.id.title_back)
    public void popView(View view) {
        pop(DiaryWriteActivity.this);
    }

    @OnClick(R.id.save_log)
    public void onClickSave(View view) {
        // optTypeFlag is UPDATE only after onEditDiary has loaded an entry into mDiary, which
        // updateDiary needs.
        if (optTypeFlag == DiaryConstants.DIARY_NEW)
            saveDiary();
        else if (optTypeFlag == DiaryConstants.DIARY_UPDATE) {
            updateDiary();
        }
    }

    @OnClick(R.id.reset_log)
    public void onClickReset(View view) {
        reset();
    }

    /**
     * Position of the last tapped row, used when the detail screen returns; -1 before any tap.
     */
    private int currentIndex = -1;

    @OnItemClick(R.id.diary_list)
    public void onListItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
        Diary entity = mAdapter.getItem(position);
        // The position is stored before the null check, so a null row still replaces the earlier
        // index.
        currentIndex = position;
        if (entity != null) {
            // The request code here is the one onActivityResult checks before removing the row.
            openForResult("usm://seed-diary.com/diary/detail", entity, DiaryConstants.DIARY_REQUEST_CODE);
        }
    }

    @OnCheckedChange(R.id.fz_checkBox)
    public void onCheckFz(CompoundButton view, boolean isChecked) {
        // Unchecking writes "" rather than null; clearCheckBox later swaps in a fresh all-null
        // array.
        warfaveArray[0] = isChecked ? GFZ : "";
    }

    @OnCheckedChange(R.id.jk_checkBox)
    public void onCheckJk(CompoundButton view, boolean isChecked) {
        warfaveArray[1] = isChecked ? GJK : "";
    }

    @OnCheckedChange(R.id.dw_checkBox)
    public void onCheckDw(CompoundButton view, boolean isChecked) {
        warfaveArray[2] = isChecked ? GDW : "";
    }

    @OnCheckedChange(R.id.qs_checkBox)
    public void onCheckQs(CompoundButton view, boolean isChecked) {
        warfaveArray[3] = isChecked ? GQS : "";
    }

    @OnCheckedChange(R.id.pa_checkBox)
    public void onCheckPa(CompoundButton view, boolean isChecked) {
        warfaveArray[4] = isChecked ? GPA : "";
    }

    @OnCheckedChange(R.id.gr_checkBox)
    public void onCheckGr(CompoundButton view, boolean isChecked) {
        warfaveArray[5] = isChecked ? GGR : "";
    }

    @OnCheckedChange(R.id.rh_checkBox)
    public void onCheckRh(CompoundButton view, boolean isChecked) {
        warfaveArray[6] = isChecked ? GRH : "";
    }

    @OnCheckedChange(R.id.hy_checkBox)
    public void onCheckHy(CompoundButton view, boolean isChecked) {
        warfaveArray[7] = isChecked ? GHY : "";
    }

    @OnClick(R.id.golden_group)
    public void onClickGolden(View view) {
        // Builds one dialog row per category whose code is "J", with keys "title" and "id"; the
        // other four pickers do the same for M, S, H and T.
        List<Map> dataSource = new ArrayList<>();
        for (Category category : dialogData) {
            if (category.getCategoryCode().equals("J")) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", category.getCategoryName());
                map.put("id", category.getSmallCode());
                dataSource.add(map);
            }
        }
        String title = "请选择类型";
        // The slot's current id goes in as the selected id, and the GOLDEN id brings the answer
        // back to slot 0.
        showListSelectDialog(title, GOLDEN, dataSource, homeworkArray[0]);
    }

    @OnClick(R.id.wood_group)
    public void onClickWood(View view) {
        List<Map> dataSource = new ArrayList<>();
        for (Category category : dialogData) {
            if (category.getCategoryCode().equals("M")) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", category.getCategoryName());
                map.put("id", category.getSmallCode());
                dataSource.add(map);
            }
        }
        String title = "请选择类型";
        showListSelectDialog(title, WOOD, dataSource, homeworkArray[1]);
    }

    @OnClick(R.id.water_group)
    public void onClickWater(View view) {
        List<Map> dataSource = new ArrayList<>();
        for (Category category : dialogData) {
            if (category.getCategoryCode().equals("S")) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", category.getCategoryName());
                map.put("id", category.getSmallCode());
                dataSource.add(map);
            }
        }
        String title = "请选择类型";
        showListSelectDialog(title, WATER, dataSource, homeworkArray[2]);
    }

    @OnClick(R.id.fire_group)
    public void onClickFire(View view) {
        List<Map> dataSource = new ArrayList<>();
        for (Category category : dialogData) {
            if (category.getCategoryCode().equals("H")) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", category.getCategoryName());
                map.put("id", category.getSmallCode());
                dataSource.add(map);
            }
        }
        String title = "请选择类型";
        showListSelectDialog(title, FIRE, dataSource, homeworkArray[3]);
    }

    @OnClick(R.id.soil_group)
    public void onClickSoil(View view) {
        List<Map> dataSource = new ArrayList<>();
        for (Category category : dialogData) {
            if (category.getCategoryCode().equals("T")) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", category.getCategoryName());
                map.put("id", category.getSmallCode());
                dataSource.add(map);
            }
        }
        String title = "请选择类型";
        showListSelectDialog(title, SOIL, dataSource, homeworkArray[4]);
    }

    private void showListSelectDialog(String dialogTitle, int dialogId, List<Map> dataSource, String selectId) {
        // A new dialog is built on each open, so mDialog only refers to the latest one.
        mDialog = new ListSelectDialog(this);
        mDialog.setTitle(dialogTitle);
        mDialog.setTitleLineVisibility(View.GONE);
        mDialog.setAdapter(new ListSelectDialogAdapter(this, dialogId, dataSource, selectId));
        mDialog.setOnListItemClickListener(new OnSelectDialogItemClickListener());
        mDialog.show();
    }

    private class OnSelectDialogItemClickListener implements ListSelectDialog.OnDialogListItemClickListener {

        @Override
        public void onItemClick(int dialogId, int position, String title, String selectId) {
            // Each case sets the label text and stores the chosen id in the matching homeworkArray
            // slot; an unknown id changes nothing.
            switch (dialogId) {
                case GOLDEN:
                    goldenTV.setText(title);
                    homeworkArray[0] = selectId;
                    break;
                case WOOD:
                    woodTV.setText(title);
                    homeworkArray[1] = selectId;
                    break;
                case WATER:
                    waterTV.setText(title);
                    homeworkArray[2] = selectId;
                    break;
                case FIRE:
                    fireTV.setText(title);
                    homeworkArray[3] = selectId;
                    break;
                case SOIL:
                    soilTV.setText(title);
                    homeworkArray[4] = selectId;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks run in order: empty content, then 2000 or more characters (1999 passes, 2000 is
     * refused), then an empty joined sub-type; each failure shows its toast and stops.
     */
    private void saveDiary() {
        String content = contentET.getText().toString();
        String logId = mApplication.getDiaryID();
        String username = mApplication.getShare("username", "");
        String serialID = mApplication.getSerialID();
        // The date part comes from the screen parameter and the time part from the current clock,
        // joined by one space.
        String createdDate = mDate + " " + StringUtils.dateToTimeStr(new Date());
        String cDate = mDate;
        String qtStr = qtET.getText().toString();

        // Slot 8 follows the other-text field, so a filled field counts as a chosen sub-type and
        // a cleared one drops it.
        warfaveArray[8] = TextUtils.isEmpty(qtStr) ? null : QT;

        String logSubType;
        if (logType == DiaryConfig.WARFAVE_ENTRY) {
            // Only the array of the current mode is joined, with a backtick between parts; the
            // other array is ignored.
            logSubType = StringUtils.arrayToStr(warfaveArray, "`");
        } else {
            logSubType = StringUtils.arrayToStr(homeworkArray, "`");
        }

        if (TextUtils.isEmpty(content)) {
            UITool.showCustomToast(this, R.string.diary_write_warning);
        } else if (content.length() >= 2000) {
            UITool.showCustomToast(this, R.string.diary_write_warning1);
        } else if (TextUtils.isEmpty(logSubType)) {
            UITool.showCustomToast(this, R.string.diary_check_warning);
        } else {
            // A new record starts as not uploaded with an empty upload time; these are overwritten
            // when the upload succeeds.
            mDiary = new Diary(logId, username, serialID, logType, logSubType,
                    content, DiaryConstants.DIARY_NEW, DiaryConstants.DIARY_UPLOAD_NO,
                    createdDate, "", timeLine, cDate, qtStr);

            // Online, the local insert waits for the task callbacks; offline it happens at once.
            if (mApplication.isNetworkConnected()) {
                executeTask();
            } else {
                saveLocalDiary("", DiaryConstants.DIARY_UPLOAD_NO);
            }
        }
    }

    /**
     * Same checks and joining as saveDiary, but it edits the record loaded by onEditDiary in place
     * instead of building one.
     */
    private void updateDiary() {
        String qtStr = qtET.getText().toString();
        // Recomputed on each save, so clearing the other-text field drops QT from the edited
        // sub-type.
        warfaveArray[8] = TextUtils.isEmpty(qtStr) ? null : QT;

        String content = contentET.getText().toString();

        String logSubType;
        if (logType == DiaryConfig.WARFAVE_ENTRY) {
            logSubType = StringUtils.arrayToStr(warfaveArray, "`");
        } else {
            logSubType = StringUtils.arrayToStr(homeworkArray, "`");
        }

        if (TextUtils.isEmpty(content)) {
            UITool.showCustomToast(this, R.string.diary_write_warning);
        } else if (content.length() >= 2000) {
            UITool.showCustomToast(this, R.string.diary_write_warning1);
        } else if (TextUtils.isEmpty(logSubType)) {
            UITool.showCustomToast(this, R.string.diary_check_warning);
        } else {
            mDiary.setDetail(content);
            mDiary.setLogSubType(logSubType);
            mDiary.setLogType2OtherName(qtStr);
            // Marks the record as an update so executeTask sends that operation type.
            mDiary.setOptType(DiaryConstants.DIARY_UPDATE);

            if (mApplication.isNetworkConnected()) {
                executeTask();
            } else {
                updateLocalDiary("", DiaryConstants.DIARY_UPLOAD_NO);
            }
        }
    }

    /**
     * 保存本地日记信息
     *
     * @param uploadTime 上传时间
     * @param isUpload   是否上传了
     */
    private void saveLocalDiary(String uploadTime, int isUpload) {
        // Steps run in a fixed order: the store must follow the upload fields, refreshList reads
        // mDiary's user and date before reset sets mDiary to null.
        mDiary.setUploadTime(uploadTime);
        mDiary.setUpload(isUpload);
        mApplication.insertDiary(mDiary);
        refreshList();
        reset();
        mLoadingDialog.dismiss();
        UITool.showCustomToast(DiaryWriteActivity.this, "保存成功");
    }

    /**
     * 修改本地日记信息
     *
     * @param uploadTime 上传时间
     * @param isUpload   是否上传了
     */
    private void updateLocalDiary(String uploadTime, int isUpload) {
        // Same order as saveLocalDiary, but the existing row is updated instead of inserted.
        mDiary.setUploadTime(uploadTime);
        mDiary.setUpload(isUpload);
        mApplication.updateDiary(mDiary);
        refreshList();
        reset();
        mLoadingDialog.dismiss();
        UITool.showCustomToast(DiaryWriteActivity.this, "修改成功");
    }

    /**
     * 刷新主界面list
     */
    private void refreshList() {
        // Reloads with the saved record's user and date, so the list shows the entry just stored.
        dataSource = mApplication.queryDiaryByTime(mDiary.getUserName(), mDiary.getcDate(),
                timeLine, String.valueOf(logType), String.valueOf(DiaryConstants.DIARY_DELETE));
        mAdapter.setData(dataSource);
    }

    /**
     * 重置
     */
    private void reset() {
        // Puts the form back into new-entry mode, so the next save inserts.
        optTypeFlag = DiaryConstants.DIARY_NEW;
        contentET.setText("");
        qtET.setText("");
        clearCheckBox();
        mDiary = null;
    }

    /**
     * 根据日记类型来清空相应checkbox
     */
    private void clearCheckBox() {
        if (logType == DiaryConfig.WARFAVE_ENTRY) {
            // The arrays are swapped after the layouts are cleared, so whatever the checkbox
            // listeners wrote while clearing is discarded.
            checkOneLayout.clearCheck();
            checkTwoLayout.clearCheck();
            warfaveArray = new String[9];
        } else {
            goldenTV.setText("");
            woodTV.setText("");
            waterTV.setText("");
            fireTV.setText("");
            soilTV.setText("");
            homeworkArray = new String[5];
        }
    }

    protected void showLoadingDialog(String text) {
        // A null text keeps the dialog's current text.
        if (text != null)
            mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    private class OnTaskListener extends TaskAdapter {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public void onPostExecute(BaseTask task, TaskResult result) {
            // OK results go on with the task's parsed Result; any other result goes on with its
            // error message.
            super.onPostExecute(task, result);
            DiaryTask _task = (DiaryTask) task;
            if (result == TaskResult.OK)
                onTaskSuccess(_task.getResult());
            else
                onTaskFailure(_task.getErrorMsg());

        }

        @Override
        public void onPreExecute(BaseTask task) {
            // Shows the saving dialog before the request runs; the local save or update dismisses
            // it.
            super.onPreExecute(task);
            showLoadingDialog("保存中...");
        }
    }

    /**
     * A new task is built for each save; most values come from mDiary, but serialid is read from
     * the application and logtype from this screen.
     */
    public void executeTask() {
        mTask = new DiaryTask(DiaryWriteActivity.this);
        TaskParams param = new TaskParams();
        param.put("opttype", mDiary.getOptType());
        param.put("logid", mDiary.getLogID());
        param.put("username", mDiary.getUserName());
        param.put("serialid", mApplication.getSerialID());
        param.put("logtype", logType);
        param.put("logsubtype", mDiary.getLogSubType());
        param.put("logtype2othername", mDiary.getLogType2OtherName());
        param.put("detail", mDiary.getDetail());
        param.put("timeline", mDiary.getTimeLine());
        param.put("createddate", mDiary.getCreatedDate());
        mTask.setListener(new OnTaskListener());
        mTask.execute(param);
    }

    private void onTaskSuccess(Result result) {
        // On a success status, the second comma-separated field of the feedback (index 1) becomes
        // the upload time, e.g. "x,y" stores "y".
        if (result.getStatus().equals(DiaryConfig.REQUEST_SUC)) {
            String[] s = result.getFeedBackResult().split(",");
            // optTypeFlag still holds the mode of the save that started the task, because reset
            // only runs inside the local store step.
            if (optTypeFlag == DiaryConstants.DIARY_NEW) {
                saveLocalDiary(s[1], DiaryConstants.DIARY_UPLOAD_YES);
            } else if (optTypeFlag == DiaryConstants.DIARY_UPDATE) {
                updateLocalDiary(s[1], DiaryConstants.DIARY_UPLOAD_YES);
            }

        } else {
            // Any other status still stores the record, marked not uploaded, so the entry stays on
            // the device.
            if (optTypeFlag == DiaryConstants.DIARY_NEW) {
                saveLocalDiary("", DiaryConstants.DIARY_UPLOAD_NO);
            } else if (optTypeFlag == DiaryConstants.DIARY_UPDATE) {
                updateLocalDiary("", DiaryConstants.DIARY_UPLOAD_NO);
            }
        }
    }


    private void onTaskFailure(String errorMsg) {
        // The error is shown, then the record is stored locally as not uploaded, as on the offline
        // path.
        UITool.showCustomToast(DiaryWriteActivity.this, errorMsg);
        if (optTypeFlag == DiaryConstants.DIARY_NEW) {
            saveLocalDiary("", DiaryConstants.DIARY_UPLOAD_NO);
        } else if (optTypeFlag == DiaryConstants.DIARY_UPDATE) {
            updateLocalDiary("", DiaryConstants.DIARY_UPLOAD_NO);
        }
    }

    @Override
    public void onEditDiary(Diary entity) {
        // Both the form and the arrays are cleared before the entry's tokens are applied, so
        // choices from an earlier entry do not carry over.
        clearCheckBox();
        qtET.setText("");
        optTypeFlag = DiaryConstants.DIARY_UPDATE;
        contentET.setText(entity.getDetail());
        // The stored sub-type is split on the same backtick that save joins with, which gives back
        // one token per chosen option.
        String[] subType = entity.getLogSubType().split("`");
        // Kept as the record that updateDiary edits and stores.
        mDiary = entity;
        if (logType == DiaryConfig.WARFAVE_ENTRY) {
            for (String s : subType) {
                // Each known token checks its box and fills the same slot its checkbox handler
                // uses; unknown tokens are skipped.
                if (s.equals(GFZ)) {
                    fzCheckbox.setChecked(true);
                    warfaveArray[0] = GFZ;
                } else if (s.equals(GJK)) {
                    jkCheckbox.setChecked(true);
                    warfaveArray[1] = GJK;
                } else if (s.equals(GDW)) {
                    dwCheckbox.setChecked(true);
                    warfaveArray[2] = GDW;
                } else if (s.equals(GQS)) {
                    qsCheckbox.setChecked(true);
                    warfaveArray[3] = GQS;
                } else if (s.equals(GPA)) {
                    paCheckbox.setChecked(true);
                    warfaveArray[4] = GPA;
                } else if (s.equals(GGR)) {
                    grCheckbox.setChecked(true);
                    warfaveArray[5] = GGR;
                } else if (s.equals(GRH)) {
                    rhCheckbox.setChecked(true);
                    warfaveArray[6] = GRH;
                } else if (s.equals(GHY)) {
                    hyCheckbox.setChecked(true);
                    warfaveArray[7] = GHY;
                } else if (s.equals(QT)) {
                    // The other-text field is refilled only when QT is among the tokens, which
                    // matches how save sets slot 8.
                    qtET.setText(mDiary.getLogType2OtherName());
                    warfaveArray[8] = QT;
                }
            }
        } else {
            for (String s : subType) {
                // In homework mode a token's first character is its category code, which picks the
                // slot; the label text is looked up by the whole token.
                String categoryCode = s.substring(0, 1);
                String subTypeName = mApplication.getSubTypeValue(s, "");
                if (categoryCode.equals("J")) {
                    goldenTV.setText(subTypeName);
                    homeworkArray[0] = s;
                } else if (categoryCode.equals("M")) {
                    woodTV.setText(subTypeName);
                    homeworkArray[1] = s;
                } else if (categoryCode.equals("S")) {
                    waterTV.setText(subTypeName);
                    homeworkArray[2] = s;
                } else if (categoryCode.equals("H")) {
                    fireTV.setText(subTypeName);
                    homeworkArray[3] = s;
                } else if (categoryCode.equals("T")) {
                    soilTV.setText(subTypeName);
                    homeworkArray[4] = s;
                }
            }
        }
    }
}
