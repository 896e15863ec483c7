/*
 * A LinearLayout that only adds logging. It logs its window and screen position after inflation
 * and again on attach, and logs layout bounds and size changes. All real work is left to
 * LinearLayout.
 */
package com.galmeto.meshow.gameroom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galmeto.meshow.util.AppLog;

public class ChatPopLayout extends LinearLayout {

    /**
     * The tag comes from GameChatHost, not this class, so these lines appear under that name.
     */
    private final String logTag = GameChatHost.class.getSimpleName();

    public ChatPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        AppLog.debug(logTag, "onAttachedToWindow");
        super.onAttachedToWindow();
        int[] xy = new int[2];
        // One array serves both calls: getLocationOnScreen overwrites the two entries that
        // getLocationInWindow wrote, after the first pair is logged.
        getLocationInWindow(xy);
        AppLog.debug(logTag, "get xy:" + xy[0] + " , " + xy[1]);
        getLocationOnScreen(xy);
        AppLog.info(logTag, "get xy:" + xy[0] + " , " + xy[1]);
    }

    @Override
    protected void onFinishInflate() {
        AppLog.debug(logTag, "onFinishInflate");
        super.onFinishInflate();
        int[] xy = new int[2];
        getLocationInWindow(xy);
        AppLog.debug(logTag, "get xy:" + xy[0] + " , " + xy[1]);
        getLocationOnScreen(xy);
        AppLog.info(logTag, "get xy:" + xy[0] + " , " + xy[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Logged before super, so the values show the bounds as passed in, before any child is
        // laid out.
        AppLog.debug(logTag, "onLayout:" + changed + "," + l + "," + t + "," + r + "," + b);
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        AppLog.debug(logTag, "onSizeChanged:" + w + "," + h + "," + oldw + "," + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
