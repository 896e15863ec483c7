/*
 * Shows and edits the push notification settings: five flags (push, voice, vibrate and two alert
 * switches) are loaded from GameSettings in onCreate, mirrored onto SwitchButtons, and written
 * back together by saveSettings on every toggle. Turning push on or off also turns the PushManager
 * service on or off and fades the dependent settings layout in or out. The quiet-time summary text
 * is rebuilt from GameSettings on create and on every resume, so values saved in
 * NotifyTimeSetActivity show up on return. Each onStop sends the two alert flags to the server
 * through HttpManager.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.SwitchButton;

public class NotifySettingActivity extends Activity {
    /**
     * Block of settings that depend on push being on; switchPush fades it in or out.
     */
    View laterSettingLayout; // 延迟设置

    private SwitchButton notifySwitch; // 接受推送通知
    private SwitchButton voiceSwitch; // 语音提示
    private SwitchButton vibrateSwitch; // 振动
    /**
     * Cached copies of the quiet-time bounds; only updateTimeText writes them, reading from
     * GameSettings.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    /**
     * In-memory values of the flags; saveSettings reads them, so each toggle flips its field
     * before saving.
     */
    private boolean notifyEnabled; // 是否接受推送通知
    private boolean vibrateEnabled;
    private boolean voiceEnabled;

    /**
     * Starts false; the first disable after creation hides the layout at once and sets this, and
     * later disables fade it out instead.
     */
    private boolean layoutHidden;

    private TextView notifyTimeText; // 接受提示通知时段

    private SwitchButton actorAlertSwitch; // 主播开播提示
    private SwitchButton userAlertSwitch; // 用户开播通知

    private boolean actorAlertEnabled;
    private boolean userAlertEnabled;

    private void setVibrateChecked(boolean isChecked) {
        if (isChecked) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }

    }

    private void setVoiceChecked(boolean isChecked) {
        if (isChecked) {
            voiceSwitch.setChecked(true);
        } else {
            voiceSwitch.setChecked(false);
        }
    }

    private void setActorAlertChecked(boolean isChecked) {
        if (isChecked) {
            actorAlertSwitch.setChecked(true);
        } else {
            actorAlertSwitch.setChecked(false);
        }
    }

    private void setUserAlertChecked(boolean isChecked) {
        if (isChecked) {
            userAlertSwitch.setChecked(true);
        } else {
            userAlertSwitch.setChecked(false);
        }
    }

    /***********************
     * 响应控件开关 start
     */

    // 开启关闭消息推送通知
    private void switchPush(boolean isChecked) {
        if (isChecked) {
            // The push service follows the switch every time this runs, including the call from
            // onCreate with the saved value.
            PushManager.getInstance().turnOnPush(this);
            AlphaAnimation anim = new AlphaAnimation(0.1f, 1f);
            anim.setDuration(500);
            anim.setAnimationListener(new LaterSettingShowAnimationListener(this));
            notifySwitch.setChecked(true);
            laterSettingLayout.startAnimation(anim);
        } else {
            PushManager.getInstance().turnOffPush(this);
            AlphaAnimation anim = new AlphaAnimation(1f, 0.1f);
            anim.setDuration(500);
            anim.setAnimationListener(new LaterSettingHideAnimationListener(this));
            // On the first pass the flag is still false, so the layout is hidden immediately with
            // no fade; afterwards the fade animation and its listener handle it.
            if (layoutHidden) {
                notifySwitch.setChecked(false);
                laterSettingLayout.startAnimation(anim);
            } else {
                laterSettingLayout.setVisibility(View.INVISIBLE);
                notifySwitch.setChecked(false);
                layoutHidden = true;
            }
            // 改变其它开关的view状态
            setVoiceChecked(voiceEnabled);
            setVibrateChecked(vibrateEnabled);
            setActorAlertChecked(actorAlertEnabled);
            setUserAlertChecked(userAlertEnabled);
            // Only the off path refreshes the summary text here; the on path leaves it as it was.
            updateTimeText();
        }
    }

    private void updateTimeText() {
        // Three outcomes: range disabled gives the all-day text; equal start and end, e.g. 22:00
        // to 22:00, gives the never text; otherwise, e.g. 22:00 to 07:30, the four values each go
        // through formatTwoDigits into the range string.
        if (!GameSettings.getInstance().isTimeRangeEnabled()) {
            notifyTimeText.setText(R.string.more_setting_notify_time_all);
        } else {
            startHour = GameSettings.getInstance().getStartHour();
            startMinute = GameSettings.getInstance().getStartMinute();
            endHour = GameSettings.getInstance().getEndHour();
            endMinute = GameSettings.getInstance().getEndMinute();
            if (startHour != endHour || startMinute != endMinute) {
                notifyTimeText.setText(getString(R.string.more_setting_notify_time,
                        CommonUtil.formatTwoDigits(startHour), CommonUtil.formatTwoDigits(startMinute),
                        CommonUtil.formatTwoDigits(endHour), CommonUtil.formatTwoDigits(endMinute)));
            } else {
                notifyTimeText.setText(R.string.more_setting_notify_time_never);
            }
        }
    }

    private void saveSettings() {
        // All five flags go out in one call, so a single toggle still persists the full current
        // state.
        GameSettings.getInstance().setNotifyConfig(notifyEnabled, vibrateEnabled, voiceEnabled,
                actorAlertEnabled, userAlertEnabled);
    }

    public final void toggleNotify() {
        // Turning push on is always allowed; turning it off is skipped once the Activity is
        // finishing.
        if (!notifyEnabled || !isFinishing()) {
            notifyEnabled = !notifyEnabled;
            // 更改开关状态
            switchPush(notifyEnabled);
            // 保存设置
            saveSettings();
        }
    }

    public final void toggleActorAlert() {
        // Alert toggles are not gated on push being on, unlike voice and vibrate.
        actorAlertEnabled = !actorAlertEnabled;
        setActorAlertChecked(actorAlertEnabled);
        // 保存设置
        saveSettings();
    }

    public final void toggleUserAlert() {
        userAlertEnabled = !userAlertEnabled;
        setUserAlertChecked(userAlertEnabled);
        // 保存设置
        saveSettings();
    }

    public final void toggleVoice() {
        // Ignored while push is off, so the field and switch keep their stored value.
        if (notifyEnabled) {
            voiceEnabled = !voiceEnabled;
            setVoiceChecked(voiceEnabled);
            // 保存设置
            saveSettings();
        }
    }

    public final void toggleVibrate() {
        if (notifyEnabled) {
            vibrateEnabled = !vibrateEnabled;
            setVibrateChecked(vibrateEnabled);
            // 保存设置
            saveSettings();
        }
    }

    // 延迟时间点击事件
    public void notifyTimeSet(View v) {
        // The quiet-time editor opens only while push is on.
        if (notifyEnabled) {
            Intent intent = new Intent(NotifySettingActivity.this, NotifyTimeSetActivity.class);
            startActivity(intent);
        }
    }

    /***********************
     * 响应控件开关 end
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_setting);

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_notify);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new NotifySettingCloseListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        notifySwitch = (SwitchButton) findViewById(R.id.notify_choice);
        voiceSwitch = (SwitchButton) findViewById(R.id.voice_choice);
        vibrateSwitch = (SwitchButton) findViewById(R.id.vibrate_choice);
        notifyTimeText = (TextView) findViewById(R.id.notify_time_btn);

        laterSettingLayout = findViewById(R.id.newslater_seeting_layout);
        actorAlertSwitch = (SwitchButton) findViewById(R.id.newsalert_actor);
        userAlertSwitch = (SwitchButton) findViewById(R.id.newsalert_user);

        View alert_actor_layout = findViewById(R.id.newslater_seeting_actor_layout);
        // The actor alert row is hidden according to a GameSettings flag; its switch is still
        // looked up and wired below.
        if (GameSettings.getInstance().isActorLayoutHidden()) {
            alert_actor_layout.setVisibility(View.INVISIBLE);
        }

        // All five flags must be loaded before switchPush and the setXChecked calls, which read
        // these fields.
        actorAlertEnabled = GameSettings.getInstance().isActorAlertEnabled();
        userAlertEnabled = GameSettings.getInstance().isUserAlertEnabled();
        notifyEnabled = GameSettings.getInstance().isNotifyEnabled();
        vibrateEnabled = GameSettings.getInstance().isVibrateEnabled();
        voiceEnabled = GameSettings.getInstance().isVoiceEnabled();

        updateTimeText();
        // The change listeners set below are not yet attached when the setChecked calls made here
        // run.
        switchPush(notifyEnabled);
        // With push on, switchPush's on path sets only the push switch, so the other four are set
        // here; the off path has already set them.
        if (notifyEnabled) {
            setVoiceChecked(voiceEnabled);
            setVibrateChecked(vibrateEnabled);
            setActorAlertChecked(actorAlertEnabled);
            setUserAlertChecked(userAlertEnabled);
        }

        notifySwitch.setOnCheckedChangeListener(new NotifySettingCheckListener(this));

        voiceSwitch.setOnCheckedChangeListener(new NotifySettingSwitchListener(this));

        vibrateSwitch.setOnCheckedChangeListener(new NotifyVibrateCheckedListener(this));

        actorAlertSwitch
                .setOnCheckedChangeListener(new NotifyActorAlertCheckedListener(this));

        userAlertSwitch
                .setOnCheckedChangeListener(new NotifyUserAlertCheckedListener(this));
    }

    @Override
    protected void onResume() {
        // Picks up quiet-time values that NotifyTimeSetActivity saved into GameSettings.
        updateTimeText();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Sent on every stop, changed or not: each flag maps to 1 when enabled and 2 when
        // disabled, e.g. actor on and user off gives enqueueUserPush(1, 2).
        final boolean newActorAlert = actorAlertEnabled;
        final boolean newUserAlert = userAlertEnabled;
        if (newActorAlert) {
            if (newUserAlert) {
                HttpManager.getInstance().enqueueUserPush(1, 1);
            } else {
                HttpManager.getInstance().enqueueUserPush(1, 2);
            }
        } else {
            if (newUserAlert) {
                HttpManager.getInstance().enqueueUserPush(2, 1);
            } else {
                HttpManager.getInstance().enqueueUserPush(2, 2);
            }
        }
    }
}
