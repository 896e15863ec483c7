/*
 * Callback for the share-record request queued after a Weibo share. It casts the parsed reply to
 * TagCodeParser, so any other parser type throws ClassCastException, and then reads the result
 * code.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.request.ResultCallback;

final class WeiboShareRecordCallback implements ResultCallback {
    final WeiboShareRequestListener parent;

    WeiboShareRecordCallback(WeiboShareRequestListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(JsonParser parser) {
        TagCodeParser tagParser = (TagCodeParser) parser;
        tagParser.getResultCode();
    }
}
