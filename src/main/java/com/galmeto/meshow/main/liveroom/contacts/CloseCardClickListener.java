/*
 * Click handler that closes the owning group card screen by calling its finish method and does
 * nothing else.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

final class CloseCardClickListener implements View.OnClickListener {

    final GroupCard owner;

    CloseCardClickListener(GroupCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
