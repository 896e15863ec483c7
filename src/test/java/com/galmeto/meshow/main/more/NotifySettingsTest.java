package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Collections;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.meshow.main.GexinSdkMsgReceiver;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;
import standin.api.State;

/**
 * The notification pages of the settings: each switch and the quiet hours are kept as set; the push
 * client id is bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotifySettingsTest {

    @Before
    public void setUp() throws Exception {
        MainBSupport.start();
        MainBSupport.signIn("fan_tom", "tom123");
    }

    @Test
    public void aSwitchIsKeptWithTheOthers() throws Exception {
        GameSettings settings = GameSettings.getInstance();
        boolean voice = settings.isVoiceEnabled();
        boolean vibrate = settings.isVibrateEnabled();
        NotifySettingActivity page = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        // a tap slides the switch; it turns when the slide ends
        page.findViewById(R.id.vibrate_choice).performClick();
        MainBSupport.waitFor("the switch", () -> settings.isVibrateEnabled() != vibrate);
        assertEquals(voice, settings.isVoiceEnabled());
        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertEquals(!vibrate, ((CompoundButton) again.findViewById(R.id.vibrate_choice)).isChecked());
        assertEquals(voice, ((CompoundButton) again.findViewById(R.id.voice_choice)).isChecked());
    }

    /** Leaving the page sends the alert switches; the answer, and the next sign-in's, keep the main switch. */
    @Test
    public void theMainSwitchStaysOffAfterLeavingAndSigningInAgain() throws Exception {
        GameSettings settings = GameSettings.getInstance();
        assertTrue(settings.isNotifyEnabled());
        ActivityController<NotifySettingActivity> page = Robolectric.buildActivity(NotifySettingActivity.class).setup();
        page.get().findViewById(R.id.notify_choice).performClick();
        MainBSupport.waitFor("the switch", () -> !settings.isNotifyEnabled());
        final boolean[] sent = new boolean[1];
        String key = MessageDispatcher.getInstance().register(msg -> sent[0] |= msg.getMessageType() == 10006106);
        page.pause().stop();
        MainBSupport.waitFor("the alert switches sent", () -> sent[0]);
        MessageDispatcher.getInstance().unregister(key);
        assertFalse(settings.isNotifyEnabled());

        MainBSupport.signIn("fan_tom", "tom123");
        NotifySettingActivity again = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.notify_choice)).isChecked());
        // on again for the other tests (the settings outlive a test)
        again.findViewById(R.id.notify_choice).performClick();
        MainBSupport.waitFor("the switch on", () -> settings.isNotifyEnabled());
    }

    /** The push service's client id is bound to the signed-in user. */
    @Test
    public void thePushClientIdIsBound() throws Exception {
        State.Account tom = ApiServer.start().state().accounts.get(10004L);
        HttpManager.getInstance().enqueueSendClient("client-7");
        MainBSupport.waitFor("the client id", () -> "client-7".equals(tom.extra.get("gtClientId")));
    }

    @Test
    public void quietHoursKeepBothEnds() throws Exception {
        GameSettings settings = GameSettings.getInstance();
        int endHour = settings.getEndHour();
        int endMinute = settings.getEndMinute();
        NotifyTimeSetActivity page = Robolectric.buildActivity(NotifyTimeSetActivity.class).setup().get();
        if (!settings.isTimeRangeEnabled()) {
            page.findViewById(R.id.notify_choice).performClick();
            MainBSupport.waitFor("the switch", () -> settings.isTimeRangeEnabled());
        }

        page.startTimeClick(null);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(21, settings.getStartHour());
        assertEquals(45, settings.getStartMinute());
        assertEquals(endHour, settings.getEndHour());
        assertEquals(endMinute, settings.getEndMinute());
        assertEquals("21:45", ((TextView) page.findViewById(R.id.start_text)).getText().toString());
    }

    /** The voice switch is the one that a push's notification follows for its sound. */
    @Test
    public void pushNotificationSoundsOnlyWithTheVoiceSwitchOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameSettings settings = GameSettings.getInstance();
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.baseActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(other));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GexinSdkMsgReceiver receiver = new GexinSdkMsgReceiver();
        assertTrue(settings.isVoiceEnabled());
        receiver.onReceive(app, push("Lily is live"));
        assertNotNull(shadowOf(notices).getNotification("activity", "Lily is live".hashCode()).sound);

        NotifySettingActivity page = Robolectric.buildActivity(NotifySettingActivity.class).setup().get();
        page.findViewById(R.id.voice_choice).performClick();
        MainBSupport.waitFor("the switch", () -> !settings.isVoiceEnabled());
        receiver.onReceive(app, push("Mike is live"));
        assertNull(shadowOf(notices).getNotification("activity", "Mike is live".hashCode()).sound);
    }

    private static Intent push(String text) {
        return new Intent().putExtra("action", 10001)
                .putExtra("payload", ("{\"type\":\"activity\",\"msg\":\"" + text + "\"}").getBytes());
    }
}
