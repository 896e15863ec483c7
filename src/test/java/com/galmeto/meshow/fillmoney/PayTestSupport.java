package com.galmeto.meshow.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServer;

/** What the accounts-and-pay tests share: the app's start, a signed-in user, waiting. */
public final class PayTestSupport {

    /** The screens a test opened: their dispatcher listeners outlive the test unless destroyed. */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private PayTestSupport() {
    }

    /** Starts a screen from the intent the app sends it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys the screens the test opened. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * The stand-in from its seed, and what the app's start sets up. Screens that earlier tests left
     * open (the dispatcher is one per test run) stop listening: a started app has none open.
     */
    public static ApiServer start() {
        dropStaleScreens();
        ApiServer server = ApiServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        KKCommonInit.init(app, 2);
        GameSettings.init(app);
        CommonUtil.setContext(app);
        return server;
    }

    private static void dropStaleScreens() {
        try {
            Field field = MessageDispatcher.class.getDeclaredField("listeners");
            field.setAccessible(true);
            Map<?, ?> listeners = (Map<?, ?>) field.get(MessageDispatcher.getInstance());
            listeners.values().removeIf(listener -> listener instanceof Activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** Waits for done without running the main looper: what the screens get stays queued. */
    public static void poll(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            Thread.sleep(20);
        }
    }
}
