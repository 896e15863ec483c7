/*
 * Runs CameraPusher actions on this handler's looper, chosen by the message code. It covers
 * stopping and retrying a push, suspending the engine, rescheduling a periodic message with
 * growing delay, starting a push, switching camera, releasing with a placeholder image, drawing an
 * indicator, stopping the preview and resuming frame pushing.
 */
package com.galmeto.kkplugin.room.live;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkplugin.AppResources;

 class MessageHandler extends Handler
{
  MessageHandler(CameraPusher cameraPusher)
  {
    this.owner = cameraPusher;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      break;
    case 16:
    case 17:
      this.owner.stopPush();
      // The post-increment lets the first three failures (errorCount 0, 1, 2) report true. The
      // fourth sees 3 < 3 false and reports false, and the count is reset only if a listener
      // exists.
      if (this.owner.errorCount++ < 3)
      {
        if (this.owner.previewListener != null)
          this.owner.previewListener.onPushStatus(true);
      }
      else
      {
        if (this.owner.previewListener != null)
        {
          this.owner.previewListener.onPushStatus(false);
          this.owner.resetRetryCount(0);
        }
      }
      break;
    case 5:
      this.owner.camera.stopPreview();
      this.owner.pushEngine.setRunBackGround(true);
      this.owner.engineSuspended = true;
      break;
    case 6:
      // The delay grows from 1000 ms to 10 s on the first pass and is 60 s from then on, and the
      // handler re-sends 6 to itself each time.
      if (this.owner.restartDelay == 1000L) {
        this.owner.restartDelay = 10000L;
      }
      else {
        this.owner.restartDelay = 60000L;
      }
      
      this.owner.engineSuspended = false;
      this.owner.handler.sendEmptyMessageDelayed(6, this.owner.restartDelay);
      break;
    case 1:
      this.owner.startPush(this.owner.pushUrl);
      break;
    case 9:
      this.owner.switchCamera();
      break;
    case 2:
      this.owner.release(false);
      if (!this.owner.isPreviewEnabled())
        CameraPusher.drawImage(this.owner, this.owner.surfaceHolder, AppResources.DrawableRes.indicatorPrimary, this.owner.touchX, this.owner.touchY);
      break;
    case 4:
      // message.obj must be a Boolean, or the unboxing throws.
      int drawableId = ((Boolean)message.obj).booleanValue() ? AppResources.DrawableRes.indicatorPrimary : AppResources.DrawableRes.indicatorSecondary;
      // j runs 0 through 10, so the image is drawn 11 times.
      for (int j = 0; j <= 10; j++)
        CameraPusher.drawImage(this.owner, this.owner.surfaceHolder, drawableId, this.owner.touchX, this.owner.touchY);
      break;
    case 3:
      this.owner.camera.stopPreview();
      break;
    case 7:
      CameraPusher.resumePushFrames(this.owner, true);
    }
  }

  final CameraPusher owner;
}
