/*
 * Clear button handler that empties the apply-join input field by setting its text to null, which
 * shows as empty.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class GroupApplyJoinClearListener implements View.OnClickListener {

    final GroupApplyJoin owner;

    GroupApplyJoinClearListener(GroupApplyJoin owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.inputEdit.setText(null);
    }

}
