/*
 * Handles taps on the follow button, which PlaybackHandler attaches only while the bound work is
 * not followed. With an empty session id it calls the panel's login listener, if one is set;
 * otherwise it enqueues a follow request for the bound video's work id.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.DebugLog;

final class AttentionClickListener implements View.OnClickListener {
    final PlaybackHandler handler;

    AttentionClickListener(PlaybackHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(handler.panel.tag, "attention click");
        String sessionId = GameSettings.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            if (handler.panel.loginListener != null) {
                handler.panel.loginListener.onPlaybackChanged();
            }
        } else {
            HttpManager.getInstance().enqueueFollowFriend(handler.panel.videoNode.getWorkId());
        }
    }
}
