/*
 * Main screen of the app. onCreate checks the device ABIs, shows the action list, may show a
 * version notice, then starts a permission request through a chain of handlers. The list comes
 * from refreshView and depends on the static state in ElfInfo: a linear list while ElfInfo.elfInfo
 * is null, and a two-column grid once a file is loaded. A file is loaded in onActivityResult for
 * request 108, with PageLoader running on the background scheduler and the result handled on the
 * main thread. Back press and showExitDialog clear that state again, asking first when
 * ElfInfo.bridge.written is set.
 */
package cn.renberix.diself2.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.disasm.ItemListAdapter;

import app.base.BaseActivity;

import callback.NoopCallback;

import cn.renberix.diself2.R;
import cn.renberix.diself2.core.ElfInfo;

import collections.EmptyList;

import com.microsoft.appcenter.analytics.Analytics;

import decoder.StringDecoder;

import handlers.ActionListener;
import handlers.CancelListener;
import app.webview.DialogClickListener;
import handlers.ItemListener;
import handlers.PageLoader;
import handlers.WebCallback;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import mainthread.LooperScheduler;
import mainthread.MainThreadSchedulers;

import operators.CreateSource;
import operators.SubscribeOnSource;

import permission.DeniedHandler;
import permission.GrantedHandler;
import permission.PermissionController;
import permission.PermissionRequest;
import permission.RationaleHandler;
import permission.SettingsHandler;

import perms.LegacyPermissions;

import reactive.TaskScheduler;
import reactive.TaskStream;

import schedulers.TaskSchedulers;

import symbol.LookupTable;
import symbol.PreferenceReader;

public class MainActivity extends BaseActivity {
   /**
    * Assigned in onCreate before the first refreshView call, which needs it to set the layout
    * manager and adapter.
    */
   public RecyclerView recyclerView;

   private void hintABI() {
      // The required ABI name is decoded at run time and compared against every entry of
      // Build.SUPPORTED_ABIS, not only the primary one.
      if (!Arrays.asList(Build.SUPPORTED_ABIS).contains(StringDecoder.decode("hhjdtQjNtJXY"))) {
         Toast.makeText(this, StringDecoder.decode("HSa5+6K6l+K6Byo5vSp5NiL5"), Toast.LENGTH_LONG).show();
         // The event carries the device product, model, fingerprint and one system property. The
         // map is filled by an instance initializer of an anonymous HashMap subclass.
         Analytics.trackEvent(StringDecoder.decode("=QWZ0J3bwBXdz5Wd"), new HashMap<String, String>() {
            {
               put(StringDecoder.decode("==AdjVHZvJHc"), Build.PRODUCT);
               put(StringDecoder.decode("=wWZk9Wb"), Build.MODEL);
               put(StringDecoder.decode("=QnbpJHcyV2ZulmZ"), Build.FINGERPRINT);
               put(StringDecoder.decode("=M3b"), System.getProperty(StringDecoder.decode("==gbvl2cyVmduM3b")));
            }
         });
         // finish() only requests that the activity close, so onCreate goes on with its remaining
         // steps after hintABI returns.
         finish();
      }else {
         // The native library is loaded only on the branch where the ABI is present.
         System.loadLibrary(StringDecoder.decode("==gMmxWZzlGZ"));
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Runs first, so the ABI decision is made before the layout or any list item is built.
      hintABI();

      setContentView(R.layout.activity_main);
      recyclerView = findViewById(R.id.main_rcv_view);
      // Also calls Objects.requireNonNull on the inherited progressDialog, so that field must
      // already be set by BaseActivity.onCreate.
      refreshView();


      // 判断程序升级
      PackageInfo packageInfo;
      try {
         packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         packageInfo = null;
      }
      // The key ends in the numeric versionCode, so each app version reads its own flag; with
      // version code 12 the key is the decoded prefix followed by "12".
      String prefs = StringDecoder.decode("==Adp5Wa") + packageInfo.versionCode;
      if (PreferenceReader.readPrefBoolean(MainActivity.this, prefs)) {
         showVersionNotice();
      }


      String[] permissions = new String[]{
              StringDecoder.decode("==QRHFkUPR1UfxUQOJVRUhVRfRUQFJlLu9WazNXatJXZw5CZp9mck5WY"),
              StringDecoder.decode("=U0RBJ1TUN1XMFkTSVEVYV0XFRVSSdlLu9WazNXatJXZw5CZp9mck5WY")};
      List<String> list;
      if (permissions.length > 0) {
         list = Arrays.asList(permissions);
      } else {
         list = EmptyList.INSTANCE;
      }
      // LinkedHashSet keeps the listed order and drops duplicate names.
      LinkedHashSet<String> normalPermissions = new LinkedHashSet<>();
      LinkedHashSet<String> specialPermissions = new LinkedHashSet<>();
      int osVersion = Build.VERSION.SDK_INT;
      int targetSdkVersion = getApplicationInfo().targetSdkVersion;
      // Each permission goes into exactly one set: special if LegacyPermissions.specialPermissions
      // lists it, normal otherwise.
      for (String permission : list) {
         if (LegacyPermissions.specialPermissions.contains(permission)) {
            specialPermissions.add(permission);
            continue;
         }
         normalPermissions.add(permission);
      }
      // && binds tighter than ||, so this reads as API 29, or API 30 with targetSdk below 30. For
      // example, API 30 with targetSdk 29 moves the permission to the normal set, while targetSdk
      // 30 leaves it special.
      if (specialPermissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
              && (osVersion == 29 || osVersion == 30 && targetSdkVersion < 30)) {
         specialPermissions.remove("android.permission.ACCESS_BACKGROUND_LOCATION");
         normalPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
      }
      PermissionRequest request = new PermissionRequest(this, null, normalPermissions, specialPermissions);
      request.rationaleCallback = new NoopCallback();
      request.deniedCallback = new WebCallback(this);
      PermissionController controller = new PermissionController(request);
      (((controller.head = new RationaleHandler(request)).next = new GrantedHandler(request)).next = new SettingsHandler(request)).next = new DeniedHandler(request);
      controller.start();


   }

   /** The version notice of onCreate, also shown by the developer row. */
   public final void showVersionNotice() {
      PackageInfo currentInfo;
      try {
         currentInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         currentInfo = null;
      }
      // The notice text is built from the decoded message, versionName, and the
      // LookupTable.stringTable entry looked up by that same versionName.
      String versionName = currentInfo.versionName;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(StringDecoder.decode("OqL5zWY5")).setMessage(StringDecoder.decode("==gCKIIgjfbhlX6tlDpnmbIilHJklbIgpnLto3YhlnLlm76vkvInnX6nmbJvnfYsm34jlzYoov5vob7ukfolm/0U5+a5w+Y5zmb5kl2byRmbB5oukr7nl7LrmDIukTomnH5jlDIvlv0QBJVTvip52uL5v2L6syp5")
            + StringDecoder.decode("642bpNnclZlOwap50up5syp5Im45QC44") + versionName
            + StringDecoder.decode("==gCRC44") + LookupTable.stringTable.get(versionName))
            .setPositiveButton(StringDecoder.decode("6S65Q+o5NaY5NiL5"), new DialogClickListener(this, 0)).create().show();
   }

   /**
    * Nothing to do here, because onCreate sets the layout and the list itself.
    */
   @Override
   public final void initViews() {
   }

   /** 保存桥接文件 */
   public final void saveBridgeToFile(){
      // Serialized before the file is opened, so a failure in save() leaves no file created.
      byte[] data = ElfInfo.bridge.save();
      try {
         // String.replace removes every occurrence of the decoded substring from the bridge path,
         // then a decoded suffix is appended to form the output name.
         File file = new File(ElfInfo.bridge.path.replace(StringDecoder.decode("vNnL"), StringDecoder.decode(""))
                 + StringDecoder.decode("==wbz5ydl5mL"));
         // The boolean result is ignored. If the file already exists, FileOutputStream truncates
         // and overwrites it.
         file.createNewFile();
         // try-with-resources closes the stream even when write throws.
         try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
         }
         Toast.makeText(this, StringDecoder.decode("==QIfqY5Qio5Y2a5d+L5") + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
         // Cleared only after a successful write, so showExitDialog stops asking to save. On any
         // exception the flag keeps its value and the message is shown as a toast.
         ElfInfo.bridge.written = false;
      } catch (Exception e) {
         e.printStackTrace();
         Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   public final void showExitDialog(){
      // Unsaved bridge changes open a dialog: the negative button goes to DialogClickListener mode
      // 1, and the positive one to CancelListener.
      if (ElfInfo.bridge.written){
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(StringDecoder.decode("6S65Q+o5"))
                 .setMessage(StringDecoder.decode("==wPY2a5d+L5mCZ5vip5"))
                 .setNegativeButton(StringDecoder.decode("Y2a5d+L5"), new DialogClickListener(this, 1))
                 .setPositiveButton(StringDecoder.decode("Y2a5d+L5NiL5"), new CancelListener(this))
                 .create().show();
      }
      else {
         // Clearing both statics makes refreshView fall back to the empty-state list, and
         // onBackPressed then leaves the activity normally.
         ElfInfo.elfInfo = null;
         ElfInfo.strings = null;
         refreshView();
         // Both calls only ask the VM to collect and finalize, and neither guarantees that memory
         // is freed at once.
         System.gc();
         System.runFinalization(); // 强制调用使用引用的对象的finalize方法
      }

   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Any other request code, or a result without data, only reaches super.
      if (requestCode == 108 && data != null) {
         String filePath = data.getStringExtra(StringDecoder.decode("==QZslmZ"));
         PageLoader loader = new PageLoader(this, filePath);
         DialogCallback callback = new DialogCallback() {
            @Override
            public void onError(Throwable e) {
               // Both paths call onComplete before their own handling.
               onComplete();
               Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object v) {
               onComplete();
               refreshView();
            }
         };
         CreateSource source = new CreateSource<>(loader);
         TaskScheduler ioScheduler = TaskSchedulers.background;
         // The scheduler checks throw before anything is subscribed, so no loading starts if
         // either scheduler is missing.
         if (ioScheduler == null) {
            throw new NullPointerException("scheduler is null");
         }
         TaskStream subscribeOn = new SubscribeOnSource<>(source, ioScheduler);
         LooperScheduler mainThread = MainThreadSchedulers.main;
         if (mainThread == null) {
            throw new NullPointerException("scheduler == null");
         }
         // PageLoader runs on the background scheduler and the callback runs on the main thread,
         // so refreshView in onSuccess touches views on the right thread.
         subscribeOn.observeOn(mainThread).subscribe(callback);
      }

   }

   @Override
   public final void onBackPressed() {
      // While a file is loaded, back unloads it or asks to save, and only a later back press
      // reaches the default handling.
      if (ElfInfo.elfInfo != null) {
         showExitDialog();
      }else
         super.onBackPressed();
   }

   public final void refreshView() {

      // Built on every call but placed only in the empty-state list.
      final ItemListAdapter.Item itemDev = new ItemListAdapter.Item(
              StringDecoder.decode("k675mxWRzlGRlWY5gqY5"),
              StringDecoder.decode(""),
              R.drawable.ic_developer_mode_24,
              new ActionListener(this, 0));

      TextView textView = findViewById(R.id.sample_text);
      textView.setVisibility(ElfInfo.elfInfo != null ? View.VISIBLE : View.GONE);
      // The progress dialog can be cancelled only while a file is loaded.
      Objects.requireNonNull(progressDialog).setCancelable(ElfInfo.elfInfo != null);

      if (ElfInfo.elfInfo == null) {
         // The integer given to each listener tells its items apart. ActionListener gets 0 to 3
         // and ItemListener gets 0 to 2 across the two lists, each number used once per class.
         ItemListAdapter.Item[] items = new ItemListAdapter.Item[]{
                 new ItemListAdapter.Item(
                         StringDecoder.decode("2uL5Hap5Ayb5Tmo5"),
                         StringDecoder.decode("pQjNfZDO4xiN4gHL0YTbyFGLtJXYoYJvnfYsm34jlzYoov5vob7ukfolm/2cAyb5Tmo5"),
                         R.drawable.ic_folder_open_24,
                         new ItemListener(this, 0)),
                 new ItemListAdapter.Item(
                         StringDecoder.decode("u275+6K62uL5v2L6"),
                         StringDecoder.decode(""),
                         R.drawable.ic_open_with_24,
                         new ActionListener(this, 1)),

                 itemDev,

         };
         recyclerView.setLayoutManager(new LinearLayoutManager(this));
         recyclerView.setAdapter(new ItemListAdapter(this, items));
      }else {

         // Shows the loaded file's toString() in the text view made visible above.
         textView.setText(ElfInfo.elfInfo.toString());


         // 功能列表
         ItemListAdapter.Item[] items = new ItemListAdapter.Item[]{
                 new ItemListAdapter.Item(
                         StringDecoder.decode("2uL5Hap5teZ6zWY5"),
                         StringDecoder.decode(""),
                         R.drawable.ic_folder_open_24,
                         new ItemListener(this, 1)),

                 new ItemListAdapter.Item(
                         StringDecoder.decode("2uL5Hap5Y2a5d+L5"),
                         StringDecoder.decode(""),
                         R.drawable.ic_folder_open_24,
                         new ActionListener(this, 2)),

                 new ItemListAdapter.Item(
                         StringDecoder.decode("5Sp5u+L5yiL5my65X2a5"),
                         StringDecoder.decode(""),
                         R.drawable.ic_folder_open_24,
                         new ItemListener(this, 2)),

                 new ItemListAdapter.Item(
                         StringDecoder.decode("5Sp5u+L5Wy75HGr5N+Y5"),
                         StringDecoder.decode(""),
                         R.drawable.ic_folder_open_24,
                         new ActionListener(this, 3)),


         };
         // Loaded state uses a grid of two columns; the empty state uses a vertical list.
         recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
         recyclerView.setAdapter(new ItemListAdapter(this, items));

      }
   }


}
