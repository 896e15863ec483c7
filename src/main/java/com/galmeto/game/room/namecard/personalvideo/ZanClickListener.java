/*
 * Handles the zan button. Without a stored user token it asks the login prompt listener to act.
 * With a token and video info set, status 1 shows the zan_already toast and any other status
 * enqueues the appreciate request for the video's id. This click changes neither the status nor
 * the button image.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class ZanClickListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    ZanClickListener(PersonalVideoControls owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(owner.tag, "zan click");
        if (TextUtils.isEmpty(GameSettings.getInstance().getUserToken())) {
            if (owner.loginPromptListener != null) {
                owner.loginPromptListener.onPlaybackChanged();
            }
        } else {
            if (owner.videoInfo != null) {
                if (owner.videoInfo.getStatus() == 1) {
                    CommonUtil.showToastResId(owner.activity, ResourceIds.StringRes.zan_already);
                } else {
                    HttpManager.getInstance().enqueueAppreciateGameVideo(owner.videoInfo.getNewId());
                }

            }
        }
    }
}
