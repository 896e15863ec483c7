/*
 * Deferred call of onKeyboardShown, posted with a 100 ms delay when the keyboard height is already
 * known from an earlier open.
 */
package com.galmeto.game.room.bang.vert;

final class ShowInputRunnable implements Runnable {
        final KeyboardToggleClickListener owner;

        ShowInputRunnable(KeyboardToggleClickListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            owner.owner.onKeyboardShown();
        }
    }
