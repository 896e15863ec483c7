/*
 * Delivers the messages queued by MessageDispatcher.send. For a message whose what is 1, it passes
 * the wrapped AppMessage to each listener registered at that moment, and it ignores any other
 * what. Overriding dispatchMessage means every message posted to this handler goes through this
 * check.
 */
package com.galmeto.kkcommon.message;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class MessageHandler extends Handler {
    final MessageDispatcher dispatcher;

    MessageHandler(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (msg != null && dispatcher.lock != null && dispatcher.listeners != null) {
            if (msg.what == 1) {
                // Other threads calling register, unregister or send wait until all listeners
                // return. Java monitors are reentrant, so a listener may call them on this thread.
                synchronized (dispatcher.lock) {
                    if (!dispatcher.listeners.isEmpty()) {
                        // a copy: a listener may register or unregister one from its onMsg
                        for (MessageDispatcher.AppMessageListener listener : new ArrayList<MessageDispatcher.AppMessageListener>(dispatcher.listeners.values())) {
                            if (listener != null) {
                                // msg.obj is the AppMessage stored by send, and every listener
                                // receives the same instance.
                                listener.onMsg((AppMessage) msg.obj);
                            }
                        }
                    }
                }
            }
        }

    }
}
