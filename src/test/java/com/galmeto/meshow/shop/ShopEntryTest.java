package com.galmeto.meshow.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.meshow.ActionWebviewTest;
import com.galmeto.meshow.family.ActivityFamily;
import com.galmeto.meshow.match.MatchPagesTest;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The shop as the app opens it: a VIP-only gift's dialog sends the user to the shop page (the web
 * page of the app's chat mode) for VIPs, with the room as referrer; its answer comes back as request 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopEntryTest {

    @Test
    public void aVipOnlyGiftOpensTheVipShopPage() throws Exception {
        MatchPagesTest.signIn("fan_tom", "tom123");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = RoomDialogUtils.showGiftLimitDialog(room, 2, 10001L);
        dialog.findViewById(R.id.dialog_action_btn).performClick();

        ShadowActivity.IntentForResult shop = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(ActionWebview.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(1, shop.requestCode);
        String url = "http://m.liveshow.example/APP/shop?type=vip&referrerId=10001";
        assertEquals(url, shop.intent.getStringExtra("ActionWebview.url"));
        ActionWebview page = Robolectric.buildActivity(ActionWebview.class, shop.intent).create().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.start_web_view)).getLastLoadedUrl());
    }

    /** The list's banner page (the app's own site) gets the user's nickname and opens the app's screens; a site it links to opens none. */
    @Test
    public void theBannerPageGetsTheNicknameAndOpensScreensALinkedSiteDoesNot() throws Exception {
        MatchPagesTest.signIn("fan_tom", "tom123");
        GameSettings.getInstance().setNickName("Tom O'Neil \"TJ\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionWebview.class);
        intent.putExtra("ActionWebview.url", "http://www.live1.example/activity/501");
        ActionWebview page = Robolectric.buildActivity(ActionWebview.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.start_web_view);

        ActionWebviewTest.call(web, "gameAPIJava", "getProperty", "nickName");
        String script = shadowOf(web).getLastLoadedUrl();
        String prefix = "javascript:gameAPIJS.dataProperty(";
        assertEquals(prefix, script.substring(0, prefix.length()));
        String arg = (String) new JSONTokener(script.substring(prefix.length(), script.length() - 1)).nextValue();
        assertEquals("Tom O'Neil \"TJ\"", new JSONObject(arg).getString("data"));

        ActionWebviewTest.call(web, "Application", "startCustomActivity", ActivityFamily.class.getName(), new String[0], new String[0]);
        assertEquals(ActivityFamily.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.org/news", null);
        ActionWebviewTest.call(web, "Application", "startCustomActivity", ActivityFamily.class.getName(), new String[0], new String[0]);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
