/*
 * Runs the timed UI work of PersonalVideoControls on the Looper of the thread that built it, keyed
 * by the message codes that class declares. Code 16 refreshes the progress bar and time text and
 * re-posts itself every 100 ms while playing. Code 17 slides both bars out, code 18 slides them in
 * and schedules 17 three seconds later, and code 34 sets the zan button image from the video
 * status. A show and a hide each cancel the other's pending message, so the last request wins.
 * ControlBarHideListener and TopBarHideListener make the bars GONE when the out animations finish.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

final class ControlHandler extends Handler {
    final PersonalVideoControls owner;

    ControlHandler(PersonalVideoControls owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Positions feed the seek bar, whose max is the duration set in onPrepared. The chain
            // ends by itself once playback stops, and other code restarts it only when
            // hasMessages(16) is false, so a second chain is not started.
            case 16:
                int currentPosition = owner.videoSurface.getCurrentPosition();
                owner.progressBar.setProgress(currentPosition);
                owner.timeText.setText(BasePersonalVideoPanel.formatTime(currentPosition) + "/"
                        + BasePersonalVideoPanel.formatTime(owner.videoSurface.getDuration()));
                if (owner.videoSurface.isPlaying())
                    sendEmptyMessageDelayed(16, 100L);

                if (owner.progressListener != null) {
                    owner.progressListener.playAt(currentPosition);
                }
                break;
            case 17:
                DebugLog.logVerbose(owner.tag, "MSG_CONTROL_BAR_HIDE");
                DebugLog.logVerbose(owner.tag, "MSG_CONTROL_BAR_HIDE not anim");

                // Drops a pending show, so a show queued before this hide cannot bring the bars
                // back.
                removeMessages(18);

                // The out animation starts only on a bar that is shown and has no running
                // animation, so repeated hides do not restart a slide already under way.
                if (owner.controlBar.isShown() && (owner.controlBar.getAnimation() == null
                        || owner.controlBar.getAnimation().hasEnded())) {
                    DebugLog.logVerbose(owner.tag, "MSG_CONTROL_BAR_HIDE startAnimation kk_down_out");
                    Animation anim = AnimationUtils.loadAnimation(owner.activity, ResourceIds.Anim.control_bar_out);
                    anim.setAnimationListener(new ControlBarHideListener(this));
                    owner.controlBar.startAnimation(anim);

                }

                if (owner.topBar.isShown() && (owner.topBar.getAnimation() == null
                        || owner.topBar.getAnimation().hasEnded())) {
                    Animation anim = AnimationUtils.loadAnimation(owner.activity, ResourceIds.Anim.top_bar_out);
                    anim.setAnimationListener(new TopBarHideListener(this));
                    owner.topBar.startAnimation(anim);
                }
                break;
            case 18:
                DebugLog.logVerbose(owner.tag, "MSG_CONTROL_BAR_SHOW");
                DebugLog.logVerbose(owner.tag, "videoControlBar.getAnimation() = " + owner.controlBar.getAnimation());
                if (owner.controlBar.getAnimation() != null)
                    DebugLog.logVerbose(owner.tag, "videoControlBar.getAnimation() hasEnded = " + owner.controlBar.getAnimation().hasEnded());

                DebugLog.logVerbose(owner.tag, "MSG_CONTROL_BAR_SHOW not anim");

                // Cancels any pending auto-hide, so only the one scheduled below remains.
                removeMessages(17);

                if (!owner.topBar.isShown()) {
                    if (owner.topBar.getAnimation() == null || owner.topBar.getAnimation().hasEnded()) {
                        DebugLog.logVerbose(owner.tag, "MSG_CONTROL_BAR_HIDE startAnimation kk_down_in");
                        Animation anim = AnimationUtils.loadAnimation(owner.activity, ResourceIds.Anim.top_bar_in);
                        owner.topBar.startAnimation(anim);
                    }
                }

                if (!owner.controlBar.isShown()) {
                    if (owner.controlBar.getAnimation() == null || owner.controlBar.getAnimation().hasEnded()) {
                        Animation anim = AnimationUtils.loadAnimation(owner.activity, ResourceIds.Anim.control_bar_in);
                        owner.controlBar.startAnimation(anim);
                    }
                }
                // Set after the animation checks and regardless of them, so both bars end up
                // visible even when an animation was skipped because another was still running.
                owner.controlBar.setVisibility(View.VISIBLE);
                owner.topBar.setVisibility(View.VISIBLE);
                // Re-arms the auto-hide: the bars slide out 3000 ms after the last show.
                Message m = owner.handler.obtainMessage(17);
                owner.handler.sendMessageDelayed(m, 3000);
                break;
            case 34:
                if (owner.videoInfo != null) {
                    owner.zanButton.setVisibility(View.VISIBLE);
                    // Statuses 0 and 1 pick the image; any other status keeps the current image,
                    // but the button is still made visible.
                    if (owner.videoInfo.getStatus() == 0) {
                        owner.zanButton.setImageResource(ResourceIds.DrawableRes.zan_normal);
                    } else if (owner.videoInfo.getStatus() == 1) {
                        owner.zanButton.setImageResource(ResourceIds.DrawableRes.zan_done);
                    }
                }
                break;
        }
    }
}
