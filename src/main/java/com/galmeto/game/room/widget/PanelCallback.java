/*
 * Handles events from the ActionPanel in a popup. Close dismisses the popup. The action swaps in a
 * FourButtonPanel confirm shown at the bottom through the same controller. A user action forwards
 * the card's user to the dialog listener and then closes the popup. Load-more and user-click
 * events are ignored.
 */
package com.galmeto.game.room.widget;

import android.view.Gravity;

import com.galmeto.game.room.popup.FourButtonPanel;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.popup.PopupController;

final class PanelCallback implements UserCardDialog.ActionListener {
    final PanelOpenClickListener outer;
    final PopupController popup;

    PanelCallback(PanelOpenClickListener outer, PopupController popup) {
        this.outer = outer;
        this.popup = popup;
    }

    @Override
    public final void onClose() {
        popup.dismiss();
    }

    @Override
    public final void onLoadMore(int current, int total) {
    }

    @Override
    public final void onUserClick(UserProfile user) {
    }

    @Override
    public final void onAction() {
        // Dismiss first, then reuse this controller so ConfirmCallback can close the confirm panel
        // through parent.popup.
        popup.dismiss();

        FourButtonPanel panel = new FourButtonPanel(outer.panel.context, new ConfirmCallback(this));
        popup.showContent(panel);
        popup.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public final void onUserAction(UserProfile user) {
        if (outer.panel.dialogListener != null) {
            // Forwards the dialog's own user, not the user argument.
            outer.panel.dialogListener.onUserAction(outer.panel.user);
        }
        popup.dismiss();
    }
}
