/*
 * Shows the revise-failed toast on the card when run, and holds no other state.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ReviseFailedTask implements Runnable {

    ReviseFailedTask(final GroupCard groupcard) {
        this.card = groupcard;
    }

    @Override
    public final void run() {
        CommonUtil.showToast(card, card.getString(R.string.kk_revise_failed));
    }

    final GroupCard card;
}
