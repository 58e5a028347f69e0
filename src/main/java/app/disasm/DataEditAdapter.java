/*
 * Lists string entries in a RecyclerView with a text filter, and lets the user edit one entry in a
 * dialog. Two lists are kept: all holds every entry, and shown holds the entries whose text
 * contains the filter. dataObserver rebuilds shown whenever the adapter is notified of a change,
 * so filter edits and saves only need to call notifyDataSetChanged. A row click opens an edit
 * dialog whose Save button is limited by the entry's byte size. SaveClickListener then writes the
 * new text and refreshes the list.
 */
package app.disasm;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.renberix.diself2.R;
import cn.renberix.diself2.activity.StringActivity;
import cn.renberix.diself2.core.SData;

import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

public final class DataEditAdapter extends RecyclerView.Adapter
    implements TextWatcher, View.OnClickListener
{
    /**
     * dataObserver applies this filter when it rebuilds shown. It is replaced on every edit of the
     * watched text field.
     */
    public String filter = StringDecoder.decode("");
    public final Context context;
    /**
     * Holds the rows on screen. Positions in getItemCount, onBindViewHolder, onClick and
     * SaveClickListener all index this list, not all.
     */
    public List<SData.DataDTO> shown;

    public List<SData.DataDTO> all;

    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public final void onChanged()
        {
            // A new list is built each time, so all keeps every entry. The test is a
            // case-sensitive substring match, and entries keep their order from all. For example,
            // filter "ab" keeps "xaby" but not "AB".
            shown = new ArrayList<>();
            for (SData.DataDTO e : all)
                if (e.getString().contains(filter))
                    shown.add(e);

        }
    };

    public final int getItemCount()
    {
        return shown.size();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
    {
        return new DataViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sym, viewGroup, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i)
    {
        DataViewHolder holder = (DataViewHolder)viewHolder;
        holder.text.setText(shown.get(i).getString());
        // The tag holds the row's position in shown, and onClick reads it back to find the entry.
        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(this);
    }

    public final void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        // The observer only runs while it is registered here. Without this registration, filtering
        // would never change shown.
        registerAdapterDataObserver(dataObserver);
    }

    public final void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        unregisterAdapterDataObserver(dataObserver);
    }

    public final void afterTextChanged(Editable s)
    {
        // Stores the filter and rebuilds shown through dataObserver.
        filter = s.toString();
        notifyDataSetChanged();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final void onClick(View v) {
        int i = (Integer) v.getTag();
        final SData.DataDTO dto = shown.get(i);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_str_edit, null, false);
        TextView text = view.findViewById(R.id.str_text);
        EditText input = view.findViewById(R.id.str_input);
        Button save = view.findViewById(R.id.str_save);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public final void afterTextChanged(Editable s)
            {
                // Length is counted in bytes of the default charset, not in characters, and is
                // compared with dto.getSize(). For a size of 4, "abcd" (4 bytes) enables Save and
                // "abcde" (5 bytes) disables it.
                if (s.toString().getBytes().length > dto.getSize()) {
                    save.setText(StringDecoder.decode("mqb5/WZ6nSa5Ayp56eY5FaL6"));
                    save.setEnabled(false);
                } else {
                    save.setText(StringDecoder.decode("5Sp5u+L5"));
                    save.setEnabled(true);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

        });
        text.setText(dto.getString());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(StringDecoder.decode("i2o5/up5yiL5my65X2a5"));
        AlertDialog dialog = builder.create();
        // The hint shows a label followed by the entry's byte limit.
        save.setHint(StringDecoder.decode("==gOmqb5/WZ6nSa5Ayp5") + (dto.getSize()));
        input.setText(dto.getString());
        // The listener gets position i so that, after writing, it can update the same entry in
        // shown.
        save.setOnClickListener(new SaveClickListener(this, input, dto, dialog, i));
        dialog.show();
    }

    /**
     * shown and all start as one shared list. They separate once dataObserver first builds a new
     * shown.
     */
    public DataEditAdapter(StringActivity context, List<SData.DataDTO> shown)
    {
        this.context = context;
        this.shown = shown;
        this.all = shown;
    }


    public final class DataViewHolder extends RecyclerView.ViewHolder
    {

        public TextView text;

        public DataViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
        }
    }

}
