/*
 * Handles the confirm button of the symbol edit dialog. It reads the address, size and name
 * fields, checks them, and confirms with a test disassembly that the address yields output. It
 * then passes a new symbol to the callback and closes the dialog. Any failure is sent to
 * callback.onError, and the dialog stays open.
 */
package symbol;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.renberix.diself2.core.ElfInfo;

import decoder.StringDecoder;

/**
 * 符号表编辑对话框确定按钮点击后的操作
 */
public final class AddSymbolClickListener implements View.OnClickListener {
    public final EditText symbolAddress;
    public final EditText symbolName;
    public final EditText symbolSize;
    public final CheckBox thumb;
    public final AlertDialog symbolEditDialog;
    public final SymbolEditDialog.Callback callback;

    public AddSymbolClickListener(EditText symbolAddress, EditText symbolSize, EditText symbolName, CheckBox thumb, SymbolEditDialog.Callback callback, AlertDialog symbolEditDialog) {
        this.symbolAddress = symbolAddress;
        this.symbolSize = symbolSize;
        this.symbolName = symbolName;
        this.thumb = thumb;
        this.callback = callback;
        this.symbolEditDialog = symbolEditDialog;
    }

    @Override
    public final void onClick(View v) {
        try {

            //获取用户编辑后的数据
            String addr = this.symbolAddress.getText().toString().replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")).replace(StringDecoder.decode("=gFM"), StringDecoder.decode(""));
            String size=this.symbolSize.getText().toString();
            String sym = this.symbolName.getText().toString();
            // The address is parsed as hex ("1a0" gives 416) and the size as decimal. Empty or
            // invalid text throws NumberFormatException, which the catch below sends to onError.
            long address = Long.parseLong(addr, 16);
            long sizeValue = Long.parseLong(size, 10);

            // parseLong accepts a leading minus, so "-10" in hex gives -16, which this check
            // rejects.
            if (address < 0 || sizeValue < 0) {
                throw new Exception(StringDecoder.decode("wAiPgQ3c11GIlpXazBicvByczVmckRWY"));
            }
            //如果用户未编辑则默认生成一个名称
            if(sym.isEmpty()){
                // A blank name defaults to an encoded prefix followed by the stripped address.
                sym = StringDecoder.decode("==wXiV3c")+addr;
            }else {
                sym= this.symbolName.getText().toString();
            }
            //尝试反汇编，没有结果则报错
            boolean isArm = ElfInfo.elfInfo.getE_machine() == 40;
            // The thumb box counts only when the machine value is 40, the same check the dialog
            // uses to show that box.
            boolean isThumb = isArm && this.thumb.isChecked();
            // An empty disassembly result counts as an error.
            if (ElfInfo.bridge.disassemble(address, sizeValue, isThumb).getData().size() <= 0) {
                throw new Exception(StringDecoder.decode("v+K6ZSZ6A2Z5wyZ5"));
            }
            //通知回调
            ElfInfo.SymsDTO symsDTO = new ElfInfo.SymsDTO(sizeValue, sym, address, isThumb);
            this.callback.onSymbolSelected(symsDTO);
            // The dialog closes only after the callback has accepted the symbol.
            this.symbolEditDialog.dismiss();
        } catch (Exception e) {
            this.callback.onError(e);
        }
    }
}
