/*
 * Edits the quiet-time window for notifications: a switch enables the window and two
 * TimePickerDialogs pick its start and end. updateNotifyState fades the time rows in or out and
 * reloads the four bounds from GameSettings into the fields and text views; saveTimeSettings
 * writes the enable flag and bounds back in one call. The picker buttons respond only while the
 * window is enabled.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.SwitchButton;

public class NotifyTimeSetActivity extends Activity {
    View timeSettingLayout; // 时段设置

    private SwitchButton notifySwitch; // 通知时段开关
    TextView startTimeText;
    TextView endTimeText;
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;

    /**
     * Loaded from isTimeRangeEnabled; gates both picker clicks.
     */
    boolean notifyEnabled; // 是否启用通知时段

    private boolean layoutHidden;

    /**
     * Each listener object is built once and reused by every dialog of its kind.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener= new StartTimeSetListener(this);

    private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);

    // 保存通知时段设置
    static void saveTimeSettings(NotifyTimeSetActivity activity) {
        // Reads the package-level fields directly, so they must already hold the values to persist
        // when this is called.
        GameSettings.getInstance().setNotifyTimeConfig(activity.notifyEnabled, activity.startHour,
                activity.startMinute, activity.endHour, activity.endMinute);
    }

    /***********************
     * 响应控件开关 start
     */

    // 切换通知时段布局并刷新时间显示
    final void updateNotifyState(boolean isChecked) {
        if (isChecked) {
            AlphaAnimation anim = new AlphaAnimation(0.1f, 1f);
            anim.setDuration(500);
            anim.setAnimationListener(new TimeSettingShowAnimationListener(this));
            notifySwitch.setChecked(true);
            timeSettingLayout.startAnimation(anim);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1f, 0.1f);
            anim.setDuration(500);
            anim.setAnimationListener(new TimeSettingHideAnimationListener(this));
            // On the first disable after creation the layout is set invisible and marked hidden
            // before the fade starts; later disables only fade.
            if (layoutHidden) {
                notifySwitch.setChecked(false);
                timeSettingLayout.startAnimation(anim);
            } else {
                timeSettingLayout.setVisibility(View.INVISIBLE);
                notifySwitch.setChecked(false);
                timeSettingLayout.startAnimation(anim);
                layoutHidden = true;
            }
        }
        // Bounds are reloaded from GameSettings on every call, replacing any field values that
        // were not saved first.
        startHour = GameSettings.getInstance().getStartHour();
        startMinute = GameSettings.getInstance().getStartMinute();
        endHour = GameSettings.getInstance().getEndHour();
        endMinute = GameSettings.getInstance().getEndMinute();
        startTimeText.setText(CommonUtil.formatTwoDigits(startHour) + ":" + CommonUtil.formatTwoDigits(startMinute));
        endTimeText.setText(CommonUtil.formatTwoDigits(endHour) + ":" + CommonUtil.formatTwoDigits(endMinute));
    }

    public void startTimeClick(View v) {
        // Showing a dialog from a finishing Activity can fail, hence the isFinishing check; the
        // last constructor argument selects 24-hour mode.
        if (notifyEnabled && !isFinishing()) {
            TimePickerDialog startPickerDialog;
            // The picker opens at the current start time, e.g. 22 and 0 for 22:00.
            startPickerDialog = new TimePickerDialog(this, startTimeListener,
                    startHour, startMinute, true);
            startPickerDialog.show();
        }
    }

    public void endTimeClick(View v) {
        if (notifyEnabled && !isFinishing()) {
            TimePickerDialog startPickerDialog;
            startPickerDialog = new TimePickerDialog(this, endTimeListener,
                    endHour, endMinute, true);
            startPickerDialog.show();
        }
    }

    /***********************
     * 响应控件开关 end
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_time_set);

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_notify_time_set);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new NotifyTimeSetCloseListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        // Must be read, and the views found, before updateNotifyState, since that call uses both.
        notifyEnabled = GameSettings.getInstance().isTimeRangeEnabled();

        timeSettingLayout = findViewById(R.id.newslater_timeseeting_layout);
        notifySwitch = (SwitchButton) findViewById(R.id.notify_choice);
        startTimeText = (TextView) findViewById(R.id.start_text);
        endTimeText = (TextView) findViewById(R.id.end_text);

        notifySwitch.setOnCheckedChangeListener(new NotifyTimeCheckedListener(this));

        updateNotifyState(notifyEnabled);
    }

}
