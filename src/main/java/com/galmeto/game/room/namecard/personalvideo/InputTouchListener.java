/*
 * Gates touches on CommentInputView's field. A null checker counts as passing, so with no checker
 * set every touch reaches the field.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
    final CommentInputView owner;

    InputTouchListener(CommentInputView owner) {
        this.owner = owner;
    }

    // the touch is consumed unless the permission check passes
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (owner.permissionChecker == null || owner.permissionChecker.check()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) ;
            return false;
        }
        return true;
    }
}
