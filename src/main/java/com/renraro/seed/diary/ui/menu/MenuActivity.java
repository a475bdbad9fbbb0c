/*
 * Shows the main menu, sends each tile tap to an in-app route through open(), and rotates a notice
 * headline in the title bar. On create it starts a NewsTask for notices. A successful reply is
 * stored as JSON in the application's share storage under "notice", and startNotice re-reads that
 * JSON, so anything stored earlier is shown at onStart before the new request returns. A Timer
 * thread cycles through the parsed list and hands each item to the main-thread handler. The
 * handler writes the title and keeps the detail link as the view's tag id for onClickNotice. The
 * timer is cancelled on stop and destroy and rebuilt on start.
 */
package com.renraro.seed.diary.ui.menu;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.task.BaseTask;
import com.braletor.lmsp.android.task.TaskParams;
import com.braletor.lmsp.android.task.TaskResult;
import com.braletor.lmsp.android.task.adapter.TaskAdapter;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.dialog.ConfirmInterface;
import com.braletor.lmsp.textview.USMTextView;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.News;
import com.renraro.seed.diary.model.Result;
import com.renraro.seed.diary.task.NewsTask;
import com.renraro.seed.diary.task.SyncTask;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends USMActivity {

	@ViewInject(R.id.title_back)
	private ImageView backBtn;

	@ViewInject(R.id.title_name)
	private TextView titleNameTV;

	@ViewInject(R.id.title_notice)
	private USMTextView titleNoticeTV;

	@ViewInject(R.id.title_seedman)
	private ImageView lowTitle;
	
	/**
	 * Replaced on each startNotice call; only the latest Timer is kept, and the previous one is
	 * cancelled first.
	 */
	private Timer timer;

	private DiaryApplication mApplication;

	private SyncTask mTask;

	private NewsTask nTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnnotationContentView(R.layout.activity_menu);
		prepare();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startNotice();
	};

	@Override
	protected void onStop() {
		super.onStop();
		cancelNotice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelNotice();
	}

	private void prepare() {
		titleNameTV.setText(R.string.app_name);
		backBtn.setVisibility(View.GONE);
		lowTitle.setVisibility(View.VISIBLE);
		mApplication = (DiaryApplication) getApplication();
		// Empty id and category are sent with OPT_TYPE_NOTICE; the reply arrives through
		// OnNewsTaskListener, which calls onNewsTaskSuccess or onNewsTaskFailure.
		executeNewsTask("", "");
		
		// The "alter_password" flag defaults to false. When it is set, an alert is shown;
		// confirming clears the flag before opening the account route, so the prompt is not raised
		// again once acknowledged.
		boolean alterPass = mApplication.getShare("alter_password",false);
	   if(alterPass){
		   UITool.showAlert(this, "提示","重置了密码,为了安全请修改密码!",new ConfirmInterface.OnClickListener() {
			
	        	@Override
	        	public void onClick() {
	        		mApplication.addShare("alter_password",false);
	        		open("usm://seed-diary.com/account");
	        	}
	        });
	   }
	};

	private void startNotice() {
		// startNotice runs on every onStart and again after each successful notice fetch, so the
		// old timer is cancelled to keep two timers from pushing notices at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		String noticeStr = mApplication.getShare("notice", "");
		if (!TextUtils.isEmpty(noticeStr)) {
			List<News> list = JSON.parseArray(noticeStr, News.class);
			if (list != null && !list.isEmpty()) {
				// The first notice appears after 1 s, then one every 3 s: with three notices they
				// show at 1 s, 4 s and 7 s, and the first returns at 10 s.
				timer.schedule(new NoticeTimerTask(list), 1000, 3000);
			}
		}
	}

	/**
	 * Relies on onStart having run startNotice, which always assigns the timer before onStop or
	 * onDestroy can be reached.
	 */
	private void cancelNotice() {
		timer.cancel();
	}

	/**
	 * TimerTask.run executes on the Timer's own thread, so NoticeTimerTask posts messages here and
	 * the view is touched only on the thread this Handler was created on. Code 0 carries a
	 * serialized News under "news"; other codes fall through to the default handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				News news = (News) msg.getData().get("news");
				titleNoticeTV.setText(news.getTitle());
				// The detail link is kept as the tag id so onClickNotice can build the detail
				// route without holding the News object.
				titleNoticeTV.setTagId(news.getDetail());
				break;
			}

			super.handleMessage(msg);
		};
	};

	@OnClick(R.id.title_notice)
	public void onClickNotice(View view) {
		// An empty tag id covers both a notice without detail and the state before any notice has
		// been shown.
		if(TextUtils.isEmpty(titleNoticeTV.getTagId())){
			UITool.showCustomToast(this, "没有详情");
		}else{
			// Link and title are URI-encoded so characters such as & or = in them cannot break the
			// query that NewsDetailActivity reads back as "xurl" and "title".
			open("usm://seed-diary.com/news/detail?xurl="
					+ Uri.encode(titleNoticeTV.getTagId()) + "&title="
					+ Uri.encode(titleNoticeTV.getText().toString()));
		}
		
	}

	@OnClick(R.id.write_diary)
	public void onClickWrite(View view) {
		// Today's date, formatted by StringUtils.dateToStr, is passed as the route's date
		// parameter.
		open("usm://seed-diary.com/diary/time?date="
				+ StringUtils.dateToStr(new Date()));
	}

	@OnClick(R.id.review_diary)
	public void onClickReview(View view) {
		open("usm://seed-diary.com/diary/calendar");
	}

	@OnClick(R.id.know_self)
	public void onClickKnowSelf(View view) {
		open("usm://seed-diary.com/chart");
	}

	@OnClick(R.id.speak_layout)
	public void onClickSpeak(View view) {
		open("usm://seed-diary.com/speak");
	}

	@OnClick(R.id.account_layout)
	public void onClickAccount(View view) {
		open("usm://seed-diary.com/account");
	}

	private void executeNewsTask(String id, String categoryid) {
		nTask = new NewsTask(this);
		TaskParams param = new TaskParams();
		param.put("opttype", DiaryConfig.OPT_TYPE_NOTICE);
		param.put("id", id);
		param.put("category", categoryid);
		nTask.setListener(new OnNewsTaskListener());
		nTask.execute(param);
	}

	private void onNewsTaskSuccess(Result result) {
		// Only a status equal to REQUEST_SUC_ONE counts as success; the feedback string is then
		// the notice JSON array that startNotice parses, and otherwise it is a message shown as a
		// toast.
		if (result.getStatus().equals(DiaryConfig.REQUEST_SUC_ONE)) {
			mApplication.addShare("notice", result.getFeedBackResult());
			startNotice();
		} else {
			UITool.showCustomToast(this, result.getFeedBackResult());
		}
	};

	private void onNewsTaskFailure(String errorMsg) {
		UITool.showCustomToast(this, errorMsg);
	}

	/**
	 * Round-robin over a fixed list; count is taken at construction, so the list must not change
	 * after the task is scheduled.
	 */
	private class NoticeTimerTask extends TimerTask {
		private List<News> newsList;
		private int offset = 0;
		private int count = 0;

		public NoticeTimerTask(List<News> newsList) {
			this.newsList = newsList;
			count = newsList.size();
		}

		@Override
		public void run() {
			// Reads first, then advances and wraps: with two notices the offsets run 0, 1, 0, 1
			// and so on.
			News news = newsList.get(offset);
			offset++;
			Message msg = Message.obtain();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putSerializable("news", news);
			msg.setData(bundle);
			handler.sendMessage(msg);
			if (offset >= count) {
				offset = 0;
			}
		}
	}

	private class OnNewsTaskListener extends TaskAdapter {
		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(BaseTask task) {
			super.onPreExecute(task);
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
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back calls mApplication.exit() instead of finishing only this screen, and the key is
		// reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mApplication.exit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
