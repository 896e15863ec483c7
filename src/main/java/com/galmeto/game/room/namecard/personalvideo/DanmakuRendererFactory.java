/*
 * Subclass that DanmakuManager stores as its parser and passes to the view; its override returns a
 * new d_2 instance on each call.
 */
package com.galmeto.game.room.namecard.personalvideo;

final class DanmakuRendererFactory extends master.flame.danmaku.b.b.a_2 {
    final DanmakuManager owner;

    DanmakuRendererFactory(DanmakuManager owner) {
        this.owner = owner;
    }

    @Override
    protected final master.flame.danmaku.b.a.k a() {
        return new master.flame.danmaku.b.a.a.d_2();
    }
}
