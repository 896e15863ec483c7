/*
 * Sends text submitted in the comment popup as a barrage request for the current video.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.DebugLog;

final class TextSendHandler implements CommentInputView.TextSubmitListener {
    final ControlsChatClickListener owner;

    TextSendHandler(ControlsChatClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onTextSubmit(String str) {
        DebugLog.logVerbose(owner.owner.tag, "onTxtSend : " + str);
        // Sends only when the text is non-empty and playback is past position 0; otherwise nothing
        // is sent and the popup stays open. The request carries the video's id, the text and the
        // current position.
        if (!TextUtils.isEmpty(str) && owner.owner.videoSurface.getCurrentPosition() > 0) {
            owner.owner.chatPanel.dismiss();
            HttpManager.getInstance().enqueueSetGameVideoBarrage(owner.owner.videoInfo.getNewId(), str, owner.owner.videoSurface.getCurrentPosition());
        }
    }
}
