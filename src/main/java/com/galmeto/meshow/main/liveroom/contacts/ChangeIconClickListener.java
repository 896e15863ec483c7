/*
 * Forwards a click to the card's onChangeGroupIcon, holding only the GroupCard it was built with.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

/**
 * Keeps no state of its own, so one instance can serve any number of clicks.
 */
final class ChangeIconClickListener implements android.view.View.OnClickListener {

    ChangeIconClickListener(final GroupCard groupcard) {
        this.card = groupcard;
    }

    @Override
    public final void onClick(View view) {
        card.onChangeGroupIcon();
    }

    final GroupCard card;
}
