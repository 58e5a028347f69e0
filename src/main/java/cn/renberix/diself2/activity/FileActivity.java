package cn.renberix.diself2.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.disasm.FileBrowserAdapter;
import app.webview.FileActivityHost;

/**
 * Browses the storage for a file to open; a picked file's path goes back to the caller.
 */
public class FileActivity extends BaseActivity {

   @Override
   public final void initViews() {

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      RecyclerView recyclerView = new RecyclerView(this);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setAdapter(new FileBrowserAdapter(this, new FileActivityHost(this)));
      setContentView(recyclerView);
   }
}
