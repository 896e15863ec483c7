/*
 * Opens the chat keyboard on click and sets sendPending so KeyboardStateListener reacts. The popup
 * helper is created on the first click and reused, with a KeyboardStateListener attached once.
 * When a height is already known, ShowInputRunnable lifts the input layout after 100 ms. Otherwise
 * the popup is shown at the bottom of rootView and the listener reports the height as it opens.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.game.room.util.KeyboardPopupWindow;
import com.galmeto.kkcommon.util.CommonUtil;

final class KeyboardToggleClickListener implements View.OnClickListener {
        boolean sendPending;
        final VertRoomFragment owner;

        KeyboardToggleClickListener(VertRoomFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            sendPending = true;
            if (owner.popupHelper == null) {
                owner.popupHelper = new KeyboardPopupWindow(owner.getRoomActivity());
                owner.popupHelper.getKeyboardLayout().setListener(new KeyboardStateListener(this));
            }
            if (owner.keyboardHeight > 0) {
                owner.handler.postDelayed(new ShowInputRunnable(this), 100);
                CommonUtil.scheduleDelayedCheck(owner.getRoomActivity());
            } else {
                CommonUtil.scheduleDelayedCheck(owner.getRoomActivity());
                owner.popupHelper.showAtBottom(owner.rootView);
            }
        }
    }
