/*
 * Binds a list of maps to cells that show the map's "title" and an image found by name from its
 * "icon" value. FileTool falls back to icon_default_tab when that name is not found. The public
 * constructor uses the grid cell layout. The protected one lets a subclass supply another layout
 * and the ids of its image and text views, which getView looks up.
 */
package com.braletor.lmsp.tab.fawn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletor.lmsp.R;
import com.braletor.lmsp.tool.FileTool;

import java.util.List;
import java.util.Map;

/**
 * 格子菜单的单元格：显示"title"和按名称"icon"取得的图标（没有时用icon_default_tab）
 */
public class BaseGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<? extends Map> mData;
	private int mLayout;
	private int mImgId;
	private int mTextId;

	public BaseGridAdapter(Context context, List<Map<String, Object>> data) {
		this(context, data, R.layout.tab_base_grid_item, R.id.base_grid_img, R.id.base_grid_text);
	}

	/**
	 * imgId and textId must name an ImageView and a TextView inside layout, or the casts in
	 * getView fail.
	 */
	protected BaseGridAdapter(Context context, List<? extends Map> data, int layout, int imgId, int textId) {
		mContext = context;
		mData = data;
		mLayout = layout;
		mImgId = imgId;
		mTextId = textId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell keeps its views; the text and the image are both set again below.
			convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
		}
		Map item = mData.get(position);
		((TextView) convertView.findViewById(mTextId)).setText(String.valueOf(item.get("title")));
		((ImageView) convertView.findViewById(mImgId)).setImageResource(
				FileTool.getDrawableID(String.valueOf(item.get("icon")), "icon_default_tab"));
		return convertView;
	}
}
