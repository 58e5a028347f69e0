/*
 * A RecyclerView whose setAdapter wraps every adapter in an AnimatedAdapter with an
 * accelerate-decelerate interpolator and animation turned on. setAdapterNoAnim passes the adapter
 * straight to the base class instead.
 */
package cn.renberix.diself2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import adapters.AnimatedAdapter;
import adapters.AnimationBaseAdapter;
import widget.BaseRecyclerView;

public class AnimRecyclerView extends BaseRecyclerView {


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        AnimationBaseAdapter animAdapter = new AnimatedAdapter(adapter);
        animAdapter.interpolator = new AccelerateDecelerateInterpolator();
        animAdapter.animationEnabled = true;
        super.setAdapter(animAdapter);
    }

    /**
     * Bypasses the wrapper, so items appear without the animated adapter's effects.
     */
    public void setAdapterNoAnim(RecyclerView.Adapter adapter){
        super.setAdapter(adapter);
    }

    public AnimRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
