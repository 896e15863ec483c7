/*
 * Opens the name card of the user bound to one fans-list row when that row is clicked, using the
 * adapter's context.
 */
package com.galmeto.game.main;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class UserClickListener implements View.OnClickListener {
    final FansOrFollows.FansAdapter adapter;
    final RoomNode user;

    UserClickListener(FansOrFollows.FansAdapter adapter, RoomNode user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        // The RoomNode is captured when the listener is built, so each row's listener opens its
        // own user.
        CommonUtil.openNameCard(adapter.context, user.getUserId(), false, false);
    }
}
