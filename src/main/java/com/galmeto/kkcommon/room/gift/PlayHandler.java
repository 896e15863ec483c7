/*
 * Receives messages posted by playGift and starts the matching download task on the handler's
 * thread: a ShapePlayTask for SHAPE_NEED_DOWNLOAD and a ZipPlayTask for ZIP_NEED_DOWNLOAD.
 * Messages whose obj is not a PlayTask, or with any other code, are ignored.
 */
package com.galmeto.kkcommon.room.gift;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * 播放handler
 */
final class PlayHandler extends Handler {

    final CocosGiftPlayer owner;

    PlayHandler(CocosGiftPlayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose(CocosGiftPlayer.TAG, "handleMessage:" + msg);
        // A fresh AsyncTask is built per message because an AsyncTask instance can run only once.
        if (msg.obj != null && msg.obj instanceof CocosGiftPlayer.PlayTask) {
            CocosGiftPlayer.PlayTask task = (CocosGiftPlayer.PlayTask) msg.obj;
            switch (msg.what) {
            case CocosGiftPlayer.SHAPE_NEED_DOWNLOAD:
                owner.new ShapePlayTask().execute(task);
                break;
            case CocosGiftPlayer.ZIP_NEED_DOWNLOAD:
                owner.new ZipPlayTask().execute(task);
                break;
            }
        }

    }

}
