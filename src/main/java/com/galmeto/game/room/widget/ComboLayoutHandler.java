/*
 * Schedules three combo-gift slots on ComboLayout. Codes 1, 16 and 17 show slots 0, 1 and 2, codes
 * 257, 273 and 4096 close them, and code 256 plays the next queued task. A show message with a
 * non-null obj slides the slot in from the left; otherwise it redraws the slot's count from
 * giftCounts. Either way a close is posted 3000 ms later. Each close hides the slot, clears its
 * showing flag and posts 256 right away, so a freed slot pulls the oldest waiting task from
 * pendingTasks. giftViews must hold three views, indexed 0 to 2.
 */
package com.galmeto.game.room.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Handler for combo gift layout management.
 * Manages slide-in/slide-out animations and pending task queue.
 */
final class ComboLayoutHandler extends Handler {

    final ComboLayout layout;

    ComboLayoutHandler(ComboLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Play the next pending task
            case 256:
                // Tasks are taken from the head of the list, so pending gifts play in arrival
                // order; an empty queue only logs.
                if (layout.pendingTasks.size() > 0) {
                    ComboLayout.ComboGiftTask comboTask = layout.pendingTasks.remove(0);
                    ComboLayout.playTask(layout, comboTask);
                } else {
                    DebugLog.logVerbose("ComboLayout", "no more task to play");
                }
                break;

            case 257:
                DebugLog.logInfo("ComboLayout", "MSG_FIR_CANCEL");
                // Hiding goes through ComboLayout.hideGift before the showing flag is cleared, and
                // 256 follows so the slot can be refilled at once.
                ComboLayout.hideGift(layout, layout.giftViews.get(0));
                layout.giftViews.get(0).setShowing(false);
                layout.handler.sendEmptyMessage(256);
                break;

            case 1:
                if (msg.obj != null) {
                    DebugLog.logInfo("ComboLayout", "MSG_FIR_GIFT");
                    AnimatorSet animSet1 = new AnimatorSet();
                    // translationX runs from minus the view width to 0, so a 300 px wide slot
                    // starts one full width to the left and slides into place in 250 ms; the Y and
                    // alpha animators hold those properties at 0 and 1.
                    animSet1.playTogether(
                            ObjectAnimator.ofFloat(layout.giftViews.get(0), "translationX",
                                    -layout.giftViews.get(0).getWidth(), 0f),
                            ObjectAnimator.ofFloat(layout.giftViews.get(0), "translationY", 0f, 0f),
                            ObjectAnimator.ofFloat(layout.giftViews.get(0), "alpha", 1f, 1f)
                    );
                    animSet1.setDuration(250).start();
                } else {
                    // With no obj the slot is not re-animated; only its count is redrawn from
                    // giftCounts at the same index.
                    layout.giftViews.get(0).updateCount(layout.giftCounts.get(0));
                }
                // The close for this slot is posted through layout.handler 3000 ms after each show
                // or count message.
                layout.handler.sendEmptyMessageDelayed(257, 3000);
                break;

            case 273:
                DebugLog.logInfo("ComboLayout", "MSG_SEC_CANCEL");
                ComboLayout.hideGift(layout, layout.giftViews.get(1));
                layout.giftViews.get(1).setShowing(false);
                layout.handler.sendEmptyMessage(256);
                break;

            case 16:
                if (msg.obj != null) {
                    DebugLog.logInfo("ComboLayout", "MSG_SEC_GIFT");
                    AnimatorSet animSet2 = new AnimatorSet();
                    animSet2.playTogether(
                            ObjectAnimator.ofFloat(layout.giftViews.get(1), "translationX",
                                    -layout.giftViews.get(1).getWidth(), 0f),
                            ObjectAnimator.ofFloat(layout.giftViews.get(1), "translationY", 0f, 0f),
                            ObjectAnimator.ofFloat(layout.giftViews.get(1), "alpha", 1f, 1f)
                    );
                    animSet2.setDuration(250).start();
                } else {
                    layout.giftViews.get(1).updateCount(layout.giftCounts.get(1));
                }
                layout.handler.sendEmptyMessageDelayed(273, 3000);
                break;

            case 4096:
                DebugLog.logInfo("ComboLayout", "MSG_TIR_CANCEL");
                ComboLayout.hideGift(layout, layout.giftViews.get(2));
                layout.giftViews.get(2).setShowing(false);
                layout.handler.sendEmptyMessage(256);
                break;

            case 17:
                if (msg.obj != null) {
                    DebugLog.logInfo("ComboLayout", "MSG_TIR_GIFT");
                    AnimatorSet animSet3 = new AnimatorSet();
                    animSet3.playTogether(
                            ObjectAnimator.ofFloat(layout.giftViews.get(2), "translationX",
                                    -layout.giftViews.get(2).getWidth(), 0f),
                            ObjectAnimator.ofFloat(layout.giftViews.get(2), "translationY", 0f, 0f),
                            ObjectAnimator.ofFloat(layout.giftViews.get(2), "alpha", 1f, 1f)
                    );
                    animSet3.setDuration(250).start();
                } else {
                    layout.giftViews.get(2).updateCount(layout.giftCounts.get(2));
                }
                layout.handler.sendEmptyMessageDelayed(4096, 3000);
                break;
        }
    }
}
