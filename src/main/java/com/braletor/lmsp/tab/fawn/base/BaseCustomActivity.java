/*
 * Hosts a single module activity inside this ActivityGroup. The module url from the launching
 * intent is resolved to an activity class by USMStack and started through the local activity
 * manager. The decor view of the started activity's window is then placed in the container. The
 * back key is handed to USMStack and never reaches the default handling.
 */
package com.braletor.lmsp.tab.fawn.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.usm.component.USMStack;
import com.braletor.lmsp.android.utils.LogUtils;

public class BaseCustomActivity extends ActivityGroup {
   private LinearLayout mContainer;
   public static BaseCustomActivity instance;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tab_base_custom);

      // Static and overwritten on each onCreate, so it points at the most recently created
      // instance.
      instance = this;
      Intent it = getIntent();
      prepareContentView();
      prepareModule(it);
   }

   private void prepareContentView() {
      mContainer = (LinearLayout) findViewById(R.id.base_custom_content);
   }

   private void prepareModule(Intent it) {
      String module = it.getStringExtra("url");
      // Cleared before the attempt, so on failure the container stays empty and only the toast
      // shows.
      mContainer.removeAllViews();
      View moduleView = null;
      try {
         Class<?> moduleActivity = USMStack.getInstance().getActivityForUrl(
               module);
         Intent mIt = new Intent(this, moduleActivity);
         mIt.putExtra("isParent", true);
         mIt.putExtra("url", module);
         mIt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         moduleView = getLocalActivityManager().startActivity("custom", mIt)
               .getDecorView();
         mContainer.addView(moduleView);
      } catch (Exception e) {
         LogUtils.e(e.toString());
         Toast.makeText(this, "功能模块不存在!", Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean flag = true;
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         // Back is always consumed (flag stays true), and the parent activity is passed to
         // USMStack to pop.
         USMStack.getInstance().pop(getParent());
      }else{
         flag = super.onKeyDown(keyCode, event);
      }
      return flag;
   }

}
