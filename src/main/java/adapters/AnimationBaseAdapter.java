/*
 * Decorates another RecyclerView adapter, adding one thing: after the wrapped adapter binds a row,
 * the subclass's animators run on that row's view. Subclasses supply only getAnimators, and the
 * shared interpolator is set on each animator just before it starts. Observer registration is
 * mirrored onto the wrapped adapter, so change notifications it raises go straight to the
 * RecyclerView.
 */
package adapters;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter: every call and notification passes through to it, and while animationEnabled
 * each bound row runs the subclass's animators with interpolator.
 */
public abstract class AnimationBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public Interpolator interpolator = new LinearInterpolator();
    /**
     * False by default, so rows bind without animation until a caller sets it.
     */
    public boolean animationEnabled;

    public AnimationBaseAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    public abstract Animator[] getAnimators(View view);

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The wrapped adapter binds first, so the animators act on the row's final content.
        adapter.onBindViewHolder(holder, position);
        if (animationEnabled) {
            // getAnimators is called anew for every bind, so each row gets its own animator
            // objects rather than sharing running ones.
            for (Animator animator : getAnimators(holder.itemView)) {
                animator.setInterpolator(interpolator);
                animator.start();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The RecyclerView registers its observer on this wrapper; adding the same observer to the
        // wrapped adapter lets notifyItem calls made there reach the list without this class
        // relaying them.
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
