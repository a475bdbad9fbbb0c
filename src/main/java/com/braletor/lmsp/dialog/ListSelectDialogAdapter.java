/*
 * Binds each map in the list to one dialog row: the row shows the map's "title" and marks the row
 * whose "id" matches the selected id. It also carries a dialog id that ListSelectDialog hands back
 * to its listener, so the click callback can tell which list was shown.
 */
package com.braletor.lmsp.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletor.lmsp.R;

import java.util.List;
import java.util.Map;

/**
 * 列表选择框的行：显示"title"，"id"等于selectId的行带选中标记
 */
public class ListSelectDialogAdapter extends BaseAdapter {

	private Context mContext;
	private int mDialogId;
	private List<Map> mData;
	/**
	 * Compared as text against String.valueOf of each row's "id".
	 */
	private String mSelectId;

	public ListSelectDialogAdapter(Context context, int dialogId, List<Map> data, String selectId) {
		mContext = context;
		mDialogId = dialogId;
		mData = data;
		mSelectId = selectId;
	}

	public int getDialogId() {
		return mDialogId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Map getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both its text and its mark are reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_item_dialog, parent, false);
		}
		Map item = mData.get(position);
		((TextView) convertView.findViewById(R.id.list_item_dialog_text)).setText(String.valueOf(item.get("title")));
		convertView.findViewById(R.id.list_item_dialog_icon).setVisibility(
				String.valueOf(item.get("id")).equals(mSelectId) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
