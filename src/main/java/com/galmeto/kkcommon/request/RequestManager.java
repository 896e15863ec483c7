/*
 * Delivers finished task results to callbacks. Delivery happens straight away on the calling
 * thread, or through a Handler when the task reports itself as background. Callbacks live in a map
 * keyed by generated ids, and keyMap gives lookups by name into that map. Both maps and the
 * handler posting are guarded by lock. init must be called before getInstance, which otherwise
 * throws NotInitializedException.
 */
package com.galmeto.kkcommon.request;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.exception.NotInitializedException;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.net.request.BaseRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class RequestManager {
    private static RequestManager instance = null;

    HashMap<String, ResultCallback<JsonParser>> callbacks = new HashMap<String, ResultCallback<JsonParser>>();

    Object lock = new Object();

    private Handler handler;

    HashMap<String, String> keyMap = new HashMap<String, String>();

    private RequestManager() {
        // The handler uses the looper of the thread that calls init, so background results are
        // delivered on that thread.
        handler = new ResultHandler(this);
    }

    public static RequestManager getInstance() {
        if (null == instance)
            throw new NotInitializedException("init()", RequestManager.class.getSimpleName());
        return instance;
    }

    public static void init() {
        if (null == instance) {
            synchronized (RequestManager.class) {
                if (null == instance) {
                    instance = new RequestManager();
                }
            }
        }
    }

    /**
     * The callbacks are copied under lock and invoked outside it, so a callback can add or remove
     * callbacks without disturbing the iteration.
     */
    final void deliverResult(HttpTask task) {
        if ("single".equals(task.getType())) {
            ResultCallback callback = task.getCallback();
            if (callback != null && task.getResult() != null) {
                callback.onResult(task.getResult());
            }
        } else {
            HashMap<String, ResultCallback<JsonParser>> snapshot;
            synchronized (lock) {
                snapshot = new HashMap<String, ResultCallback<JsonParser>>(callbacks);
            }
            for (Map.Entry<String, ResultCallback<JsonParser>> entry : snapshot.entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().onResult(task.getResult());
            }
        }
    }

    /**
     * Produces 32 hex digits grouped 8-4-4-4-12 by dashes after positions 7, 11, 15 and 19. Each
     * call reseeds Random from the current millisecond, so calls within the same millisecond
     * return the same id.
     */
    private static String generateId() {
        Random r = new Random(new Date().getTime());
        int n = 32;
        String s = "";
        for (int i = 0; i < n; i++) {
            char ch = (char) r.nextInt(16);
            if (ch < 10) ch += '0';
            else ch = (char) (ch - 10 + 'a');
            s += ch;
            if (i == 7 || i == 11 || i == 15 || i == 19) {
                s += '-';
            }
        }
        return s;
    }

    /**
     * Non-background tasks are delivered synchronously on the caller's thread, which for
     * HttpTask.run is the executor thread. The method always returns 0.
     */
    public final int submit(HttpTask task) {
        if (task.isBackground()) {
            synchronized (lock) {
                Message msg = handler.obtainMessage(1);
                msg.what = 1;
                msg.obj = task;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } else {
            deliverResult(task);
        }

        return 0;
    }

    public final String addCallback(ResultCallback<JsonParser> callback) {
        String id = "";
        synchronized (lock) {
            id = generateId();
            // Keeps generating until the id is not already in the map. Because of the time seed, a
            // new value appears only once the clock moves on.
            while (callbacks.containsKey(id)) {
                id = generateId();
            }
            callbacks.put(id, callback);
        }
        return id;
    }

    /**
     * Also maps key to the new id so that sendResult can find this callback by key. A reused key
     * then points to the newest id.
     */
    public final String addCallbackWithKey(ResultCallback<JsonParser> callback, String key) {
        String id = "";
        synchronized (lock) {
            id = generateId();
            while (callbacks.containsKey(id)) {
                id = generateId();
            }
            callbacks.put(id, callback);
            keyMap.put(key, id);
        }
        return id;
    }

    /**
     * baseRequest must be an HttpTask, since it is cast to HttpTask and submitted as one.
     */
    public final void submitTask(BaseRequest baseRequest) {
        submit((HttpTask) baseRequest);
    }

    public final void removeCallback(String callbackId) {
        synchronized (lock) {
            if (callbacks != null) {
                if (callbacks.size() > 0) {
                    callbacks.remove(callbackId);
                    // Only the first key mapped to this id is removed.
                    if (keyMap.containsValue(callbackId)) {
                        Iterator<String> it = keyMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (keyMap.get(key).equals(callbackId)) {
                                keyMap.remove(key);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A foreground request goes only to the callback registered under key, found through keyMap
     * and then callbacks. A background request goes through the handler, which delivers it as
     * submit does and ignores key.
     */
    public final void sendResult(String key, BaseRequest baseRequest) {
        if (baseRequest.isBackground()) {
            synchronized (lock) {
                Message msg = handler.obtainMessage(1);
                msg.what = 1;
                msg.obj = baseRequest;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } else {
            ResultCallback callback;
            synchronized (lock) {
                callback = callbacks.get(keyMap.get(key));
            }
            if (callback != null)
                callback.onResult(baseRequest.getResult());
        }
    }

    /**
     * Also drops handler messages not yet delivered, so background results posted earlier never
     * reach a callback.
     */
    public final void clearCallbacks() {
        synchronized (lock) {
            if (callbacks != null)
                callbacks.clear();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
