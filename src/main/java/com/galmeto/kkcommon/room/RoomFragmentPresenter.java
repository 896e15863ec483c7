/*
 * Presenter that each RoomFragment creates, passing itself to RoomActionHandler and keeping it in
 * a field.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.room.listener.RoomActionHandler;

final class RoomFragmentPresenter extends RoomActionHandler {
    final RoomFragment fragment;

    RoomFragmentPresenter(RoomFragment fragment, RoomFragment room) {
        super(room);
        this.fragment = fragment;
    }

}
