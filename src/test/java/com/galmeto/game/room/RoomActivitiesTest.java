package com.galmeto.game.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.KKCommonInit;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's activity page: a web page of the room's activity, opened from the room with the
 * room and the ticket, which tells the room through its script when a ticket was bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomActivitiesTest {

    private final List<AppMessage> got = new ArrayList<AppMessage>();

    @Before
    public void setUp() {
        KKCommonInit.init(RuntimeEnvironment.getApplication(), 2);
        GameSettings.init(RuntimeEnvironment.getApplication());
        MessageDispatcher.getInstance().register(new MessageDispatcher.AppMessageListener() {
            @Override
            public void onMsg(AppMessage msg) {
                got.add(msg);
            }
        });
    }

    private RoomActivities open(long ticketId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivities.class);
        intent.putExtra(RoomActivities.KEY_URL, "http://m.live.example/activity/7");
        intent.putExtra(RoomActivities.KEY_ROOMID, 10001L);
        if (ticketId != -1) {
            intent.putExtra(RoomActivities.KEY_TICKET_ID, ticketId);
        }
        return Robolectric.buildActivity(RoomActivities.class, intent).setup().get();
    }

    @Test
    public void pageCarriesTheUserAndRoomAndABoughtTicketIsTheResult() throws Exception {
        RoomActivities page = open(5);
        WebView web = (WebView) page.findViewById(R.id.game_webView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://m.live.example/activity/7?userId="));
        assertTrue(url, url.endsWith("&referrerId=10001&ticketid=5"));
        assertEquals(page.getString(R.string.game_activity),
                ((TextView) page.findViewById(R.id.game_middle)).getText().toString());

        // the page's script reports a bought ticket
        Object script = Shadows.shadowOf(web).getJavascriptInterface("android");
        Method bought = script.getClass().getMethod("onTicketPurchased", int.class);
        bought.setAccessible(true);
        bought.invoke(script, 3);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());

        page.findViewById(R.id.game_left).performClick();
        assertTrue(page.isFinishing());
        ShadowLooper.idleMainLooper();
        AppMessage closed = got.get(got.size() - 1);
        assertEquals(2043, closed.getMessageType());
        assertEquals(Activity.RESULT_OK, closed.getLParam());
    }

    @Test
    public void aNicknameWithAnAmpersandReachesThePageWhole() {
        GameSettings.getInstance().setNickname("Tom & Jerry");
        RoomActivities page = open(5);
        Uri url = Uri.parse(Shadows.shadowOf((WebView) page.findViewById(R.id.game_webView)).getLastLoadedUrl());
        assertEquals("Tom & Jerry", url.getQueryParameter("nickname"));
        assertEquals("10001", url.getQueryParameter("referrerId"));
    }

    @Test
    public void pageWithoutTicketSendsNoTicketAndClosesWithoutResult() {
        RoomActivities page = open(-1);
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.game_webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&referrerId=10001"));

        page.finish();
        ShadowLooper.idleMainLooper();
        AppMessage closed = got.get(got.size() - 1);
        assertEquals(2043, closed.getMessageType());
        assertEquals(0, closed.getLParam());
    }
}
