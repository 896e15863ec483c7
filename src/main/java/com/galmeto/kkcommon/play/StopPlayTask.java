/*
 * Runnable that makes the VideoManager's player, if present, hide its surface and tear down its
 * engine through onPlayFailed.
 */
package com.galmeto.kkcommon.play;

final class StopPlayTask implements Runnable {

    final VideoManager owner;

    StopPlayTask(final VideoManager owner) {
        super();

        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if(owner.player != null) {
            owner.player.onPlayFailed();	
        }
    }
}
