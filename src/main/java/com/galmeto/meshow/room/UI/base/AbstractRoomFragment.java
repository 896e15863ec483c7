package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.room.RoomFragment;

public abstract class AbstractRoomFragment extends RoomFragment {
}
