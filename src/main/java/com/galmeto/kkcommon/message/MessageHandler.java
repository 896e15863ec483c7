package com.galmeto.kkcommon.message;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * Runs listener callbacks on the thread that owns the dispatcher's handler.
 */
final class MessageHandler extends Handler {
    final MessageDispatcher dispatcher;

    MessageHandler(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Overriding dispatchMessage skips handleMessage and any callback set on the Message.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        if (msg != null && dispatcher.lock != null && dispatcher.listeners != null) {
            if (msg.what == 1) {
                // The lock is held while iterating, so register and unregister from other threads
                // wait until every listener has returned.
                synchronized (dispatcher.lock) {
                    if (!dispatcher.listeners.isEmpty()) {
                        for (Map.Entry<String, MessageDispatcher.MessageListener2> entry : dispatcher.listeners.entrySet()) {
                            if (entry.getValue() != null) {
                                entry.getValue().onMsg((AppMessage) msg.obj);
                            }
                        }
                    }
                }
            }
        }

    }
}
