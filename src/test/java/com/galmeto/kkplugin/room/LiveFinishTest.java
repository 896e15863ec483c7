package com.galmeto.kkplugin.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkplugin.KkpluginTestAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;

/** The show's figures after going live, as the main screen opens them (openRoomPoster(true)). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveFinishTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = KkpluginTestAccess.start();
    }

    private LiveFinishActivity open(long userId) {
        KkpluginTestAccess.signIn(server, userId);
        Intent intent = KkpluginTestAccess.fromMainScreen(
                new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class));
        return Robolectric.buildActivity(LiveFinishActivity.class, intent).setup().get();
    }

    private static String text(LiveFinishActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theFiguresOfTheShowComeFromTheServer() throws Exception {
        // Lily's show has run 45 minutes, with Tom in the room
        LiveFinishActivity page = open(KkpluginTestAccess.LILY);
        KkpluginTestAccess.waitFor("the figures", () -> !text(page, R.id.kkplugin_live_finish_viewers).isEmpty());
        assertEquals("45", text(page, R.id.kkplugin_live_finish_duration));
        assertEquals(page.getString(R.string.kkplugin_unit_minute), text(page, R.id.kkplugin_live_finish_fans));
        assertEquals("1", text(page, R.id.kkplugin_live_finish_viewers));
        assertEquals(View.GONE, page.findViewById(R.id.kkplugin_live_finish_error).getVisibility());

        page.findViewById(R.id.kkplugin_live_finish_exit).performClick();
        assertEquals(ChatRoom.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutAShowSeesTheError() throws Exception {
        LiveFinishActivity page = open(KkpluginTestAccess.TOM);
        KkpluginTestAccess.waitFor("the error", () ->
                page.findViewById(R.id.kkplugin_live_finish_error).getVisibility() == View.VISIBLE);
        assertEquals("", text(page, R.id.kkplugin_live_finish_viewers));
    }

    @Test
    public void aDestroyedPageNoLongerHearsTheFiguresAnswers() throws Exception {
        // the system destroys the page; a later failed figures request (of a page opened again) is
        // no business of the destroyed one
        KkpluginTestAccess.signIn(server, KkpluginTestAccess.LILY);
        Intent intent = KkpluginTestAccess.fromMainScreen(
                new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class));
        ActivityController<LiveFinishActivity> controller = Robolectric.buildActivity(LiveFinishActivity.class, intent).setup();
        LiveFinishActivity page = controller.get();
        controller.pause().stop().destroy();
        MessageDispatcher.getInstance().send(new AppMessage(80010201, 103, 0, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.kkplugin_live_finish_error).getVisibility());
    }
}
