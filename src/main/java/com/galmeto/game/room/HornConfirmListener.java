/*
 * Confirm handler for the horn room-switch dialog. It enters the chosen room through the room's
 * activity and passes along the horn's frames, its duration and a horn source tag.
 */
package com.galmeto.game.room;

import android.content.DialogInterface;

import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.util.CommonUtil;

final class HornConfirmListener implements DialogInterface.OnClickListener {

    final HornSendListener parent;
    final long roomId;
    final MediaFile horn;

    HornConfirmListener(HornSendListener parent, long roomId, MediaFile horn) {
        this.parent = parent;
        this.roomId = roomId;
        this.horn = horn;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommonUtil.enterRoomChecked(parent.room.getRoomActivity(), roomId,
                horn.frames, horn.duration, "kktv.Horn");
    }
}
