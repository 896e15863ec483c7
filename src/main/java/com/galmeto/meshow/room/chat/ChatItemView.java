/*
 * A chat line view that can hide itself by posting a single reusable HideTask and that holds at
 * most one ChatItemCallback.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatItemView extends TextView {

    private ChatItemCallback callback;

    /**
     * One shared instance lets removeCallbacks in setCallback cancel whichever hide is pending.
     */
    private final Runnable hideTask = new HideTask(this);

    public ChatItemView(Context context) {
        super(context);
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void hide() {
        hideDelayed(0);
    }

    public final void hideDelayed(int delay) {
        // Even hide() posts with delay 0, so hiding happens on a later pass of the message queue,
        // not inline.
        postDelayed(hideTask, delay);
    }

    /**
     * 替换回调前先取消待执行的任务并解除旧回调的绑定
     */
    public final void setCallback(ChatItemCallback c) {
        removeCallbacks(hideTask);
        if (callback != null) {
            callback.bind(null);
        }
        callback = c;
    }

}
