/*
 * Saves an edited string from the DataEditAdapter dialog. It checks the byte limit again, then
 * writes the text through ElfInfo.bridge using the entry's address and size. After closing the
 * dialog it updates the shown entry and notifies the adapter, whose observer rebuilds the filtered
 * list.
 */
package app.disasm;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.renberix.diself2.core.ElfInfo;
import cn.renberix.diself2.core.SData;

import decoder.StringDecoder;

public final class SaveClickListener implements View.OnClickListener {

    public final DataEditAdapter adapter;

    public final EditText input;

    public final SData.DataDTO dto;

    public final AlertDialog dialog;

    public final int position;


    public SaveClickListener(DataEditAdapter adapter, EditText input, SData.DataDTO dto, AlertDialog dialog, int position) {
        this.adapter = adapter;
        this.input = input;
        this.dto = dto;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String text = input.getText().toString();
        // Applies the same byte rule as the dialog's watcher, so an over-long text never reaches
        // writeString.
        if (text.getBytes().length > dto.getSize()) {
            Toast.makeText(adapter.context, StringDecoder.decode("mqb5/WZ6nSa5Ayp56eY5FaL6"), Toast.LENGTH_SHORT).show();
        } else {
            ElfInfo.bridge.writeString(dto.getVaddr(), text, dto.getSize());
            dialog.dismiss();
            // The DTO in shown is the same object held in all, so the edit remains after the
            // filter is rebuilt.
            adapter.shown.get(position).setString(text);
            adapter.notifyDataSetChanged();
        }
    }
}
