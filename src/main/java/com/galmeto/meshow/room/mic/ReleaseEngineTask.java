/*
 * Tears down a mic session's media on the controller's handler, the push engine first and then the
 * camera. Each field is cleared so VideoDataListener and the camera handlers in
 * EngineActionListener stop using it.
 */
package com.galmeto.meshow.room.mic;

/**
 * release Engine
 *
 */
final class ReleaseEngineTask implements Runnable {

    final MicManager controller;

    ReleaseEngineTask(MicManager controller){
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.micHelper != null) {
            controller.micHelper.release();
            controller.micHelper = null;
        }
        if (controller.camera != null) {
            controller.camera.release();
            controller.camera = null;
        }
    }
}
