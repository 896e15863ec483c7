/*
 * Plays the loaded notification sample once at full volume and normal rate, then shows a long
 * toast with the mic start notice.
 */
package com.galmeto.meshow.room.mic;

import android.media.SoundPool;
import android.widget.Toast;

import com.galmeto.meshow.room.ResourceIds;

/**
* play notification message
*
*/
final class PlayNotificationTask implements Runnable {

    final SoundLoadListener listener;
    final SoundPool pool;
    /**
     * Holds the sample id passed from onLoadComplete, which play expects as its first argument.
     */
    final int streamId;

    PlayNotificationTask(final SoundLoadListener listener, SoundPool pool, int streamId){
        this.listener = listener;
        this.pool = pool;
        this.streamId = streamId;
    }

    @Override
    public final void run() {
        pool.play(streamId,1,1,0,0,1);
        Toast.makeText(listener.listener.controller.context, ResourceIds.StringIds.mic_start_notice, Toast.LENGTH_LONG).show();
    }
}
