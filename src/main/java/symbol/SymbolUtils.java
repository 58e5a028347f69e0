/*
 * Helpers that keep the symbol list free of duplicate values and open the disassembly screen for a
 * symbol.
 */
package symbol;

import android.content.Context;
import android.content.Intent;

import cn.renberix.diself2.activity.DisActivity;
import cn.renberix.diself2.core.ElfInfo;

import java.util.List;

import decoder.StringDecoder;

public final class SymbolUtils {
    public static void upsertSymbol(List<ElfInfo.SymsDTO> symbolList, ElfInfo.SymsDTO sym) {
        // 如果已经存在相同的符号，则更新它的数据；否则，将它添加到列表中
        boolean exist = false;
        for (ElfInfo.SymsDTO symsDTO : symbolList) {
            // Symbols match by value alone. The first match is updated in place from sym, and sym
            // itself is not stored.
            if (symsDTO.getValue() == sym.getValue()) {
                symsDTO.setSym(sym.getSym());
                symsDTO.setValue(sym.getValue());
                symsDTO.setSize(sym.getSize());
                symsDTO.setThumb(sym.isThumb());
                exist = true;
                break;
            }
        }
        if (!exist) {
            // Only a new value is appended, so the list must allow adding.
            symbolList.add(sym);
        }
    }

    public static void openDisassembly(Context context, ElfInfo.SymsDTO sym) {
        // 跳转到反汇编页面
        Intent intent = new Intent(context, DisActivity.class);
        // Sends the symbol's value, thumb flag, size and name to DisActivity as four extras, each
        // under an encoded key.
        intent.putExtra(StringDecoder.decode("==wczVmckRWY"), sym.getValue());
        intent.putExtra(StringDecoder.decode("=IWb1hGd"), sym.isThumb());
        intent.putExtra(StringDecoder.decode("==QZ6l2c"), sym.getSize());
        intent.putExtra(StringDecoder.decode("==QZtFmb"), sym.getSym());
        context.startActivity(intent);
    }

}
