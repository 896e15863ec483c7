/*
 * Queued task that runs the owner's scheduleRestart when the task queue reaches it, not on the
 * caller's thread.
 */
package com.galmeto.kkplugin.room.live;

import com.galmeto.kkplugin.util.TaskQueueThread;

 class RestartTask extends TaskQueueThread.Task
{
  final CameraPusher owner;

  RestartTask(CameraPusher cameraPusher)
  {
    this.owner = cameraPusher;
  }

  @Override
  public final void execute()
  {
    this.owner.scheduleRestart();
  }
}
