/*
 * A dialog that shows a list of map rows and, when one is tapped, closes and reports that row to a
 * single listener. The constructor inflates the layout and wires the row click handler. setAdapter
 * and setOnListItemClickListener must both be called before the first tap, because the handler
 * reads the adapter and calls the listener without checking either.
 */
package com.braletor.lmsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braletor.lmsp.R;

import java.util.Map;

/**
 * 列表选择框：点击一行回调该行的"title"和"id"并关闭
 */
public class ListSelectDialog extends Dialog {

	private TextView mTitle;
	private View mTitleLine;
	private ListView mListView;
	private OnDialogListItemClickListener mListener;

	public ListSelectDialog(Context context) {
		super(context, R.style.confirm_style);
		setContentView(R.layout.common_list_dialog);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mTitleLine = findViewById(R.id.dialog_generic_view_titleline);
		mListView = (ListView) findViewById(R.id.list_dialog);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because setAdapter only accepts a ListSelectDialogAdapter. Its
				// dialog id lets one listener tell apart several dialogs that share it.
				ListSelectDialogAdapter adapter = (ListSelectDialogAdapter) parent.getAdapter();
				Map item = adapter.getItem(position);
				// The dialog is dismissed before the listener runs, so the listener always sees it
				// closed.
				dismiss();
				// String.valueOf turns a missing key into the text "null" instead of passing null
				// to the listener.
				mListener.onItemClick(adapter.getDialogId(), position,
						String.valueOf(item.get("title")), String.valueOf(item.get("id")));
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/** 设置标题下横线的可见性 */
	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setAdapter(ListSelectDialogAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnListItemClickListener(OnDialogListItemClickListener listener) {
		mListener = listener;
	}

	public interface OnDialogListItemClickListener {
		/**
		 * @param dialogId 适配器的对话框id
		 * @param position 行号
		 * @param title 该行"title"
		 * @param selectId 该行"id"
		 */
		public void onItemClick(int dialogId, int position, String title, String selectId);
	}
}
