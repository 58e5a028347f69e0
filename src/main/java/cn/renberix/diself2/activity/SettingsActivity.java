/*
 * Settings screen that inflates a layout. Its SettingsFragment keeps preferences in the
 * shared-preferences file named by PreferenceReader.fileName, so values set here are the ones
 * PreferenceReader reads. One preference gets a title prefix and a click behaviour that both
 * depend on MarkerFile.exists().
 */
package cn.renberix.diself2.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;

import cn.renberix.diself2.R;

import decoder.StringDecoder;

import app.webview.DialogClickListener;

import setup.MarkerFile;

import symbol.PreferenceReader;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity {

   @Override
   public final void initViews() {

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_settings);
   }

   /**
    * Registers itself for preference changes in onCreate, but its change callback does nothing;
    * only the click on one preference is handled.
    */
   public static class SettingsFragment extends PreferenceFragment implements
           SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener{

      @Override
      public final void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The switches live in the file that PreferenceReader reads.
         getPreferenceManager().setSharedPreferencesName(PreferenceReader.fileName(getActivity()));
         addPreferencesFromResource(R.xml.aaa);

         // 注册监听器
         getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

         Preference preference = findPreference(StringDecoder.decode("sxWY0Nnbp91ZulGd0V2c"));
         // The title is computed once in onCreate, so it only reflects a MarkerFile change after
         // the fragment is created again.
         preference.setTitle(
                 StringDecoder.decode(MarkerFile.exists() ? "=0VhjieiuWus3W+W" : "FOK6J6a5")
                         + StringDecoder.decode("FyY5VGb5pmo5Q6p5GiY5"));
         preference.setOnPreferenceClickListener(this);
      }

      @Override
      public final boolean onPreferenceClick(Preference preference) {
         Activity ctx = getActivity();
         // When the marker file exists, the click only shows a toast and no dialog opens.
         if (MarkerFile.exists()) {
            Toast.makeText(
                    ctx,
                    StringDecoder.decode("==grNaOsVaOpZmeh4a+tviev9iOuNWOLGqL5FOK6J6a5Pu75yeb5"),
                    Toast.LENGTH_SHORT).show();
            return false;
         }
         AlertDialog.Builder build = new AlertDialog.Builder(ctx);
         build.setTitle(StringDecoder.decode("Qqr592L6LiL5"))
                 .setSingleChoiceItems(new String[]{
                                 StringDecoder.decode("=kSlzaOltmOKiVHa0l2R"),
                                 StringDecoder.decode("fip5FaL6")},
                         1, new DialogClickListener(ctx, 2));
         build.create().show();
         // Returns false on both paths, so the click is not reported as consumed.
         return false;
      }

      @Override
      public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      }
   }

}
