/*
 * Flips RedPacketPanel.selected on each click and redraws the check button and the cost text to
 * match: a selected check shows cost "0" and a cleared one shows "10,000". RedPacketPanel.sendChat
 * later reads the same flag to choose the mode.
 */
package com.galmeto.meshow.room.UI;

import android.text.Html;
import android.view.View;

final class PanelToggleListener implements View.OnClickListener {

    final RedPacketPanel owner;

    PanelToggleListener(RedPacketPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only the check and the cost change here; tipText and the panel's pendingCount are left
        // as they are.
        if (owner.selected) {
            owner.selected = false;
            owner.redPacketButton.setBackgroundResource(com.galmeto.meshow.room.ResourceIds.DrawableIds.check_normal);
            owner.amountText.setText(Html.fromHtml(owner.activity.getResources().getString(com.galmeto.meshow.room.ResourceIds.StringIds.cost_format, "10,000")));
        } else {
            owner.selected = true;
            owner.redPacketButton.setBackgroundResource(com.galmeto.meshow.room.ResourceIds.DrawableIds.check_selected);
            owner.amountText.setText(Html.fromHtml(owner.activity.getResources().getString(com.galmeto.meshow.room.ResourceIds.StringIds.cost_format, "0")));
        }
    }
}
