/*
 * Dialog button handler that selects, on the room fragment, the gift category given at
 * construction; the same category is passed on every press, whichever button fired it.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.DialogInterface;

import com.galmeto.kkcommon.model.Category;

final class GiftConfirmListener implements DialogInterface.OnClickListener {

    final AbstractRoomFragment.MainHandler holder;

    final AbstractRoomFragment panel;

    final Category item;

    GiftConfirmListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r, Category gift) {
        this.holder = holder;
        this.panel = r;
        this.item = gift;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        panel.selectCategory(item);
    }
}
