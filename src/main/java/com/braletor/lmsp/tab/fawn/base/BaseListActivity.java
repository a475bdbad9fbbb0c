/*
 * Shows a tab's child menu as a titled list. The child array is passed as a JSON string extra,
 * parsed into mListData, and given to BaseListAdapter. Tapping a row opens the url of the entry at
 * that position.
 */
package com.braletor.lmsp.tab.fawn.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.usm.component.USMTabRootActivity;
import com.braletor.lmsp.android.utils.LogUtils;
import com.braletor.lmsp.android.utils.ParserUtils;
import com.braletor.lmsp.tab.fawn.adapter.BaseListAdapter;

import java.util.List;
import java.util.Map;

public class BaseListActivity extends USMTabRootActivity {

   private ListView mListView;
   private TextView mTitleView;
   private List<Map>mListData;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tab_base_list);


      Intent it = getIntent();

      prepareTitle(it);
      prepareListView(it);
   }

   private void prepareTitle(Intent it) {
      String title = it.getStringExtra("title");
      mTitleView = (TextView)findViewById(R.id.title_text);
      mTitleView.setText(title);
   }

   private void prepareListView(Intent it) {
      String childParam = it.getStringExtra("childParam");
      mListData =  ParserUtils.jsonStrToList(childParam);
      
      mListView = (ListView)findViewById(R.id.base_list);
      // A cache colour hint of 0 makes the list draw its scroll cache as transparent.
      mListView.setCacheColorHint(0);
      mListView.setOnItemClickListener(mOnClickListener);
      mListView.setAdapter(new BaseListAdapter(this,mListData));
   }

   private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
         clickListItem(position);
      }
   };
   
   private void clickListItem(int position) {
      // The adapter is built from mListData itself, so the row position indexes it directly; this
      // lookup is outside the try, so only failures in open reach the toast.
      String _url = mListData.get(position).get("url").toString();
      try{
         open(_url);
      }catch(Exception e){
         LogUtils.e(e.toString());
         Toast.makeText(this, "功能模块不存在!", Toast.LENGTH_SHORT).show();
      }
   }

}
