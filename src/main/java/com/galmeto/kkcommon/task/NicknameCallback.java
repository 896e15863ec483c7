/*
 * Receives the parsed reply of MeShowTask and forwards it through the MessageDispatcher singleton
 * as an AppMessage. The message carries the reply's sequence and result code, -1, and the nickname
 * kept from the request, with its last two fields null.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;

final class NicknameCallback implements ResultCallback {

    final String nickname;

    NicknameCallback(final String nickname) {
        this.nickname = nickname;
    }

    @Override
    public final void onResult(final JsonParser result) {
        // The cast relies on MeShowTask.createResult returning a TagCodeParser; any other parser
        // type would throw ClassCastException here.
        final TagCodeParser parsedResult = (TagCodeParser) result;
        MessageDispatcher.getInstance().send(
                new AppMessage(parsedResult.getSequence(), parsedResult.getResultCode(), -1, nickname, null, null));
    }
}
