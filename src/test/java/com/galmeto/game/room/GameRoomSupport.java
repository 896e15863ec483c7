package com.galmeto.game.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.game.GameRestSupport;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.util.CommonUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.api.ApiServer;
import standin.chat.ChatServer;

/** What the game room tests share: the stand-ins, a signed-in user on Wi-Fi, a room opened as the app opens it. */
public final class GameRoomSupport {

    private GameRoomSupport() {
    }

    /** The API and chat stand-ins from their seed, the app's start, Tom signed in, on Wi-Fi. */
    public static ApiServer startSignedIn() throws Exception {
        return startSignedIn("fan_tom", "tom123");
    }

    /** The same with another seed account signed in. */
    static ApiServer startSignedIn(String name, String password) throws Exception {
        ApiServer server = GameRestSupport.start();
        ChatServer.start();
        GameRestSupport.signIn(name, password);
        // a room opens on one tap a second: this test's entry is the first
        java.lang.reflect.Field last = com.galmeto.kkcommon.util.CommonUtil.class.getDeclaredField("lastThrottleTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Opens a room through CommonUtil.openRoom, as the room lists do, and starts the activity it asks for. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> openRoom(long roomId, int roomSource, int screenType) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // openRoom takes one tap a second
        Thread.sleep(1100);
        CommonUtil.openRoom(from, roomId, roomSource, screenType);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("com.galmeto.kkroom.KKRoomActivity", intent.getComponent().getClassName());
        Class<? extends Activity> room = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(room, intent).setup();
    }

    /** A tap on a view, as the screen gives it (down, up, and the wait for a double tap). */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /** The first view under a view whose text is the given one. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown under a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The room page that the room activity shows under its page type. */
    static GameRoomBase page(int pageType) {
        return (GameRoomBase) RoomFragmentRegistry.getInstance().get(pageType);
    }
}
