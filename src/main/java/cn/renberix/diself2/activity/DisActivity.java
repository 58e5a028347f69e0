/*
 * Shows one symbol's disassembly in a list with a fast-scroll strip on the trailing edge. onCreate
 * reads address, thumb flag, size and title from the intent, has the open file's bridge
 * disassemble that range, and hands the instructions to DisasmAdapter. The layout is built in
 * code, so initViews has nothing to do.
 */
package cn.renberix.diself2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.disasm.DisasmAdapter;

import cn.renberix.diself2.adapter.FastScroller;
import cn.renberix.diself2.core.ElfInfo;

import decoder.StringDecoder;

/**
 * The instructions of one symbol, from the four extras of SymbolUtils.openDisassembly.
 */
public class DisActivity extends BaseActivity {
   public DisasmAdapter adapter;

   @Override
   public final void initViews() {

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = getIntent();
      // Missing extras default to address 0, size 0 and non-thumb mode.
      long address = intent.getLongExtra(StringDecoder.decode("==wczVmckRWY"), 0);
      boolean thumb = intent.getBooleanExtra(StringDecoder.decode("=IWb1hGd"), false);
      long size = intent.getLongExtra(StringDecoder.decode("==QZ6l2c"), 0);
      setTitle(intent.getStringExtra(StringDecoder.decode("==QZtFmb")));

      RecyclerView recyclerView = new RecyclerView(this);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      // The symbol's thumb flag goes on to the assembler, so edits assemble in the same mode.
      adapter = new DisasmAdapter(this, ElfInfo.bridge.disassemble(address, size, thumb).getData(), thumb);
      recyclerView.setAdapter(adapter);

      FrameLayout root = new FrameLayout(this);
      root.addView(recyclerView);
      // 24 dp converted to pixels: at density 2.0 the strip is 48 px wide.
      int width = (int) (24 * getResources().getDisplayMetrics().density);
      // Added after the list so it draws on top of it; Gravity.END pins it to the trailing edge at
      // full height.
      root.addView(new FastScroller(this, recyclerView),
              new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
      setContentView(root);
   }
}
