/*
 * Process-wide singleton that passes AppMessage objects to registered listeners through an Android
 * Handler. register stores a listener under a random 32-hex-digit key, or returns the existing key
 * if an equal listener is already stored, and unregister removes a listener by key. send wraps the
 * message in an android.os.Message, and MessageHandler later delivers it to every listener. One
 * lock object guards the listener map in all three methods and in the handler's delivery loop.
 */
package com.galmeto.kkcommon.message;

import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class MessageDispatcher {
    private static volatile MessageDispatcher instance = null;
    private Handler handler;
    private final int type;
    /**
     * Package-private so MessageHandler can iterate it while holding lock.
     */
    HashMap<String, AppMessageListener> listeners = null;
    Object lock = new Object();

    private MessageDispatcher() {
        type = 1;
        listeners = new HashMap<String, AppMessageListener>();
        // MessageHandler calls the default Handler constructor, which binds to the looper of the
        // thread that first calls getInstance. That thread must have a looper, and every delivery
        // runs on it.
        handler = new MessageHandler(this);
    }

    /**
     * Double-checked locking. instance is volatile, so a thread that sees it as non-null also sees
     * the fully constructed dispatcher.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Builds 32 lowercase hex digits grouped 8-4-4-4-12, for example
     * 3f9a0c1e-7b2d-4e8f-a105-c6d92b7e4f30. The Random is seeded with the current time in
     * milliseconds, so calls within the same millisecond return the same string.
     */
    private static String generateId() {
        Random random = new Random(new Date().getTime());
        String id = "";
        for (int i = 0; i < 32; i++) {
            char t = (char) random.nextInt(16);
            // 48 is '0' and 97 is 'a'. A digit of 12 becomes 12 - 10 + 97 = 99, which is 'c'; a
            // digit of 7 becomes 55, which is '7'.
            t = (t < 10 ? (char) (t + 48) : (char) (t - 10 + 97));
            id += t;
            if (i == 7 || i == 11 || i == 15 || i == 19) {
                id += "-";
            }
        }
        return id;
    }

    /**
     * Returns 0 on every call. Delivery is asynchronous: listeners run later on the handler's
     * thread, not inside send. what is set to 1 because that is the only code MessageHandler
     * delivers.
     */
    public final int send(AppMessage message) {
        synchronized (lock) {
            Message msg = handler.obtainMessage(type);
            msg.what = 1;
            msg.obj = message;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        return 0;
    }

    public final String register(AppMessageListener listener) {
        String key = "";
        synchronized (lock) {
            // Matching uses equals, so registering an equal listener again returns its first key
            // and adds no second entry.
            if (listeners != null && listeners.containsValue(listener)) {
                for (String str : listeners.keySet()) {
                    if (listeners.get(str).equals(listener)) {
                        return str;
                    }
                }
            }
            // Retries until the key is not already in the map. Because the seed is the millisecond
            // clock, a repeat within the same millisecond gives the same key, so the loop keeps
            // going until the time moves on.
            while (true) {
                key = generateId();
                if (!listeners.containsKey(key)) {
                    break;
                }
            }
            ListenerEntry entry = new ListenerEntry(key, listener);
            listeners.put(entry.key, entry.listener);
        }
        return key;
    }

    final class ListenerEntry {

        String key;
        AppMessageListener listener;

        ListenerEntry(String key, AppMessageListener listener) {
            this.key = key;
            this.listener = listener;
        }
    }

    /**
     * An unknown or null key leaves the map unchanged.
     */
    public final void unregister(String key) {
        synchronized (lock) {
            if (listeners != null && listeners.size() > 0) {
                listeners.remove(key);
            }
        }
    }

    /**
     * Called once for each sent message on the handler's thread, while the dispatcher's lock is
     * held.
     */
    public interface AppMessageListener {
        void onMsg(AppMessage msg);
    }
}
