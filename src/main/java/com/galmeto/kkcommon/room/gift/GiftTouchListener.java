/*
 * Forwards each ACTION_DOWN on the gift overlay to the owner's clickListener and returns false, so
 * the touch is not consumed and still reaches other handlers.
 */
package com.galmeto.kkcommon.room.gift;

import android.view.MotionEvent;
import android.view.View;

final class GiftTouchListener implements View.OnTouchListener {

    final CocosGiftPlayer owner;

    GiftTouchListener(CocosGiftPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (owner.clickListener != null)
                owner.clickListener.onClick(v);
        }
        return false;
    }
}
