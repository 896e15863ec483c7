/*
 * Implements the library callback a_2 by forwarding each call of a() to the owner's danmakuView as
 * l().
 */
package com.galmeto.game.room;

final class DanmakuStateCallback implements master.flame.danmaku.a.d_2.a_2 {
    final DanmakuHost owner;

    DanmakuStateCallback(DanmakuHost owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        owner.danmakuView.l();
    }
}
