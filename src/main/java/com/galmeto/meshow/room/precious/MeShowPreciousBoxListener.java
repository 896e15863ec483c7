/*
 * Relays MicManager notifications to a MeShowPreciousBox. A change on slot 1 sets the box's view
 * visibility and slot 1's visibility, then stops. A change on slot 2 sets a different view
 * visibility and then treats its state as onStateChanged does: a positive value goes to
 * setSlotState for slot 1, otherwise setSlotVisibility is called. Any other slot number is
 * ignored.
 */
package com.galmeto.meshow.room.precious;

import com.galmeto.meshow.room.mic.MicManager;

final class MeShowPreciousBoxListener implements MicManager.MicStateListener {
    MeShowPreciousBoxListener(MeShowPreciousBox box) {
        this.box = box;
    }

    final MeShowPreciousBox box;

    @Override
    public final void onSlotChanged(int slot, int state) {
        if (slot == 1) {
            this.box.setViewVisibility(4);
            this.box.setSlotVisibility(1, 8);
            return;
        }
        if (slot != 2) {
            return;
        }
        this.box.setViewVisibility(0);
        if (state > 0) {
            this.box.setSlotState(1, 0, state);
        } else {
            this.box.setSlotVisibility(1, 8);
        }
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
