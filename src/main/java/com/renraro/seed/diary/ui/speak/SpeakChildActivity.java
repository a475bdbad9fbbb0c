/*
 * Lists the articles of one speak category, whose id and name arrive as the route parameters
 * "categoryId" and "title". It adds a header showing the category name and a footer, then requests
 * the category's items through NewsTask with OPT_TYPE_SPEAK. The listener shows a loading dialog,
 * and both outcomes dismiss it. A reply with status "10003" is parsed into News items, which are
 * shown by title. Tapping an item opens the detail web screen with that item's detail link and
 * title.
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

public class SpeakChildActivity extends USMActivity {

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

	/**
	 * Read once in prepare and sent as the request's category.
	 */
	private String categoryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnnotationContentView(R.layout.activity_speak_child);
		prepare();
	}

	private void prepare() {
		titleNameTV.setText(R.string.action_title4);
		mApplication = (DiaryApplication) getApplication();
		mLoadingDialog = new LoadingDialog(this, "");
		// Both values go through toString, so the route must supply both "categoryId" and "title".
		categoryId = usmParams.get("categoryId").toString();
		String title = usmParams.get("title").toString();
		initList(title);
	};

	private void initList(String title) {
		LayoutInflater inflaterHeader = LayoutInflater.from(this);
		View headerView = inflaterHeader.inflate(R.layout.view_list_header,
				null);

		View bottomView = inflaterHeader.inflate(R.layout.view_list_bottom,
				null);

		// Header and footer are added before setAdapter, which older Android versions require for
		// addHeaderView.
		listView.addHeaderView(headerView);
		listView.addFooterView(bottomView);

		TextView titleV = (TextView) headerView.findViewById(R.id.title);
		titleV.setText(title);

		mAdapter = new TitleAdapter(this);
		listView.setAdapter(mAdapter);

		executeNewsTask("", categoryId);
	}

	@OnClick(R.id.title_back)
	public void popView(View view) {
		pop(this);
	}

	@OnItemClick(R.id.speak_list)
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the header view takes list position 0
		int index = position - 1;
		// Tapping the first article gives position 1 and index 0; the header gives -1 and the
		// footer gives getCount(), and the range check rejects both.
		if (index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		News entity = mAdapter.getItem(index);
		if (entity != null) {
			// Article detail and title are encoded into the URL.
			open("usm://seed-diary.com/news/detail?xurl=" + Uri.encode(entity.getDetail())
					+ "&title=" + Uri.encode(entity.getTitle()));
		}
	}

	protected void showLoadingDialog(String text) {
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
		// string as a toast and leaves the list visible.
		if (result.getStatus().equals("10003")) {

			List<News> mList = JSON.parseArray(result.getFeedBackResult(),
					News.class);

			// Hiding the ListView also hides the header and footer, so an empty category shows
			// only the empty image.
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
		private List<News> dataSource = new ArrayList<News>();

		public TitleAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setData(List<News> data) {
			// Null becomes an empty list so the click range check and getView work without null
			// checks.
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
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.adapter_speak,
						null);
				// The background is set only on newly inflated rows; recycled rows keep it from
				// their first inflation.
				convertView.setBackgroundResource(R.drawable.style_base_item_bg);
				viewHolder = new ViewHolder();
				viewHolder.titleTV = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.mView = convertView
						.findViewById(R.id.diveder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			News entity = this.dataSource.get(position);
			// Set on every bind so a recycled row always shows the diveder view.
			viewHolder.mView.setVisibility(View.VISIBLE);
			// Shows the article title here, while SpeakActivity's adapter shows the category name
			// in the same row layout.
			viewHolder.titleTV.setText(entity.getTitle());

			return convertView;
		}

		class ViewHolder {
			public TextView titleTV;
			public View mView;
		}
	}

}
