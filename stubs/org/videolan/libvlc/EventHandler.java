/*
 * Stand-in for the libVLC player library's EventHandler (older form): not the library. The
 * handlers added here receive the player events of LibVLC.playIndex as messages whose data holds
 * the event under "event".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {

    static final int MEDIA_PLAYER_PLAYING = 260;
    static final int MEDIA_PLAYER_ENCOUNTERED_ERROR = 266;

    private static final EventHandler instance = new EventHandler();

    private final List<Handler> handlers = new ArrayList<Handler>();

    private EventHandler() {
    }

    public static EventHandler getInstance() {
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    synchronized void send(int event) {
        for (Handler handler : handlers) {
            Message message = Message.obtain(handler);
            Bundle data = new Bundle();
            data.putInt("event", event);
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
