/*
 * Opens a ScreenTextDialog on the MulChat screen showing the text that a left-side chat item
 * reports as copied.
 */
package com.galmeto.meshow.news.chat;

import com.galmeto.meshow.util.widget.ScreenTextDialog;

final class ChatDialogListener implements ChatItemTxtLeft.TextCopyListener {

    private final MulChat chat;

    ChatDialogListener(MulChat chat) {
        this.chat = chat;
    }

    @Override
    public final void onCopy(CharSequence content) {
        ScreenTextDialog dialog = new ScreenTextDialog(chat);
        dialog.setMessage(content);
        dialog.show();
    }
}
