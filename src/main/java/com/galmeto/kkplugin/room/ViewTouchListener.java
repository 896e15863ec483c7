/*
 * Touch handler on the member panel's root view that turns touches into an outside-touch callback
 * to the controller's listener.
 */
package com.galmeto.kkplugin.room;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkplugin.AppResources.ViewIds;

final class ViewTouchListener implements View.OnTouchListener {
    
    final RoomMemberController owner;
    
    ViewTouchListener(RoomMemberController owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // Touches on a view with the avatar image id are not consumed, so they keep
            // propagating.
            case ViewIds.avatar_image:
                return false;
            default:
                // Every other touch is consumed, even with no listener set. The callback fires for
                // each event, so a down, move and up each call it.
                if (owner.outsideTouchListener != null) {
                    owner.outsideTouchListener.onOutsideTouch();
                    return true;
                }
                return true;
        }
    }
    
}
