package com.galmeto.meshow.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.galmeto.game.R;
import com.galmeto.game.main.ActionWebview;
import com.galmeto.meshow.match.MatchPagesTest;
import com.galmeto.meshow.room.util.RoomDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
