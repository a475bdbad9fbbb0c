/*
 * Shows a tab's child menu as pages of a three-column grid, nine items per page, inside a
 * horizontally paging XPager with an XPagerControl indicator. The child array arrives as a JSON
 * string extra and is parsed into mGridData, then sliced into one grid per page. Scroll events
 * keep the control's position and current page in step with the pager. A tap is mapped back to an
 * absolute item from the control's current page plus the position within that page, and that
 * item's url is opened.
 */
package com.braletor.lmsp.tab.fawn.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.usm.component.USMTabRootActivity;
import com.braletor.lmsp.android.utils.LogUtils;
import com.braletor.lmsp.android.utils.ParserUtils;
import com.braletor.lmsp.pager.xpager.XPager;
import com.braletor.lmsp.pager.xpager.XPagerControl;
import com.braletor.lmsp.tab.fawn.adapter.BaseGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseGridActivity extends USMTabRootActivity {
   private XPager pager;
   private XPagerControl control;
   private FrameLayout topbarLayout;

   private TextView mTitleView;
   private List<Map> mGridData;
   /**
    * Static, so all instances share it; initPageCount recomputes it before preparePager and the
    * page loop read it.
    */
   private static int APP_PAGE_COUNT;
   private int APP_SINGLE_COUNT = 9;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tab_base_grid_content);

      Intent it = getIntent();

      prepareTitle(it);
      prepareGridView(it);
   }

   private void prepareTitle(Intent it) {
      String title = it.getStringExtra("title");

      mTitleView = (TextView) findViewById(R.id.title_text);
      mTitleView.setText(title);
      topbarLayout = (FrameLayout) this.findViewById(R.id.base_list_title);

   }

   private void preparePager() {
      control = (XPagerControl) findViewById(R.id.grid_control);
      pager = (XPager) findViewById(R.id.grid_pager);
      ViewGroup.LayoutParams lp = control.getLayoutParams();
      // 讓ControllPage隨著頁數的不同自動調整寬度
      lp.width = APP_PAGE_COUNT * 40;
      control.setLayoutParams(lp);
   }

   private void prepareGridView(Intent it) {
      String childParam = it.getStringExtra("childParam");
      mGridData =  ParserUtils.jsonStrToList(childParam);
      // Order matters: the page count must exist before preparePager sizes the control and before
      // the loop builds pages.
      initPageCount();
      preparePager();
      for (int i = 0; i < APP_PAGE_COUNT; i++) { // 需要有幾個頁面
         LinearLayout layout1 = (LinearLayout) LayoutInflater.from(this)
               .inflate(R.layout.tab_base_grid, null);

         GridView mGridView = (GridView) layout1.findViewById(R.id.home_grid);
         mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
         
         List<Map<String, Object>> singleData = getPageData(i);
         mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                clickGridItem(position);
            }

         });

         mGridView.setAdapter(new BaseGridAdapter(this, singleData));
         mGridView.setNumColumns(3);
         pager.addView(layout1);
      }
      control.setNumPages(pager.getChildCount());

      pager.addOnScrollListener(new XPager.OnScrollListener() {

         public void onScroll(int scrollX) {
            // Scale is total content width over control width. For example, three 480-wide pages
            // with a 120-wide control give a scale of 12, so scrollX 960 moves the control to
            // position 80.
            float scale = (float)(pager.getPageWidth()*pager.getChildCount()) / control.getWidth();
            control.setPosition((int)(scrollX/scale));
         }

         public void onViewScrollFinished(int currentPage) {
            control.setCurrentPage(currentPage);
         }
      });
   }
   private void initPageCount(){
      int count = mGridData.size();
      // Ceiling division: 20 items give 20/9 = 2 with remainder 2, so 3 pages; 18 items give
      // exactly 2; an empty list gives 0 pages.
      APP_PAGE_COUNT = count % APP_SINGLE_COUNT > 0 ? count / APP_SINGLE_COUNT + 1
            : count / APP_SINGLE_COUNT;
   }
   private List<Map<String,Object>> getPageData(int currPage) {
      int mCount;
      List<Map<String,Object>>  lm = new ArrayList<Map<String,Object>>();
      int allCount  = mGridData.size();
      // For page 2 with 20 items, the slice starts at 18, nextCount is 27 and the end is capped at
      // 20, so it holds items 18 and 19.
      int nextCount = (currPage+1)*APP_SINGLE_COUNT;
      mCount = allCount < nextCount ? allCount : nextCount;
      for(int j=currPage*APP_SINGLE_COUNT;j < mCount;j++){
            lm.add(mGridData.get(j));
      }
      return lm;
   }

   private void clickGridItem(int position) {
      int currentPage = control.getCurrentPage();
      // Grid positions restart at 0 on each page, so position 4 on page 1 is item 9*1+4 = 13.
      int currentModulePosition = APP_SINGLE_COUNT * currentPage + position;
      // The url lookup sits outside the try, so only failures inside open are logged and shown as
      // a toast.
      String _url = mGridData.get(currentModulePosition).get("url").toString();
      try{
         open(_url);
      }catch(Exception e){
         LogUtils.e(e.toString());
         Toast.makeText(this, "功能模块不存在!", Toast.LENGTH_SHORT).show();
      }
   }

}
