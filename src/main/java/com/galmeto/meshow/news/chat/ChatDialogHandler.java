/*
 * Handles messages posted for a SingleChat screen: what == 1 shows an empty, cancelable
 * AlertDialog on that screen, and every other code is ignored.
 */
package com.galmeto.meshow.news.chat;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class ChatDialogHandler extends Handler {

    private final SingleChat chat;

    ChatDialogHandler(SingleChat chat) {
        this.chat = chat;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                msg.arg1 = 2;
                // The SingleChat serves as the dialog's Context, so it must still be showing when
                // the message arrives.
                new AlertDialog.Builder(chat).setCancelable(true).show();
                break;
            default:
                break;
        }
    }
}
