/*
 * When the popup closes, restores the name view's title background and its padding of 4 dp left
 * and 20 dp right, matching what GiftSelectionListener sets after a choice.
 */
package com.galmeto.game.room.gift;

import android.widget.PopupWindow;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GiftListClickListener outer;

    PopupDismissListener(GiftListClickListener clickListener) {
        outer = clickListener;
    }

    @Override
    public final void onDismiss() {
        outer.panel.nameView.setBackgroundResource(ResourceIds.DrawableRes.TITLE_BG);
        outer.panel.nameView.setPadding((int) (StoragePaths.density * 4), 0, (int) (StoragePaths.density * 20),
                0);
    }
}
