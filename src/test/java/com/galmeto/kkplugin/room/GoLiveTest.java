package com.galmeto.kkplugin.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.hardware.Camera;
import android.widget.EditText;

import com.galmeto.game.R;
import com.galmeto.engine.push.ShadowBaseEngine;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkplugin.KkpluginTestAccess;
import com.galmeto.kkplugin.room.live.AudioCapture;
import com.galmeto.kkplugin.room.live.CameraPusher;
import com.galmeto.kkplugin.room.mode.RoomVideoChatLayout;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;
import standin.api.State;
import standin.chat.ChatServer;

/**
 * Going live from the main screen's go-live: the poster page opens the live room, which finds its
 * chat socket through the room server, counts down, enters live mode and gets from the room's
 * server the address the camera's stream is pushed to; chat of the room shows in its chat panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoLiveTest {

    private ApiServer server;
    private WebSocketClient fan;
    private ActivityController<ChatRoom> opened;

    @Before
    public void setUp() {
        server = KkpluginTestAccess.start();
        ChatServer.start();
        KkpluginTestAccess.signIn(server, KkpluginTestAccess.LILY);
        CommonSetting.getInstance().setAvatarUrl("http://img.example/portrait/10001.jpg");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() throws Exception {
        if (fan != null) {
            fan.closeBlocking();
        }
        // the room is closed as the test ends: a room left open hears the next test's room server
        if (opened != null && !opened.get().isDestroyed()) {
            opened.get().finish();
            opened.pause().stop().destroy();
        }
    }

    /** The room as the poster page's start opens it (on a mobile network, after the prompt). */
    private ChatRoom openRoom() {
        return openRoomController().get();
    }

    private ActivityController<ChatRoom> openRoomController() {
        Intent open = KkpluginTestAccess.fromMainScreen(
                new Intent(RuntimeEnvironment.getApplication(), RoomPosterActivity.class));
        RoomPosterActivity poster = Robolectric.buildActivity(RoomPosterActivity.class, open).setup().get();
        poster.findViewById(R.id.kkplugin_submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_positive_button).performClick();
        Intent room = shadowOf(poster).getNextStartedActivity();
        opened = Robolectric.buildActivity(ChatRoom.class, room).setup();
        return opened;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A fan in the room, on a socket of its own. */
    private void fanSays(long userId, String text) throws Exception {
        State.Account account = server.state().accounts.get(userId);
        String token = server.state().newToken(account);
        CountDownLatch entered = new CountDownLatch(1);
        fan = new WebSocketClient(new URI(ChatServer.URL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                if (message.contains("\"MsgTag\":10010201")) {
                    entered.countDown();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        fan.connectBlocking(5, TimeUnit.SECONDS);
        fan.send(new JSONObject().put("MsgTag", 10010201).put("roomId", KkpluginTestAccess.LILY)
                .put("userId", userId).put("token", token).toString());
        assertTrue(entered.await(5, TimeUnit.SECONDS));
        fan.send(new JSONObject().put("MsgTag", 10010209).put("chatType", 1).put("dUserId", 0)
                .put("content", text).toString());
    }

    private static boolean chatShows(ChatRoom room, String line) {
        for (int i = 0; i < room.memberAdapter.getCount(); i++) {
            if (room.memberAdapter.getItem(i).toString().equals(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theShowStartsAndIsPushedToTheAddressOfTheRoomServer() throws Exception {
        ChatRoom room = openRoom();
        KkpluginTestAccess.waitFor("the room socket", () -> room.getSocket() != null && room.getSocket().isConnected());

        // the countdown ends, the room enters live mode and the server gives the push address
        KkpluginTestAccess.waitFor("the show to start", () -> server.state().rooms.get(KkpluginTestAccess.LILY).liveStart
                > System.currentTimeMillis() - 60000);
        String address = "rtmp://push.stream.example/live/10001_" + server.state().rooms.get(KkpluginTestAccess.LILY).liveStart;
        RoomVideoChatLayout video = (RoomVideoChatLayout) room.findViewById(R.id.kkplugin_video_chat_layout);
        KkpluginTestAccess.waitFor("the pusher to take the address", () -> {
            Object controller = field(video, RoomVideoChatLayout.class, "videoController");
            CameraPusher pusher = controller == null ? null
                    : ((com.galmeto.kkplugin.room.mode.RoomVideoController) controller).getController();
            return pusher != null && address.equals(field(pusher, CameraPusher.class, "pushUrl"));
        });
        CameraPusher pusher = ((com.galmeto.kkplugin.room.mode.RoomVideoController)
                field(video, RoomVideoChatLayout.class, "videoController")).getController();
        // the push goes to the engine (whose native library a JVM does not have)
        KkpluginTestAccess.waitFor("the push engine", () -> field(pusher, CameraPusher.class, "pushEngine") != null
                && address.equals(((ShadowBaseEngine) Shadow.extract(field(pusher, CameraPusher.class, "pushEngine"))).getUrl()));
    }

    @Test
    public void aPushClosedByItsPusherGoesOutAgainOnTheNextStart() throws Exception {
        ChatRoom room = openRoom();
        RoomVideoChatLayout video = (RoomVideoChatLayout) room.findViewById(R.id.kkplugin_video_chat_layout);
        KkpluginTestAccess.waitFor("the push", () -> {
            Object controller = field(video, RoomVideoChatLayout.class, "videoController");
            CameraPusher p = controller == null ? null
                    : ((com.galmeto.kkplugin.room.mode.RoomVideoController) controller).getController();
            return p != null && field(p, CameraPusher.class, "pushEngine") != null
                    && ((ShadowBaseEngine) Shadow.extract(field(p, CameraPusher.class, "pushEngine"))).getUrl() != null;
        });
        CameraPusher pusher = ((com.galmeto.kkplugin.room.mode.RoomVideoController)
                field(video, RoomVideoChatLayout.class, "videoController")).getController();
        String address = (String) field(pusher, CameraPusher.class, "pushUrl");

        // the pusher closes its camera and engine (not the whole pusher), then starts again
        pusher.release(false);
        KkpluginTestAccess.waitFor("the engine to close", () -> field(pusher, CameraPusher.class, "pushEngine") == null);
        pusher.startPush(address);
        KkpluginTestAccess.waitFor("the push to go out again", () -> field(pusher, CameraPusher.class, "pushEngine") != null
                && address.equals(((ShadowBaseEngine) Shadow.extract(field(pusher, CameraPusher.class, "pushEngine"))).getUrl()));
    }

    @Test
    public void stoppingAPausedCaptureEndsItsThread() throws Exception {
        // a capture of its own, not one that an earlier room's pusher still holds
        Field shared = AudioCapture.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        AudioCapture capture = AudioCapture.getInstance();
        capture.start();
        capture.pause();
        KkpluginTestAccess.waitFor("the capture to pause", () -> capture.getState() == Thread.State.WAITING);
        capture.stopRecording();
        capture.join(5000);
        assertTrue(!capture.isAlive());
    }

    @Test
    public void aRoomTheRoomServerDoesNotKnowRetriesThreeTimesThenAsks() throws Exception {
        server.state().rooms.remove(KkpluginTestAccess.LILY);
        server.state().accounts.remove(KkpluginTestAccess.LILY);
        ChatRoom room = openRoom();
        KkpluginTestAccess.waitFor("the connection-lost dialog", () -> room.reconnectCount == 4);
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_message);
        assertEquals(room.getString(R.string.kkplugin_connection_lost_message), message.getText().toString());
        assertTrue(!room.socketReconnecting);
        assertTrue(room.getSocket() == null);
    }

    @Test
    public void leavingEndsTheShowAndOpensItsFigures() throws Exception {
        ChatRoom room = openRoom();
        KkpluginTestAccess.waitFor("the room socket", () -> room.getSocket() != null && room.getSocket().isConnected());
        room.findViewById(R.id.kkplugin_room_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.kkroom_dialog_positive_button).performClick();

        Intent figures = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveFinishActivity.class.getName(), figures.getComponent().getClassName());
        assertEquals(KkpluginTestAccess.LILY, figures.getLongExtra("user_id", 0));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aShowLeftInTheBackgroundEndsAfterTheCountdown() throws Exception {
        ActivityController<ChatRoom> controller = openRoomController();
        ChatRoom room = controller.get();
        // another app comes to the front
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.baseActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf((ActivityManager) room.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                java.util.Collections.singletonList(top));
        controller.pause();
        Thread.sleep(1500);

        // two minutes, then ten seconds of countdown in the notification
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        NotificationManager notifications = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(!room.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(room.isFinishing());
        assertTrue(CommonSetting.getInstance().isLiveFinishFromNtf());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void chatAndGiftsOfTheRoomShowInTheChatPanel() throws Exception {
        ChatRoom room = openRoom();
        KkpluginTestAccess.waitFor("the room socket", () -> room.getSocket() != null && room.getSocket().isConnected());

        fanSays(KkpluginTestAccess.TOM, "hello Lily");
        KkpluginTestAccess.waitFor("the fan's line", () -> chatShows(room, "Tom:hello Lily"));
        fan.send(new JSONObject().put("MsgTag", 10010208).put("giftId", 40001)
                .put("dUserId", KkpluginTestAccess.LILY).put("giftCount", 1).toString());
        KkpluginTestAccess.waitFor("the fan's gift", () -> chatShows(room, "Tom sent 1stemRose"));

        // the owner answers from the chat bar
        room.findViewById(R.id.kkplugin_room_chat).performClick();
        ((EditText) room.findViewById(R.id.kkplugin_edit_input)).setText("hi Tom");
        room.findViewById(R.id.kkplugin_btn_send).performClick();
        KkpluginTestAccess.waitFor("the owner's line", () -> chatShows(room, "Lily:hi Tom"));
        assertEquals(android.view.View.GONE, room.chatBarView.getVisibility());
    }
}
