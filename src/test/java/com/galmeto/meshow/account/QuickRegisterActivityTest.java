package com.galmeto.meshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import standin.api.ApiServer;

/** A quick registration: one text message from the phone, then the server registers it. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterActivityTest {

    @Test
    public void aTextMessageRegistersThePhone() throws Exception {
        ApiServer server = MainBSupport.start();
        MainBSupport.network(true);
        MainBSupport.signIn("fan_tom", "tom123");
        Application app = RuntimeEnvironment.getApplication();
        GameSettings.getInstance().initDeviceUid();
        Intent intent = new Intent(app, QuickRegisterActivity.class).putExtra("game.chatroom", 10001L);
        ActivityController<QuickRegisterActivity> controller = Robolectric.buildActivity(QuickRegisterActivity.class, intent).setup();
        QuickRegisterActivity page = controller.get();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.kk_quick_register_send_msg)));

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(sms.getText().contains(GameSettings.getInstance().getDeviceUId()));
        // the phone reports the message sent
        Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);

        MainBSupport.waitFor("the registration", page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterSuccess.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("RegisterSuccess.udpd").isEmpty());
        String device = GameSettings.getInstance().getDeviceUId();
        assertTrue(server.state().accounts.values().stream().anyMatch(a -> device.equals(a.deviceUId) && !a.guest));
        // the new account is the one signed in: the id and name that the "Registered" screen shows
        long userId = GameSettings.getInstance().getUserId();
        assertEquals(device, server.state().accounts.get(userId).deviceUId);
        assertEquals(String.valueOf(userId), GameSettings.getInstance().getSavedUserName());
        assertEquals(0, GameSettings.getInstance().getMoney()); // not the earlier account's balance
        // the "Registered" screen keeps it signed in: the saved login is its id and password
        Robolectric.buildActivity(RegisterSuccess.class, next).setup().destroy();
        assertEquals(CommonUtil.encodeCredentials(String.valueOf(userId), server.state().accounts.get(userId).password),
                GameSettings.getInstance().getLoginCredential());
        controller.destroy();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
