/*
 * Receives the parsed preview-stream reply and records its stream on the VideoManager;
 * PreviewReadyCallback and PreviewReadyTask then play it after a short delay on the main thread.
 */
package com.galmeto.kkcommon.play;

import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.LiveStreamParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Handles the preview-stream reply. It stores the stream as the fallback URL and, only when no
 * main url is set yet, schedules playing it.
 */
final class PreviewUrlListener implements ResultCallback {

    final VideoManager owner;

    PreviewUrlListener(final VideoManager owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void onResult(final JsonParser parser) {
        // The cast assumes the request was made with a LiveStreamParser; a null parser or a
        // non-zero result code leaves all state unchanged.
        final LiveStreamParser liveStreamParser = (LiveStreamParser) parser;
        if (liveStreamParser != null && liveStreamParser.getResultCode() == 0) {
            owner.fallbackUrl = liveStreamParser.getLiveStream();
            DebugLog.logDebug(VideoManager.TAG, "==========1202 PreviewUrl = " + owner.fallbackUrl);
            if(TextUtils.isEmpty(owner.url)) {
                //播放备份流
                final PreviewReadyCallback scheduleListener = new PreviewReadyCallback(this);
                owner.scheduleListener = scheduleListener;
                // The 100 ms delay runs on the main looper, and the task calls whatever
                // scheduleListener is set when it fires, so replacing or clearing that field in
                // the meantime changes or cancels the playback.
                new Handler(owner.context.getMainLooper()).postDelayed(new PreviewReadyTask(this), 100);
            }
        }
    }
}
