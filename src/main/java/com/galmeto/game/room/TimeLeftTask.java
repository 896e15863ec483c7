/*
 * Timer task that posts message 7 to the recorder's handler, which shows the remaining-seconds
 * toast and, at zero, ends the recording.
 */
package com.galmeto.game.room;

import android.os.Message;

import java.util.TimerTask;

final class TimeLeftTask extends TimerTask {
    final VoiceRecorder owner;
    TimeLeftTask(VoiceRecorder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Message msg = owner.handler.obtainMessage(7);
        owner.handler.sendMessage(msg);
    }
}
