/*
 * Base activity for pages opened by URL through USMStack. It sits on the shared activity stack
 * from onCreate to onDestroy and reads the "url" extra into usmUrl, its query into usmParams, and
 * an optional "parcel" extra. The open variants hand navigation to USMStack; the pop variants, the
 * back key and a rightward fling close pages through the same stack.
 */
package com.braletor.lmsp.android.usm.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.braletor.lmsp.android.common.ViewHelper;
import com.braletor.lmsp.android.usm.common.USMUrl;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class USMActivity extends Activity {

	private static final String MURL = "url";
	
	public String usmUrl;
	/**
	 * Holds the query parameters of usmUrl with decoded values; the map is empty when the activity
	 * was started without a URL.
	 */
	public Map<String,Object> usmParams;
	/**
	 * Set only when the page was opened through an open variant that takes a Parcelable, which
	 * stores it under "parcel".
	 */
	public Parcelable usmParcelParams;
	public ArrayList<Parcelable> parcelableArrayList;
	

	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		USMStack.getInstance().addActivity(this);
		
		usmUrl = it.getStringExtra(MURL);
		usmParams = USMUrl.getParams(usmUrl);
		usmParcelParams = it.getParcelableExtra("parcel");
		
		detector = new GestureDetector(new GestureListener());
		
	}

	@Override
	protected void onDestroy(){		
		super.onDestroy();
		// Removing on destroy keeps the stack from holding finished activities, including ones
		// closed by the system rather than by pop.
		USMStack.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}
		
	@Override
	protected void onResume(){		
		super.onResume();
	}

	@Override
	protected void onPostResume(){		
		super.onPostResume();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onStop(){		
		super.onStop();
	}
	
	/**
	 * 初始化view
	 * @param layoutResID
	 */
    protected void setAnnotationContentView(int layoutResID) {
		// Inflated without a parent, so the root element's layout_ attributes are not applied;
		// ViewHelper.inject runs before the view becomes the content view.
		final View view = LayoutInflater.from(this).inflate(layoutResID, null);
		ViewHelper.inject(this, view);
		setContentView(view);
	}
    
    /**
	 * 初始化view
	 * @param view
	 */
    protected void setAnnotationContentView(View view) {
		ViewHelper.inject(this, view);
		setContentView(view);
	}
	
    /**
     * 初始化view
     * @param layoutResID
     */
    protected void viewInject(int layoutResID){
    	// Unlike setAnnotationContentView, the inflated view is injected but is neither set as
    	// content nor returned.
    	final View view = LayoutInflater.from(this).inflate(layoutResID, null);
    	ViewHelper.inject(this, view);
    }
    
    /**
     * 初始化view
     * @param view
     */
	protected void viewInject(View view){
    	ViewHelper.inject(this, view);
    }
    
	/**
	 * 打开目标url
	 * @param mUrl 目标url地址
	 */
	protected void open(String mUrl){
		// USMStack looks up the class configured for the URL's protocol and path, and shows a
		// toast if none is found.
		USMStack.getInstance().openURL(this, mUrl);
	}
	
	/**
	 * 打开目标url
	 * @param mUrl 目标url地址
	 * @param param 参数(Map)
	 */
	protected void open(String mUrl,Map<String,Object> param){
		// The entries of param are appended to the URL query, so the target reads them back
		// through usmParams.
		USMStack.getInstance().openURL(this, mUrl, param);
	}
	
	/**
	 * 打开目标url
	 * @param mUrl 目标url地址
	 * @param parcelParam  页面间传递参数
	 */
	protected void open(String mUrl, Parcelable parcelParam){
		// A null map leaves the URL unchanged; the Parcelable goes into the "parcel" extra that
		// the target reads into usmParcelParams.
		USMStack.getInstance().openURLParcel(this, mUrl, null, parcelParam);
	}

	/**
	 * 打开目标url
	 * @param mUrl 目标url地址
	 * @param param  参数(Map)
	 * @param parcelParam 页面间传递参数
	 */
	protected void open(String mUrl, Map<String,Object> param,Parcelable parcelParam){
		USMStack.getInstance().openURLParcel(this, mUrl, param, parcelParam);
	}
	
	
	/**
	 * 打开目标url,带返回结果
	 * @param mUrl 目标url地址
	 * @param requestCode 请求码
	 */
	protected void openForResult(String mUrl, int requestCode){
		USMStack.getInstance().openURLForResult(this, mUrl, requestCode);
	}
	
	/**
	 * 打开目标url,带返回结果
	 * @param mUrl 目标url地址
	 * @param param 参数(Map)
	 * @param requestCode 请求码
	 */
	protected void openForResult(String mUrl,Map<String,Object> param, int requestCode){
		USMStack.getInstance().openURLForResult(this, mUrl, param, requestCode);
	}
	
	/**
	 * 打开目标url,带返回结果
	 * @param mUrl 目标url地址
	 * @param parcelParam 页面间传递参数
	 * @param requestCode 请求码
	 */
	protected void openForResult(String mUrl, Parcelable parcelParam, int requestCode){
		USMStack.getInstance().openURLParcelForResult(this, mUrl, null, parcelParam, requestCode);
	}
	
	/**
	 * 打开目标url,带返回结果
	 * @param mUrl 目标url地址
	 * @param param 参数(Map)
	 * @param parcelParam 页面间传递参数
	 * @param requestCode 请求码
	 */
	protected void openForResult(String mUrl, Map<String,Object> param, Parcelable parcelParam, int requestCode){
		USMStack.getInstance().openURLParcelForResult(this, mUrl, param, parcelParam, requestCode);
	}
	
	/**
	 * 关闭当前Activity
	 */
	protected void pop(){
		// Finishes whichever activity was added to the shared stack last, which is this one only
		// when it is on top.
		USMStack.getInstance().pop();
	}
	
	/**
	 * 关闭指定Activity
	 * @param activity
	 */
	protected void pop(USMActivity activity){
		USMStack.getInstance().pop(activity);
	}
	
	/**
	 * 返回结果,并关闭当前Activity
	 * @param resultCode 返回码
	 */
	protected void popForResult(int resultCode){
		popForResult(resultCode, null);
	}
	
	/**
	 * 返回结果,并关闭当前Activity
	 * @param resultCode 返回码
	 * @param mParam  参数(Map)
	 */
	protected void popForResult(int resultCode, Map<String,Object> mParam){
		// Each value is sent as its toString form under its key, so values must be non-null and
		// the caller reads them back as strings.
		Intent intent = new Intent();  
		if(mParam!=null){
			Set<String> key = mParam.keySet();
			for(String k:key){
				String v = mParam.get(k).toString();
				intent.putExtra(k, v);
			}
		}
        // 设置结果，并进行传送  
        setResult(resultCode, intent);
        // setResult has to come before the finish so the result reaches the caller.
        USMStack.getInstance().pop();
	}
	

	/**
	 * 关闭该所有Activity直到根节点
	 */
	protected void popToRootActivity(){
		// Finishes every registered activity above the bottom one.
		USMStack.getInstance().popToRoot();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and pops the top of the stack instead of running the
		// default finish; other keys keep the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pop();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}


	/************************/
	/**手势设置开始***********/
	/************************/
	private Context context;

	public void setGestureListener(Context context, View view) {
		this.context = context;
		// Long-clickable makes the view claim ACTION_DOWN after the detector's onDown returns
		// false, so the later move and up events still reach the detector and flings can be
		// recognized.
		view.setLongClickable(true);
		view.setOnTouchListener(new TouchListener());
	}

	public void removeGestureListener(View view, Context context) {
		this.context = context;
		view.setLongClickable(false);
		view.setOnTouchListener(null);
	}

	class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			return detector.onTouchEvent(event);
		}
	}

	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
	      public boolean onFling(MotionEvent e1 , MotionEvent e2 ,  
	                float velocityX , float velocityY ) { 
	    	  
	          // The offset is the down x minus the up x. Going from 300 to 50 gives 250, a
	          // leftward swipe that does nothing; going from 50 to 300 gives -250 and pops. Moves
	          // within 120 pixels do nothing, yet the fling is still reported as handled.
	          if ((e1.getX() - e2.getX()) > 120) {    // left   
	            //向左滑动页面   
	        	  
	          } else if ((e1.getX() - e2.getX()) < -120) {   //right  
	        	  //向右滑动页面   
					USMStack.getInstance().pop();
	          }   
	          return true;    
	      } 

	}

	/************************/
	/**手势设置结束***********/
	/************************/
}
