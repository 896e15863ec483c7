/*
 * Resends a stored ChatMessage through the MulChat adapter, passing true as the second argument,
 * when the resend popup's first area is tapped. It then closes the popup. The message is logged as
 * XML first.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class ResendClickListener implements View.OnClickListener {

    private final ResendPopupListener parent;
    private final ChatMessage message;

    ResendClickListener(ResendPopupListener parent, ChatMessage message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logVerbose(MulChat.TAG, "onResend:" + message.toXml());
        parent.chat.adapter.sendMessage(message, true);
        parent.chat.inputHelper.dismiss();
    }
}
