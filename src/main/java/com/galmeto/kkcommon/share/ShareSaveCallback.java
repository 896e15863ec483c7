/*
 * Result callback for the CheckShareRequest that ShareCallback queues. It casts the result to
 * TagCodeParser, so any other parser type throws ClassCastException, and reads the result code.
 */
package com.galmeto.kkcommon.share;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ResultCallback;

final class ShareSaveCallback implements ResultCallback {

    final ShareCallback callback;

    ShareSaveCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(JsonParser result) {
        ((TagCodeParser) result).getResultCode();
    }
}
