/*
 * Click handler that flips the panel between keyboard and hot-word input, behind the same keyboard
 * listener check as the other panel listeners. Each switch shows or hides either keyboardPanel or
 * wordList, depending on keyboardHidden. It then hides or toggles the soft keyboard, swaps the
 * sendButton background and stores the new inputMode. InputTouchListener also writes inputMode, so
 * both classes must keep it consistent with what is on screen.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardToggleListener implements View.OnClickListener {
    final HotWordsPanel room;

    KeyboardToggleListener(HotWordsPanel room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        if (room.keyboardListener == null || room.keyboardListener.check()) {
            // From keyboard mode, reveal the hot-word area and close the soft keyboard.
            if (room.inputMode == HotWordsPanel.InputMode.keyBoard) {
                if (room.keyboardHidden) {
                    room.keyboardPanel.setVisibility(View.VISIBLE);
                } else {
                    room.wordList.setVisibility(View.VISIBLE);
                }
                InputMethodManager imm = (InputMethodManager) room.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // With no flags, the hide is not limited to keyboards that were shown
                    // implicitly.
                    imm.hideSoftInputFromWindow(room.inputField.getWindowToken(),
                            0);
                }
                room.sendButton.setBackgroundResource(ResourceIds.DrawableRes.hotWordModeBackground);
                room.inputMode = HotWordsPanel.InputMode.hotWord;
            } else {
                // From hot-word mode, collapse the hot-word area and bring the soft keyboard back.
                if (room.keyboardHidden) {
                    room.keyboardPanel.setVisibility(View.GONE);
                } else {
                    room.wordList.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) room.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // A toggle opens the keyboard only if it is hidden, as the hot-word branch
                    // above leaves it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                room.sendButton.setBackgroundResource(ResourceIds.DrawableRes.keyboardModeBackground);
                room.inputMode = HotWordsPanel.InputMode.keyBoard;
            }
        }
    }
}
