/*
 * Click handler for a disassembly row. For mnemonics in a fixed decoded set, it treats the operand
 * as a hex target: a symbol with that value opens its disassembly, and otherwise a dialog lets the
 * user add one. Any other row, or a target that fails to parse, opens an edit dialog. There,
 * typing previews the assembled bytes through HexTextWatcher, the positive button patches through
 * PatchClickListener, and the negative button copies the resolved string when the row has one.
 */
package app.disasm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.renberix.diself2.R;
import cn.renberix.diself2.core.CodeIns;
import cn.renberix.diself2.core.ElfInfo;

import symbol.SymbolEditDialog;
import symbol.SymbolUtils;

import decoder.StringDecoder;

public final class InstructionClickListener implements View.OnClickListener {
    public final DisasmAdapter adapter;
    public final String mnemonic;
    public final String opStr;
    public final CodeIns.DataDTO dto;
    public final int position;

    public InstructionClickListener(DisasmAdapter adapter, String mnemonic, String opStr, CodeIns.DataDTO dto, int position) {
        this.adapter = adapter;
        this.mnemonic = mnemonic;
        this.opStr = opStr;
        this.dto = dto;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // 检查并跳转到对应指令
        if (mnemonic.equals(StringDecoder.decode("=wmY")) || mnemonic.equals(StringDecoder.decode("35iY")) || mnemonic.equals(StringDecoder.decode("4xmY")) || mnemonic.equals(StringDecoder.decode("==AbsF2Y"))) {
            try {
                // Parsed the same way as the adapter's jump-target lookup; an operand that is not
                // hex throws and falls through to the edit dialog.
                long op = Long.parseLong(opStr.replace(StringDecoder.decode("==wI"), StringDecoder.decode("")).replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")), 16);
                boolean found = false;
                for (ElfInfo.SymsDTO syms : ElfInfo.elfInfo.getSyms()) {
                    if (syms.getValue() == op) {
                        SymbolUtils.openDisassembly(adapter.context, syms);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // 添加符号
                    SymbolEditDialog.show(adapter.context, opStr.replace(StringDecoder.decode("==wI"), StringDecoder.decode("")), new SymbolAddCallback(adapter));
                }
                // Returns after either branch, so the edit dialog only appears for other rows or
                // after a parse failure.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 编辑对话框
        View dialogLayout = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_ins_edit, null, false);
        TextView tv = dialogLayout.findViewById(R.id.ins_preview);
        EditText et = dialogLayout.findViewById(R.id.ins_input);
        tv.setText(DisasmAdapter.bytesToHex(dto.getBytes()));
        // Prefilled with the mnemonic and operands in upper case, whatever the display setting.
        et.setText((dto.getMnemonic() + StringDecoder.decode("==AI") + dto.getOp_str()).toUpperCase());
        et.addTextChangedListener(new HexTextWatcher(adapter, dto, tv));
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setView(dialogLayout);
        builder.setTitle(StringDecoder.decode("i2o5/up5kuL5Hyo5"));
        builder.setPositiveButton(StringDecoder.decode("a6a5uG65"), new PatchClickListener(adapter, et, dto, position));
        // The copy button is added only when the adapter has cached a resolved string for this
        // item.
        if (adapter.resolvedCache.containsKey(dto)) {
            builder.setNegativeButton(StringDecoder.decode("yiL5my65X2a52iY5NSa5"), new CopyClickListener(adapter, dto));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
