package com.galmeto.meshow.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.ResourceIds;
import com.unionpay.UPPayAssistEx;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.PayFunctions;

/**
 * The other top-up channels the payment choice opens: the phone card (FillMoney, 2, 3), which the
 * card provider declines, and UnionPay, whose plugin (the stand-in) answers unpaid unless a test
 * sets the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentChannelsTest {

    @Before
    public void setUp() throws Exception {
        PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
    }

    @After
    public void tearDown() {
        UPPayAssistEx.setAnswerForTests("cancel");
        PayTestSupport.closeAll();
    }

    /** The screen the payment choice opens for this button, started from the intent it sends. */
    private static <T extends Activity> T fromChoice(int button, Class<T> screen) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PaymentMethods.class);
        start.putExtra("PaymentMethods.roomid", 10001L);
        PaymentMethods methods = PayTestSupport.open(PaymentMethods.class, start);
        methods.findViewById(button).performClick();
        shadowOf(methods).getNextStartedActivity();
        Intent next = shadowOf(methods).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return PayTestSupport.open(screen, next);
    }

    @Test
    public void phoneCardIsDeclinedWithTheCardError() throws Exception {
        FillMoney amount = fromChoice(R.id.shenzhoufu_btn, FillMoney.class);
        assertEquals("fan_tom", ((TextView) amount.findViewById(R.id.account)).getText().toString());
        ((GridView) amount.findViewById(R.id.set_money_number_fillmoney)).performItemClick(null, 1, 1);
        amount.findViewById(R.id.right_bt_text).performClick();
        Intent cardIntent = shadowOf(amount).getNextStartedActivity();
        assertEquals(20, cardIntent.getIntExtra("payMoney", 0));

        FillMoney2 card = PayTestSupport.open(FillMoney2.class, cardIntent);
        card.findViewById(R.id.right_bt_text).performClick();
        // no card number: the screen asks for it
        assertEquals(card.getString(R.string.card_account), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
        ((EditText) card.findViewById(R.id.card_account_edit)).setText("1234567890");
        ((EditText) card.findViewById(R.id.card_account_pwd)).setText("0987654321");
        card.findViewById(R.id.right_bt_text).performClick();

        FillMoney3 confirm = PayTestSupport.open(FillMoney3.class, shadowOf(card).getNextStartedActivity());
        confirm.findViewById(R.id.right_bt_text).performClick();
        String declined = confirm.getString(ResourceIds.StringIds.error5170101);
        PayTestSupport.waitFor("card answer", () -> declined.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2000, PayFunctions.lastOrder(10004L).payMoney);
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void aPhoneCardAmountTooLongForANumberIsAskedForAgain() throws Exception {
        FillMoney amount = fromChoice(R.id.shenzhoufu_btn, FillMoney.class);
        ((EditText) amount.findViewById(R.id.custom_pay_edit)).setText("30000000000");
        amount.findViewById(R.id.right_bt_text).performClick();
        assertEquals(amount.getString(R.string.set_money_no_card_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(amount).getNextStartedActivity());
    }

    @Test
    public void anExpiredSignInClosesThePhoneCardPayingDialog() throws Exception {
        FillMoney amount = fromChoice(R.id.shenzhoufu_btn, FillMoney.class);
        ((GridView) amount.findViewById(R.id.set_money_number_fillmoney)).performItemClick(null, 1, 1);
        amount.findViewById(R.id.right_bt_text).performClick();
        FillMoney2 card = PayTestSupport.open(FillMoney2.class, shadowOf(amount).getNextStartedActivity());
        ((EditText) card.findViewById(R.id.card_account_edit)).setText("1234567890");
        ((EditText) card.findViewById(R.id.card_account_pwd)).setText("0987654321");
        card.findViewById(R.id.right_bt_text).performClick();
        FillMoney3 confirm = PayTestSupport.open(FillMoney3.class, shadowOf(card).getNextStartedActivity());
        // the account signed in again elsewhere: this sign-in's token no longer holds
        ApiServer.start().state().accounts.get(10004L).token = "signed-in-elsewhere";

        confirm.findViewById(R.id.right_bt_text).performClick();
        assertTrue(confirm.loadingDialog.isShowing());
        PayTestSupport.waitFor("the paying dialog closed", () -> !confirm.loadingDialog.isShowing());
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void unionPayNeedsItsPluginAndRefreshesAfterPaying() throws Exception {
        PaymentUnionPay noPlugin = fromChoice(R.id.unionpay_btn, PaymentUnionPay.class);
        ((EditText) noPlugin.findViewById(R.id.custom_pay_edit)).setText("30");
        noPlugin.findViewById(R.id.right_bt_text).performClick();
        // the plugin is not on the phone: only the install prompt, no order
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(PayFunctions.lastOrder(10004L));
        PayTestSupport.closeAll();

        installUnionPayPlugin();
        PaymentUnionPay screen = fromChoice(R.id.unionpay_btn, PaymentUnionPay.class);
        PayTestSupport.waitFor("offer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // an amount too long for a number is asked for again, with no order
        ((EditText) screen.findViewById(R.id.custom_pay_edit)).setText("30000000000");
        screen.findViewById(R.id.right_bt_text).performClick();
        assertEquals(screen.getString(R.string.set_money_else_hint), ShadowToast.getTextOfLatestToast());
        assertNull(PayFunctions.lastOrder(10004L));
        ((EditText) screen.findViewById(R.id.custom_pay_edit)).setText("30");

        // the plugin answers "fail": the screen's failure message, nothing refreshed
        UPPayAssistEx.setAnswerForTests("fail");
        pay(screen);
        assertEquals(3000, PayFunctions.lastOrder(10004L).payMoney);
        pluginAnswers(screen);
        assertEquals(screen.getString(R.string.payment_unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        // paid: the provider's notice credits the order, the screen refreshes the balance
        UPPayAssistEx.setAnswerForTests("success");
        pay(screen);
        assertTrue(PayFunctions.notifyPaid(PayFunctions.lastOrder(10004L).id));
        pluginAnswers(screen);
        PayTestSupport.waitFor("balance", screen::isFinishing);
        assertEquals(15000, GameSettings.getInstance().getMoney());
    }

    @Test
    public void aGamesUnionPayPaymentHandsTheGameItsOrderBack() throws Exception {
        installUnionPayPlugin();
        // as a game's page opens the payment choice (OpenApiJsInterface.startPaymentPage)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PaymentMethods.class);
        start.putExtra("kk_appid", "20010");
        start.putExtra("kk_orderId", "game-order-7");
        PaymentMethods methods = PayTestSupport.open(PaymentMethods.class, start);
        methods.findViewById(R.id.payeco_btn).performClick();
        assertEquals("game-order-7", shadowOf(methods).getNextStartedActivityForResult().intent.getStringExtra("kk_orderId"));
        methods.findViewById(R.id.unionpay_btn).performClick();
        PaymentUnionPay screen = PayTestSupport.open(PaymentUnionPay.class,
                shadowOf(methods).getNextStartedActivityForResult().intent);
        ((EditText) screen.findViewById(R.id.custom_pay_edit)).setText("30");
        UPPayAssistEx.setAnswerForTests("success");
        pay(screen);
        pluginAnswers(screen);
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "game.external.code.pay.result".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals("game-order-7", result.getStringExtra("params"));
    }

    @Test
    public void payecoOrderStartsThePluginWithTheOrder() throws Exception {
        PayecoActivity screen = fromChoice(R.id.payeco_btn, PayecoActivity.class);
        ((EditText) screen.findViewById(R.id.custom_pay_edit)).setText("30");
        screen.findViewById(R.id.right_bt_text).performClick();
        PayTestSupport.waitFor("order", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent plugin = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayecoPluginLoadingActivity.class.getName(), plugin.getComponent().getClassName());
        PayFunctions.Order order = PayFunctions.lastOrder(10004L);
        assertEquals(13, order.paymentMode);
        org.json.JSONObject request = new org.json.JSONObject(plugin.getStringExtra("upPay.Req"));
        // the order's fields under their own names
        assertEquals(order.id, request.getString("MerchantOrderId"));
        assertEquals("30.00", request.getString("MerchantOrderAmt"));
    }

    /** "Next": the order at the stand-in, then the plugin started with it. */
    private static void pay(PaymentUnionPay screen) throws Exception {
        screen.findViewById(R.id.right_bt_text).performClick();
        PayTestSupport.waitFor("order", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
    }

    /** Runs the plugin screen that was started and hands its result back. */
    private static void pluginAnswers(PaymentUnionPay screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(screen).getNextStartedActivityForResult();
        PayActivity plugin = PayTestSupport.open(PayActivity.class, started.intent);
        shadowOf(screen).receiveResult(started.intent, shadowOf(plugin).getResultCode(),
                shadowOf(plugin).getResultIntent());
    }

    /** UnionPay's payment plugin, installed on the phone. */
    private static void installUnionPayPlugin() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.unionpay.uppay";
        plugin.versionCode = 33;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
    }
}
