/*
 * Subclasses the library type a_2 and overrides its a() to return a new d_2 instance on every
 * call.
 */
package com.galmeto.game.room;

final class DanmakuContextFactory extends master.flame.danmaku.b.b.a_2 {
    final DanmakuHost owner;

    DanmakuContextFactory(DanmakuHost owner) {
        this.owner = owner;
    }

    @Override
    protected final master.flame.danmaku.b.a.k a() {
        return new master.flame.danmaku.b.a.a.d_2();
    }
}
