package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.room.RoomFragmentRegistry;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServer;
import standin.api.State;
import standin.chat.ChatServer;

/** The room chat's history screen: the lines said in the room come back from the chat server. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessageHistoryTest {

    private static final long LILY = 10001, TOM = 10004;

    private ActivityController<KKRoomActivity> room;

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void publicHistoryShowsTheLinesSaidInTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RoomFragmentRegistry.getInstance().clear();
        ApiServer server = ApiServer.start();
        server.reset();
        ChatServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        ChatRoomConfig.setChatMode(1);
        State.Account tom = server.state().accounts.get(TOM);
        CommonSetting.getInstance().setNewUserId(TOM);
        CommonSetting.getInstance().setSessionToken(server.state().newToken(tom));
        GameSettings.getInstance().setLoginCredential(CommonUtil.encodeCredentials(tom.name, tom.password));

        Intent intent = new Intent(app, KKRoomActivity.class).putExtra("roomId", LILY).putExtra("roomSource", 2);
        room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup();
        AbstractRoomFragment page = (AbstractRoomFragment) RoomFragmentRegistry.getInstance().get(1);
        waitFor("the room's owner", () -> "Lily".contentEquals(
                ((TextView) page.getView().findViewById(R.id.room_owner_name)).getText()));
        page.mRoomBase.setSocketUrl(SocketMessages.buildTextMessage("good evening"));
        waitFor("the line", () -> server.state().rooms.get(LILY).extra.get("chat.history") instanceof List
                && ((List<?>) server.state().rooms.get(LILY).extra.get("chat.history")).size() == 1);

        // the public chat's history tip opens the history screen
        page.mPubProcesser.getView().findViewById(ResourceIds.ViewIds.historyTip).performClick();
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(RoomMessageHistory.class.getName(), open.getComponent().getClassName());
        RoomMessageHistory history = Robolectric.buildActivity(RoomMessageHistory.class, open).setup().get();
        ListView list = (ListView) history.findViewById(ResourceIds.ViewIds.messageList);
        waitFor("the history", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, new FrameLayout(history));
        String line = ((TextView) row.findViewById(ResourceIds.ViewIds.chatItem)).getText().toString();
        assertTrue(line, line.contains("Tom") && line.contains("good evening"));
    }
}
