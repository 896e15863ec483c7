/*
 * Folds the view-created state of each visited fragment into the room's ready flag with a logical
 * AND. The first visit overwrites the flag, so an earlier value is not carried over, and a fresh
 * instance is needed for each pass.
 */
package com.galmeto.kkcommon.room;

final class FlagCollector implements RoomFragmentRegistry.Visitor {
    boolean first;

    final BaseKKRoom room;

    FlagCollector(BaseKKRoom room) {
        super();
        this.room = room;
        this.first = true;
    }

    @Override
    public final void visit(int fragmentId, RoomFragment fragment) {
        if(this.first) {
            room.ready = fragment.isViewCreated();
            this.first = false;
        }else {
            room.ready = room.ready & fragment.isViewCreated();
        }
    }
}
