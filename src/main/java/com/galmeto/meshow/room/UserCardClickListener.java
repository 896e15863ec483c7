/*
 * Clicking the card opens the name card for the shown user's id, passing the card's context and
 * the fixed flags true and false.
 */
package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class UserCardClickListener implements View.OnClickListener {
    final UserCardView card;

    UserCardClickListener(UserCardView card) {
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        CommonUtil.openNameCard(card.context, card.userInfo.getUserId(),
                true, false);
    }
}
