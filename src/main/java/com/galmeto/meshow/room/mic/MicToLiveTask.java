/*
 * Handles a mic-to-live change on the controller's handler: it hands the audio path to
 * micCallback.onMicError, switches the panel to landscape and refreshes the camera state shown in
 * it. It runs for any member, since MicEventListener filters only on an empty path and on
 * micIndex.
 */
package com.galmeto.meshow.room.mic;

/**
* mic to live mode
*
*/
final class MicToLiveTask implements Runnable {

    final MicEventListener listener;
    final String audioPath;

    MicToLiveTask(final MicEventListener listener, String audioPath){
        this.listener = listener;
        this.audioPath = audioPath;
    }

    @Override
    public final void run() {
        if(listener.controller.micCallback != null){
            listener.controller.micCallback.onMicError(audioPath);
        }
        if(listener.controller.micPanel != null){
            listener.controller.micPanel.setLandscape(true);
            if(listener.controller.camera != null) {
                listener.controller.micPanel.updateMicStatus(listener.controller.camera.isPreviewing(),
                        listener.controller.camera.isFrontCamera(), listener.controller.camera.isTorchSupported());
            }
        }
    }
}
