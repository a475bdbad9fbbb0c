/*
 * Backs a list view with Diary entries: the constructor or setData supplies the list, getCount and
 * getItem read it, and getView fills one recycled row per entry and wires its edit button to the
 * registered OnHandleListener. The list passed in is kept as given, not copied, so later changes
 * to it show after the next notifyDataSetChanged. setOnHandleListener must be called before any
 * row's edit button is tapped, since the click handler calls the listener directly.
 */
package com.renraro.seed.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.DiaryConfig;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.model.Diary;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends BaseAdapter {
    private Context context;

    private DiaryApplication mApplication;

    private List<Diary> mData;
    private LayoutInflater inflater;

    private OnHandleListener mOnHandleListener;

    public DiaryAdapter(Context context, DiaryApplication app, List<Diary> data) {
        this.context = context;
        this.mApplication = app;
        this.inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so getCount returns 0 instead of dereferencing
        // null.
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
        // Makes the attached view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    public void setOnHandleListener(OnHandleListener l) {
        this.mOnHandleListener = l;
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
        // The position doubles as the id, so ids follow rows, not entries: an entry moved from row
        // 2 to row 0 gets id 0.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The incoming view is null only when no row can be recycled; then the layout is inflated
        // and its child views are looked up once and cached in a ViewHolder tag, so recycled rows
        // skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_diary, null);
            viewHolder = new ViewHolder();
            viewHolder.weekTitleTV = (TextView) view.findViewById(R.id.date_week_title);
            viewHolder.timeLineTV = (TextView) view.findViewById(R.id.time_line_title);
            viewHolder.diaryTitleTV = (TextView) view.findViewById(R.id.diray_title);
            viewHolder.diaryTextTV = (TextView) view.findViewById(R.id.diray_text);
            viewHolder.editBtn = (Button) view.findViewById(R.id.button_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Diary item = mData.get(position);
        viewHolder.weekTitleTV.setText(item.getcDate());
        viewHolder.timeLineTV.setText(item.getTimeLine());
        String subTypeText = item.getLogSubType();
        // Entries of type WARFAVE_ENTRY get the first prefix and a sub-type label resolved with
        // the entry's getLogType2OtherName as the second argument; all other entries get the
        // second prefix and an empty string instead.
        if(item.getLogType() == DiaryConfig.WARFAVE_ENTRY){
            subTypeText = "资粮: "+mApplication.getSubTypeValue(subTypeText,item.getLogType2OtherName());
        }else{
            subTypeText = "功课: "+mApplication.getSubTypeValue(subTypeText, "");
        }
        viewHolder.diaryTitleTV.setText(subTypeText);
        viewHolder.diaryTextTV.setText(item.getDetail());
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled button always reports the position it now shows; the entry is read from mData
        // again at click time.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Diary entity = mData.get(position);
                mOnHandleListener.onEditDiary(entity);
            }
        });
        return view;
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    static class ViewHolder {
        public TextView weekTitleTV;
        public TextView timeLineTV;
        public TextView diaryTitleTV;
        public TextView diaryTextTV;
        public Button editBtn;
    }

    /**
     * Callback through which the host handles an edit request for a row's entry.
     */
    public interface OnHandleListener {
        void onEditDiary(Diary entity);
    }
}
