/*
 * Handles a choice made in SendToPanel. The popup closes, and a valid index makes that member the
 * panel's current user, showing its name and a send label that matches its check state.
 */
package com.galmeto.game.room.gift;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomMember;

final class GiftSelectionListener implements SendToPanel.SendToSelectListener {
    final GiftListClickListener outer;

    GiftSelectionListener(GiftListClickListener clickListener) {
        outer = clickListener;
    }

    @Override
    public final void onSendToSelected(int selected) {
        outer.panel.popupManager.dismiss();
        // An out-of-range index only closes the popup.
        if (selected >= 0 && selected < outer.panel.gifts.size()) {
            RoomMember _user = outer.panel.gifts.get(selected);
            outer.panel.nameView.setText(_user.getName());
            outer.panel.currentUser = _user;
            if (outer.panel.selectedItem != null) {
                GiftPanel.GiftSelectionListener _listener = outer.panel.selectedItem;
            }
            // SendToItemClickListener toggles the member before calling here, so tapping a checked
            // member again shows the unchecked label.
            if (outer.panel.currentUser.isSelected()) {
                GiftPanel.setSendLabel(outer.panel, ResourceIds.StringRes.SEND_TEXT_CHECKED);
            } else {
                GiftPanel.setSendLabel(outer.panel, ResourceIds.StringRes.SEND_TEXT_UNCHECKED);
            }
            // Uses the same background and padding that PopupDismissListener restores.
            outer.panel.nameView.setBackgroundResource(ResourceIds.DrawableRes.TITLE_BG);
            // Density is multiplied before truncating: at density 1.5 this gives 6 px on the left
            // and 30 px on the right.
            outer.panel.nameView.setPadding((int) (StoragePaths.density * 4), 0, (int) (StoragePaths.density * 20), 0);
        }
    }
}
