/*
 * Turns keyboard height events into one onKeyboardShown and one onKeyboardHidden call per keyboard
 * toggle click, and only while that click's sendPending flag is set. The close event that follows
 * a reported open clears sendPending, so later events are ignored until the next click.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.widget.KeyboardPopLayout;

final class KeyboardStateListener implements KeyboardPopLayout.KeyboardHeightListener {
        private boolean visibleNotified;
        final KeyboardToggleClickListener owner;

        KeyboardStateListener(KeyboardToggleClickListener owner) {
            this.owner = owner;
        }

        @Override
        public final void onKeyboardHeightChanged(boolean open, int keyboardHeightInPx) {
            if (owner.sendPending) {
                if (open) {
                    // The height is stored on every open event, even repeated ones, so
                    // onKeyboardShown and the next toggle click use the latest value.
                    owner.owner.keyboardHeight = keyboardHeightInPx;
                    if (!visibleNotified) {
                        visibleNotified = true;
                        owner.owner.onKeyboardShown();
                    }
                } else if (visibleNotified) {
                    visibleNotified = false;
                    owner.owner.onKeyboardHidden();
                    owner.sendPending = false;
                }
            }
        }
    }
