/*
 * Routes a click on one Category item from the MeShowPreciousBox item adapter to the owning box's
 * listener, chosen by the item's priority: 1 calls onItemUse, 2 calls onItemClick, and any other
 * priority or a null listener does nothing.
 */
package com.galmeto.meshow.room.precious;

import android.view.View;

import com.galmeto.kkcommon.model.Category;

final class MeShowPreciousItemClickListener implements View.OnClickListener {
    MeShowPreciousItemClickListener(MeShowPreciousBox.ItemAdapter adapter, Category item) {
        this.parent = adapter;
        this.item = item;
    }

    final MeShowPreciousBox.ItemAdapter parent;
    final Category item;

    @Override
    public final void onClick(View v) {
        if (this.item.getPriority() == 1) {
            if (this.parent.owner.listener != null) {
                this.parent.owner.listener.onItemUse(this.item);
            }
        } else if (this.item.getPriority() == 2 && this.parent.owner.listener != null) {
            this.parent.owner.listener.onItemClick(this.item);
        }
    }
}
