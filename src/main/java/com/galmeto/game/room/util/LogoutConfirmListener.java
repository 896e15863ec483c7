/*
 * Dialog button handler that logs the user out without leaving the current screen or opening
 * login, unlike LoginRedirectClickListener.
 */
package com.galmeto.game.room.util;

import android.content.DialogInterface;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

/**
 * Clears the session and posts 2036 before logging out, the same order LoginRedirectClickListener
 * uses.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GameSettings.getInstance().clearSession();
        MessageDispatcher.getInstance().send(new AppMessage(2036, 0, 0, null, null, null));
        // The HTTP logout comes last, after the local session is already gone.
        HttpManager.getInstance().logout();
    }
}
