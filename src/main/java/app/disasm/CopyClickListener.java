/*
 * Dialog button handler that copies the string the adapter resolved for one instruction to the
 * clipboard, then shows a short toast.
 */
package app.disasm;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.renberix.diself2.core.CodeIns;

import decoder.StringDecoder;

public final class CopyClickListener implements DialogInterface.OnClickListener {
    public final DisasmAdapter adapter;
    public final CodeIns.DataDTO dto;

    public CopyClickListener(DisasmAdapter adapter, CodeIns.DataDTO dto) {
        this.adapter = adapter;
        this.dto = dto;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The system service name is decoded at run time, and the returned service is cast to
        // ClipboardManager.
        ClipboardManager manager = (ClipboardManager) adapter.context.getSystemService(StringDecoder.decode("kJXYvJGcpx2Y"));
        // This button is only offered when resolvedCache holds this item, so get returns the
        // string found during binding.
        manager.setText(adapter.resolvedCache.get(dto));
        Toast.makeText(adapter.context, StringDecoder.decode("/2p5HiY5qmY5wiY52iY5NSa5yeb5"), Toast.LENGTH_SHORT).show();
    }
}
