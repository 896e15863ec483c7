/*
 * Relays MicManager state changes to a GamePreciousBox: a positive value is passed to setSlotState
 * for slot 1, zero or below calls setSlotVisibility on slot 1 instead, and slot changes are
 * ignored.
 */
package com.galmeto.meshow.room.precious;

import com.galmeto.meshow.room.mic.MicManager;

final class GamePreciousBoxListener implements MicManager.MicStateListener {
    GamePreciousBoxListener(GamePreciousBox box) {
        this.box = box;
    }

    final GamePreciousBox box;

    @Override
    public final void onSlotChanged(int slot, int state) {
    }

    @Override
    public final void onStateChanged(int visible) {
        if (visible > 0) {
            this.box.setSlotState(1, 0, visible);
        } else {
            this.box.setSlotVisibility(1, 8);
        }
    }
}
