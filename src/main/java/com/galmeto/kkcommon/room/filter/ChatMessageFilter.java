/*
 * Parses a live address message and, when a media address is found, submits a ChatMessageTask
 * carrying the parser and the message type. It reports the message handled even when the address
 * is empty and nothing is submitted.
 */
package com.galmeto.kkcommon.room.filter;

import android.text.TextUtils;

import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.chat.socket.MessageFilter;
import com.galmeto.kkcommon.parser2.LiveAddressParser;

import org.json.JSONObject;

public final class ChatMessageFilter implements MessageFilter {

    public ChatMessageFilter() {
        super();
    }

    @Override
    public final boolean filter(int message, JSONObject data) {
        final LiveAddressParser parser = new LiveAddressParser(data);
        parser.parse();
        if(!TextUtils.isEmpty(parser.getMediaAddress())) {
            RequestManager.getInstance().submit(new ChatMessageTask(this, parser, message));
        }
        return true;
    }
}
