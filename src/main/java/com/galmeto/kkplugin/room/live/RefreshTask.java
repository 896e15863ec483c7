/*
 * Timer task that increments the owner's tickCount and reports the new value, so the first run
 * reports 1, on the Timer's thread.
 */
package com.galmeto.kkplugin.room.live;

import java.util.TimerTask;

 class RefreshTask extends TimerTask
{
  final CameraPusher owner;

  RefreshTask(CameraPusher cameraPusher)
  {
    this.owner = cameraPusher;
  }

  @Override
  public final void run()
  {
    int ticks = ++this.owner.tickCount;
    if (this.owner.timeListener != null)
      this.owner.timeListener.onTick(ticks);
  }
}
