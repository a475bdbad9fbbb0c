/*
 * Shows how many diary entries the current user has in each of five category groups and nine fixed
 * sub-types over a chosen date range, and opens a detail list for a tile when it is tapped. The
 * header tabs pick last seven days, last thirty days, empty dates, or a custom range chosen in two
 * date dialogs. Every range change ends in queryCount, which writes the counts as text into the
 * tiles. The tap handlers later read those texts back. startDate and endDate are shared by the
 * query, the dialogs and the detail link, so the link always carries the range last set.
 */
package com.renraro.seed.diary.ui.chart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.utils.LogUtils;
import com.braletor.lmsp.android.utils.StringUtils;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnClick;
import com.braletor.lmsp.dialog.DateSelectDialog;
import com.renraro.seed.diary.DiaryApplication;
import com.renraro.seed.diary.R;
import com.renraro.seed.diary.common.UITool;
import com.renraro.seed.diary.model.Category;
import com.renraro.seed.diary.widget.view.SlantTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 统计图表
 */
public class ChartActivity extends USMActivity {
	/** 开始时间 */
	private static final int START_DATE = 1;
	/** 结束时间 */
	private static final int END_DATE = 2;
	
	@ViewInject(R.id.title_name)
	private TextView titleNameTV;
	@ViewInject(R.id.chart_golden)
	private SlantTextView goldenValueTv;
	@ViewInject(R.id.chart_wood)
	private SlantTextView woodValueTv;
	@ViewInject(R.id.chart_water)
	private SlantTextView waterValueTv;
	@ViewInject(R.id.chart_fire)
	private SlantTextView fireValueTv;
	@ViewInject(R.id.chart_soil)
	private SlantTextView soilValueTv;
	@ViewInject(R.id.chart_dw)
	private SlantTextView dwValueTv;
	@ViewInject(R.id.chart_qs)
	private SlantTextView qsValueTv;
	@ViewInject(R.id.chart_pa)
	private SlantTextView paValueTv;
	@ViewInject(R.id.chart_qt)
	private SlantTextView qtValueTv;
	@ViewInject(R.id.chart_gr)
	private SlantTextView grValueTv;
	@ViewInject(R.id.chart_ry)
	private SlantTextView ryValueTv;
	@ViewInject(R.id.chart_hy)
	private SlantTextView hyValueTv;
	@ViewInject(R.id.chart_fz)
	private SlantTextView fzValueTv;
	@ViewInject(R.id.chart_jk)
	private SlantTextView jkValueTv;
	@ViewInject(R.id.custom_layout)
	private LinearLayout customLayout;
	@ViewInject(R.id.custom_start_date)
	private TextView customStartTV;
	@ViewInject(R.id.custom_end_date)
	private TextView customEndTV;
	@ViewInject(R.id.header_title_layout)
	private LinearLayout headerLayout;
	
	
	/**
	 * Set in prepare before any query, since queryCount and checkSubTypeList read preferences and
	 * counts through it.
	 */
	private DiaryApplication mApplication;
	/**
	 * Replaced by a new dialog on each date tap; the listener routes the picked date by the id
	 * given at construction.
	 */
	private DateSelectDialog nDialog;
	
	/**
	 * Header tab now selected: 0 week, 1 month, 2 empty dates, 3 custom. It starts at 0 because
	 * prepare runs the seven-day query, so tapping the week tab first does nothing.
	 */
	private int selectedIndex = 0;
	/**
	 * Sub-type codes for the five group tiles, filled once by checkSubTypeList and reused for both
	 * counting and the detail link.
	 */
	private List<String> listJ;
	private List<String> listM;
	private List<String> listS;
	private List<String> listH;
	private List<String> listT;
	private String username;
	/**
	 * Kept in a sortable string form, produced by StringUtils.dateToStr or by the date dialog;
	 * reset sets both to empty strings.
	 */
	private String startDate = "";
	private String endDate = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAnnotationContentView(R.layout.activity_chart);
		prepare();
	}
	
	
	/**
	 * Runs once from onCreate after the views are injected, so the title and tiles exist before
	 * queryCount writes to them.
	 */
	private void prepare(){
		titleNameTV.setText("看懂自己");
		mApplication = (DiaryApplication) getApplication();
		username = mApplication.getShare("username", "");
		
		// Default range is seven days back to today, matching selectedIndex 0 and the handler in
		// onClickWeek.
		startDate = StringUtils.dateToStr(mApplication.addDate(new Date(), -7));
		endDate = StringUtils.dateToStr(new Date());
		LogUtils.e("startDate:"+startDate);
		LogUtils.e("endDate:"+endDate);
		queryCount(startDate, endDate);
	}
	
	
	private void initFiveElements(){
		Animation fireAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_1);
		fireAnimation.setFillAfter(true);
		fireValueTv.setAnimation(fireAnimation);
		
		Animation soilAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_2);
		soilAnimation.setFillAfter(true);
		soilValueTv.setAnimation(soilAnimation);
		
		Animation goldenAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_3);
		goldenAnimation.setFillAfter(true);
		goldenValueTv.setAnimation(goldenAnimation);
		
		Animation waterAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_4);
		waterAnimation.setFillAfter(true);
		waterValueTv.setAnimation(waterAnimation);
	}
	
	private void initNineElements(){
		Animation fireAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_1);
		fireAnimation.setFillAfter(true);
		fireValueTv.setAnimation(fireAnimation);
		
		Animation soilAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_2);
		soilAnimation.setFillAfter(true);
		soilValueTv.setAnimation(soilAnimation);
		
		Animation goldenAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_3);
		goldenAnimation.setFillAfter(true);
		goldenValueTv.setAnimation(goldenAnimation);
		
		Animation waterAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_five_4);
		waterAnimation.setFillAfter(true);
		waterValueTv.setAnimation(waterAnimation);
	}
	
	/**
	 * 获取本人指定时间范围内各类事件的总数
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 */
	private void queryCount(String startDate, String endDate){
		// Each group count is one query over all sub-type codes of that group, so the lists must
		// be built first.
		int valueJ,valueM,valueS,valueH,valueT;
		checkSubTypeList();
		valueJ = mApplication.queryCountByType(username, startDate, endDate, listJ);
		valueM = mApplication.queryCountByType(username, startDate, endDate, listM);
		valueS = mApplication.queryCountByType(username, startDate, endDate, listS);
		valueH = mApplication.queryCountByType(username, startDate, endDate, listH);
		valueT = mApplication.queryCountByType(username, startDate, endDate, listT);
		// Group J goes to the golden tile, M to wood, S to water, H to fire and T to soil; the
		// click handlers open the same lists.
		goldenValueTv.setText(String.valueOf(valueJ));
		woodValueTv.setText(String.valueOf(valueM));
		waterValueTv.setText(String.valueOf(valueS));
		fireValueTv.setText(String.valueOf(valueH));
		soilValueTv.setText(String.valueOf(valueT));
		
		int dwCount,qsCount,paCount,qtCount,grCount,ryCount,hyCount,fzCount,jkCount;
		// The nine single-code tiles are counted one code at a time, independent of the preference
		// lists.
		dwCount = mApplication.queryCountByType(username, startDate, endDate, "GDW");
		qsCount = mApplication.queryCountByType(username, startDate, endDate, "GQS");
		paCount = mApplication.queryCountByType(username, startDate, endDate, "GPA");
		qtCount = mApplication.queryCountByType(username, startDate, endDate, "QT");
		grCount = mApplication.queryCountByType(username, startDate, endDate, "GGR");
		ryCount = mApplication.queryCountByType(username, startDate, endDate, "GRH");
		hyCount = mApplication.queryCountByType(username, startDate, endDate, "GHY");
		fzCount = mApplication.queryCountByType(username, startDate, endDate, "GFZ");
		jkCount = mApplication.queryCountByType(username, startDate, endDate, "GJK");
		
		// These texts are parsed back as integers by the tile click handlers, so only numbers may
		// be written here.
		dwValueTv.setText(String.valueOf(dwCount));
		qsValueTv.setText(String.valueOf(qsCount));
		paValueTv.setText(String.valueOf(paCount));
		qtValueTv.setText(String.valueOf(qtCount));
		grValueTv.setText(String.valueOf(grCount));
		ryValueTv.setText(String.valueOf(ryCount));
		hyValueTv.setText(String.valueOf(hyCount));
		fzValueTv.setText(String.valueOf(fzCount));
		jkValueTv.setText(String.valueOf(jkCount));
	}
	
	/**
	 * Builds the lists once; after that all five are non-null and the early return keeps them,
	 * even when the preference was empty and the lists stayed empty.
	 */
	private void checkSubTypeList(){
		if(listJ != null && listM != null && listS != null
				&& listH != null && listT != null){
			return;
		}
		listJ = new ArrayList<String>();
		listM = new ArrayList<String>();
		listS = new ArrayList<String>();
		listH = new ArrayList<String>();
		listT = new ArrayList<String>();
		// The preference holds a JSON array of Category objects; categories with code J and small
		// codes a and b give listJ [a, b], and codes other than the five are dropped.
		String _logSubtype = mApplication.getShare("log_sub_type", "");
		if(!TextUtils.isEmpty(_logSubtype)){
			List<Category> dialogData = JSON.parseArray(_logSubtype, Category.class);
			for (Category category : dialogData) {
				String categoryCode = category.getCategoryCode();
				if(categoryCode.equals("J")){
					listJ.add(category.getSmallCode());
				}else if(categoryCode.equals("M")){
					listM.add(category.getSmallCode());
				}else if(categoryCode.equals("S")){
					listS.add(category.getSmallCode());
				}else if(categoryCode.equals("H")){
					listH.add(category.getSmallCode());
				}else if(categoryCode.equals("T")){
					listT.add(category.getSmallCode());
				}
			}
		}
	}
	
	/**
	 * 清除已经选中的标记 
	 */
	private void clearSelected(){
		// Every child of the header row is cast to TextView, so the row must hold only TextViews.
		int count = headerLayout.getChildCount();
		for(int i=0;i<count;i++){
			((TextView)headerLayout.getChildAt(i)).setBackgroundResource(R.drawable.style_chart_header);
		}
	}
	
	@OnClick(R.id.title_back)
	public void popView(View view){
		pop(this);
	}
	
	/**
	 * 最近一周
	 * @param view
	 */
	@OnClick(R.id.header_week)
	public void onClickWeek(View view){
		// Runs only when another tab was selected, so repeated taps don't re-query.
		if(selectedIndex != 0){
			clearSelected();
			customLayout.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.common_chart_header_select);
			startDate = StringUtils.dateToStr(mApplication.addDate(new Date(), -7));
			endDate = StringUtils.dateToStr(new Date());
			queryCount(startDate, endDate);
			selectedIndex = 0;
		}
	}
	
	/**
	 * 最近一个月
	 * @param view
	 */
	@OnClick(R.id.header_month)
	public void onClickMonth(View view){
		if(selectedIndex != 1){
			clearSelected();
			customLayout.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.common_chart_header_select);
			// Same as the week tab with a thirty-day span.
			startDate = StringUtils.dateToStr(mApplication.addDate(new Date(), -30));
			endDate = StringUtils.dateToStr(new Date());
			queryCount(startDate, endDate);
			selectedIndex = 1;
		}
	}
	
	@OnClick(R.id.header_all)
	public void onClickAll(View view){
		if(selectedIndex != 2){
			// reset leaves both dates empty, so this tab queries and links with empty strings.
			reset();
			customLayout.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.common_chart_header_select);
			queryCount(startDate, endDate);
			selectedIndex = 2;
		}
	}
	
	/**
	 * 自定义时间段
	 * @param view
	 */
	@OnClick(R.id.header_custom)
	public void onClickCustom(View view){
		// No selectedIndex check here, so each tap toggles the date panel and clears the range
		// again. Tiles keep their old counts until both dates are picked.
		reset();
		view.setBackgroundResource(R.drawable.common_chart_header_select);
		toggleCustomLayout();
		customStartTV.setText("开始日期:");
		customEndTV.setText("结束日期:");
		selectedIndex = 3;
	}
	
	@OnClick(R.id.custom_start_date)
	public void onClickCustomStart(View view){
		// After reset startDate is empty, so the dialog gets an empty preset on the first pick.
		showDateSelectDialog("请选择开始日期", START_DATE, startDate);
	}
	
	@OnClick(R.id.custom_end_date)
	public void onClickCustomEnd(View view){
		showDateSelectDialog("请选择结束日期", END_DATE, endDate);
	}
	
	@OnClick(R.id.chart_golden)
	public void onClickGolden(View view){
		SlantTextView sTV = (SlantTextView)view;
		// The tile text is always the number written by queryCount, so parseInt reads the count
		// shown.
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			// A group tile passes all its sub-type codes to the detail screen.
			openActivity(listJ);
		}
	}
	
	@OnClick(R.id.chart_wood)
	public void onClickWood(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity(listM);
		}
	}
	
	@OnClick(R.id.chart_water)
	public void onClickWater(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity(listS);
		}
	}
	
	@OnClick(R.id.chart_fire)
	public void onClickFire(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity(listH);
		}
	}
	
	@OnClick(R.id.chart_soil)
	public void onClickSoil(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity(listT);
		}
	}
	
	@OnClick(R.id.chart_dw)
	public void onClickDW(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			// Single-code tiles pass their fixed code, the same one used for counting in
			// queryCount.
			openActivity("GDW");
		}
	}
	
	@OnClick(R.id.chart_qs)
	public void onClickQS(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GQS");
		}
	}
	
	@OnClick(R.id.chart_pa)
	public void onClickPA(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GPA");
		}
	}
	
	@OnClick(R.id.chart_qt)
	public void onClickQT(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("QT");
		}
	}
	
	@OnClick(R.id.chart_gr)
	public void onClickGR(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GGR");
		}
	}
	
	@OnClick(R.id.chart_ry)
	public void onClickRY(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GRH");
		}
	}
	
	@OnClick(R.id.chart_hy)
	public void onClickHY(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GHY");
		}
	}
	
	@OnClick(R.id.chart_fz)
	public void onClickFZ(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GFZ");
		}
	}
	
	@OnClick(R.id.chart_jk)
	public void onClickJK(View view){
		SlantTextView sTV = (SlantTextView)view;
		int count = Integer.parseInt(sTV.getText().toString());
		if(count == 0){
			UITool.showCustomToast(this, "没有日记!");
		}else{
			openActivity("GJK");
		}
	}

	/**
	 * Clears the tab highlights and both dates; callers then highlight the tapped tab themselves.
	 */
	private void reset(){
		clearSelected();
		startDate = "";
		endDate = "";
	}
	
	private void toggleCustomLayout(){
		// Only VISIBLE counts as shown; GONE or INVISIBLE both switch to VISIBLE.
		int visibility = customLayout.getVisibility();
		if(visibility == View.VISIBLE){
			customLayout.setVisibility(View.GONE);
		}else{
			customLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Queries only once both dates are set. An end earlier than the start (lexical string compare)
	 * is passed swapped, so the start given to queryCount is never after the end.
	 */
	private void doCustomQuery(){
		if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
			if(endDate.compareTo(startDate) < 0){
				queryCount(endDate, startDate);
			}else{
				queryCount(startDate, endDate);
			}
		}
	}
	
	/**
	 * dialogId must be START_DATE or END_DATE; onSelect ignores any other id.
	 */
	private void showDateSelectDialog(String dialogTitle, int dialogId, String selectDate){
		nDialog = new DateSelectDialog(this, dialogId, selectDate);
		nDialog.setTitle(dialogTitle);
		nDialog.setTitleLineVisibility(View.GONE);
		nDialog.setOnDateSelectListener(new OnDateSelectDialogListener());
		nDialog.show();
	}
	
	
	private void openActivity(String subType){
		// The link carries the range in date order, as doCustomQuery passes it to queryCount, and
		// it carries empty strings after reset.
		boolean swap = endDate.compareTo(startDate) < 0;
		open("usm://seed-diary.com/chart/KnowDetail?startdate="+(swap ? endDate : startDate)+"&enddate="+(swap ? startDate : endDate)+"&subtype="+subType);
	}
	
	private void openActivity(List<String> subType){
		// The codes are joined with a backtick separator into one subtype parameter.
		String mSub = StringUtils.listToStr(subType, "`");
		boolean swap = endDate.compareTo(startDate) < 0;
		open("usm://seed-diary.com/chart/KnowDetail?startdate="+(swap ? endDate : startDate)+"&enddate="+(swap ? startDate : endDate)+"&subtype="+mSub);
	}
	
	/**
	 * Each pick updates its label and field, then doCustomQuery refreshes the counts if the other
	 * date is set too.
	 */
	private class OnDateSelectDialogListener implements DateSelectDialog.OnDateSelectListener{
		@Override
		public void onSelect(int dialogId, String date) {
			switch(dialogId){
			case START_DATE:
				customStartTV.setText("开始日期:"+date);
				startDate = date;
				doCustomQuery();
				break;
			case END_DATE:
				customEndTV.setText("结束日期:"+date);
				endDate = date;
				doCustomQuery();
				break;
			}
		}
	}
}
