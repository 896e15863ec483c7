/*
 * When the second display slot's animation ends, this listener hides the slot and clears its busy
 * flag. It then sends message 1 so GiftShowHandler plays the next pending gift or hides the
 * layout. The start and repeat callbacks do nothing.
 */
package com.galmeto.game.room;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.galmeto.kkcommon.util.DebugLog;

final class GiftShowSecondAnimListener implements Animation.AnimationListener {
    final GiftShowLayout layout;

    GiftShowSecondAnimListener(GiftShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        DebugLog.logVerbose(layout.tag, "onAnimationEnd ");
        layout.secondItem.setVisibility(View.INVISIBLE);
        GiftShowLayout.clearSecondItemBusy(layout, false);
        // The handler's queue is used, so the next play runs after this callback returns.
        Message msg = layout.handler.obtainMessage(1);
        layout.handler.sendMessage(msg);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }


    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
