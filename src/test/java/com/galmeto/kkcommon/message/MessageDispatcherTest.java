package com.galmeto.kkcommon.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDispatcherTest {

    @Test
    public void sentMessageReachesRegisteredListenerUntilUnregistered() {
        final List<AppMessage> got = new ArrayList<AppMessage>();
        MessageDispatcher.AppMessageListener listener = new MessageDispatcher.AppMessageListener() {
            @Override
            public void onMsg(AppMessage msg) {
                got.add(msg);
            }
        };
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        String key = dispatcher.register(listener);
        assertEquals(key, dispatcher.register(listener));

        dispatcher.send(new AppMessage(7, 0, 3, "h", "l", null));
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals(7, got.get(0).getMessageType());
        assertEquals(3, got.get(0).getLParam());

        dispatcher.unregister(key);
        dispatcher.send(new AppMessage(8));
        ShadowLooper.idleMainLooper();
        assertTrue(got.size() == 1);
    }
}
