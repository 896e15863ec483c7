/*
 * Posted by CountdownOverlay to start secondAnimSet on ringImageView one second after the first
 * ring starts.
 */
package com.galmeto.kkplugin.room.live;

 class AnimationStarter
  implements Runnable
{
  final CountdownOverlay owner;

  AnimationStarter(CountdownOverlay countdownOverlay)
  {
    this.owner = countdownOverlay;
  }

  @Override
  public final void run()
  {
    this.owner.ringImageView.startAnimation(this.owner.secondAnimSet);
  }
}
