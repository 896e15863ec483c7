/*
 * Queued task that reapplies preview rotation for the current camera and then rebuilds the push
 * engine; it does nothing while the camera is null. With previewType 1 the rotation goes to the
 * camera itself. Otherwise the preview engine is rotated 90 for portrait or 0 for landscape on API
 * levels above 18, and to displayRotation on older ones, with mirroring when the camera is
 * front-facing (facing 1).
 */
package com.galmeto.kkplugin.room.live;

import android.hardware.Camera;
import android.os.Build;

import com.galmeto.engine.live.PreviewEngine;
import com.galmeto.kkplugin.util.TaskQueueThread;

  class OrientationTask extends TaskQueueThread.Task
{
  final CameraPusher owner;
  final boolean landscape;

  OrientationTask(CameraPusher cameraPusher, boolean landscape)
  {
    this.owner = cameraPusher;
    this.landscape = landscape;
  }

  @Override
  public final void execute()
  {
    if (this.owner.camera != null)
    {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(this.owner.cameraId, cameraInfo);
      if (this.owner.previewType != 1)
      {
        if (Build.VERSION.SDK_INT > 18)
        {
          if (!this.landscape)
          {
            this.owner.previewEngine.setRotation(PreviewEngine.PREVIEW_ROTATION_90, cameraInfo.facing == 1);
          } else {
            this.owner.previewEngine.setRotation(PreviewEngine.PREVIEW_ROTATION_0, cameraInfo.facing == 1);
          }
        } else {
          this.owner.previewEngine.setRotation(this.owner.displayRotation, cameraInfo.facing == 1);
        }
      } else {
        this.owner.camera.setDisplayOrientation(this.owner.displayRotation);
      }
      // The old engine is destroyed before createPushEngine, so two never coexist.
      if (this.owner.pushEngine != null)
      {
        this.owner.pushEngine.destoryEngine();
        this.owner.pushEngine = null;
      }
      this.owner.createPushEngine();
    }
  }
}
