/*
 * Click listener that dismisses the owning fragment's panel; RoomFragment.setOrientation sets it
 * as the share popup's confirm listener once a panel exists.
 */
package com.galmeto.kkcommon.room;

import android.view.View;

final class RoomFragmentPanelClickListener implements View.OnClickListener {
    final RoomFragment fragment;

    RoomFragmentPanelClickListener(RoomFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.panel.dismiss();
    }
}
