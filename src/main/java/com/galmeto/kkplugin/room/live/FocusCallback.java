/*
 * Auto-focus callback for CameraPusher. A failed attempt is cancelled and a new one started with
 * the owner's autoFocusCallback field, which may be a different object.
 */
package com.galmeto.kkplugin.room.live;

import android.hardware.Camera;

 class FocusCallback
  implements Camera.AutoFocusCallback
{
  FocusCallback(CameraPusher cameraPusher)
  {
    this.owner = cameraPusher;
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera)
  {
    // retry focusing until it succeeds
    if (!success)
    {
      camera.cancelAutoFocus();
      camera.autoFocus(this.owner.autoFocusCallback);
    }
  }

  final CameraPusher owner;
}
