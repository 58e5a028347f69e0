/*
 * Lists symbols and filters them by hiding rows rather than removing them. getItemViewType marks
 * each symbol as matching (1) or not matching (0), and onCreateViewHolder inflates a normal or
 * hidden layout to match. onBindViewHolder fills only matching rows, so positions always index the
 * full symbols list. Editing the watched text field replaces the filter and redraws every row.
 */
package app.disasm;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.renberix.diself2.R;
import cn.renberix.diself2.core.ElfInfo;

import java.util.List;

import symbol.PreferenceReader;

import decoder.StringDecoder;

public final class SymbolAdapter extends RecyclerView.Adapter implements TextWatcher {

    public final Context context;

    /**
     * Matched against symbol names without regard to case. An empty filter marks every row as
     * matching.
     */
    public String filter = StringDecoder.decode("");

    public final List<ElfInfo.SymsDTO> symbols;

    @Override
    public int getItemCount() {
        return symbols.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both sides are lower-cased, so filter "Main" shows "__libc_main" and hides "printf".
        return !filter.isEmpty() && !symbols.get(position).getSym().toLowerCase().contains(filter.toLowerCase()) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView recycles holders per view type, so a hidden holder is never bound to a
        // visible row.
        return new SymbolViewHolder(LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.item_sym : R.layout.item_sym_hidden, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SymbolViewHolder symbolHolder = (SymbolViewHolder)holder;
        // Hidden rows receive no text and no click listener.
        if (getItemViewType(position) != 0) {
            symbolHolder.name.setText(symbols.get(position).getSym());
            // Each preference read here only makes its view visible. The value and size texts are
            // set either way.
            if (PreferenceReader.readPrefBoolean(context, StringDecoder.decode("==wczVmckRWYf1Wez91ZulGd0V2c"))) {
                symbolHolder.value.setVisibility(View.VISIBLE);
            }
            if (PreferenceReader.readPrefBoolean(context, StringDecoder.decode("==QZ6l2cf1Wez91ZulGd0V2c"))) {
                symbolHolder.size.setVisibility(View.VISIBLE);
            }
            // The value text comes from the symbol's value through a format pattern. The size
            // becomes text by string concatenation.
            symbolHolder.value.setText(String.format(StringDecoder.decode("==AelgHM"), symbols.get(position).getValue()));
            symbolHolder.size.setText(symbols.get(position).getSize() + StringDecoder.decode(""));
            // The position captured here indexes the unfiltered list, which is what
            // SymbolClickListener reads.
            symbolHolder.itemView.setOnClickListener(new SymbolClickListener(this, position));
        }
    }

    public SymbolAdapter(Context context, List<ElfInfo.SymsDTO> symbols) {
        this.context = context;
        this.symbols = symbols;
    }

    @Override
    public void afterTextChanged(Editable s) {
        filter = s.toString();
        notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * For the hidden layout these lookups go unused, because type-0 rows are never filled in.
     */
    public final class SymbolViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public TextView value;

        public TextView size;


        public SymbolViewHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.address);
            size = itemView.findViewById(R.id.size);
            name = itemView.findViewById(R.id.name);
        }
    }
}
