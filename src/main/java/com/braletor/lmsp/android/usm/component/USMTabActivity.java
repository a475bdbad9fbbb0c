/*
 * Serves as the tab-host counterpart of USMActivity: it joins the USMStack activity stack for its
 * lifetime and reads its own "url" extra and query parameters. initTabConfig adds one tab per URL,
 * resolving each target class through the USMStack config and passing the URL on in that tab's
 * intent.
 */
package com.braletor.lmsp.android.usm.component;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.braletor.lmsp.android.common.ViewHelper;
import com.braletor.lmsp.android.usm.common.USMUrl;

import java.util.Map;

public class USMTabActivity extends TabActivity {
	
	public String url;
	public Map<String,Object> params;
	/**
	 * This activity's TabHost, set on every setupIntent call.
	 */
	public TabHost mTabHost;
	private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        
        USMStack.getInstance().addActivity(this);
        url = getIntent().getStringExtra("url");
        params = USMUrl.getParams(url);
        
    }

    @Override
	protected void onDestroy(){		
		super.onDestroy();
		USMStack.getInstance().removeActivity(this);
	}
	
	
	/**
	 * 初始化view
	 * @param layoutResID
	 */
    public void setAnnotationContentView(int layoutResID) {
		final View view = LayoutInflater.from(this).inflate(layoutResID, null);
		ViewHelper.inject(this, view);
		setContentView(view);
	}
    
    
    /**
     * 初始化tab页面跳转
     */
    public void initTabConfig(Context context, String[] url, String[] tag, int[] icon){

    	// The url array sets the tab count, so tag and icon need at least as many entries.
    	int count = url.length;
    	
    	for(int i=0; i<count; i++){
    		Class<?> _mClass = USMStack.getInstance().getActivityForUrl(url[i]);
    		setupIntent(context, _mClass, url[i], tag[i], icon[i]);
    	}
    	
    }
    
    private void setupIntent(Context context, Class mClass, String url, String tag, int icon){
    	// Fetched each time a tab is added, so buildTabSpec, which reads this field, uses this
    	// activity's host.
    	mTabHost = getTabHost();

        Intent it = new Intent(); 

        it.setClass(context, mClass);
        it.putExtra("url", url);
        mTabHost.addTab(buildTabSpec(it, tag, icon));
    }
    
    private TabHost.TabSpec buildTabSpec(Intent it, String tag, int icon) {
    	// The tag serves as both the tab's id and its label; icon is a drawable resource id.
    	return mTabHost.newTabSpec(tag).setIndicator(tag, getResources().getDrawable(icon)).setContent(it);
    }
}
