/*
 * Holds a socket URL so the room's socket can connect later, when execute() runs, using the room's
 * roomId and roomSource as they are at that moment.
 */
package com.galmeto.kkcommon.room;

final class DeferredSocketConnect implements BaseKKRoom.RoomCallback {
    final String url;

    final RoomPlayListener outer;

    DeferredSocketConnect(RoomPlayListener listener, String url) {
        super();
        this.outer = listener;
        this.url = url;
    }

    @Override
    public final void execute() {
        outer.room.socket.connect(outer.room.roomId, outer.room.roomSource, this.url);
    }

}
