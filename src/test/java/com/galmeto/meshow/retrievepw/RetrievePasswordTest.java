package com.galmeto.meshow.retrievepw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.meshow.account.UserLoginSecond;
import com.galmeto.meshow.fillmoney.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.api.PayFunctions;

/**
 * A forgotten password as the login screen opens it (phoneSmsType 40000010): the phone gets a code
 * from the API stand-in, the code signs the user in, the new password is set and then signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    private static final String PHONE = "13800010004";

    @Before
    public void setUp() {
        PayTestSupport.start();
    }

    @After
    public void tearDown() {
        PayTestSupport.closeAll();
    }

    /** As the account login page opens it, from its forgotten-password link. */
    private static ForgotPassWordActivity phoneScreen() {
        UserLoginSecond login = PayTestSupport.open(UserLoginSecond.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginSecond.class));
        login.findViewById(R.id.login_forget_layout).performClick();
        return PayTestSupport.open(ForgotPassWordActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Types the phone and sends it; the next screen when the code went out. */
    private static Intent sendCode(ForgotPassWordActivity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.edt_input)).setText(phone);
        assertTrue(screen.findViewById(R.id.nextButton).isEnabled());
        screen.findViewById(R.id.nextButton).performClick();
        PayTestSupport.waitFor("code answer", () -> shadowOf(screen).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static int signIn(String password) throws Exception {
        return signIn(() -> HttpManager.getInstance().enqueueLoginWithAccount("fan_tom", password, -2));
    }

    private static int signIn(Runnable request) throws Exception {
        final AppMessage[] answer = new AppMessage[1];
        String key = MessageDispatcher.getInstance().register(msg -> {
            if (msg.getMessageType() == 10001013) {
                answer[0] = msg;
            }
        });
        request.run();
        PayTestSupport.waitFor("sign-in", () -> answer[0] != null);
        MessageDispatcher.getInstance().unregister(key);
        return answer[0].getResultCode();
    }

    @Test
    public void phoneCodeThenNewPasswordThenSignIn() throws Exception {
        Intent verify = sendCode(phoneScreen(), PHONE);
        assertEquals(PHONE, verify.getStringExtra("phone"));

        VerifyCodeActivity codeScreen = PayTestSupport.open(VerifyCodeActivity.class, verify);
        ((EditText) codeScreen.findViewById(R.id.edt_input)).setText(PayFunctions.lastSmsCode(PHONE));
        codeScreen.findViewById(R.id.nextButton).performClick();
        PayTestSupport.waitFor("code check", () -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        Intent reset = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(ResetPassWordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPassWordActivity resetScreen = PayTestSupport.open(ResetPassWordActivity.class, reset);
        ((EditText) resetScreen.findViewById(R.id.edit_input_pwd)).setText("newpass1");
        resetScreen.findViewById(R.id.submit_button).performClick();
        PayTestSupport.waitFor("reset", resetScreen::isFinishing);
        assertEquals(resetScreen.getString(R.string.reset_password_suc), ShadowToast.getTextOfLatestToast());

        // the saved login that the next launch sends (Loading) has the new password
        assertEquals(0, signIn(() -> HttpManager.getInstance().enqueueLogin(GameSettings.getInstance().getUserToken())));
        assertEquals(0, signIn("newpass1"));
        assertEquals(1070103, signIn("tom123"));
    }

    @Test
    public void unknownPhoneAndWrongCodeAreTold() throws Exception {
        ForgotPassWordActivity screen = phoneScreen();
        assertEquals(null, sendCode(screen, "13900000000"));
        assertEquals(screen.getString(R.string.send_message_error_notreg), ShadowToast.getTextOfLatestToast());

        PayTestSupport.closeAll();
        ShadowToast.reset();
        Intent verify = sendCode(phoneScreen(), PHONE);
        VerifyCodeActivity codeScreen = PayTestSupport.open(VerifyCodeActivity.class, verify);
        String wrong = PayFunctions.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) codeScreen.findViewById(R.id.edt_input)).setText(wrong);
        codeScreen.findViewById(R.id.nextButton).performClick();
        PayTestSupport.waitFor("code refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(codeScreen.getString(R.string.error4010008), ShadowToast.getTextOfLatestToast());
        assertFalse(codeScreen.isFinishing());
        assertEquals(null, shadowOf(codeScreen).getNextStartedActivity());
    }
}
