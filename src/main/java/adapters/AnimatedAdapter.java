/*
 * Supplies the two animators that AnimationBaseAdapter starts on each bound row; both last 300 ms,
 * so the row slides its 40 px up as it goes from clear to opaque.
 */
package adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Bound rows fade in while sliding up into place.
 */
public final class AnimatedAdapter extends AnimationBaseAdapter {

    public AnimatedAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(view, "translationY", 40f, 0f).setDuration(300)};
    }
}
