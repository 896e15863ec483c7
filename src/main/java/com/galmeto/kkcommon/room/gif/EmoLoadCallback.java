package com.galmeto.kkcommon.room.gif;

import java.util.List;

/**
 * Receives the frames of a GIF decoded by EmoParser, on the parser's thread.
 */
public interface EmoLoadCallback {
    void onParseComplete(List<EmoFrame> frames);

    void onParseFailed(int code);
}
