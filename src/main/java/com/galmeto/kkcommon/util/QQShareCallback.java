/*
 * Receives the server reply to the QQ share check queued by QQShareListener, which it keeps as
 * listener.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ResultCallback;

final class QQShareCallback implements ResultCallback {
    final QQShareListener listener;

    QQShareCallback(QQShareListener listener) {
        this.listener = listener;
    }

    /**
     * The parser must be a TagCodeParser, otherwise the cast throws ClassCastException.
     */
    @Override
    public final void onResult(JsonParser result) {
        ((TagCodeParser) result).getResultCode();
    }
}
