/*
 * Reuses BaseGridAdapter's binding of "title" and "icon" but inflates the list row layout and
 * finds its views by that layout's ids.
 */
package com.braletor.lmsp.tab.fawn.adapter;

import android.content.Context;

import com.braletor.lmsp.R;

import java.util.List;
import java.util.Map;

/**
 * 列表菜单的行：显示"title"和按名称"icon"取得的图标（没有时用icon_default_tab）
 */
public class BaseListAdapter extends BaseGridAdapter {

	public BaseListAdapter(Context context, List<Map> data) {
		super(context, data, R.layout.tab_base_list_item, R.id.base_list_img, R.id.base_list_text);
	}
}
