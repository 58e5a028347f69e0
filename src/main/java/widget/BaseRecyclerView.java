/*
 * A RecyclerView subclass whose inflation constructor only passes context and attributes to
 * RecyclerView.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
