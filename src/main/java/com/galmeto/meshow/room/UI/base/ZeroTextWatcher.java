/*
 * Keeps a lone "0" out of the edit field it watches: after every change, a text that is exactly
 * "0" is cleared. Example: typing "0" into an empty field empties it again, while text such as
 * "10" stays as typed.
 */
package com.galmeto.meshow.room.UI.base;

import android.text.Editable;
import android.text.TextWatcher;

final class ZeroTextWatcher implements TextWatcher {

    final ChatInputPanel panel;

    ZeroTextWatcher(ChatInputPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String str = s.toString();
        int strLen = s.toString().length();
        // Clearing the Editable fires this watcher again, which then sees an empty string and
        // stops, so the call does not loop.
        if (strLen == 1 && "0".equals(str)) {
            s.clear();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {}
}
