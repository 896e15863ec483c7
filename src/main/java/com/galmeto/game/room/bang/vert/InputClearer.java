/*
 * When run, this empties the owner's input field first and then hides the soft keyboard for that
 * same field.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.util.CommonUtil;

final class InputClearer implements Runnable {
    final VertRoomFragment owner;

    InputClearer(VertRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.inputEdit.setText("");
        CommonUtil.hideKeyboard(owner.getRoomActivity(), owner.inputEdit);
    }
}
