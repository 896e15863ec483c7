/*
 * Chat text view that hosts emo spans and clickable spans. Animated spans schedule its redraws
 * through invalidateSoon and invalidateDelayed, which repost one shared InvalidateTask, and
 * swapping the listener cancels any pending redraws. Touch handling maps a press to a text offset
 * and fires the ClickableSpan there only for a short tap.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.galmeto.kkcommon.util.DebugLog;

public class ChatItemView extends TextView {

    final static String TAG = ChatItemView.class.getSimpleName();

    private Context context;
    public ChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    private ChatItemListener listener;

    /**
     * Time of the last ACTION_DOWN on a clickable span. It is -1 until such a press happens, which
     * makes an ACTION_UP without one far too late to count as a click.
     */
    private long lastPressTime = -1;

    /**
     * A single runnable instance, so removeCallbacks can cancel every pending post made by the
     * invalidate methods.
     */
    private final Runnable invalidateTask = new InvalidateTask(this);

    public final void invalidateSoon() {
            invalidateDelayed(0);
    }

    public final void invalidateDelayed(int delay) {
            postDelayed(invalidateTask, delay);
    }

    public final void setListener(ChatItemListener listener) {
        // Drops redraws queued for the previous content before detaching the old listener, which
        // is told to clear its anchor view.
        removeCallbacks(invalidateTask);
        if (this.listener != null)
                this.listener.setAnchorView(null);
        this.listener = listener;
    }

    public final void replaceListener(ChatItemListener listener) {
        // Same cancel step as setListener, but the old listener loses its view holder instead of
        // its anchor view.
        removeCallbacks(invalidateTask);
        if (this.listener != null)
            this.listener.setViewHolder(null);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        CharSequence text = getText();
        if(text != null && text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            int action = event.getAction();
            DebugLog.logVerbose(TAG, "onTouch " + action);

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by removing padding and then
                // adding scroll: a touch at x=50 with 20 px total left padding and 10 px
                // horizontal scroll maps to x=40.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range returns the spans covering that offset; only the first one is
                // used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                DebugLog.logDebug(TAG, "" + link.length);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // only a release before the long-press timeout counts as a click
                        if (System.currentTimeMillis() - lastPressTime <= ViewConfiguration.getLongPressTimeout()) {
                            DebugLog.logDebug(TAG, "处理点击");

                            link[0].onClick(this);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Highlights the whole span while it is pressed.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                        lastPressTime = System.currentTimeMillis();
                    }
                } else {
                    // A touch away from any clickable span clears the highlight.
                    Selection.removeSelection(buffer);
                }
            }
        }

        event.getAction();

        // With no parent the event is consumed here instead of reaching TextView.
        if(getParent() == null) {
            return true;
        }

        return super.onTouchEvent(event);
    }

}
