/*
 * Cancel button handler for the notify popup: it dismisses the owner's popup controller without
 * changing any notify setting.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class NotifyPopupCancelListener implements View.OnClickListener {

    final GroupCard owner;

    NotifyPopupCancelListener(GroupCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.popupController.dismiss();
    }

}
