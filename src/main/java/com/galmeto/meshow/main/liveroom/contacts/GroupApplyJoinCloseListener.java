/*
 * Close button handler for the apply-join screen; it finishes the owner without sending any
 * request.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class GroupApplyJoinCloseListener implements View.OnClickListener {

    final GroupApplyJoin owner;

    GroupApplyJoinCloseListener(GroupApplyJoin owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
