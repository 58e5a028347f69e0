/*
 * Draws a thumb whose position follows the list's scroll offset, and turns touches on the strip
 * into jumps to adapter positions. A scroll or a touch makes it fully opaque at once; going idle
 * or lifting the finger starts a delayed fade with a ScrollerAnimListener attached.
 */
package cn.renberix.diself2.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.disasm.ScrollerAnimListener;

/**
 * Fast-scroll strip beside a list: dragging on it scrolls the list; it shows while the list
 * scrolls and fades out after scrolling stops (animating is set while the fade runs).
 */
public final class FastScroller extends View {
    public final RecyclerView list;
    public final Paint paint = new Paint();
    public boolean animating;

    public FastScroller(Context context, RecyclerView list) {
        super(context);
        this.list = list;
        paint.setColor(0xFF757575);
        // Starts fully transparent, so nothing shows until the list first scrolls or the strip is
        // touched.
        setAlpha(0f);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A layout reports (0, 0): only a real scroll shows the strip.
                if (dy != 0) {
                    show();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fadeOut();
                }
            }
        });
    }

    public void show() {
        // Cancelling first keeps a pending fade from hiding the strip again in the middle of a
        // scroll.
        animate().cancel();
        setAlpha(1f);
        invalidate();
    }

    public void fadeOut() {
        animating = true;
        // Waits 1000 ms, then fades over 300 ms; a show() during that time cancels it.
        animate().alpha(0f).setStartDelay(1000).setDuration(300).setListener(new ScrollerAnimListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scrollable distance is content height minus visible height; 0 or less means nothing
        // to scroll, and the thumb stays at the top.
        int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
        float fraction = range > 0 ? list.computeVerticalScrollOffset() / (float) range : 0f;
        float handle = getHeight() / 8f;
        // The thumb is an eighth of the strip: on 800 px it is 100 px tall, and halfway (0.5) puts
        // its top at 350 px, so the thumb never runs past the bottom.
        float top = fraction * (getHeight() - handle);
        canvas.drawRect(0, top, getWidth(), top + handle, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting or cancelling only schedules the fade and does not scroll; returning true for
        // every event keeps the whole gesture on the strip.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fadeOut();
            return true;
        }
        show();
        // Clamped to 0..1 because a drag can leave the strip's bounds.
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // With 1000 items a touch at three quarters of the height scrolls to (int)(0.75 * 999) =
        // 749.
        list.scrollToPosition((int) (fraction * (list.getAdapter().getItemCount() - 1)));
        return true;
    }
}
