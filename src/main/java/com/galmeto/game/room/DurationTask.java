/*
 * Timer task that posts message 9 to the recorder's handler, which counts and shows elapsed
 * seconds on that handler's thread.
 */
package com.galmeto.game.room;

import android.os.Message;

import java.util.TimerTask;

final class DurationTask extends TimerTask {
    final VoiceRecorder owner;

    DurationTask(VoiceRecorder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message msg = owner.handler.obtainMessage(9);
        owner.handler.sendMessage(msg);
    }
}
