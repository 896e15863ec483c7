/*
 * Called when the notification sound finishes loading; it posts the playback to the controller's
 * handler with the pool and the loaded sample id.
 */
package com.galmeto.meshow.room.mic;

import android.media.SoundPool;

/**
* on notification load complete
*/
final class SoundLoadListener implements SoundPool.OnLoadCompleteListener{

    final MicEventListener listener;

    SoundLoadListener(MicEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        listener.controller.handler.post(new PlayNotificationTask(this, soundPool, sampleId));
    }
}
