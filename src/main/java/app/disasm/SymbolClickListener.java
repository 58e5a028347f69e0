/*
 * Opens the disassembly for the tapped symbol through SymbolUtils, after logging the symbol's
 * JSON. The stored position indexes the adapter's full symbols list, which filtering never
 * reorders.
 */
package app.disasm;

import android.util.Log;
import android.view.View;

import symbol.SymbolUtils;

import decoder.StringDecoder;

public final class SymbolClickListener implements View.OnClickListener {

    public final SymbolAdapter adapter;

    public final int position;

    @Override
    public void onClick(View view) {
        Log.d(StringDecoder.decode("==gclRHchRWQtl3U"), StringDecoder.decode("gojclRGbvh0dllmVk5WaC52b") + adapter.symbols.get(position).getJson());
        SymbolUtils.openDisassembly(adapter.context, adapter.symbols.get(position));
    }

    public SymbolClickListener(SymbolAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
