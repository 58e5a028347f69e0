/*
 * Live preview for the patch dialog: after each edit it assembles the typed text at the
 * instruction's own address and in the adapter's mode. It shows the first result's bytes in black,
 * or a decoded error message in red.
 */
package app.disasm;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.renberix.diself2.core.CodeIns;
import cn.renberix.diself2.core.ElfInfo;

import decoder.StringDecoder;

public final class HexTextWatcher implements TextWatcher {
    public final DisasmAdapter adapter;
    public final CodeIns.DataDTO dto;
    public final TextView view;
    public HexTextWatcher(DisasmAdapter adapter, CodeIns.DataDTO dto, TextView view) {
        this.adapter = adapter;
        this.dto = dto;
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // 检查输入内容并且汇编
        CodeIns bc = ElfInfo.bridge.assemble(editable.toString(), dto.getAddress(), adapter.thumb);
        if (bc.getData().size() > 0) {
            view.setTextColor(Color.BLACK);
            // 显示汇编得到的机器码
            view.setText(DisasmAdapter.bytesToHex(bc.getData().get(0).getBytes()));
        } else {
            view.setTextColor(Color.RED);
            view.setText(StringDecoder.decode("kuL5Hyo5VOr5e2Z6"));
        }
    }
}
