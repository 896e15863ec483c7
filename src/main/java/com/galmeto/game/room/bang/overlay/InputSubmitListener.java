/*
 * When a hot word is picked, wraps the text in a socket text message and passes it to the
 * presenter's setSocketUrl, then dismisses the owner's panel.
 */
package com.galmeto.game.room.bang.overlay;

final class InputSubmitListener implements com.galmeto.game.room.HotWordsPanel.OnWordSelectedListener {
    final BangRoomFragment owner;

    InputSubmitListener(BangRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onWordSelected(String text) {
        String textMsg = com.galmeto.kkcommon.chat.socket.SocketMessages.buildTextMessage(text);

        this.owner.getPresenter().setSocketUrl(textMsg);
        this.owner.panel.dismiss();
    }
}
