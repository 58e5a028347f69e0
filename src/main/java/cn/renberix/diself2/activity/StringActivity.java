/*
 * Shows the string layout, shows the inherited progress dialog, and starts runAsync with a no-op
 * callback and a WebCallback bound to this activity.
 */
package cn.renberix.diself2.activity;

import android.os.Bundle;

import app.base.BaseActivity;

import callback.NoopCallback;

import cn.renberix.diself2.R;

import handlers.WebCallback;

public class StringActivity extends BaseActivity {

   @Override
   public final void initViews() {

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_string);

      // Shown before runAsync starts, so it is visible while the work runs.
      progressDialog.show();
      runAsync(new NoopCallback(), new WebCallback(this));
   }

}
