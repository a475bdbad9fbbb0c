/*
 * Builds a tab bar of up to five channels from a JSON menu configuration and keeps the custom
 * channel views in step with the hosted TabHost. onCreate inflates the layout, and prepareView
 * gathers each channel's container, icon and title into three parallel lists indexed 0 to 4. setup
 * must then be called with the configuration, which adds one tab per menu entry at the same index.
 * Taps on a channel reach onClick, which restyles the row and switches the TabHost by the tag at
 * that index. The TabHost and tab bar sit in static fields so static helpers can switch tabs and
 * report heights.
 */
package com.braletor.lmsp.tab.fawn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.usm.component.USMTabActivity;
import com.braletor.lmsp.android.utils.LogUtils;
import com.braletor.lmsp.tab.fawn.common.IntentFactory;
import com.braletor.lmsp.tool.FileTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FawnTabActivity extends USMTabActivity implements View.OnClickListener{

	// title,tab order
	public static String TAB_TAG_ONE = "tabOne";
	public static String TAB_TAG_TWO = "tabTwo";
	public static String TAB_TAG_THREE = "tabThree";
	public static String TAB_TAG_FOUR = "tabFour";
	public static String TAB_TAG_FIVE = "tabFive";
	
	/**
	 * Type codes read from each menu entry: "g" and "l" carry a child array, while any other
	 * value, including "w" and "c", must carry a url.
	 */
	public static final String ITEMTYPE_GRIDMENU = "g";
	public static final String ITEMTYPE_LISTMENU = "l";
	public static final String ITEMTYPE_WEBVIEW = "w";
	public static final String ITEMTYPE_CUSTVIEW = "c";
	
	/**
	 * Static, so setCurrentTabByTag and getTabHostHeight work without an instance; it stays null
	 * until setupIntent runs for the first time.
	 */
	public static TabHost mTabHost;
	// normal colour
	final static int COLOR_NORMAL = Color.parseColor("#ffffff");
	// selected colour
	final static int COLOR_SELECTED = Color.parseColor("#ffffff");

	private LinearLayout LL1;
	private LinearLayout LL2;
	private LinearLayout LL3;
	private LinearLayout LL4;
	private LinearLayout LL5;
	
	private static LinearLayout mTabBar;
	// arrays
	private List<LinearLayout> llArrayList = new ArrayList<LinearLayout>();
	// tabIconArrays
	private List<ImageView> imgList = new ArrayList<ImageView>();
	// tabtitleArrays
	private List<TextView> textList = new ArrayList<TextView>();

	private String[] tagArray = new String[5];
	/**
	 * Indexed by tab position; setupIntent fills them and onClick reads them to restyle every
	 * channel.
	 */
	private int[] iconNormal = new int[5];
	private int[] iconPressed = new int[5];
	/**
	 * The tag for tab i is allTag[i]; setupIntent and onClick both rely on this order to tie
	 * channel i to tab i.
	 */
	private String[] allTag = new String[] {
			TAB_TAG_ONE,
			TAB_TAG_TWO,
			TAB_TAG_THREE,
			TAB_TAG_FOUR,
			TAB_TAG_FIVE};

	/**
	 * Starts on the first channel, matching the pressed icon setupIntent gives tab 0, so a first
	 * tap on channel 1 changes nothing.
	 */
	int mCurTabId = R.id.channel1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAnnotationContentView(R.layout.tab_fawn);
		// Must run before setup, which indexes the lists filled here and sets the background of
		// mTabBar.
		prepareView();
	}

	/**
	 * prepare view
	 */
	private void prepareView() {
		mTabBar = (LinearLayout)this.findViewById(R.id.i_tab_bar);
		ImageView mBut1 = (ImageView) findViewById(R.id.imageView1);
		ImageView mBut2 = (ImageView) findViewById(R.id.imageView2);
		ImageView mBut3 = (ImageView) findViewById(R.id.imageView3);
		ImageView mBut4 = (ImageView) findViewById(R.id.imageView4);
		ImageView mBut5 = (ImageView) findViewById(R.id.imageView5);
		
		TextView mCateText1 = (TextView) findViewById(R.id.textView1);
		TextView mCateText2 = (TextView) findViewById(R.id.textView2);
		TextView mCateText3 = (TextView) findViewById(R.id.textView3);
		TextView mCateText4 = (TextView) findViewById(R.id.textView4);
		TextView mCateText5 = (TextView) findViewById(R.id.textView5);
		
		LL1 = (LinearLayout) this.findViewById(R.id.channel1);
		LL2 = (LinearLayout) this.findViewById(R.id.channel2);
		LL3 = (LinearLayout) this.findViewById(R.id.channel3);
		LL4 = (LinearLayout) this.findViewById(R.id.channel4);
		LL5 = (LinearLayout) this.findViewById(R.id.channel5);
		
		LL1.setOnClickListener(this);
		LL2.setOnClickListener(this);
		LL3.setOnClickListener(this);
		LL4.setOnClickListener(this);
		LL5.setOnClickListener(this);

		// The three lists are parallel: index i in each one refers to the same channel, and
		// setupIntent and onClick depend on that.
		imgList.add(mBut1);
		imgList.add(mBut2);
		imgList.add(mBut3);
		imgList.add(mBut4);
		imgList.add(mBut5);
		
		textList.add(mCateText1);
		textList.add(mCateText2);
		textList.add(mCateText3);
		textList.add(mCateText4);
		textList.add(mCateText5);
		
		llArrayList.add(LL1);
		llArrayList.add(LL2);
		llArrayList.add(LL3);
		llArrayList.add(LL4);
		llArrayList.add(LL5);
	}

	public void setup(String uiConfig){
		uiInitMenu(uiConfig);
	}
	
	private void uiInitMenu(String uiConfig){
		try {
			JSONObject menus = new JSONObject(uiConfig);
			// Expects an object of the form {"menus":[...]}, with one entry per tab in display
			// order.
			JSONArray tabArray = menus.getJSONArray("menus");
			int tabCount = tabArray.length();
			mTabBar.setBackgroundResource(FileTool.getDrawableID("tabbar_background"));
			for(int i=0;i<tabCount; i++){
				JSONObject oj = (JSONObject) tabArray.get(i);
				String title = oj.getString("title");
				String iconStr = oj.getString("icon");
				// The pressed icon is the normal icon's name with "_p" appended, so icon "home"
				// also looks up "home_p".
				String iconPStr = iconStr+"_p";
				String type = oj.getString("type");
				int icon = FileTool.getDrawableID(iconStr,"icon_default_tab");
				int icon_p = FileTool.getDrawableID(iconPStr,"icon_default_tab_p");

				String childParam = "";
				String url = "";
				if(type.equals(ITEMTYPE_GRIDMENU) || type.equals(ITEMTYPE_LISTMENU)){
					JSONArray childArray = oj.getJSONArray("child");
					childParam = childArray.toString();
				}else{
					url = oj.getString("url");
				}
				
				// The loop index becomes the tab index, so a sixth entry makes llArrayList.get
				// throw; the catch logs it and stops the loop, and the tabs already added stay in
				// place.
				setupIntent(i,title,icon,icon_p,type,childParam,url);
			}
		} catch (final JSONException e) {
			LogUtils.e(e.toString());
		}catch (Exception e)
		{
			LogUtils.e(e.toString());
		}
		
	}
	private void setupIntent(int index,String title,int normalIcon,int pressIcon,String type,String childParam,String url) {
		this.mTabHost = getTabHost();
		// Channels start out hidden in the layout unless shown here, so only configured entries
		// appear.
		llArrayList.get(index).setVisibility(View.VISIBLE);
		this.iconNormal[index] = normalIcon;
		this.iconPressed[index] = pressIcon;
	    Intent it = IntentFactory.getInstance(this).createIntent(title, type, childParam, url);
		// Only the first tab starts with its pressed icon, which agrees with the initial value of
		// mCurTabId.
		if(index==0){
			imgList.get(index).setImageResource(pressIcon);
		}else{
			imgList.get(index).setImageResource(normalIcon);
		}
		
		textList.get(index).setText(title);
		mTabHost.addTab(buildTabSpec(allTag[index], title,normalIcon, it));

	}

	private TabHost.TabSpec buildTabSpec(String tag, String title,int icon,
			final Intent content) {
		// The TabHost's own indicator gets the title and the normal icon; the custom channel views
		// above are styled separately.
		return mTabHost.newTabSpec(tag).setIndicator(title, 
				this.getResources().getDrawable(icon)).setContent(content);
	}

	public static void setCurrentTabByTag(String tab)
	{
		mTabHost.setCurrentTabByTag(tab);	
	}
	@Override
	public void onClick(View v) {
		// A tap on the channel that is already current is ignored, so it does not reload or
		// restyle anything.
		if (mCurTabId != v.getId()) {
			// Every channel is reset to its normal look first, so exactly one channel ends up
			// highlighted.
			for(int i = 0; i < imgList.size(); i++){
				imgList.get(i).setImageResource(this.iconNormal[i]);
				textList.get(i).setTextColor(COLOR_NORMAL);
				llArrayList.get(i).setBackgroundResource(R.drawable.tabbar_background);
			}
			int checkedId = v.getId();

			if (checkedId == R.id.channel1) {
				mTabHost.setCurrentTabByTag(allTag[0]);	
				LL1.setBackgroundResource(R.drawable.tabbar_slider);
				imgList.get(0).setImageResource(this.iconPressed[0]);
				textList.get(0).setTextColor(COLOR_SELECTED);
			} else if (checkedId == R.id.channel2) {
				mTabHost.setCurrentTabByTag(allTag[1]);
				LL2.setBackgroundResource(R.drawable.tabbar_slider);
				imgList.get(1).setImageResource(this.iconPressed[1]);
				textList.get(1).setTextColor(COLOR_SELECTED);
			} else if (checkedId == R.id.channel3) {
				mTabHost.setCurrentTabByTag(allTag[2]);
				LL3.setBackgroundResource(R.drawable.tabbar_slider);
				imgList.get(2).setImageResource(this.iconPressed[2]);
				textList.get(2).setTextColor(COLOR_SELECTED);
			} else if (checkedId == R.id.channel4) {
				mTabHost.setCurrentTabByTag(allTag[3]);
				LL4.setBackgroundResource(R.drawable.tabbar_slider);
				imgList.get(3).setImageResource(this.iconPressed[3]);
				textList.get(3).setTextColor(COLOR_SELECTED);
			} else if (checkedId == R.id.channel5) {
				mTabHost.setCurrentTabByTag(allTag[4]);
				LL5.setBackgroundResource(R.drawable.tabbar_slider);
				imgList.get(4).setImageResource(this.iconPressed[4]);
				textList.get(4).setTextColor(COLOR_SELECTED);
			}
			// Remembered only after a match, although an unmatched view id would still have reset
			// all channels above.
			mCurTabId = checkedId;

		}
	}
	/**
	 * Reads the static bar, so it needs prepareView to have run; the result is 0 until layout has
	 * measured the bar.
	 */
	public static int getTabBarHeight() {
		return mTabBar.getHeight();
	}
	public static int getTabHostHeight() {
		return mTabHost.getHeight();
	}
}
