/*
 * Follows the preview surface for CameraPusher. Create and destroy events toggle enabled only for
 * the owner's own holder. surfaceChanged either queues a fresh StartPushTask, when nothing is
 * pushing and no push engine exists, or reopens the camera, reattaches and resumes the existing
 * engine, and clears engineSuspended. With preview disabled it draws indicator images instead of
 * using the camera.
 */
package com.galmeto.kkplugin.room.live;

import android.os.Build;
import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.AppResources;
import com.galmeto.kkplugin.util.TaskQueueThread;

 class SurfaceCallback
  implements SurfaceHolder.Callback
{
  SurfaceCallback(CameraPusher cameraPusher)
  {
    this.owner = cameraPusher;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    if (!this.owner.isPreviewEnabled())
    {
      // Message 2 makes MessageHandler release the pusher and draw indicatorPrimary at the touch
      // point.
      this.owner.handler.sendEmptyMessage(2);
      return;
    }
    DebugLog.logError("VideoLive", "surfaceChanged->" + width + "," + height + "," + this.owner.pushing);
    if (holder != null)
    {
      DebugLog.logInfo("TAG", "surfaceChanged");
      if (this.owner.enabled)
      {
        // The first start is queued on taskQueue rather than run inside this callback.
        if ((!this.owner.pushing) && (this.owner.pushEngine == null))
        {
          TaskQueueThread taskQueue = this.owner.taskQueue;
          CameraPusher.StartPushTask openCameraTask = this.owner.new StartPushTask();
          taskQueue.addTask(openCameraTask);
        } else {
          // Continues only when a listener exists and reports not ready. No listener, or a ready
          // one, ends here.
          if ((this.owner.previewListener == null) || (this.owner.previewListener.isReady()))
            return;
          if (this.owner.camera == null)
            this.owner.openCamera();

          // The push engine is reattached to the preview engine only for previewType 2 on API
          // levels above 18 while pushing.
          if ((this.owner.pushing) && (this.owner.previewType == 2) && (this.owner.pushEngine != null) && (Build.VERSION.SDK_INT > 18))
            this.owner.previewEngine.setPushEngine(this.owner.pushEngine);

          if (this.owner.pushEngine != null)
            this.owner.pushEngine.setRunBackGround(false);

          // Undoes the suspension set by MessageHandler's code 5.
          this.owner.engineSuspended = false;
        }
      }
    }
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    DebugLog.logError("VideoLive", "surfaceCreated");
    // Events for any other holder are ignored, so stale surfaces don't toggle enabled.
    if (this.owner.surfaceHolder == holder)
    {
      this.owner.enabled = true;
      if (!this.owner.isPreviewEnabled()) {
        CameraPusher.drawImage(this.owner, this.owner.surfaceHolder, AppResources.DrawableRes.indicatorSecondary, this.owner.touchX, this.owner.touchY);
      }
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    DebugLog.logError("VideoLive", "surfaceDestroyed");
    if (this.owner.surfaceHolder == holder) {
      this.owner.enabled = false;
    }
  }

  final CameraPusher owner;
}
