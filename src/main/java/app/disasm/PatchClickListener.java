/*
 * Positive button of the edit dialog: it assembles the typed text, and if that yields an
 * instruction of the original's byte length, it writes the bytes through ElfInfo.bridge and
 * refreshes that row. Otherwise it shows one of two decoded messages, chosen by whether assembly
 * produced any output.
 */
package app.disasm;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.renberix.diself2.core.CodeIns;
import cn.renberix.diself2.core.ElfInfo;

import decoder.StringDecoder;

public final class PatchClickListener implements DialogInterface.OnClickListener {
    public final DisasmAdapter adapter;
    public final EditText inputField;
    public final CodeIns.DataDTO dto;
    public final int position;

    public PatchClickListener(DisasmAdapter adapter, EditText inputField, CodeIns.DataDTO dto, int position) {
        this.adapter = adapter;
        this.inputField = inputField;
        this.dto = dto;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String asmCode = inputField.getText().toString();
        // Assembles at the original address in the adapter's instruction set (Thumb or not).
        CodeIns bc = ElfInfo.bridge.assemble(asmCode, dto.getAddress(), adapter.thumb);
        // 验证代码合法性
        if (bc.getData().size() > 0 && bc.getData().get(0).getBytes().length == dto.getBytes().length) {
            CodeIns.DataDTO newDataDTO = bc.getData().get(0);
            ElfInfo.bridge.writeBytes(dto.getAddress(), newDataDTO);
            // Replacing the list item makes the rebound row show the new bytes and text.
            adapter.items.set(position, newDataDTO);
            adapter.notifyItemChanged(position);
        } else {
            Toast.makeText(adapter.context, StringDecoder.decode(bc.getData().size() > 0 ? "i2o5/up5kuL5Hyo5mqb5/WZ6MCZ5Byo5vSp5Cqp5" : "v+K6ZSZ6R+K6Wy75"), Toast.LENGTH_SHORT).show();
        }
    }
}
