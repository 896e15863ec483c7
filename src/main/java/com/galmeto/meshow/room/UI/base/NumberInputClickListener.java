/*
 * Reads the number typed in mInputEdit, locks input, and passes the value to onKeyboardHidden.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class NumberInputClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    NumberInputClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        String inputText = host.mInputEdit.getText().toString();
        // Stays -1 for empty or unparsable text: "12a", or a value past the int range, gives -1,
        // while "007" gives 7.
        int parsedValue = -1;
        if (inputText != null && !"".equals(inputText)) {
            try {
                parsedValue = Integer.valueOf(inputText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        AbstractRoomFragment.setInputLocked(host, true);
        host.onKeyboardHidden(parsedValue);
    }
}
