package com.galmeto.game.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.galmeto.game.GameRestSupport;
import com.galmeto.game.R;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.meshow.fillmoney.PaymentMethods;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.PayFunctions;
import standin.api.State;

/**
 * The WeChat entry screens: WXEntryActivity as the login and share screens start it (the loginType
 * extra) sends the request to the WeChat SDK (the stand-in), takes the answer that comes back to it
 * and closes; WXPayEntryActivity as the payment choice opens it orders a top-up, which WeChat
 * answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXEntryActivityTest {

    /** Starts the screen and hands it the SDK's answer (an intent to itself, as WeChat does). */
    private static WXEntryActivity answered(Intent start) {
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, start).setup();
        WXEntryActivity screen = controller.get();
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the request went to WeChat", answer);
        controller.newIntent(answer);
        return screen;
    }

    @Test
    public void signInAnswerIsHandedToTheApp() throws Exception {
        GameRestSupport.start();
        final AppMessage[] got = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 2110) {
                got[0] = msg;
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        start.putExtra("loginType", "wechat_login");
        WXEntryActivity screen = answered(start);
        GameRestSupport.waitFor("sign-in answer", () -> got[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        SendAuth.Resp resp = (SendAuth.Resp) got[0].getData();
        assertTrue(resp.state.startsWith("kk"));
        assertNotNull(resp.code);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharedRoomIsToldAndRecorded() throws Exception {
        ApiServer server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        State.Account tom = server.state().accounts.get(10004L);
        ShareContent share = new ShareContent();
        share.setTargetId(10001);
        share.setTitle("Lily");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        start.putExtra("loginType", "wechat_share");
        start.putExtra("share", share);
        WXEntryActivity screen = answered(start);

        assertEquals("WeChat share succeeded", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        GameRestSupport.waitFor("share record", () -> tom.extra.get("kkroom.shares") instanceof List);
    }

    @Test
    public void noTypeOrNoShareClosesAtOnce() {
        GameRestSupport.start();
        Intent none = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, none).setup().get().isFinishing());
        Intent noShare = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        noShare.putExtra("loginType", "wechat_share");
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, noShare).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void weChatTopUpOrdersButStaysUnpaid() throws Exception {
        ApiServer server = GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        State.Account tom = server.state().accounts.get(10004L);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        start.putExtra("PaymentMethods.roomid", 10001L);
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, start).setup();
        WXPayEntryActivity pay = controller.get();

        // no amount: nothing is ordered
        pay.findViewById(R.id.right_bt_text).performClick();
        assertEquals(pay.getString(R.string.set_money_else_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.custom_pay_edit)).setText("30");
        pay.findViewById(R.id.right_bt_text).performClick();
        GameRestSupport.waitFor("order", () -> shadowOf(pay).peekNextStartedActivity() != null);
        PayFunctions.Order order = PayFunctions.lastOrder(10004);
        assertEquals(3000, order.payMoney);
        // WeChat (the stand-in) answers the payment unpaid: the balance stays and the screen stays
        controller.newIntent(shadowOf(pay).getNextStartedActivity());
        assertTrue(!pay.isFinishing());
        assertTrue(!order.paid);
        assertEquals(12000, tom.money);
        // the screen is closed as the test ends, so later balance answers do not reach it
        controller.pause().stop().destroy();
    }

    /** The WeChat screen as the payment choice opens it from this start (WeChat is on the phone). */
    private static ActivityController<WXPayEntryActivity> fromChoice(Intent start) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PaymentMethods methods = Robolectric.buildActivity(PaymentMethods.class, start).setup().get();
        methods.findViewById(R.id.wechat_btn).performClick();
        Intent pay = shadowOf(methods).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
    }

    @Test
    public void aTopUpAfterAGamesPaymentIsTheUsersOwn() throws Exception {
        GameRestSupport.start();
        GameRestSupport.signIn("fan_tom", "tom123");
        // a game's page opened the payment choice, and the user left its WeChat screen
        Intent game = new Intent(RuntimeEnvironment.getApplication(), PaymentMethods.class);
        game.putExtra("kk_appid", "20010");
        game.putExtra("kk_orderId", "game-order-7");
        fromChoice(game).pause().stop().destroy();

        // the user's own top-up: the balance shows, and a paid answer refreshes it, telling no game
        Intent own = new Intent(RuntimeEnvironment.getApplication(), PaymentMethods.class);
        own.putExtra("PaymentMethods.roomid", 10001L);
        ActivityController<WXPayEntryActivity> controller = fromChoice(own);
        WXPayEntryActivity pay = controller.get();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.left_money).getVisibility());
        ((EditText) pay.findViewById(R.id.custom_pay_edit)).setText("30");
        WXAPIFactory.setPayAnswerForTests(BaseResp.ErrCode.ERR_OK);
        try {
            pay.findViewById(R.id.right_bt_text).performClick();
            GameRestSupport.waitFor("order", () -> shadowOf(pay).peekNextStartedActivity() != null);
        } finally {
            WXAPIFactory.setPayAnswerForTests(BaseResp.ErrCode.ERR_USER_CANCEL);
        }
        controller.newIntent(shadowOf(pay).getNextStartedActivity());
        assertTrue(!pay.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "game.external.code.pay.result".equals(i.getAction())));
        controller.pause().stop().destroy();
    }
}
