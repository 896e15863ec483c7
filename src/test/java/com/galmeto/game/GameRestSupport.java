package com.galmeto.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/** What the game-rest tests share: the app's start, a signed-in user, waiting for the stand-in. */
public final class GameRestSupport {

    private GameRestSupport() {
    }

    /** The stand-in from its seed, and what the app's start (MeshowApp) sets up, game mode 2. */
    public static ApiServer start() {
        ApiServer server = ApiServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        ImManager.init(app, GameConfig.buildConfig());
        CommonUtil.setContext(app);
        return server;
    }

    /** Signs in through the sign-in request, as the login screen does. */
    public static void signIn(String name, String password) throws Exception {
        final AppMessage[] answer = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 10001013) {
                answer[0] = msg;
            }
        });
        HttpManager.getInstance().enqueueLoginWithAccount(name, password, -2);
        waitFor("sign-in", () -> answer[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        assertEquals(0, answer[0].getResultCode());
    }

    /** Runs the main looper until done holds (requests go out on HttpManager's workers). */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
