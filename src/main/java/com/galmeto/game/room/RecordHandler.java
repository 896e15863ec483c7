/*
 * Applies the recorder's numbered messages on the thread that owns this handler, where all popup
 * view changes happen. Message 8 shows the preparing state and queues 1. Message 1 arms the
 * countdown timer and starts the recorder on a worker thread, which posts 3 to start the
 * per-second duration ticks (9). Messages 16 and 17 switch between the cancel hint and the
 * recording view, 7 counts down the last seconds, and 4, 5, 6 and 2 cancel, warn or close. Cases
 * 2, 4 and 8 and the too-long path cancel both timers and null their tasks, so the next start
 * builds new ones.
 */
package com.galmeto.game.room;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.Timer;

final class RecordHandler extends Handler {
    /**
     * Recorder whose package-visible fields this handler reads and writes; the handler keeps no
     * state of its own.
     */
    final VoiceRecorder owner;
    RecordHandler(VoiceRecorder owner) {
        this.owner = owner;
    }

    // 超过时长的时候显示超长画面
    private void showTooLongUi() {
        DebugLog.logDebug(owner.tag, "=================SHOW_TOO_LONG_UI start");
        // Stopping first fills in duration from startTime, which notifyRecordFinished below needs
        // in order to report a non-zero length.
        owner.stopRecord();
        owner.timeLeftTask = null;
        if (owner.timeLeftTimer != null) {
            owner.timeLeftTimer.cancel();
            owner.timeLeftTimer = null;
        }
        owner.durationTask = null;
        if (owner.durationTimer != null) {
            owner.durationTimer.cancel();
            owner.durationTimer = null;
        }
        // Without a popup nothing is shown and no result is reported; the case is only logged.
        if (owner.popupWindow != null) {
            DebugLog.logDebug(owner.tag, "=================SHOW_TOO_LONG_UI sss");
            View container = owner.popupWindow.getContentView();
            if (owner.recordingIcon != null) {
                owner.recordingIcon.clearAnimation();
            }
            // The icon's view animation is cleared before its background is swapped for the
            // warning drawable.
            container.findViewById(ResourceIds.IdRes.recordIcon).setBackgroundResource(ResourceIds.DrawableRes.recordWarning);

            TextView text = (TextView) container.findViewById(ResourceIds.IdRes.recordHint);
            text.setVisibility(View.VISIBLE);
            text.setText(ResourceIds.StringRes.tooLongHint);
            ((TextView) container.findViewById(ResourceIds.IdRes.recordDuration)).setVisibility(
                                                               View.GONE);
            owner.showDuration = false;
            // The popup closes one second later through message 2, so the warning stays visible
            // meanwhile; a dispatchState call within that second removes this pending close.
            sendEmptyMessageDelayed(2, 1000);
            // Reports the file path and length to the callback; that call also resets the recorder
            // through release.
            owner.notifyRecordFinished();
            DebugLog.logDebug(owner.tag, "=================SHOW_TOO_LONG_UI end");
        } else {
            DebugLog.logInfo(owner.tag, "SHOW_TOO_LONG_UImPopupWindow == null?");
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each case handles one message code from dispatchState, the timer tasks or this handler
        // itself; any other code is ignored.
        switch (msg.what) {
        // 结束录音并关闭弹窗
        case 2: {
            // The recorder is stopped first so its duration is set before the popup and both
            // timers are torn down.
            owner.stopRecord();
            if (owner.popupWindow != null) {
                owner.popupWindow.dismiss();
                owner.popupWindow = null;
            }
            owner.timeLeftTask = null;
            if (owner.timeLeftTimer != null) {
                owner.timeLeftTimer.cancel();
                owner.timeLeftTimer = null;
            }
            owner.durationTask = null;
            if (owner.durationTimer != null) {
                owner.durationTimer.cancel();
                owner.durationTimer = null;
            }
            break;
        }
        // 录音器已启动,开始显示时长
        case 3: {
            // The recorder finished starting after the user had already stopped, so only the popup
            // is closed and no duration timer starts.
            if (owner.state == VoiceRecorder.RecordState.STOP) {
                if (owner.popupWindow != null) {
                    owner.popupWindow.dismiss();
                    owner.popupWindow = null;
                }
                break;
            }
            if (owner.popupWindow != null) {
                // 开始时长
                owner.showDuration = true;
                // Shows the duration view with the current count; the count is reset to zero right
                // after.
                if (owner.durationView != null && owner.showDuration) {
                    owner.durationView.setVisibility(View.VISIBLE);
                    owner.durationView
                            .setText(VoiceRecorder.formatDuration(owner.elapsedSeconds * 1000));
                }
                owner.elapsedSeconds = 0;
                // A new task is built here because a TimerTask that was scheduled once cannot be
                // scheduled again; the ending paths null the field for this reason.
                if (owner.durationTask == null) {
                    owner.durationTask = new DurationTask(owner);
                }
                if (owner.durationTimer == null) {
                    owner.durationTimer = new Timer(true);
                }
                // Delay 0 and period 1000 ms make the first tick run at once, so the display reads
                // 00:01 as soon as recording starts and 00:02 one second later.
                owner.durationTimer.schedule(owner.durationTask, 0, 1000);
                View container = owner.popupWindow.getContentView();
                if (owner.recordingIcon != null) {
                    owner.recordingIcon.clearAnimation();
                    // Replaces the preparing icon with the recording frame animation; the
                    // background must be an AnimationDrawable for this cast to succeed.
                    owner.recordingIcon.setBackgroundResource(ResourceIds.Anim.recording);
                    owner.animation = (AnimationDrawable) owner.recordingIcon
                            .getBackground();
                    owner.animation.start();
                }
                TextView text = (TextView) container.findViewById(ResourceIds.IdRes.recordHint);
                text.setVisibility(View.VISIBLE);
                text.setText(ResourceIds.StringRes.recordingHint);
            }
            break;
        }
        // 从取消提示恢复到录音状态
        case 17: {
            // A zero countdown means the time limit was reached or the recorder was stopped or
            // released, so the recording view is not restored.
            if (owner.timeLeft == 0) {
                break;
            }
            if (owner.state == VoiceRecorder.RecordState.STOP) {
                if (owner.popupWindow != null) {
                    owner.popupWindow.dismiss();
                    owner.popupWindow = null;
                }
                break;
            }
            // Unlike case 3, the count and the duration timer are left as they are, so the display
            // resumes at the current elapsed time.
            if (owner.popupWindow != null) {
                View container = owner.popupWindow.getContentView();
                // 开始时长
                owner.showDuration = true;
                if (owner.durationView != null && owner.showDuration) {
                    owner.durationView.setVisibility(View.VISIBLE);
                    owner.durationView
                            .setText(VoiceRecorder.formatDuration(owner.elapsedSeconds * 1000));
                }
                if (owner.recordingIcon != null) {
                    owner.recordingIcon.clearAnimation();
                    owner.recordingIcon.setBackgroundResource(ResourceIds.Anim.recording);
                    owner.animation = (AnimationDrawable) owner.recordingIcon
                            .getBackground();
                    owner.animation.start();
                }
                TextView text = (TextView) container.findViewById(ResourceIds.IdRes.recordHint);
                text.setVisibility(View.VISIBLE);
                text.setText(ResourceIds.StringRes.recordingHint);
            }
            break;
        }
        // 显示取消提示
        case 16: {
            // The cancel hint is shown only while the countdown has not run out and a popup
            // exists.
            if (owner.timeLeft != 0 && owner.popupWindow != null) {
                View container = owner.popupWindow.getContentView();
                if (owner.recordingIcon != null) {
                    owner.recordingIcon.clearAnimation();
                }
                // Hiding the duration clears showDuration so ticks keep counting without touching
                // the hidden text; case 17 turns it back on.
                if (owner.durationView != null
                        && owner.durationView.getVisibility() != View.GONE) {
                    owner.durationView.setVisibility(View.GONE);
                    owner.showDuration = false;
                }
                container.findViewById(ResourceIds.IdRes.recordIcon).setBackgroundResource(ResourceIds.DrawableRes.recordCancel);

                TextView text = (TextView) container.findViewById(ResourceIds.IdRes.recordHint);
                text.setVisibility(View.VISIBLE);
                text.setText(ResourceIds.StringRes.cancelHint);
            }
            break;
        }
        // 准备录音
        case 8: {
            // Timers left over from an earlier recording are cancelled before a new one starts.
            owner.timeLeftTask = null;
            if (owner.timeLeftTimer != null) {
                owner.timeLeftTimer.cancel();
                owner.timeLeftTimer = null;
            }
            owner.durationTask = null;
            if (owner.durationTimer != null) {
                owner.durationTimer.cancel();
                owner.durationTimer = null;
            }
            if (owner.popupWindow != null) {
                // State becomes RECORDING here, before the recorder exists, so a stop that arrives
                // during setup sends case 3 down its early-close branch.
                owner.state = VoiceRecorder.RecordState.RECORDING;
                View container = owner.popupWindow.getContentView();
                owner.durationView = (TextView) container.findViewById(ResourceIds.IdRes.recordDuration);
                owner.durationView.setVisibility(View.GONE);
                if (owner.animation != null) {
                    owner.animation.stop();
                }
                // 动画
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                                                                      Animation.RELATIVE_TO_SELF, .5f,
                                                                      Animation.RELATIVE_TO_SELF, .5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                owner.recordingIcon = (ImageView) container.findViewById(ResourceIds.IdRes.recordIcon);
                owner.recordingIcon.setBackgroundResource(ResourceIds.DrawableRes.recordPrepare);

                TextView text = (TextView) container.findViewById(ResourceIds.IdRes.recordHint);
                text.setVisibility(View.VISIBLE);
                text.setText(ResourceIds.StringRes.preparingHint);

                // Removing any pending 1 keeps a single start queued; the zero delay lets this
                // message return before case 1 runs.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 0);

                owner.recordingIcon.startAnimation(rotateAnimation);
                DebugLog.logError(owner.tag, "PREPARE_RECORD");
            } else {
                DebugLog.logError(owner.tag, "PREPARE_RECORD failed popupwindow==null");

            }
            // Cleared even without a popup, so a stop before the recorder starts finds startTime
            // zero and does not compute a duration.
            owner.startTime = 0;
            owner.duration = 0;
            break;
        }
        // 更新录音时长
        case 9: {
            // Counts whole seconds; after 65 ticks formatDuration(65000) gives 01:05.
            owner.elapsedSeconds++;
            // 计时
            if (owner.durationView != null && owner.showDuration) {
                owner.durationView.setText(VoiceRecorder.formatDuration(owner.elapsedSeconds * 1000));
            }
            break;
        }
        // 开始录音
        case 1: {
            DebugLog.logInfo(owner.tag, "START_RECORD " + owner.startTime);
            DebugLog.logInfo(owner.tag, "mStart=" + owner.startTime);
            DebugLog.logInfo(owner.tag, "mDuration=" + owner.duration);
            // The countdown task first runs 115 s after start and then every second; with timeLeft
            // at 5 the toasts read 5 to 1 at 115 to 119 s, and the tick at 120 s finds zero and
            // ends the recording.
            if (owner.timeLeftTask == null) {
                owner.timeLeftTask = new TimeLeftTask(owner);
            }
            if (owner.timeLeftTimer == null) {
                owner.timeLeftTimer = new Timer(true);
            }
            owner.timeLeftTimer.schedule(owner.timeLeftTask, 115000, 1000);
            owner.timeLeft = 5;
            // 开启单独线程开启录音
            Thread starter = new Thread(new RecorderStarter(owner));
            starter.start();
            break;
        }
        // 取消录音
        case 4: {
            if (owner.popupWindow != null) {
                owner.popupWindow.dismiss();
                owner.popupWindow = null;
            }
            owner.startTime = 0;
            // Setting cancelled makes a later message 5 close the popup at once instead of showing
            // the too-short warning.
            owner.cancelled = true;
            owner.timeLeftTask = null;
            if (owner.timeLeftTimer != null) {
                owner.timeLeftTimer.cancel();
                owner.timeLeftTimer = null;
            }
            owner.durationTask = null;
            if (owner.durationTimer != null) {
                owner.durationTimer.cancel();
                owner.durationTimer = null;
            }
            break;
        }
        // 录音太短时显示提示
        case 5: {
            if (owner.popupWindow != null) {
                // After a cancel there is nothing to warn about, so the popup closes at once;
                // otherwise the warning stays for one second before message 2 closes it.
                if (!owner.cancelled) {
                    View container = owner.popupWindow.getContentView();
                    if (owner.recordingIcon != null) {
                        owner.recordingIcon.clearAnimation();
                    }
                    if (owner.durationView != null
                            && owner.durationView.getVisibility() != View.GONE) {
                        owner.durationView.setVisibility(View.GONE);
                        owner.showDuration = false;
                    }
                    container.findViewById(ResourceIds.IdRes.recordIcon).setBackgroundResource(ResourceIds.DrawableRes.recordWarning);

                    TextView text = (TextView) container.findViewById(ResourceIds.IdRes.recordHint);
                    text.setVisibility(View.VISIBLE);
                    text.setText(ResourceIds.StringRes.tooShortHint);

                    sendEmptyMessageDelayed(2, 1000);
                } else {
                    owner.popupWindow.dismiss();
                    owner.popupWindow = null;
                }
            } else {
                DebugLog.logInfo(owner.tag, "SHOW_TOO_SHORT_UImPopupWindow == null?");
            }
            break;
        }
        // 超过时长时显示超长画面
        case 6: {
            showTooLongUi();
            break;
        }
        // 提示用户录音快到上限了
        case 7: {
            // The tick after the countdown reaches zero marks the state STOP, hides the last toast
            // and runs the same too-long path as message 6.
            if (owner.timeLeft == 0) {
                owner.state = VoiceRecorder.RecordState.STOP;
                if (owner.toast != null) {
                    owner.toast.cancel();
                }
                showTooLongUi();
                break;
            }
            // The toast is created once and its text updated on each tick, so one toast object
            // serves every count.
            if (owner.toast == null) {
                owner.toast = Toast.makeText(owner.context,
                                             owner.context.getString(
                                                                 ResourceIds.StringRes.timeLeftHint,
                                                                 owner.timeLeft),
                                             Toast.LENGTH_SHORT);
            }
            owner.toast.setText(owner.context.getString(
                                                ResourceIds.StringRes.timeLeftHint,
                                                owner.timeLeft));
            owner.toast.show();
            DebugLog.logInfo(owner.tag, "SHOW_TIME_LEFT_UI == left=" + owner.timeLeft);
            // Decremented after showing, so the number shown is the seconds left before the tick
            // that ends the recording.
            owner.timeLeft = owner.timeLeft - 1;
            break;
        }
        default:
            break;
        }
    }
}
