package com.galmeto.meshow.main.liveroom.contacts;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.ImManager;

final class JoinApplyClickListener implements android.view.View.OnClickListener {

    JoinApplyClickListener(final GroupCard groupcard, final boolean full) {
        this.card = groupcard;
        groupFull = full;
    }

    @Override
    public final void onClick(View view) {
        // A full group is checked first. Then the apply is refused when getCanJoinCount() is not
        // above the joined-group count, for example 5 and 5.
        if (groupFull)
            new CannotReasonClickListener(card, R.string.kk_group_join_failed_maxnum).onClick(view);
        else if (ImManager.getInstance().getCanJoinCount() <= ImManager.getInstance()
                .getJoinedGroupCount())
            new CannotReasonClickListener(card, R.string.kk_apply_why_cannot_max).onClick(view);
        else {
            Intent intent = new Intent(card, GroupApplyJoin.class);
            intent.putExtra("id", card.groupId);
            card.startActivity(intent);
        }
    }

    final GroupCard card;
    final boolean groupFull;
}
