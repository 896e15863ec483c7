/*
 * Puts the chat list back into transcript mode 2; ScrollStateListener posts it one second after
 * scrolling stops.
 */
package com.galmeto.game.room.bang.vert;

final class ResumeTranscriptRunnable implements Runnable {
    final ScrollStateListener owner;

    ResumeTranscriptRunnable(ScrollStateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.listView.setTranscriptMode(2);
    }
}
