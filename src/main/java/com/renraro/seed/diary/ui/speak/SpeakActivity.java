/*
 * Lists speak categories fetched by one NewsTask request with OPT_TYPE_SPEAK and category "0", and
 * opens the child list for a tapped category. The task's listener shows a loading dialog before
 * execution, and both the success and failure paths dismiss it. On success the JSON feedback
 * string is parsed into News items and handed to TitleAdapter, which shows each item's category
 * name. An empty reply hides the ListView and shows the empty image.
 */
package com.renraro.seed.diary.ui.speak;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.android.view.annotation.event.OnItemClick;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.News;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.NewsTask;
import com.renraro.seed.diary.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SpeakActivity extends USMActivity {

	@ViewInject(R.id.title_name)
	private TextView titleNameTV;
	@ViewInject(R.id.speak_list)
	private ListView listView;
	@ViewInject(R.id.empty_image)
	private ImageView emptyImage;
	private TitleAdapter mAdapter;
	private DiaryApplication mApplication;
	private LoadingDialog mLoadingDialog;

	private NewsTask nTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnnotationContentView(R.layout.activity_speak);
		prepare();
	}

	private void prepare() {
		titleNameTV.setText(R.string.action_title4);
		mApplication = (DiaryApplication) getApplication();
		// Must exist before initList starts the task, because the listener's onPreExecute shows
		// this dialog.
		mLoadingDialog = new LoadingDialog(this, "");
		initList();
	};

	private void initList() {
		mAdapter = new TitleAdapter(this);
		listView.setAdapter(mAdapter);
		// setDividerHeight takes pixels, so the gap is 20 px regardless of screen density.
		listView.setDividerHeight(20);
		// Empty id and category "0" are sent as the request parameters; the reply's items fill
		// mAdapter.
		executeNewsTask("", "0");
	}

	@OnClick(R.id.title_back)
	public void popView(View view) {
		pop(this);
	}

	@OnItemClick(R.id.speak_list)
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This list has no header, so the clicked position is used directly as the adapter index.
		News entity = mAdapter.getItem(position);
		if (entity != null) {
			// Category id and the encoded name are appended to the URL.
			open("usm://seed-diary.com/speak/child?categoryId="
					+ entity.getCategoryID() + "&title="
					+ Uri.encode(entity.getCategoryName()));
		}
	}

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever the dialog showed before.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	private void executeNewsTask(String id, String categoryid) {
		nTask = new NewsTask(this);
		TaskParams param = new TaskParams();
		param.put("opttype", DiaryConfig.OPT_TYPE_SPEAK);
		param.put("id", id);
		param.put("category", categoryid);
		nTask.setListener(new OnNewsTaskListener());
		nTask.execute(param);
	}

	private void onNewsTaskSuccess(Result result) {
		// Only status "10003" is treated as a list reply; any other status shows the feedback
		// string as a toast and leaves the list visible with its current items.
		if (result.getStatus().equals("10003")) {

			List<News> mList = JSON.parseArray(result.getFeedBackResult(),
					News.class);

			// An empty array switches the screen to the empty image instead of a blank list.
			if (mList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				emptyImage.setVisibility(View.VISIBLE);
			}
			mAdapter.setData(mList);

		} else {
			UITool.showCustomToast(this, result.getFeedBackResult());
			listView.setVisibility(View.VISIBLE);
		}
		// Dismissed after either branch, matching the show in onPreExecute.
		mLoadingDialog.dismiss();

	};

	private void onNewsTaskFailure(String errorMsg) {
		mLoadingDialog.dismiss();
 
		UITool.showCustomToast(this, errorMsg);
	}

	private class OnNewsTaskListener extends TaskAdapter {
		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
			showLoadingDialog(getString(R.string.loading));
		}

		@Override
		public void onPostExecute(BaseTask task, TaskResult result) {
			super.onPostExecute(task, result);
			// The cast holds because this listener is attached only to the NewsTask built in
			// executeNewsTask.
			NewsTask _task = (NewsTask) task;
			if (result == TaskResult.OK) {
				onNewsTaskSuccess(_task.getResult());
			} else {
				onNewsTaskFailure(_task.getErrorMsg());
			}
		}

	}

	public class TitleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Starts empty so getCount returns 0 before the first reply arrives.
		 */
		private List<News> dataSource = new ArrayList<News>();

		public TitleAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setData(List<News> data) {
			// Null becomes an empty list so getCount and getItem need no null checks; a non-null
			// list is kept by reference.
			this.dataSource = data == null ? new ArrayList<News>() : data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.dataSource.size();
		}

		@Override
		public News getItem(int position) {
			return this.dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and their title view is cached in a ViewHolder tag;
			// recycled rows reuse that holder instead of searching the view tree again.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.adapter_speak,
						null);
				viewHolder = new ViewHolder();
				viewHolder.titleTV = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			News entity = this.dataSource.get(position);
			// Shows the category name, the same value onListItemClick passes as the child screen's
			// title.
			viewHolder.titleTV.setText(entity.getCategoryName());

			return convertView;
		}

		class ViewHolder {
			public TextView titleTV;
		}
	}

}
