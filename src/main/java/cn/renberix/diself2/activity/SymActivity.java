/*
 * Lists the symbols of the loaded ElfInfo.elfInfo in a RecyclerView, with the adapter also
 * registered as the search field's text watcher. Menu item 1015 opens SymbolEditDialog. A chosen
 * symbol is upserted into the list from getSyms() and the adapter is told to redraw, and onResume
 * redraws again so edits made while away are shown.
 */
package cn.renberix.diself2.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.disasm.SymbolAdapter;

import app.base.BaseActivity;

import cn.renberix.diself2.R;
import cn.renberix.diself2.core.ElfInfo;

import decoder.StringDecoder;

import symbol.SymbolEditDialog;
import symbol.SymbolUtils;

public class SymActivity extends BaseActivity {
   public SymbolAdapter adapter;

   @Override
   public final void initViews() {

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_sym);

      RecyclerView recyclerView = findViewById(R.id.sym_rcv_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      // ElfInfo.elfInfo must be set before this activity starts, or getSyms() throws
      // NullPointerException.
      adapter = new SymbolAdapter(this, ElfInfo.elfInfo.getSyms());

      EditText search = findViewById(R.id.sym_search);
      // The adapter gets every text change in the search box.
      search.addTextChangedListener(adapter);

      recyclerView.setAdapter(adapter);
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu){
      // Id 1015 ties this entry to the check in onOptionsItemSelected.
      menu.add(Menu.NONE, 1015, 0, StringDecoder.decode("gqY57er5"))
              .setIcon(android.R.drawable.ic_menu_add);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item){
      if (item.getItemId() == 1015){
         // Opens the dialog with an empty initial string.
         SymbolEditDialog.show(this, StringDecoder.decode(""),
                 new SymbolEditDialog.Callback() {
                    @Override
                    public void onSymbolSelected(ElfInfo.SymsDTO sym) {
                       // Inserts or updates the symbol in the list from getSyms(), then
                       // notifyDataSetChanged redraws every row.
                       SymbolUtils.upsertSymbol(ElfInfo.elfInfo.getSyms(),sym);
                       adapter.notifyDataSetChanged();
                       Toast.makeText(SymActivity.this, StringDecoder.decode("fqY5Qio5gqY57er5"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                       Toast.makeText(SymActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                 });
      }
      // super is called for item 1015 as well, and its result is returned.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // The null check skips the redraw when onCreate did not create the adapter.
      if (adapter != null)
         adapter.notifyDataSetChanged();
   }
}
