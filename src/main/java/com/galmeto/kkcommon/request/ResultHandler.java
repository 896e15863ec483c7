/*
 * Handles RequestManager's background deliveries on the looper thread: each message with what 1
 * carries a finished HttpTask, which deliverResult hands on while the manager's lock is held.
 */
package com.galmeto.kkcommon.request;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    final RequestManager manager;

    ResultHandler(RequestManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        if (null != msg && null != manager.lock && null != manager.callbacks) {
            if (msg.what == 1) {
                synchronized (manager.lock) {
                    HttpTask task = (HttpTask) msg.obj;
                    manager.deliverResult(task);
                }
            }
        }
    }
}
