package com.galmeto.game.namecard;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * Opens the name card of the user shown in a rank row when it is tapped. Nothing happens when that
 * row's user id equals the fragment's userId, so a user's own row does not reopen their card.
 */
final class UserClickListener implements View.OnClickListener {
    final NamecardRankFragment fragment;
    final RoomNode user;

    UserClickListener(NamecardRankFragment frag, RoomNode u) {
        fragment = frag;
        user = u;
    }

    @Override
    public final void onClick(View v) {
        if (user.getUserId() != fragment.userId)
            CommonUtil.openNameCard(fragment.context, user.getUserId(), false, false);
    }
}
