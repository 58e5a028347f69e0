/*
 * Clears the fast scroller's animating flag whether its animation finishes or is cancelled.
 */
package app.disasm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.renberix.diself2.adapter.FastScroller;

public final class ScrollerAnimListener extends AnimatorListenerAdapter {
    public final FastScroller scroller;
    public ScrollerAnimListener(FastScroller scroller) { this.scroller = scroller; }
    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Android's Animator also calls onAnimationEnd after a cancel, so the flag is cleared on
        // both paths, and setting it twice does no harm.
        scroller.animating = false;
    }
    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        scroller.animating = false;
    }
}
