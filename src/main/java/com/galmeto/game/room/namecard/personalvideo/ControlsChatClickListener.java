/*
 * Opens a comment input popup from the chat button when a user token is stored; otherwise it asks
 * the login prompt listener to act. Each click builds a new CommentInputView and puts it in the
 * shared chat panel, resized for the soft keyboard. TextSendHandler handles submission and
 * LoginGateCheck serves as the permission check.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.DebugLog;

final class ControlsChatClickListener implements View.OnClickListener {
    final PersonalVideoControls owner;

    ControlsChatClickListener(PersonalVideoControls owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(owner.tag, "danmuChatBtn onClick ");
        if (TextUtils.isEmpty(GameSettings.getInstance().getUserToken())) {
            if (owner.loginPromptListener != null) {
                owner.loginPromptListener.onPlaybackChanged();
            }
        } else {
            // If no panel was set through setChatPanel, a click with a stored token does nothing.
            if (owner.chatPanel != null) {
                CommentInputView input = new CommentInputView(owner.activity);
                owner.chatPanel.showContent(input);
                owner.chatPanel.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                input.setSubmitListener(new TextSendHandler(this));
                input.setPermissionChecker(new LoginGateCheck(this));
                owner.chatPanel.showAtGravity(Gravity.BOTTOM);
            }
        }
    }
}
