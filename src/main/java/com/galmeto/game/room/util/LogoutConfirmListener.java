package com.galmeto.game.room.util;

import android.content.DialogInterface;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

/**
 * Posts 2036 before logout(false), the same order LoginRedirectClickListener uses.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        RoomDialogUtil.getQqAppId();
        MessageDispatcher.getInstance().register(new AppMessage(2036, 0, 0, null, null, null));
        RoomDialogUtil.logout(false);
    }
}
