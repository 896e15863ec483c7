/*
 * Runnable that shows the player's surface and hands it the URL captured at construction; it does
 * nothing if the VideoManager has no player when it runs.
 */
package com.galmeto.kkcommon.play;

final class SetSourceTask implements Runnable {

    final VideoManager owner;
    private final String url;

    SetSourceTask(final VideoManager owner, final String url) {
        super();
        this.owner = owner;
        this.url = url;
    }
    
    @Override
    public final void run() {
        if(owner.player != null) {
            owner.player.setSurfaceVisible(true);
            owner.player.setVideoSource(url);	
        }
    }
}
