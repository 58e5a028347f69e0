/*
 * Handles the result of the add-symbol dialog: a new symbol is appended to the shared ElfInfo
 * symbol list and its disassembly opened, and an error shows its message in a short toast.
 */
package app.disasm;

import android.widget.Toast;

import cn.renberix.diself2.core.ElfInfo;

import symbol.SymbolEditDialog;
import symbol.SymbolUtils;

public final class SymbolAddCallback implements SymbolEditDialog.Callback {
    public final DisasmAdapter adapter;

    public SymbolAddCallback(DisasmAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onSymbolSelected(ElfInfo.SymsDTO syms) {
        // 符号添加
        ElfInfo.elfInfo.getSyms().add(syms);
        SymbolUtils.openDisassembly(adapter.context, syms);
    }

    @Override
    public final void onError(Exception exception) {
        Toast.makeText(adapter.context, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
