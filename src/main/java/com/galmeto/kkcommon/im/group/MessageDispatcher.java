/*
 * Serves as the process-wide bus for IM events. sendEvent wraps an XmppMessage in an Android
 * Message and posts it to an ImEventHandler, which delivers it later on that handler's thread.
 * registerCallback stores listeners under generated ids, and unregisterCallback removes them.
 * Posting and map changes share one lock, but getInstance creates the singleton lazily outside
 * that lock.
 */
package com.galmeto.kkcommon.im.group;

import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import com.galmeto.kkcommon.group.message.XmppMessage;

public final class MessageDispatcher {

    /**
     * Every posted event uses this what code.
     */
    final private int dispatchWhat = 1;

    private Handler handler = null;

    HashMap<String, GroupEventListener> callbacks = null;

    private static MessageDispatcher instance = null;

    final class CallbackEntry {
        String id;
        GroupEventListener callback;

        CallbackEntry(String key, GroupEventListener callback) {
            this.id = key;
            this.callback = callback;
        }
    }

    Object lock = new Object();

    private MessageDispatcher() {
        callbacks = new HashMap<String, GroupEventListener>();

        this.handler = new ImEventHandler(this);
    }

    public static MessageDispatcher getInstance() {
        if (instance == null)
            instance = new MessageDispatcher();
        return instance;
    }

    /**
     * Builds 32 hex digits with dashes after digits 8, 12, 16 and 20, giving groups of 8-4-4-4-12.
     * Random is seeded with the current millisecond, so calls within the same millisecond produce
     * the same id.
     */
    private static String generateId() {
        long seed = new Date().getTime();
        Random random = new Random(seed);
        String id = "";
        for (int i = 0; i < 32; i++) {
            char digit = (char) (random.nextInt(16));
            // Maps 0-9 to '0'-'9' and 10-15 to 'a'-'f'; for example, 11 gives 'a' + 1, which is
            // 'b'.
            id = id + (char) (digit < 10 ? '0' + digit : 'a' + digit - 10);

            if (i == 7 || i == 11 || i == 15 || i == 19) {
                id = id + "-";
            }
        }

        return id;
    }

    /**
     * Returns 0 in every case, because delivery happens later on the handler's looper.
     */
    public final int sendEvent(XmppMessage event) {
        synchronized (lock) {
            Message msg = handler.obtainMessage(this.dispatchWhat);
            msg.what = this.dispatchWhat;
            msg.obj = event;
            if (this.handler != null)
                this.handler.sendMessage(msg);
        }
        return 0;
    }

    public final String registerCallback(GroupEventListener callback) {
        String cbId = "";

        synchronized (lock) {
            // Keeps drawing ids until one is not already registered.
            while (callbacks.containsKey(cbId = generateId()))
                ;

            CallbackEntry entry = new CallbackEntry(cbId, callback);

            callbacks.put(entry.id, entry.callback);
        }

        return cbId;
    }

    public final void unregisterCallback(String cbId) {
        synchronized (lock) {
            if ((callbacks != null) && (callbacks.size() > 0)) {
                callbacks.remove(cbId);
            }
        }
    }

}
