/*
 * Handles the reply of Uni3GMobTask. On success it saves the returned mobile URL into
 * CommonSetting, then posts an AppMessage with the sequence, result code, -1 and the same URL,
 * whatever the outcome.
 */
package com.galmeto.kkcommon.task;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;

final class TokenSaveCallback implements ResultCallback {

    @Override
    public final void onResult(final JsonParser result) {
        final MediaAddressParser parsedResult = (MediaAddressParser) result;
        // Saves only when the result code is 0 and the URL is neither empty nor the literal text
        // "null".
        if (parsedResult.getResultCode() == 0) {
            if (!TextUtils.isEmpty(parsedResult.getMobileUrl())
                    && !parsedResult.getMobileUrl().equals("null")) {
                CommonSetting.getInstance().setUni3GNetMob(parsedResult.getMobileUrl());
            }
        }
        // Sent even after a failure, so listeners must check the result code; in that case the URL
        // field may be empty or "null".
        MessageDispatcher.getInstance().send(
                new AppMessage(parsedResult.getSequence(), parsedResult.getResultCode(), -1, parsedResult.getMobileUrl(), null, null));
    }
}
