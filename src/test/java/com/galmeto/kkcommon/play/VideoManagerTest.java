package com.galmeto.kkcommon.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigRegistry;
import com.galmeto.kkcommon.room.redpackage.RedPacketTest;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class VideoManagerTest {

    /** The room is left, as BaseKKRoom leaves it: the next room fetches its own stream. */
    @After
    public void leaveRoom() {
        VideoManager.getInstance().reset();
    }

    @Test
    public void roomPreviewStreamPlaysOnceTheSurfaceIsUp() throws Exception {
        ApiServer.start().reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        KKCommonInit.init(RuntimeEnvironment.getApplication(), 1);
        ChatRoomConfig.setChatMode(1);
        ConfigRegistry.setCurrentType(1);

        // a room screen's surface, as BaseKKRoom attaches it
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(room);
        PlaySurface surface = new PlaySurface(room);
        layout.addView(surface);
        room.setContentView(layout);
        final VideoManager manager = VideoManager.getInstance();
        manager.setContext(room);
        manager.attachSurface(surface, 1, 7, 10001);
        manager.setPlayType(PlaySurfaceType.fromTypeCode(1, 1));
        final List<String> events = new CopyOnWriteArrayList<String>();
        manager.addListener((VideoPlayer.PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoPlayer.PlayerListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));

        manager.requestRoomUrl(10001, 2);
        RedPacketTest.waitFor("preview stream", () -> manager.player.getVideoUrl() != null);
        assertEquals("http://fms.stream.example/live/10001", manager.player.getVideoUrl());
        assertTrue(events.contains("onPreviewReady"));

        // the surface comes up: the player starts the stream
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        }
        assertTrue(manager.isPlaying());
        assertTrue(events.contains("onStarted"));
    }
}
