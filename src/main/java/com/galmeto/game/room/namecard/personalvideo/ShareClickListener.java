/*
 * Handles the share icon, which the controls keep INVISIBLE. Without a stored user token the click
 * asks the login prompt listener to act; with a token it only writes the log line.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.DebugLog;

final class ShareClickListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    ShareClickListener(PersonalVideoControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(owner.tag, "shareBtn click");
        if (TextUtils.isEmpty(GameSettings.getInstance().getUserToken())) {
            if (owner.loginPromptListener != null) {
                owner.loginPromptListener.onPlaybackChanged();
            }
        }
    }
}
