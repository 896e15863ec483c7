package com.galmeto.game.room.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.api.ApiServer;

/**
 * MainActivity's receiver of the app status broadcasts: while the app is in front it asks for the
 * signed-in user's unread count at once and then every minute; in the background it stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameAppStatusBroadcastReceiverTest {

    private final List<AppMessage> got = new ArrayList<AppMessage>();

    private AppMessage await(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (AppMessage m : got) {
                if (m.getMessageType() == type) {
                    got.remove(m);
                    return m;
                }
            }
            Thread.sleep(20);
        }
        fail("no message " + type);
        return null;
    }

    @Test
    public void inFrontTheUnreadCountIsAskedForAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer.start().reset();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        MessageDispatcher.getInstance().register(new MessageDispatcher.AppMessageListener() {
            @Override
            public void onMsg(AppMessage msg) {
                got.add(msg);
            }
        });
        HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", "tom123", -2);
        assertEquals(0, await(10001013).getResultCode());
        ApiServer.start().state().addMessage(10001, 10004, 1, "thanks for the gift");
        ApiServer.start().state().addMessage(10002, 10004, 1, "see you tonight");

        GameAppStatusBroadcastReceiver receiver = new GameAppStatusBroadcastReceiver(app);
        app.sendBroadcast(new Intent("com.galmeto.game.room.util.Game.AppStatusBroadscast")
                .putExtra("isForeground", true));

        AppMessage count = await(10006102);
        assertEquals(0, count.getResultCode());
        // these two and Tom's three unread in the seed (a secretary note, a system message, a notice)
        assertEquals(5, count.getLParam());
        assertEquals("true", count.getHParamStr());

        // to the background: the refresh stops
        app.sendBroadcast(new Intent("com.galmeto.game.room.util.Game.AppStatusBroadscast")
                .putExtra("isForeground", false));
        ShadowLooper.idleMainLooper();
        receiver.unregister();
    }
}
