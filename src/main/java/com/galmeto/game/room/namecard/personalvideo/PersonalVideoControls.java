/*
 * Fullscreen playback overlay for a VideoSurface. It inflates a layer with bars, a seek bar, a
 * title and a clock, network and battery strip, and attaches the layer to the activity on the
 * first show. MediaPlayer and surface callbacks drive the play image, the seek range and the
 * loading and error views. ControlHandler, created with this object, runs the progress ticks and
 * the three-second auto-hide through the message codes declared here. The click listeners and the
 * broadcast receiver read this object's package-private fields directly. onDestroy must be called
 * to cancel handler messages and undo the receiver and dispatcher registrations made in the
 * constructor.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.popup.PopupPanel;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PersonalVideoControls extends BasePersonalVideoPanel implements MessageDispatcher.AppMessageListener {
    final String tag = PersonalVideoControls.class.getSimpleName();
    /**
     * The same codes appear as bare literals in ControlHandler, PlayPauseClickListener and
     * SeekListener, so any change here must be made there too.
     */
    private final int MSG_UPDATE_PROGRESS = 16;
    private final int MSG_HIDE_CONTROLS = 17;
    private final int MSG_SHOW_CONTROLS = 18;
    private final int MSG_UPDATE_ICON = 34;
    /**
     * Built during field initialization, so its Looper is that of the thread running the
     * constructor, and every message is handled on that thread.
     */
    Handler handler = new ControlHandler(this);

    private ViewGroup controlLayer;
    /**
     * Guards addContentView in show, so the layer is attached to the activity once.
     */
    boolean controlsAdded = false;
    View topBar;
    View controlBar;
    private ImageView landscapeButton;
    private TextView titleText;
    private ImageView lockIcon;
    ImageView playButton;
    SeekBar progressBar;
    TextView timeText;
    ImageView danmakuToggleButton;
    private ImageView chatButton;
    private ImageView portraitButton;
    ImageView zanButton;
    private TextView clockText;
    private ImageView networkIcon;
    TextView batteryText;
    ImageView batteryIcon;
    ImageView batteryLevelBar;

    PopupPanel chatPanel;
    private View loadingView, errorView;
    VideoSurface videoSurface;
    DanmakuManager progressListener;
    private String listenerKey;
    DanmakuView danmakuView;
    VideoInfo videoInfo;
    /**
     * Registered in the constructor for battery, minute-tick and connectivity broadcasts, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver timeTickReceiver;

    PersonalVideo.PlaybackListener loginPromptListener;

    PersonalVideoControls(Activity activity, VideoSurface videoSurface, DanmakuView danmakuView, View loadingView, View errorView) {
        super(activity);

        this.videoSurface = videoSurface;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.danmakuView = danmakuView;

        // The returned key is kept so that onDestroy can unregister this listener.
        listenerKey = MessageDispatcher.getInstance().register(this);

        // Inflated without a parent, so the layer's layout params come from addContentView in
        // show.
        controlLayer = (ViewGroup) LayoutInflater.from(this.activity).inflate(ResourceIds.LayoutRes.personal_video_controls, null);
        topBar = controlLayer.findViewById(ResourceIds.IdRes.top_bar);
        controlBar = controlLayer.findViewById(ResourceIds.IdRes.control_bar);
        landscapeButton = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.back_button);
        titleText = (TextView) controlLayer.findViewById(ResourceIds.IdRes.title_text);
        lockIcon = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.share_button);
        // INVISIBLE hides the icon but keeps its space in the layout; a click listener is still
        // attached below.
        lockIcon.setVisibility(View.INVISIBLE);
        playButton = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.play_button);
        progressBar = (SeekBar) controlLayer.findViewById(ResourceIds.IdRes.progress_bar);
        timeText = (TextView) controlLayer.findViewById(ResourceIds.IdRes.time_text);
        chatButton = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.chat_button);
        danmakuToggleButton = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.danmaku_toggle);
        portraitButton = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.portrait_button);
        zanButton = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.zan_button);
        clockText = (TextView) controlLayer.findViewById(ResourceIds.IdRes.clock_text);
        networkIcon = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.network_icon);
        batteryText = (TextView) controlLayer.findViewById(ResourceIds.IdRes.battery_text);
        batteryIcon = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.battery_icon);
        batteryLevelBar = (ImageView) controlLayer.findViewById(ResourceIds.IdRes.battery_level);

        // Stays disabled until onPrepared sets the max to the duration, so no seek happens before
        // the length is known.
        progressBar.setEnabled(false);

        landscapeButton.setOnClickListener(new SensorPortraitClickListener(this));
        progressBar.setOnSeekBarChangeListener(new SeekListener(this));
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        portraitButton.setOnClickListener(new PortraitClickListener(this));
        lockIcon.setOnClickListener(new ShareClickListener(this));
        danmakuToggleButton.setOnClickListener(new DanmakuToggleListener(this));
        chatButton.setOnClickListener(new ControlsChatClickListener(this));
        // Kept GONE until a message 34 finds video info and shows it.
        zanButton.setVisibility(View.GONE);
        zanButton.setOnClickListener(new ZanClickListener(this));

        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once. Time ticks only reach receivers registered in code, as this one is.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        timeTickReceiver = new StatusBarReceiver(this);
        this.activity.registerReceiver(timeTickReceiver, filter);

        // The network icon and clock get first values here because their broadcasts arrive only on
        // a change.
        updateNetworkIcon();
        updateClock();
    }

    // status 2 is charging; otherwise the level bar is scaled to the remaining charge
    static void updateBattery(PersonalVideoControls controls, int status, int level) {
        if (status == 2) {
            controls.batteryText.setText(level + "%");
            controls.batteryLevelBar.setVisibility(View.GONE);
            controls.batteryIcon.setImageResource(ResourceIds.DrawableRes.battery_charging);
        } else {
            controls.batteryText.setText(level + "%");
            controls.batteryLevelBar.setVisibility(View.VISIBLE);
            // Scales 14.5 dp by the level: if dpToPx gives 29 px, level 37 yields 29 * 37 / 100 =
            // 10 px. Multiplying before dividing keeps integer precision.
            controls.batteryLevelBar.getLayoutParams().width = CommonUtil.dpToPx(controls.activity, 14.5F) * level / 100;
            controls.batteryIcon.setImageResource(ResourceIds.DrawableRes.battery_frame);
        }
    }

    /**
     * Shows the current time as 24-hour HH:mm in the default time zone, e.g. 09:05. A new
     * formatter is built on each call.
     */
    final void updateClock() {
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateString = sdf.format(currentTime);
        clockText.setText(dateString);
    }

    final void updateNetworkIcon() {
        // Connection type 1 shows the wifi image and 2 the mobile image; any other value hides the
        // icon. The type is queried once per branch test.
        if (CommonUtil.getConnectionType(activity) == 1) {
            networkIcon.setImageResource(ResourceIds.DrawableRes.network_wifi);
            networkIcon.setVisibility(View.VISIBLE);
        } else if (CommonUtil.getConnectionType(activity) == 2) {
            networkIcon.setImageResource(ResourceIds.DrawableRes.network_mobile);
            networkIcon.setVisibility(View.VISIBLE);
        } else {
            networkIcon.setVisibility(View.GONE);
        }
    }

    public final void onResume() {
        DebugLog.logVerbose(tag, ">> onResume ");
    }

    public final void setChatPanel(PopupPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    public final void setLoginPromptListener(PersonalVideo.PlaybackListener listener) {
        this.loginPromptListener = listener;
    }

    public final void setProgressListener(DanmakuManager danmakuManager) {
        progressListener = danmakuManager;
    }

    /**
     * The title is shown at once, and show applies it again.
     */
    public final void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        titleText.setText(videoInfo.getTitle());
    }

    public final void onPause() {
        DebugLog.logVerbose(tag, ">> onPause ");
    }

    public final void onDestroy() {
        DebugLog.logVerbose(tag, ">> onDestroy ");
        // Clears every pending progress, hide, show and icon message, so none runs after
        // destruction. Unregistering an unregistered receiver throws IllegalArgumentException, so
        // this must run only once.
        handler.removeCallbacksAndMessages(null);
        activity.unregisterReceiver(timeTickReceiver);
        if (listenerKey != null) {
            MessageDispatcher.getInstance().unregister(listenerKey);
        }
        listenerKey = null;
        loadingView = null;
    }

    public final void show() {
        DebugLog.logVerbose(tag, ">> show ");
        // The surface's own params object is stretched to full height and then set on the loading,
        // error and danmaku views. All four share one instance and stay the same size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoSurface.setLayoutParams(params);
        loadingView.setLayoutParams(params);
        errorView.setLayoutParams(params);
        danmakuView.setLayoutParams(params);

        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Together these make the window fullscreen and let it lay out past the screen
        // decorations.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (!controlsAdded) {
            activity.addContentView(controlLayer, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            controlsAdded = true;
        }

        controlLayer.setVisibility(View.VISIBLE);
        // Starts the progress chain only when playing with none pending, so two 100 ms chains
        // never overlap.
        if (videoSurface.isPlaying() && !handler.hasMessages(MSG_UPDATE_PROGRESS))
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_PROGRESS));
        // When not playing, the control bar comes in and stays up with the play image; this path
        // schedules no auto-hide.
        if (!videoSurface.isPlaying()) {
            if (!controlBar.isShown()) {
                Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.control_bar_in);
                controlBar.startAnimation(anim);
            }
            controlBar.setVisibility(View.VISIBLE);
            playButton.setImageResource(ResourceIds.DrawableRes.video_play);
        } else {
            playButton.setImageResource(ResourceIds.DrawableRes.video_pause);
        }
        if (danmakuView.getVisibility() == View.VISIBLE) {
            danmakuToggleButton.setImageResource(ResourceIds.DrawableRes.danmaku_on);
        } else {
            danmakuToggleButton.setImageResource(ResourceIds.DrawableRes.danmaku_off);
        }

        if (videoInfo != null) {
            titleText.setText(videoInfo.getTitle());
        }
    }

    public final void hide() {
        DebugLog.logVerbose(tag, ">> hide ");
        // Only the layer is hidden; handler messages keep running and still update its views.
        controlLayer.setVisibility(View.GONE);
    }

    @Override
    final void onSurfaceClick() {
        DebugLog.logVerbose(tag, ">> onSurfaceClick : " + videoSurface.isPlaying());
        // Clicks in any other surface state are ignored. The toggle follows the control bar alone:
        // if it is shown, both bars hide; otherwise both show and the auto-hide is armed.
        if (videoSurface.getState() == VideoSurface.State.Playing
                || videoSurface.getState() == VideoSurface.State.Paused
                || videoSurface.getState() == VideoSurface.State.Stop) {
            DebugLog.logVerbose(tag, "videoControlBar isShown : " + controlBar.isShown());
            if (controlBar.isShown()) {
                Message msg = handler.obtainMessage(MSG_HIDE_CONTROLS);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(MSG_SHOW_CONTROLS);
                handler.sendMessage(msg);
            }
        }
    }

    public final void refreshPlayIcon() {
        // Posts message 34 instead of updating directly, so the image change runs on the handler's
        // thread.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_ICON));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.logVerbose(tag, ">> onCompletion ");
        playButton.setImageResource(ResourceIds.DrawableRes.video_play);
        // Resets the seek bar to the start and disables it until the next onPrepared; the time
        // then reads zero over the full duration.
        progressBar.setProgress(0);
        progressBar.setEnabled(false);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        timeText.setText(formatTime(0) + "/"
                + formatTime(videoSurface.getDuration()));
        // A pending auto-hide is cancelled so the bars stay up at the end. They are animated in
        // only while the panel is showing and a bar is not already shown.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        if (isShowing()) {

            if (!controlBar.isShown()) {
                Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.control_bar_in);
                controlBar.startAnimation(anim);
            }
            if (!topBar.isShown()) {
                Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.top_bar_in);
                topBar.startAnimation(anim);
            }
            topBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.logError(tag, ">> onError : " + what + " , " + extra);

        if (controlBar.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.control_bar_out);
            controlBar.startAnimation(anim);
        }
        controlBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        // Returning false tells MediaPlayer the error was not handled, which makes it call its
        // completion listener next.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        DebugLog.logVerbose(tag, ">> onInfo : " + what + " , " + extra);
        return false;
    }

    @Override
    public void onMsg(AppMessage msg) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.logVerbose(tag, ">> onPrepared ");
        // The duration becomes the seek bar max, so positions from the progress ticks map straight
        // onto it; playback then starts at once.
        int duration = mp.getDuration();
        DebugLog.logInfo(tag, "duration = " + duration);
        progressBar.setEnabled(true);
        progressBar.setMax(duration);
        playButton.setImageResource(ResourceIds.DrawableRes.video_pause);
        videoSurface.start();
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.fade_out);
            anim.setDuration(600);
            loadingView.startAnimation(anim);
        }
        // The hasMessages check keeps a single progress chain if show or the play button already
        // started one.
        if (!handler.hasMessages(MSG_UPDATE_PROGRESS)) {
            Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS);
            handler.sendMessage(msg);
        }
        if (isShowing()) {
            // Message 18 brings the bars in and also arms their 3000 ms auto-hide.
            if (!handler.hasMessages(MSG_SHOW_CONTROLS)) {
                Message msg = handler.obtainMessage(MSG_SHOW_CONTROLS);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        DebugLog.logVerbose(tag, ">> onSeekComplete ");

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        DebugLog.logVerbose(tag, ">> onVideoSizeChanged ");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.logVerbose(tag, ">> surfaceChanged ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logVerbose(tag, ">> surfaceCreated ");
        // Shown when the surface appears; onPrepared hides it again.
        loadingView.setVisibility(View.VISIBLE);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logVerbose(tag, ">> surfaceDestroyed ");
        // With no surface, the progress chain stops and the play button shows its disabled image
        // until a later callback or click replaces it.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        playButton.setImageResource(ResourceIds.DrawableRes.video_play_disabled);
    }
}
