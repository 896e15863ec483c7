/*
 * Placeholder row that inflates a fixed loading layout and ignores message content. The
 * constructor passes owner id 0 and a null loader and callback, so no avatar or contact data is
 * bound. applyMessage only logs the message, and hasMessageState reports no send state.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.DebugLog;

public class ChatItemLoading extends ChatMessageItem {

    private final static String tag = ChatItemLoading.class.getSimpleName();

    public ChatItemLoading(Context context) {
        super(context, 0L, null, null);
    }

    @Override
    public final View createView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_im_chat_item_loading, null);
    }

    @Override
    public final void applyMessage(ChatMessage msg) {
        DebugLog.logInfo(tag, "ChatItemLoading:apply " + msg);
    }

    @Override
    protected final boolean hasMessageState() {
        return false;
    }

}
