package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkroom.KKRoomActivity;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer service centre: two tabs, the beginner's help page and the service page; a room
 * link on the service page opens that room.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {

    @Test
    public void theTabsShowTheirPagesAndARoomLinkOpensTheRoom() {
        MainBSupport.start();
        ServiceCenter center = Robolectric.buildActivity(ServiceCenter.class).setup().get();
        assertEquals("Customer service centre",
                ((TextView) center.findViewById(R.id.kk_title_text)).getText().toString());
        assertEquals("user", center.getTabHost().getCurrentTabTag());
        center.findViewById(R.id.tab_service).performClick();
        assertEquals("service", center.getTabHost().getCurrentTabTag());
        assertEquals(0xffff2c75, ((TextView) center.findViewById(R.id.tab_service)).getCurrentTextColor());
        center.findViewById(R.id.tab_user).performClick();
        assertEquals("user", center.getTabHost().getCurrentTabTag());
        assertEquals(0xffff2c75, ((TextView) center.findViewById(R.id.tab_user)).getCurrentTextColor());

        // the tabs' pages (Robolectric runs no activity inside a tab host, so each is opened as the tab does)
        UserServiceCenter help = Robolectric.buildActivity(UserServiceCenter.class).setup().get();
        assertEquals("http://www.showroom.example/m/help/novice_android.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        ServerServiceCenter service = Robolectric.buildActivity(ServerServiceCenter.class).setup().get();
        WebView page = (WebView) service.findViewById(R.id.webview);
        assertEquals("http://www.showroom.example/m/help/serviceAndroid.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient()
                .shouldOverrideUrlLoading(page, "http://www.showroom.example/m/?roomid=10002"));
        Intent room = shadowOf(service).getNextStartedActivity();
        assertEquals(KKRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(10002L, room.getLongExtra("roomId", 0));
        assertTrue(service.isFinishing());
    }
}
