/*
 * A Handler that processes no messages, since Runnables posted to a Handler run without passing
 * through handleMessage.
 */
package com.galmeto.meshow.room.mic;

import android.os.Handler;
import android.os.Message;

/**
 * 连麦 Handler
 */
final class MicMessageHandler extends Handler {

    final MicManager controller;

    MicMessageHandler(MicManager controller){
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg){

    }
}
