/*
 * When run, this puts the string captured at construction into the owner's title view.
 */
package com.galmeto.game.room.bang.vert;

final class TextSetter implements Runnable {
    final VertRoomFragment owner;
    final String text;

    TextSetter(VertRoomFragment fragment, String str) {
        owner = fragment;
        text = str;
    }

    @Override
    public final void run() {
        owner.titleView.setText(text);
    }
}
