package com.galmeto.meshow.main.myfollow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.meshow.game.request.GameCategoryRequest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.api.ApiServer;

/** What the tests of the main screen's other pages share: the app's start, a signed-in user, waiting. */
public final class MainBSupport {

    private MainBSupport() {
    }

    /** The stand-in from its seed, and the settings as the app's start makes them. */
    public static ApiServer start() {
        ApiServer server = ApiServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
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

    /** Whom the user follows, as the main screen asks for it once it opens. */
    public static void loadFollowedIds() throws Exception {
        final boolean[] done = new boolean[1];
        TaskManager.getInstance().addTask(new GameCategoryRequest(result -> done[0] = true));
        waitFor("the followed ids", () -> done[0]);
    }

    /** On wifi (a room opens without the mobile-data question), or on no network at all. */
    public static void network(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setActiveNetworkInfo(wifi ? info : null);
    }

    /** Runs the main looper until done holds (requests go out on worker threads). */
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
