package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

/**
 * Closes the GroupApplyJoin screen without sending anything.
 */
final class CloseClickListener2 implements View.OnClickListener {

    final GroupApplyJoin owner;

    CloseClickListener2(GroupApplyJoin owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        owner.finish();
    }

}
