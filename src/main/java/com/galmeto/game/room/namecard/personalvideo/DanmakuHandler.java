/*
 * Handles message 1, posted by DanmakuManager.playAt with the playback position in arg2. The
 * handler looks at the entry at the manager's playIndex. If that entry's field a is below the
 * position, it sets the entry's field b from the parser, passes the entry to the view and advances
 * playIndex. At most one entry is handled per message.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

final class DanmakuHandler extends Handler {
    final DanmakuManager owner;

    DanmakuHandler(DanmakuManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int pos = msg.arg2;
                // A position of 0 is ignored, and so is an index outside the list, for example
                // playIndex 5 with 5 entries.
                if (pos != 0) {
                    master.flame.danmaku.b.a.c_2 d = null;
                    int size = owner.danmakus.size();
                    DebugLog.logVerbose(owner.tag, "danmuPlayIdx = " + owner.playIndex + " , size = " + size);
                    if (owner.playIndex >= 0 && owner.playIndex < size) {
                        d = owner.danmakus.get(owner.playIndex);
                    }
                    if (d != null) {
                        DebugLog.logInfo(owner.tag, "d relativeTime : " + d.a + " ,  and now : " + pos);
                        if (d.a < pos) {
                            DebugLog.logVerbose(owner.tag, " > and next");
                            d.b = owner.parser.b().a + 100L;
                            owner.danmakuView.a(d);
                            owner.playIndex++;
                        }
                    }
                }
                break;
        }
    }
}
