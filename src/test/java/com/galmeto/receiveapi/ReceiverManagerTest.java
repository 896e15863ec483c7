package com.galmeto.receiveapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galmeto.receiveapi.receivers.BaseReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReceiverManagerTest {

    static final List<String> heard = new ArrayList<String>();

    public static class StateReceiver extends BaseReceiver {
        @Key(type = "int")
        public int from;
        @Key(type = "string")
        public String name;
        @Key(type = "boolean")
        public boolean live;

        @Override
        public Integer getId() {
            return 7;
        }

        @Override
        public void onReceive(Context context) {
            heard.add(from + "/" + name + "/" + live);
        }
    }

    @Test
    public void broadcastReachesTheReceiverOfItsIdWithKeyFieldsFilled() {
        ReceiverManager manager = new ReceiverManager();
        // a name that is no receiver is skipped; the others still register
        manager.init("no.such.Receiver," + StateReceiver.class.getName());
        Context context = RuntimeEnvironment.getApplication();

        manager.onReceive(context, new BroadcastIntentBuilder(7, "com.galmeto.kkgame.broadcast")
                .addKeyValue("from", 1).addKeyValue("name", "cam").addKeyValue("live", true).build());
        // missing extras give 0, null and false; ids 0 and unknown reach nobody
        manager.onReceive(context, new BroadcastIntentBuilder(7, "a").build());
        manager.onReceive(context, new BroadcastIntentBuilder(0, "a").addKeyValue("from", 5).build());
        manager.onReceive(context, new BroadcastIntentBuilder(8, "a").addKeyValue("from", 5).build());

        assertEquals(2, heard.size());
        assertEquals("1/cam/true", heard.get(0));
        assertEquals("0/null/false", heard.get(1));
    }
}
