package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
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
import com.galmeto.meshow.main.GexinSdkMsgReceiver;
import com.galmeto.meshow.main.myfollow.MainBSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The notification pages of the settings: each switch and the quiet hours are kept as set. */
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
