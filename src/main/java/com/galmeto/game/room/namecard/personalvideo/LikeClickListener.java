/*
 * Handles the like button. Without a stored login token it calls the panel's loginListener
 * instead. For a video of type 1 it shows an unavailable toast, and otherwise it sends an
 * appreciate request for the current videoNode's newId.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class LikeClickListener implements View.OnClickListener {
    final PersonalVideoPanel owner;

    LikeClickListener(PersonalVideoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(owner.tag, "zan click");
        // An empty or null token ends the click here, whether or not a loginListener is set.
        if (TextUtils.isEmpty(GameSettings.getInstance().getToken())) {
            if (owner.loginListener != null) owner.loginListener.onPlaybackChanged();
            return;
        }
        if (owner.videoNode.getType() == 1) {
            CommonUtil.showToastResId(owner.activity, ResourceIds.StringRes.likeUnavailable);
        } else if (owner.videoNode != null) {
            HttpManager.getInstance().enqueueAppreciateGameVideo(owner.videoNode.getNewId());
        }

    }
}
