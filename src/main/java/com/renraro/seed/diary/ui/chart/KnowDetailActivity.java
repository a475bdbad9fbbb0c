/*
 * Lists the user's diaries for the date range and sub-type passed in the opening link, and lets
 * the user open each one. onCreate injects views, reads the link parameters and starts a KnowTask
 * in the background. Its listener shows a loading dialog, then puts the result in the adapter or
 * shows the error message. Tapping a row opens the diary detail for a result, and an OK result
 * removes that row from the list.
 */
package com.renraro.seed.diary.ui.chart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.android.view.annotation.event.OnItemClick;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConstants;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.adapter.KnowAdapter;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Diary;
import com.renraro.seed.diary.task.KnowTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class KnowDetailActivity extends USMActivity {
	
	@ViewInject(R.id.title_name)
	private TextView titleNameTV;
	@ViewInject(R.id.knowself_list)
	private ListView listView;
	@ViewInject(R.id.empty_image)
	private ImageView emptyImage;
	
	private DiaryApplication mApplication;
	private KnowAdapter mAdapter;
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Replaced by the task result; onActivityResult removes from this same list, so it must stay
	 * the one the adapter holds.
	 */
	private List<Diary> dataSource = new ArrayList<Diary>();
	private String startDate = "";
	private String endDate = "";
	private KnowTask mTask;
	private String username = "";
	private String subType = "";
	/**
	 * Index of the row tapped last; -1 until a row is tapped.
	 */
	private int currentIndex = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAnnotationContentView(R.layout.activity_knowself_detail);
		prepare();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the openForResult call in onListItemClick. An OK result removes
		// the row tapped last. A screen recreated meanwhile (rotation) has no tapped row, and its
		// reload already leaves the deleted diary out.
		if(requestCode == DiaryConstants.DIARY_REQUEST_CODE && resultCode == Activity.RESULT_OK && currentIndex >= 0){
			dataSource.remove(currentIndex);
			mAdapter.setData(dataSource);
		}
	}
	
	private void prepare(){
		mApplication = (DiaryApplication) getApplication();
		mLoadingDialog = new LoadingDialog(this, "");
		// The opening link must carry startdate, enddate and subtype.
		startDate = usmParams.get("startdate").toString();
		endDate = usmParams.get("enddate").toString();
		subType = usmParams.get("subtype").toString();
		
		username = mApplication.getShare("username", "");
		// The title is the name looked up for the subtype, with an empty default.
		titleNameTV.setText(mApplication.getSubTypeValue(subType, ""));
		initList();
	}
	
	private void initList(){
		mAdapter = new KnowAdapter(this, mApplication, dataSource);
		listView.setAdapter(mAdapter);
		executeKnowTask();
	}
	
	@OnClick(R.id.title_back)
	public void popView(View view){
		pop(this);
	}
	
	@OnItemClick(R.id.knowself_list)
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id){
		Diary entity = mAdapter.getItem(position);
		// Recorded before the null check, so a null item still becomes the row removed on an OK
		// result.
		currentIndex = position;
		if(entity != null){
			openForResult("usm://seed-diary.com/diary/detail", entity, DiaryConstants.DIARY_REQUEST_CODE);
		}
	}
	
	/**
	 * A null text keeps the dialog's previous text.
	 */
	protected void showLoadingDialog(String text){
		if(text != null){
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}
	
	private void executeKnowTask(){
		// Each call creates a new task with a new listener; the loading dialog opens in
		// onPreExecute.
		mTask = new KnowTask(this, mApplication);
		TaskParams param = new TaskParams();
		param.put("startDate", startDate);
		param.put("endDate", endDate);
		param.put("username", username);
		param.put("subType", subType);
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
			KnowTask _task = (KnowTask)task;
			if ( result == TaskResult.OK ) {
				dataSource = _task.getResult();
				mAdapter.setData(dataSource);
			}else{
				UITool.showCustomToast(KnowDetailActivity.this, _task.getErrorMsg());
			}
			// Dismissed on both success and failure, and the list is shown either way.
			mLoadingDialog.dismiss();
			listView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog(getString(R.string.loading));
		}
	}
	
}
