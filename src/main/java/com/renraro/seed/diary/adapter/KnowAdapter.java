/*
 * Feeds a list view with Diary entries in a second row layout, with no click handling. Data comes
 * in through the constructor or setData, and getView reads it by position, reusing recycled rows
 * through a ViewHolder tag. The first row's image differs from every later row's. Each row's
 * subtitle is built from the entry's type the same way DiaryAdapter builds it.
 */
package com.renraro.seed.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.model.Diary;

import java.util.ArrayList;
import java.util.List;

public class KnowAdapter extends BaseAdapter {

    private Context context;
    private List<Diary> mData;
    private LayoutInflater inflater;

    private DiaryApplication mApplication;

    public KnowAdapter(Context context,DiaryApplication application, List<Diary> data) {
        this.context = context;
        this.mApplication = application;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0.
        if(data==null){
            mData = new ArrayList<>();
        }else{
            mData = data;
        }
    }

    public void setData(List<Diary> data){
        if(data==null){
            mData = new ArrayList<>();
        }else{
            mData = data;
        }
        // Makes the attached view redraw from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Diary getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id changes when its entry moves.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and caches the child views only when no row is offered for reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_knowself, null);
            viewHolder = new ViewHolder();

            viewHolder.dateTitleTV = (TextView) view.findViewById(R.id.date_title);
            viewHolder.timeLineTV = (TextView) view.findViewById(R.id.timeline_title);
            viewHolder.subTitleTV = (TextView) view.findViewById(R.id.sub_title);
            viewHolder.contentTextTV=(TextView) view.findViewById(R.id.content_title);
            viewHolder.imageView=(ImageView) view.findViewById(R.id.time_one);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Diary item = mData.get(position);
        viewHolder.dateTitleTV.setText(item.getcDate());
        viewHolder.timeLineTV.setText(item.getTimeLine());
        String subTypeText = item.getLogSubType();

        // Both branches set the image because rows are recycled: a row that showed position 0 and
        // is reused at position 5 must lose the first drawable.
        if(position==0){
            viewHolder.imageView.setImageResource(R.drawable.common_knowself_timetwo);
        }else{
            viewHolder.imageView.setImageResource(R.drawable.common_knowself_timeone);
        }

        // WARFAVE_ENTRY entries get the first prefix and use getLogType2OtherName in the label
        // lookup; every other type gets the second prefix and an empty string.
        if(item.getLogType() == DiaryConfig.WARFAVE_ENTRY){
            subTypeText = "资粮: "+mApplication.getSubTypeValue(subTypeText,item.getLogType2OtherName());
        }else{
            subTypeText = "功课: "+mApplication.getSubTypeValue(subTypeText, "");
        }
        viewHolder.subTitleTV.setText(subTypeText);
        viewHolder.contentTextTV.setText(item.getDetail());

        return view;
    }

    /**
     * Holds one row's child views, stored as the row's tag.
     */
    static class ViewHolder {
        public TextView dateTitleTV;
        public TextView timeLineTV;
        public TextView subTitleTV;
        public TextView contentTextTV;
        public ImageView imageView;
    }
}
