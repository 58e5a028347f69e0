/*
 * RecyclerView adapter that shows one disassembled instruction per row: address, hex bytes,
 * mnemonic and colored operands, with several parts switched by preferences. When enabled, it
 * resolves a string reference by scanning forward from one instruction to a matching second one,
 * reads the string through ElfInfo.bridge and keeps it in resolvedCache, which the click and copy
 * listeners read. It can also label an operand that equals a known symbol's value. Each row gets
 * an InstructionClickListener that jumps to a symbol, adds one or opens the patch dialog.
 */
package app.disasm;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.renberix.diself2.R;
import cn.renberix.diself2.core.CodeIns;
import cn.renberix.diself2.core.ElfInfo;

import symbol.PreferenceReader;

import decoder.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DisasmAdapter extends RecyclerView.Adapter {
    /**
     * Compiled once per adapter from decoded text; for blPattern and adrpPattern, group 1 is
     * reused to find a later instruction and group 2 is parsed as a hex value.
     */
    public Pattern branchPattern = Pattern.compile(StringDecoder.decode("q4iaexHbsF2Y8RiKuImX"));
    public Pattern immediatePattern = Pattern.compile(StringDecoder.decode("==wK3xFeww3KddHXts1I"));
    public Pattern adrpPattern = Pattern.compile(StringDecoder.decode("dxVKr4CKjACLjB3WcBCLp8zKuIHK"));
    public Pattern blPattern = Pattern.compile(StringDecoder.decode("==QKq4CKjACLp8zKugHK"));
    public final Context context;
    public final List<CodeIns.DataDTO> items;
    /**
     * Passed to the assembler, so patches and previews use the same instruction mode as the
     * listing.
     */
    public final boolean thumb;
    /**
     * Only successful string lookups are stored, keyed by item; rows without a result are searched
     * again on every bind.
     */
    public HashMap<CodeIns.DataDTO, String> resolvedCache = new HashMap<>();

    public DisasmAdapter(Context context, List<CodeIns.DataDTO> items, boolean thumb) {
        this.context = context;
        this.items = items;
        this.thumb = thumb;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InsnViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ins, parent, false));
    }

    public static String bytesToHex(byte[] data) {
        String hex;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps a negative byte to 0–255, so (byte) -1 gives "ff" rather than
            // "ffffffff".
            hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                // One-digit values get a decoded prefix; byte 10 gives "a", which is widened here
                // before it is appended.
                hex = StringDecoder.decode("==AM") + hex;
            }
            sb.append(hex);
            // The decoded separator follows every byte, including the last.
            sb.append(StringDecoder.decode("==AI"));
        }
        return sb.toString().toUpperCase();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        InsnViewHolder holder = (InsnViewHolder) viewHolder;
        CodeIns.DataDTO dto = items.get(position);
        // 地址
        holder.addressView.setText(String.format(StringDecoder.decode("==AWlgHM"), dto.getAddress()).toUpperCase());
        // 机器码
        holder.bytesView.setText(bytesToHex(dto.getBytes()));
        // Each display preference is read again on every bind.
        if (!PreferenceReader.readPrefBoolean(context, StringDecoder.decode("4VGafNXak91ZulGd0V2c"))) {
            holder.bytesView.setVisibility(View.GONE);
        }
        // 指令地址
        if (!PreferenceReader.readPrefBoolean(context, StringDecoder.decode("==wczVmckRWYfNXak91ZulGd0V2c"))) {
            holder.addressView.setVisibility(View.GONE);
        }
        // 汇编指令
        String mnemonic = dto.getMnemonic();
        String opStr = dto.getOp_str();
        // 大写显示
        if (PreferenceReader.readPrefBoolean(context, StringDecoder.decode("lNXYjJXZwBXdfNXak91ZulGd0V2c"))) {
            mnemonic = mnemonic.toUpperCase();
            opStr = opStr.toUpperCase();
        }
        holder.mnemonicView.setText(mnemonic);
        // 指令对应颜色
        holder.mnemonicView.setTextColor(Color.parseColor(branchPattern.matcher(mnemonic).find() ? StringDecoder.decode("==AOygjM2M0I") : StringDecoder.decode("==wM5UzM4IzI")));
        // 操作数
        SpannableString ss = new SpannableString(opStr);
        Matcher immediateMatcher = immediatePattern.matcher(opStr);
        // 全部高亮显示
        if (opStr.length() > 0) {
            // The whole operand gets the base color first, and the immediate span added next is
            // drawn over part of it.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("==wM5UzM4IzI"))), 0, opStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 立即数部分高亮显示
        if (immediateMatcher.find()) {
            // The span starts one character after the match, so the match's first character keeps
            // the base color.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode("==gMzQ0NFJzI"))), immediateMatcher.start() + 1, immediateMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.operandsView.setText(ss);
        String symDsc = StringDecoder.decode("");
        // Overwrites any symbol text left on a recycled row before resolution runs.
        holder.symbolView.setText(symDsc);
        // 符号
        if (PreferenceReader.readPrefBoolean(context, StringDecoder.decode("=IHdzZWZy91ch91ZulGd0V2c"))) {
            // A cached result skips the forward scan.
            if (!resolvedCache.containsKey(dto)) {
                int machine = ElfInfo.elfInfo.getE_machine();
                switch (machine) {
                    case 183: // AArch64
                        if (dto.getMnemonic().equals(StringDecoder.decode("==AcyRWY"))) {
                            Matcher blMatcher = blPattern.matcher(dto.getOp_str());
                            if (blMatcher.find()) {
                                // Searches forward from the next row for an instruction that
                                // combines group 1 of the first match with an offset.
                                for (int i = position + 1; i < items.size(); i++) {
                                    Matcher addMatcher = Pattern.compile(blMatcher.group(1) + StringDecoder.decode("=ACL") + blMatcher.group(1) + StringDecoder.decode("==QKq4CKjACL")).matcher(items.get(i).getOp_str());
                                    if (items.get(i).getMnemonic().equals(StringDecoder.decode("kRWY")) && addMatcher.find()) {
                                        // Both immediates are parsed as hex after a decoded prefix
                                        // is removed; for example, 0x1000 and 0x24 give a read at
                                        // 0x1024.
                                        long baseValue = Long.parseLong(blMatcher.group(2).replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")), 16);
                                        long offsetValue = Long.parseLong(addMatcher.group(1).replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")), 16);
                                        symDsc = ElfInfo.bridge.readQuotedString(baseValue + offsetValue, 0L);
                                        resolvedCache.put(dto, symDsc);
                                        break;
                                    }
                                    // The scan stops at a mnemonic starting with either decoded
                                    // prefix, or at any operand that uses group 1 again, so an
                                    // unrelated later match is not paired.
                                    if (items.get(i).getMnemonic().startsWith(StringDecoder.decode("0Vmc")) || items.get(i).getMnemonic().startsWith(StringDecoder.decode("==gY")) || items.get(i).getOp_str().contains(blMatcher.group(1))) {
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case 40: // ARM
                        if (dto.getMnemonic().equals(StringDecoder.decode("yRGb"))) {
                            Matcher adrpMatcher = adrpPattern.matcher(dto.getOp_str());
                            if (adrpMatcher.find()) {
                                for (int i = position + 1; i < items.size(); i++) {
                                    if (items.get(i).getMnemonic().equals(StringDecoder.decode("kRWY")) && items.get(i).getOp_str().equals(adrpMatcher.group(1) + StringDecoder.decode("==wYwBCL"))) {
                                        long addr = Long.parseLong(adrpMatcher.group(2).replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")), 16);
                                        // The address is this instruction's address plus the
                                        // immediate plus 4: at 0x1000 with 0x20 it reads at
                                        // 0x1024. The second argument is the matching
                                        // instruction's address plus 4.
                                        symDsc = ElfInfo.bridge.readQuotedString(4L + addr + dto.getAddress(), items.get(i).getAddress() + 4);
                                        resolvedCache.put(dto, symDsc);
                                        break;
                                    }
                                    // The scan ends at a mnemonic with the decoded prefix or at
                                    // any reuse of group 1.
                                    if (items.get(i).getMnemonic().startsWith(StringDecoder.decode("==gY")) || items.get(i).getOp_str().contains(adrpMatcher.group(1))) {
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }
            } else {
                symDsc = resolvedCache.get(dto);
            }
            holder.symbolView.setText(symDsc);
        }
        // Restores the original case, undoing the upper-case display setting, for the lookup below
        // and for the click listener.
        mnemonic = dto.getMnemonic();
        opStr = dto.getOp_str();
        // 跳转目标的符号
        if (PreferenceReader.readPrefBoolean(context, StringDecoder.decode("l1WYu1Wez91ch91ZulGd0V2c"))) {
            try {
                // Two decoded fragments are stripped and the rest is parsed as hex; an operand
                // that is not a plain number throws, and the catch leaves the symbol text as it
                // was.
                long op = Long.parseLong(opStr.replace(StringDecoder.decode("==wI"), StringDecoder.decode("")).replace(StringDecoder.decode("=gHM"), StringDecoder.decode("")), 16);
                symDsc = StringDecoder.decode("");
                // Linear search where the first equal value wins; with no match, the decoded
                // default replaces any string resolved above.
                for (ElfInfo.SymsDTO syms : ElfInfo.elfInfo.getSyms()) {
                    if (syms.getValue() == op) {
                        symDsc = syms.getSym();
                        break;
                    }
                }
                holder.symbolView.setText(symDsc);
            } catch (Exception e) {

            }
        }
        // 为指令添加点击事件
        holder.itemView.setOnClickListener(new InstructionClickListener(this, mnemonic, opStr, dto, position));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five row views once per inflated row, so binding does not repeat findViewById.
     */
    public final class InsnViewHolder extends RecyclerView.ViewHolder {
        public TextView addressView;
        public TextView bytesView;
        public TextView mnemonicView;
        public TextView operandsView;
        public TextView symbolView;

        public InsnViewHolder(View itemView) {
            super(itemView);
            bytesView = itemView.findViewById(R.id.ins_bytes);
            addressView = itemView.findViewById(R.id.address);
            mnemonicView = itemView.findViewById(R.id.mnemonic);
            operandsView = itemView.findViewById(R.id.operands);
            symbolView = itemView.findViewById(R.id.ins_symbol);
        }
    }
}
