/*
 * Runnable posted by VideoManager.clearUrlAsync that stops the shared player and forgets both
 * stream addresses, hiding the surface first when chat mode is 1.
 */
package com.galmeto.kkcommon.play;

import com.galmeto.kkcommon.config.ChatRoomConfig;

final class ClearPlayTask implements Runnable {
    final VideoManager manager;
    ClearPlayTask(VideoManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        if (manager.player != null) {
            if (ChatRoomConfig.chatMode == 1) {
                manager.player.setSurfaceVisible(false);
            }
            manager.player.stopPlayer();
        }
        
        manager.url = null;
        manager.fallbackUrl = null;
    }
}
