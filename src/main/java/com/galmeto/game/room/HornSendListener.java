/*
 * Reacts to a horn message by offering to move the user to the room it names. A non-positive id
 * shows an error toast, the current room shows a toast, and any other room opens a confirm dialog.
 */
package com.galmeto.game.room;

import com.galmeto.game.room.bang.vert.BangPanel;
import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.util.ResourceHelper;

final class HornSendListener implements BangPanel.MessageListener {
    final GameRoomBase room;

    HornSendListener(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void onMessage(MediaFile horn) {
        // The target room id is read from timestamp. With current room 100, a value of 0 gives the
        // error toast, 100 gives the current-room toast, and 200 opens the dialog.
        final long roomId = horn.timestamp;
        if (roomId <= 0) {
            CommonUtil.showToast(room.getRoomActivity(), room.getRoomString(R.string.game_kk_send_horn_wrong_toast));
            return;
        }
        if (room.getRoomId() != roomId) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(room.getRoomActivity());
            builder.setTitle(ResourceHelper.getAppName());
            builder.setMessage(room.getRoomString(R.string.game_kk_enter_other_room, room.getRoomInfo().getRoomName()));
            // OK hands the id and the horn to HornConfirmListener, which enters that room.
            builder.setPositiveButton(R.string.game_kk_ok, new HornConfirmListener(this, roomId, horn));
            builder.setNegativeButton(R.string.game_kk_cancel, new HornCancelListener(this));
            KkDialog dialog = builder.create();
            dialog.show();
        } else {
            CommonUtil.showToastResId(room.getRoomActivity(), R.string.game_kk_flayway_current_live_room);
        }
    }
}
