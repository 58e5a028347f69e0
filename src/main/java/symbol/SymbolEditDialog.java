/*
 * Builds and shows the dialog for adding or editing a symbol at a hex address. If an existing
 * symbol has that address, its name, size and thumb flag are filled in, and the address field is
 * locked. The thumb box is shown only when the machine value is 40. The button's
 * AddSymbolClickListener validates the input and reports to the callback.
 */
package symbol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cn.renberix.diself2.R;
import cn.renberix.diself2.core.ElfInfo;

import decoder.StringDecoder;

/**
 * 符号表编辑对话框
 */
public final class SymbolEditDialog {
    public interface Callback {//回调
        void onSymbolSelected(ElfInfo.SymsDTO symbol);

        void onError(Exception e);
    }

    @SuppressLint("SetTextI18n")
    public static void show(Context context, String address, Callback callback) {
        // Strips the same encoded substrings as AddSymbolClickListener, so both read the address
        // the same way.
        address = address.replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")).replace(StringDecoder.decode("=gFM"), StringDecoder.decode(""));

        //填充布局
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_symbol_edit, null, false);


        final EditText symbolAddress = layout.findViewById(R.id.symbolAddress);
        symbolAddress.setText(address);
        final EditText symbolSize = layout.findViewById(R.id.symbolSize);
        final EditText symbolName = layout.findViewById(R.id.symbolName);
        final Button button = layout.findViewById(R.id.button);
        final CheckBox thumb = layout.findViewById(R.id.thumb);
        if (!address.isEmpty()) {//扫描符号表，如果有匹配的则直接填充数据
            // After stripping, a non-empty address must be valid hex; otherwise parseLong throws
            // out of show.
            long addr = Long.parseLong(address, 16) ;
            for(ElfInfo.SymsDTO symsDTO:ElfInfo.elfInfo.getSyms()){
                // Only the first symbol with a matching value is used, because of the break below.
                if(symsDTO.getValue() == addr){
                    //匹配，填充数据
                    symbolName.setText(symsDTO.getSym());
                    // Concatenation turns the long size into text.
                    symbolSize.setText(symsDTO.getSize()+StringDecoder.decode(""));
                    //锁住不让用户修改
                    symbolAddress.setEnabled(false);
                    if (ElfInfo.elfInfo.getE_machine() == 40) {
                        thumb.setChecked(symsDTO.isThumb());
                    }
                    break;
                }
            }
        }

        //只在arm32显示该选项
        if (ElfInfo.elfInfo.getE_machine() != 40) {
            thumb.setVisibility(View.GONE);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        final AlertDialog symbolEditDialog = builder.create();
        symbolEditDialog.show();

        // The listener is attached after show.
        button.setOnClickListener(new AddSymbolClickListener(symbolAddress, symbolSize, symbolName, thumb, callback, symbolEditDialog));
    }
}
