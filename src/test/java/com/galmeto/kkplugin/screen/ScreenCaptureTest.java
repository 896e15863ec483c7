package com.galmeto.kkplugin.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galmeto.engine.push.ShadowBaseEngine;
import com.galmeto.game.R;
import com.galmeto.kkplugin.KkpluginTestAccess;
import com.galmeto.kkplugin.PluginManager;
import com.galmeto.meshow.main.ShareBriefActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import standin.api.ApiServer;
import standin.chat.ChatServer;

/**
 * The screen-capture broadcast, started as its service is, with the main screen's kkplugin_
 * extras: it asks for the capture, enters the user's room over the room-chat stand-in with its
 * float view, pushes the screen to the address the room server gives, and ends when the service
 * stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenCaptureTest {

    private ApiServer server;
    private Application app;
    private final List<ServiceController<ScreenCaptureService>> started = new ArrayList<ServiceController<ScreenCaptureService>>();

    @Before
    public void setUp() {
        server = KkpluginTestAccess.start();
        ChatServer.start();
        KkpluginTestAccess.signIn(server, KkpluginTestAccess.LILY);
        app = RuntimeEnvironment.getApplication();
    }

    /** A failed test's services end too, so that no push or room socket of theirs reaches a later test. */
    @After
    public void tearDown() {
        for (ServiceController<ScreenCaptureService> service : started) {
            service.destroy();
        }
    }

    /** As the host's screen share (LiveActivity.launchPlugin(1)) starts it, through the plugin's start page. */
    private ServiceController<ScreenCaptureService> startService() {
        Intent share = KkpluginTestAccess.fromMainScreen(new Intent("com.galmeto.kkplugin.appstart").setPackage(app.getPackageName()));
        share.putExtra("kkplugin_from", 1);
        share.setComponent(app.getPackageManager().resolveActivity(share, 0).activityInfo.getComponentName());
        org.robolectric.android.controller.ActivityController<com.galmeto.kkplugin.room.RoomPosterActivity> poster =
                Robolectric.buildActivity(com.galmeto.kkplugin.room.RoomPosterActivity.class, share).setup();
        assertTrue(poster.get().isFinishing());
        poster.pause().stop().destroy();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenCaptureService.class.getName(), start.getComponent().getClassName());
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class, start);
        started.add(service);
        return service.create().startCommand(0, 1);
    }

    /** The capture request that the service's screen makes, answered by the user. */
    private ScreenCaptureActivity answerCapture(int result) {
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureActivity.class.getName(), ask.getComponent().getClassName());
        ScreenCaptureActivity screen = Robolectric.buildActivity(ScreenCaptureActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, result, new Intent());
        return screen;
    }

    @Test
    public void aBroadcastEntersTheRoomAndEndsWithItsService() throws Exception {
        ServiceController<ScreenCaptureService> service = startService();
        assertTrue(answerCapture(Activity.RESULT_OK).isFinishing());
        assertNotNull(ScreenCaptureService.projection);

        KkpluginTestAccess.waitFor("the room socket", () -> {
            ScreenCaptureManager manager = manager(service.get());
            return manager != null && manager.roomSocket != null && manager.roomSocket.isConnected();
        });
        ScreenCaptureManager manager = manager(service.get());
        assertTrue(manager.shotView.isAttachedToWindow());
        KkpluginTestAccess.waitFor("the owner in the room",
                () -> server.state().rooms.get(KkpluginTestAccess.LILY).members.contains(KkpluginTestAccess.LILY));

        // the room server gives the show's address, and the screen is pushed there
        KkpluginTestAccess.waitFor("the push", () -> manager.player != null && manager.player.screenRecord != null
                && ("rtmp://push.stream.example/live/10001_" + server.state().rooms.get(KkpluginTestAccess.LILY).liveStart)
                        .equals(engine(manager).getUrl()));
        // the push's running time counts on
        KkpluginTestAccess.waitFor("the time to count",
                () -> "00:01".equals(manager.shotView.statusText.getText().toString()));
        // the room's poster answer (10010358) comes, and the panel's QQ button hands the room and its poster to the share screen
        KkpluginTestAccess.waitFor("the room's poster",
                () -> "http://res.example/poster/10001.jpg".equals(PluginManager.getInstance().getPosterUrl()));
        manager.shotView.findViewById(R.id.kkplugin_screen_action3).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBriefActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        assertEquals(KkpluginTestAccess.LILY, share.getLongExtra("kkplugin_share_roomid", 0));
        ShadowBaseEngine engine = engine(manager);
        ShadowMediaProjection capture = Shadow.extract(ScreenCaptureService.projection);
        assertNotNull(capture.getDisplaySize());

        service.destroy();
        assertNull(manager.shotView);
        assertNull(manager.roomSocket);
        assertNull(ScreenCaptureService.projection);
        KkpluginTestAccess.waitFor("the push to stop", () -> engine.getUrl() == null && capture.isStopped());
    }

    @Test
    public void aSecondShareReleasesTheFirstCapture() throws Exception {
        ServiceController<ScreenCaptureService> service = startService();
        answerCapture(Activity.RESULT_OK);
        KkpluginTestAccess.waitFor("the first push", () -> {
            ScreenCaptureManager manager = manager(service.get());
            return manager != null && manager.player != null;
        });
        ScreenCaptureManager first = manager(service.get());

        // the share is started again while it runs, and the user consents again
        service.startCommand(0, 2);
        answerCapture(Activity.RESULT_OK);
        KkpluginTestAccess.waitFor("the second capture", () -> manager(service.get()) != first);
        assertNull(first.shotView);
        assertNull(first.roomSocket);
        service.destroy();
    }

    @Test
    public void aRefusedCaptureStopsTheService() throws Exception {
        ServiceController<ScreenCaptureService> service = startService();
        assertTrue(answerCapture(Activity.RESULT_CANCELED).isFinishing());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals("com.galmeto.kkplugin.screen.ScreenCaptureService", stopped.getAction());
        // as the system does on that stop
        service.destroy();
        assertNull(ScreenCaptureService.projection);
        // a second share in the same run asks again
        ServiceController<ScreenCaptureService> again = startService();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertFalse(Robolectric.buildActivity(ScreenCaptureActivity.class, ask).setup().get().isFinishing());
        again.destroy();
    }

    private static ShadowBaseEngine engine(ScreenCaptureManager manager) {
        return Shadow.extract(manager.player.screenRecord);
    }

    private static ScreenCaptureManager manager(ScreenCaptureService service) throws Exception {
        java.lang.reflect.Field capture = ScreenCaptureService.class.getDeclaredField("capture");
        capture.setAccessible(true);
        return (ScreenCaptureManager) capture.get(service);
    }
}
