/*
 * Forwards each camera frame to the push engine wrapper; frames that arrive before a wrapper
 * exists, or after ReleaseEngineTask clears it, are dropped.
 */
package com.galmeto.meshow.room.mic;

/**
 * on video data listerner
 *
 */
final class VideoDataListener implements CameraController.FrameListener {

    final MicManager controller;

    VideoDataListener(MicManager controller){
        this.controller = controller;
    }

    @Override
    public final void onFrame(byte[] data) {
        if (controller.micHelper != null) {
            controller.micHelper.pushVideoData(data);
        }
    }
}
