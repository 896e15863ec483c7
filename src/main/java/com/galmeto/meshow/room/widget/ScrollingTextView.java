/*
 * TextView that always reports itself as focused and never passes a focus loss to the base class,
 * so focus-dependent behavior such as marquee scrolling stays active.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**@return TRUE.*/
    @Override
    public boolean isFocused() { return true; }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus losses are dropped here; only focus gains reach TextView.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus is handled the same way: only gains are passed on.
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }
    
}
