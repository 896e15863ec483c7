/*
 * Touch listener that switches the panel into keyboard mode. Depending on keyboardHidden, it
 * either hides keyboardPanel or shows it while hiding the word list, then swaps the send button
 * background.
 */
package com.galmeto.game.room;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
    final HotWordsPanel room;

    InputTouchListener(HotWordsPanel room) {
        this.room = room;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (room.keyboardListener == null || room.keyboardListener.check()) {
            if (room.keyboardHidden) {
                room.keyboardPanel.setVisibility(View.GONE);
            } else {
                room.keyboardPanel.setVisibility(View.VISIBLE);
                room.wordList.setVisibility(View.GONE);
            }
            room.sendButton.setBackgroundResource(ResourceIds.DrawableRes.keyboardModeBackground);
            room.inputMode = HotWordsPanel.InputMode.keyBoard;
            // Returning false lets the view handle the touch as usual; the true below consumes the
            // touch when the check fails, so the view does not react.
            return false;
        }
        return true;
    }
}
