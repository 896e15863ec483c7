/*
 * Relays front camera view events to the capture manager. Hiding the camera deselects the shot
 * view's third setting, and duration, rotation and mirror changes go to setCameraParams.
 */
package com.galmeto.kkplugin.screen;

final class FrontCameraListener implements ScreenFrontCameraView.Listener {
    final ScreenCaptureManager manager;
    FrontCameraListener(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final void onHide() {
        manager.shotView.deselectThirdSetting();
    }
    @Override public final void onChange(int duration, int rotation, boolean mirror) {
        manager.setCameraParams(duration, rotation, mirror);
    }
}
