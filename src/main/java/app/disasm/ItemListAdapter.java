/*
 * Shows a fixed array of rows, each with a title, an optional subtitle, an icon and a click
 * action. Each Item carries everything its row needs. onBindViewHolder copies the Item into an
 * ItemViewHolder and installs the Item's own listener, and the array's length sets the row count.
 */
package app.disasm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.IconLoader;

import cn.renberix.diself2.R;

public final class ItemListAdapter extends RecyclerView.Adapter {

    public final Context context;

    /**
     * The array is stored as given, so changes to its Items appear on the next bind. Its length
     * fixes getItemCount.
     */
    public final Item[] items;

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder)holder;
        itemHolder.title.setText(items[position].title);
        // The icon is loaded again on each bind from the Item's resource id.
        Drawable icon = IconLoader.loadDrawable(context, items[position].iconRes);
        itemHolder.icon.setImageDrawable(icon);
        itemHolder.subtitle.setText(items[position].subtitle);
        // An empty subtitle hides its view. The subtitle must not be null.
        itemHolder.subtitle.setVisibility(items[position].subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // A recycled row always receives its new Item's listener, so no click action is left over
        // from an earlier item.
        itemHolder.itemView.setOnClickListener(items[position].listener);
    }

    public ItemListAdapter(Context context, Item[] items) {
        this.context = context;
        this.items = items;
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public TextView subtitle;

        public ImageView icon;


        public ItemViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.subtitle = view.findViewById(R.id.subtitle);
            this.icon = view.findViewById(R.id.icon);
        }
    }

    /**
     * Plain data for one row. iconRes is the resource id handed to IconLoader.
     */
    public static final class Item {

        public String title;

        public String subtitle;

        public View.OnClickListener listener;

        public int iconRes;


        /**
         * The argument order differs from the field order: iconRes comes before listener.
         */
        public Item(String title, String subtitle, int iconRes, View.OnClickListener listener) {
            this.title = title;
            this.subtitle = subtitle;
            this.listener = listener;
            this.iconRes = iconRes;
        }
    }
}
