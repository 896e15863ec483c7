/*
 * Copies the camera's preview, facing and torch support into the panel on the controller's
 * handler. It expects the camera that onSurfaceReady assigned before posting it.
 */
package com.galmeto.meshow.room.mic;

/**
 * engine status inited
 *
 */
final class PushRefreshTask implements Runnable{

    final EngineActionListener listener;

    PushRefreshTask(EngineActionListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if(listener.controller.micPanel != null){
            listener.controller.micPanel.updateMicStatus(listener.controller.camera.isPreviewing(),
                    listener.controller.camera.isFrontCamera(), listener.controller.camera.isTorchSupported());
        }
    }
}
