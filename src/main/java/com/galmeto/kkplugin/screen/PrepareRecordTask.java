/*
 * Runs on the pusher's task thread before any push. It builds a PushParam from the plugin's video
 * quality and the screen size, and creates the ScreenRecord engine with it. It then registers the
 * pusher for engine messages and hands the engine to the audio capture.
 */
package com.galmeto.kkplugin.screen;

import com.galmeto.engine.push.PushParam;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.room.VideoQuality;
import com.galmeto.kkplugin.util.TaskQueueThread;

final class PrepareRecordTask extends TaskQueueThread.Task {
    final ScreenPusher owner;
    PrepareRecordTask(ScreenPusher owner) { this.owner = owner; }
    @Override public final void execute() {
        PushParam pushParam = new PushParam();
        VideoQuality videoQuality = PluginManager.getInstance().getVideoQuality();
        videoQuality.getHeight();
        int width = videoQuality.getWidth();
        int heightPx = StudioPaths.heightPx;
        int widthPx = StudioPaths.widthPx;
        // keep the screen's aspect ratio for the encoded height
        int height = (heightPx * width) / widthPx;
        pushParam.setVideoWidth(width);
        pushParam.setVideoHeight(height);

        pushParam.setVideoBitRate(videoQuality.getBitrate());
        pushParam.setVideoFrameRate(30);
        // Audio settings are filled in only when an audio capture exists. The audio bitrate is
        // fixed at 40000, while channel and sample rate come from the capture.
        if (owner.audioSource != null) {
            pushParam.setAudioBitRate(40000);
            pushParam.setAudioChannel(owner.audioSource.getChannelConfig());
            pushParam.setAudioSampleRate(owner.audioSource.getSampleRate());
        }
        // These engine settings are fixed and do not depend on the chosen video quality.
        pushParam.setEncodeType(2);
        pushParam.setDynamicRate(true);
        pushParam.setLogFlag(1);
        pushParam.setCrf(26);
        pushParam.setProfile(3);
        // The create return code is only logged and does not stop the steps that follow.
        int ret = owner.screenRecord.create(pushParam);
        owner.screenRecord.setOnMessageListener(owner);
        if (owner.audioSource != null) owner.audioSource.setEngine(owner.screenRecord);
        DebugLog.logDebug("ScreenCaptureLive", "=================mScreenRecord.create ret = " + ret);
    }
}
