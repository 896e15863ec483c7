/*
 * Confirm button of the history-clearing dialog. It sends a clear request through the shared
 * socket listener, switches the screen to its empty state, empties the cached messages and
 * broadcasts message 2010. It works on RoomMessageHistory's static fields.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;
import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final RoomMessageHistory history;

    ClearConfirmListener(RoomMessageHistory owner) {
        this.history = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // SocketMessages builds the request and messageListener receives it. The local list is
        // cleared without waiting for a reply.
        RoomMessageHistory.messageListener.setSocketUrl(SocketMessages.buildRequest10010358());

        RoomMessageHistory.listView.setVisibility(View.GONE);
        RoomMessageHistory.progressBar.setVisibility(View.GONE);
        RoomMessageHistory.emptyText.setVisibility(View.VISIBLE);
        RoomMessageHistory.emptyText.setText(R.string.kk_history_empty);
        if (RoomMessageHistory.scrollButton != null) {
            RoomMessageHistory.scrollButton.setVisibility(View.GONE);
        }
        RoomMessageHistory.messages.clear();
        // itemCount is reset together with the list, so the adapter count stays in step with
        // messages.
        RoomMessageHistory.itemCount = 0;
        dialog.dismiss();
        AppMessage appMessage = new AppMessage(2010, 0, 0, null, null,
                null);
        MessageDispatcher.getInstance().send(appMessage);
    }
}
