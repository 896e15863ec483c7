package com.galmeto.meshow.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.PayFunctions;
import standin.api.State;

/**
 * Top-up as the app opens it: the payment choice (CommonUtil.openPaymentMethods) opens the Alipay
 * screen, which orders at the API stand-in and hands the order to the Alipay SDK (the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RechargeTest {

    private static final String CANCELLED = "resultStatus={6001};memo={cancelled};result={}";

    private State.Account tom;

    @Before
    public void setUp() throws Exception {
        ApiServer server = PayTestSupport.start();
        PayTestSupport.signIn("fan_tom", "tom123");
        tom = server.state().accounts.get(10004L);
        // the sign-in gives the app the balance
        assertEquals(tom.money, GameSettings.getInstance().getMoney());
    }

    @After
    public void tearDown() {
        PayTask.setAnswerForTests(CANCELLED);
        PayTestSupport.closeAll();
    }

    /** The payment choice as the app opens it, then its Alipay button: the Alipay screen. */
    private AlipayActivity alipayScreen() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CommonUtil.openPaymentMethods(app, 10001L));
        Intent choice = shadowOf(app).getNextStartedActivity();
        PaymentMethods methods = PayTestSupport.open(PaymentMethods.class, choice);
        methods.findViewById(R.id.pay_alipay_btn).performClick();
        Intent alipay = shadowOf(methods).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
        return PayTestSupport.open(AlipayActivity.class, alipay);
    }

    private static void order(AlipayActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.custom_pay_edit)).setText(amount);
        screen.findViewById(R.id.right_bt_text).performClick();
    }

    @Test
    public void unpaidAnswersLeaveTheBalance() throws Exception {
        AlipayActivity screen = alipayScreen();
        PayTestSupport.waitFor("offer", () -> screen.progressDialog == null);

        order(screen, "30");
        PayTestSupport.waitFor("order", () -> PayFunctions.lastOrder(10004L) != null);
        assertEquals(3000, PayFunctions.lastOrder(10004L).payMoney);
        // Alipay answers "cancelled by the user": the screen stays, silent, nothing is refreshed
        Thread.sleep(300);
        PayTestSupport.waitFor("cancel handled", () -> screen.progressDialog == null);
        assertFalse(screen.isFinishing());
        assertEquals(12000, GameSettings.getInstance().getMoney());

        // a failed payment: the screen's own failure message
        PayTask.setAnswerForTests("resultStatus={4000};memo={failed};result={}");
        order(screen, "50");
        PayTestSupport.waitFor("failure message",
                () -> screen.getString(R.string.payment_unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(12000, tom.money);
        assertEquals(12000, GameSettings.getInstance().getMoney());
    }

    @Test
    public void paidOrderRefreshesTheBalance() throws Exception {
        AlipayActivity screen = alipayScreen();
        PayTestSupport.waitFor("offer", () -> screen.progressDialog == null);
        PayTask.setAnswerForTests("resultStatus={9000};memo={};result={}");

        order(screen, "30");
        // the provider's notice reaches the server before the app asks for the balance
        PayTestSupport.poll("order", () -> PayFunctions.lastOrder(10004L) != null);
        assertTrue(PayFunctions.notifyPaid(PayFunctions.lastOrder(10004L).id));

        PayTestSupport.waitFor("balance refreshed", screen::isFinishing);
        assertEquals(15000, GameSettings.getInstance().getMoney());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.kk_fill_money_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderAboveTheLimitIsRefusedWithTheLimit() throws Exception {
        AlipayActivity screen = alipayScreen();
        PayTestSupport.waitFor("offer", () -> screen.progressDialog == null);
        assertEquals("Top up 100 yuan or more and get 10% more coins",
                ((TextView) screen.findViewById(R.id.fill_preferential)).getText().toString());
        order(screen, "6000");
        PayTestSupport.waitFor("limit message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.payment_get_order_failed_limit_amount, 5000),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, PayFunctions.lastOrder(10004L));
    }
}
