package com.galmeto.meshow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The meshow pages hear the app's one dispatcher through MessageCenter, under their own names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCenterTest {

    @Test
    public void aDispatchedMessageReachesAPageAsAnEventWithItsNames() {
        final ArrayList<MessageEvent> heard = new ArrayList<MessageEvent>();
        MessageListener page = heard::add;
        String key = MessageCenter.getInstance().register(page);
        Object data = new Object();

        MessageDispatcher.getInstance().send(new AppMessage(10002025, 0, 7, "0", "10", data));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        MessageEvent e = heard.get(0);
        assertEquals(10002025, e.getType());
        assertEquals(10002025, e.getMsgType());
        assertEquals(0, e.getRc());
        assertEquals(0, e.getResult());
        assertEquals(7, e.getIntArg());
        assertEquals(7, e.getIntValue());
        assertEquals("0", e.getStringArg1());
        assertEquals("0", e.getTag());
        assertEquals("10", e.getStringArg2());
        assertEquals("10", e.getExtraValue());
        assertSame(data, e.getData());
        assertSame(data, e.getObject());

        // registering the same page again gives the same key: it still hears each message once
        assertEquals(key, MessageCenter.getInstance().registerListener(page));
        MessageCenter.getInstance().send(new MessageEvent(204, -1, 3, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(-1, heard.get(1).getErrorCode());

        // once removed it hears nothing more
        MessageCenter.getInstance().removeListener(key);
        MessageDispatcher.getInstance().send(new AppMessage(10002025, 0, 0, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertTrue(heard.get(1) instanceof MessageEvent);
    }
}
