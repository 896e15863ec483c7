/*
 * On any cancel of the animated hint dialog, whether by outside touch, back key or a cancel()
 * call, sets the show-animated-hint flag in AppState to false.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

import com.galmeto.meshow.AppState;

final class AnimatedHintDialogCancelListener implements DialogInterface.OnCancelListener {

    final AnimatedHintDialog owner;
    
    AnimatedHintDialogCancelListener(final AnimatedHintDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        AppState.getInstance().setShowAnimatedHint(false);
    }

}
