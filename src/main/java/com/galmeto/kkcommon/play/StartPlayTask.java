/*
 * Runnable that asks the VideoManager's player, if present, to restart playback when it is
 * stopped.
 */
package com.galmeto.kkcommon.play;

final class StartPlayTask implements Runnable {

    final VideoManager owner;

    StartPlayTask(final VideoManager owner) {
        super();

        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if(owner.player != null) {
            owner.player.startPlayIfStopped();	
        }
    }
}
