/*
 * Carries out the panel's deferred UI work on the handler's thread, switching on the numbers that
 * PersonalVideoPanel names MSG_REFRESH_POS, MSG_HIDE_CONTROLS, MSG_SHOW_CONTROLS,
 * MSG_LOAD_ATTENTION and MSG_REFRESH_ATTENTION. Code 16 is a self-rescheduling position loop.
 * Codes 17 and 18 animate the controls and cancel each other's pending messages. Codes 34 and 35
 * paint the attention and follow widgets from the panel's current videoNode. It works directly on
 * the panel's package-private fields, so those views must exist whenever a message runs.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class PlaybackHandler extends Handler {
    final PersonalVideoPanel panel;
    /**
     * Set once the follow button's original background has been captured, so the unfollowed state
     * can restore it.
     */
    private boolean followBackgroundSaved;
    private Drawable followBackground;

    PlaybackHandler(PersonalVideoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 16: { // MSG_REFRESH_POS
                DebugLog.logVerbose(panel.tag, "MSG_REFRESH_CUR_POS , surface.getState() = " + panel.surface.getState());
                // Each tick updates the bar and the time text, and queues the next tick 100 ms
                // later only while playing, so the loop ends on its own at pause or completion.
                if (panel.surface.getState() != VideoSurface.State.Idle) {
                    int pos = panel.surface.getCurrentPosition();
                    panel.progressBar.setProgress(pos);
                    panel.timeText.setText(BasePersonalVideoPanel.formatTime(pos) + "/"
                            + BasePersonalVideoPanel.formatTime(panel.surface.getDuration()));
                    if (panel.surface.isPlaying()) {
                        sendEmptyMessageDelayed(16, 100);
                    }
                    if (panel.progressCallback != null) {
                        panel.progressCallback.playAt(pos);
                    }
                }
                break;
            }
            case 17: { // MSG_HIDE_CONTROLS
                // Show and hide both do nothing while a controls animation is still running, so a
                // request made during one is dropped.
                if (panel.controlsView.getAnimation() == null
                        || panel.controlsView.getAnimation().hasEnded()) {
                    removeMessages(18);
                    removeMessages(17);
                    Animation anim = AnimationUtils.loadAnimation(panel.activity,
                            ResourceIds.Anim.controls_out);
                    panel.controlsView.setVisibility(View.GONE);
                    panel.controlsView.startAnimation(anim);
                }
                break;
            }
            case 18: { // MSG_SHOW_CONTROLS
                if (panel.controlsView.getAnimation() == null
                        || panel.controlsView.getAnimation().hasEnded()) {
                    removeMessages(17);
                    Animation anim = AnimationUtils.loadAnimation(panel.activity,
                            ResourceIds.Anim.controls_in);
                    panel.controlsView.setVisibility(View.VISIBLE);
                    panel.controlsView.startAnimation(anim);
                    // Show cancels any pending hide and queues exactly one new one, so at most one
                    // auto-hide is pending at a time.
                    Message message = panel.handler.obtainMessage(17);
                    panel.handler.sendMessageDelayed(message, 3000); // 延迟3s，发送隐藏界面消息
                }
                break;
            }
            case 34: { // MSG_LOAD_ATTENTION
                if (panel.videoNode != null) {
                    panel.attentionIcon.setVisibility(View.VISIBLE);
                    panel.attentionCount.setVisibility(View.VISIBLE);
                    // Status 0 and 1 select the two icons, and any other value leaves the current
                    // icon in place. The count displays the video's type value.
                    if (panel.videoNode.getStatus() == 0) {
                        panel.attentionIcon.setImageResource(ResourceIds.DrawableRes.ic_attention_normal);
                    } else if (panel.videoNode.getStatus() == 1) {
                        panel.attentionIcon.setImageResource(ResourceIds.DrawableRes.ic_attention_selected);
                    }
                    panel.attentionCount.setText(String.valueOf(panel.videoNode.getType()));
                }
                break;
            }
            case 35: { // MSG_REFRESH_ATTENTION
                if (panel.videoNode != null) {
                    if (GameSettings.getInstance().isFollowing(panel.videoNode.getWorkId())) {
                        // The background is captured only before the first swap, so the saved
                        // drawable is always the button's original one.
                        if (!followBackgroundSaved) {
                            followBackground = panel.followButton.getBackground();
                            followBackgroundSaved = true;
                        }
                        panel.followButton.setBackgroundResource(ResourceIds.DrawableRes.bg_followed);
                        panel.followButton.setEnabled(false);
                    } else {
                        if (followBackgroundSaved) {
                            panel.followButton.setBackgroundDrawable(followBackground);
                        }
                        panel.followButton.setEnabled(true);
                        // Each refresh attaches a new listener. While the work is followed, the
                        // button stays disabled and has no click path.
                        panel.followButton.setOnClickListener(new AttentionClickListener(this));
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
