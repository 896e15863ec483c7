/*
 * Watches the horizontal move animator of a gift icon started by GiftSendCallback; when the
 * animation ends the icon view is removed from rootView, and the other events only write verbose
 * logs.
 */
package com.galmeto.game.room;

import android.animation.Animator;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.DebugLog;

final class GiftIconAnimatorListener implements Animator.AnimatorListener {
    final GiftSendCallback outer;
    final ImageView view;
    GiftIconAnimatorListener(GiftSendCallback giftsendcallback, ImageView imageview) {
        outer = giftsendcallback;
        view = imageview;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        DebugLog.logVerbose(GameRoomFragment.TAG, "onAnimationCancel");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        DebugLog.logVerbose(GameRoomFragment.TAG, "onAnimationEnd");
        // Without this removal each sent gift would leave a faded icon behind in rootView.
        outer.owner.rootView.removeView(view);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        DebugLog.logVerbose(GameRoomFragment.TAG, "onAnimationRepeat");
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        DebugLog.logVerbose(GameRoomFragment.TAG, "onAnimationStart");
    }

}
