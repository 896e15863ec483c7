/*
 * Sends a selected hot word as a chat text message through the presenter, then closes the panel.
 */
package com.galmeto.game.room;

import com.galmeto.kkcommon.chat.socket.SocketMessages;

final class TextMessageCallback implements HotWordsPanel.OnWordSelectedListener {
    final GameRoomFragment owner;
    TextMessageCallback(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onWordSelected(String word) {
        String msg = SocketMessages.buildTextMessage(word);
        owner.getPresenter().setSocketUrl(msg);
        // The panel is closed after the message is handed to the presenter.
        owner.panel.dismiss();
    }
}
