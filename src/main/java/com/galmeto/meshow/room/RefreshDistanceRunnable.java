/*
 * Runnable that calls the card's refreshDistance, so that updateDistance can post the view update
 * to the UI thread.
 */
package com.galmeto.meshow.room;

final class RefreshDistanceRunnable implements Runnable {
    final UserCardView card;

    RefreshDistanceRunnable(UserCardView card) {
        this.card = card;
    }

    @Override
    public final void run() {
        card.refreshDistance();
    }
}
