/*
 * Turns mic-panel user actions into calls on the camera, the push engine and MicManager.
 * onSurfaceReady builds the capture chain: it creates the CameraController on the panel's surface,
 * opens the front camera and, when MicEventListener.startMic has stored a push address in micId,
 * starts a PushEngineWrapper. The other actions switch the camera, the preview or the torch and
 * then read the camera state back into the panel.
 */
package com.galmeto.meshow.room.mic;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Engine Action listener
 */
final class EngineActionListener implements MicPanel.MicPanelListener{

    final MicManager controller;

    EngineActionListener(MicManager controller){
        this.controller = controller;
    }

    @Override
    public final void onMicStart() {
        // The camera handlers do nothing until onSurfaceReady has created the camera.
        if(controller.camera != null) {
            controller.camera.switchCamera();
            if (controller.micPanel != null) {
                controller.micPanel.updateMicStatus(controller.camera.isPreviewing(),
                        controller.camera.isFrontCamera(), controller.camera.isTorchSupported());
            }
        }
    }

    @Override
    public final void onStateChange(int state) {
        if(controller.micCallback != null){
            controller.micCallback.onMicResult(state);
        }
    }

    @Override
    public final void onVoiceToggle() {
        if(controller.camera != null) {
            if(controller.camera.isTorchOn()) {
                controller.camera.setTorch(false);
            }else {
                controller.camera.setTorch(true);
            }
        }
    }

    @Override
    public final void onCameraToggle() {
        if (controller.camera != null) {
            controller.camera.togglePreview();
            if (controller.micPanel != null) {
                controller.micPanel.updateMicStatus(controller.camera.isPreviewing(),
                        controller.camera.isFrontCamera(), controller.camera.isTorchSupported());
            }
        }
    }

    @Override
    public final void onRequestStop() {
        // This acts only while a mic session is open, and the engine's leave request is sent
        // before MicManager tears the session down.
        if(controller.isMicOpen()){
            if(controller.micEngine != null) {
                controller.micEngine.leaveMic();
            }
            controller.stopMic();
        }
    }

    @Override
    public final void onClose() {
        // With a session open, the user must confirm through showMicConfirm(true); otherwise the
        // close action starts a new mic request.
        if(controller.isMicOpen()){
            controller.showMicConfirm(true);
        }else {
            controller.requestMic();
        }
    }

    @Override
    public final void onSurfaceReady() {
        //create engine and push stream
        controller.camera = new CameraController(controller.context, controller.micPanel.getSurfaceHolder());
        // The frame listener is registered before the camera opens, so frames from the first
        // preview are delivered.
        controller.camera.setFrameListener(controller.cameraFrameListener);
        controller.camera.openFrontCamera();

        DebugLog.logInfo(MicManager.TAG, "createEngineAndPush");
        // Without a push address from startMic, nothing is pushed and no refresh is posted, though
        // the camera is still open.
        if(!TextUtils.isEmpty(controller.micId)) {
            if(controller.camera != null) {
                controller.micHelper = new PushEngineWrapper(controller.camera.getParameters(),
                        controller.camera.getCameraInfo(), controller.micId);
                controller.micHelper.startPush();
            }
            controller.handler.post(new PushRefreshTask(this));
        }
    }
}
