/*
 * Drives the room's top status bar: clock, network type, battery, room name, member count and a
 * sound toggle, with slide animations to show or hide it. Public setters store data in package
 * fields and post message codes to TopBarHandler, which applies them to the views. show() hides
 * the bar again after five seconds, while alwaysShow() keeps it up. A TopBarReceiver registered in
 * the constructor refreshes time, battery and network from system broadcasts. destroy() drops
 * pending messages and unregisters that receiver, so it must be called once when the bar goes
 * away.
 */
package com.galmeto.game.room.bang.overlay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.util.StatisticsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TopBarManager {
    private ImageView shareButton;
    private android.widget.TextView timeText;
    private ImageView networkIcon;
    /**
     * These views are package-visible so that TopBarHandler, TopBarReceiver and
     * SoundToggleListener can update them directly.
     */
    TextView nameText;
    TextView countText;
    TextView progressText;
    ImageView chargeIcon;
    ImageView soundIcon;
    ImageView batteryIcon;
    ImageView extraIcon;
    /**
     * Receives the new sound state from SoundToggleListener after each toggle.
     */
    com.galmeto.game.room.FollowCardView.OnToggleListener countListener;

    View panelView;

    BangRoomFragment host;
    /**
     * Starts true; each click on the sound button flips it.
     */
    boolean soundOn = true;
    /**
     * Latest value from setCount, read later by the handler.
     */
    int count;
    /**
     * Created on the thread that constructs the manager, so every view update posted through it
     * runs on that thread's looper.
     */
    android.os.Handler handler = new TopBarHandler(this);

    private android.view.View.OnClickListener moreClickListener = new MoreClickListener(this);

    private android.view.View.OnClickListener soundClickListener = new SoundToggleListener(this);
    private BroadcastReceiver receiver;
    RoomDetail roomInfo;

    static final String TAG = TopBarManager.class.getSimpleName();

    /**
     * Always returns false; no condition is checked.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Looks up every child view by resource id, so topView must contain them all. Time and network
     * are filled in at once, while the battery views wait for the first battery broadcast.
     */
    TopBarManager(BangRoomFragment host, View topView) {
        this.panelView = topView;
        this.host = host;

        this.shareButton = this.panelView.findViewById(ResourceIds.IdRes.shareButton);

        shareButton.setOnClickListener(this.moreClickListener);

        this.timeText = this.panelView.findViewById(ResourceIds.IdRes.timeText);
        this.networkIcon = this.panelView.findViewById(ResourceIds.IdRes.networkIcon);
        this.nameText = this.panelView.findViewById(ResourceIds.IdRes.roomNameText);
        this.countText = this.panelView.findViewById(ResourceIds.IdRes.memberCountText);
        // These two calls use networkIcon and timeText, so they must come after those lookups.
        updateNetwork();
        updateTime();

        this.progressText = this.panelView.findViewById(ResourceIds.IdRes.batteryText);
        this.batteryIcon = this.panelView.findViewById(ResourceIds.IdRes.batteryIcon);
        this.chargeIcon = this.panelView.findViewById(ResourceIds.IdRes.batteryLevel);
        this.extraIcon = this.panelView.findViewById(ResourceIds.IdRes.moreIcon);
        // 8 is View.GONE; the extra icon stays hidden until the handler applies room info.
        this.extraIcon.setVisibility(8);
        this.soundIcon = this.panelView.findViewById(ResourceIds.IdRes.soundButton);
        // The click listener is set on the same view stored in soundIcon, looked up a second time.
        this.panelView.findViewById(ResourceIds.IdRes.soundButton).setOnClickListener(this.soundClickListener);


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state straight away.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        com.galmeto.kkcommon.util.DebugLog.logInfo(TAG, "TopBarManager , new BroadcastReceiver and registe");
        receiver = new TopBarReceiver(this);
        // Registered on the host's activity; destroy() unregisters through the same call, so that
        // activity must still be reachable then.
        this.host.getRoomActivity().registerReceiver(receiver, filter);
    }

    /**
     * Formats the current time as 24-hour hours and minutes, so 9:05 pm shows as 21:05; the
     * receiver calls this on each minute tick.
     */
    final void updateTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String strDate = sdf.format(date);
        this.timeText.setText(strDate);  
    }

    /**
     * Connection type 1 shows the Wi-Fi icon, 2 shows the mobile icon, and any other value hides
     * the icon.
     */
    final void updateNetwork() {
        if (com.galmeto.kkcommon.util.CommonUtil.getConnectionType(this.host.getRoomActivity()) == 1) {
            this.networkIcon.setImageResource(ResourceIds.DrawableRes.wifiIcon);
            this.networkIcon.setVisibility(View.VISIBLE);
        } else if (com.galmeto.kkcommon.util.CommonUtil.getConnectionType(this.host.getRoomActivity()) == 2) {
            this.networkIcon.setImageResource(ResourceIds.DrawableRes.mobileIcon);
            this.networkIcon.setVisibility(View.VISIBLE);
        } else {
            this.networkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the bar is visible and not animating. It then cancels the pending auto-hide
     * so the bar stays up, sets the presenter's buffer state to 2 and records a share event.
     */
    public final void onShareClick() {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "onShareclick");
        if (this.panelView.getVisibility() != View.VISIBLE) return;
        if (this.panelView.getAnimation() != null && !this.panelView.getAnimation().hasEnded()) return;

        this.handler.removeMessages(TopBarHandler.MSG_HIDE);
        this.host.getPresenter().setBufferState(2);
        this.host.getActivity();

        StatisticsReporter.insertNormalPage(StatisticsReporter.PAGE_ROOM, StatisticsReporter.EVENT_SHARE);
    }

    /**
     * The field is written before the message is posted, because the handler reads it when the
     * message runs.
     */
    public final void setCount(final int count) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "setCount:" + count);
        this.count = count;
        this.handler.sendMessage(this.handler.obtainMessage(TopBarHandler.MSG_SET_COUNT));
    }

    /**
     * Has no effect if the extra icon view was not found.
     */
    public final void setMoreClickListener(android.view.View.OnClickListener l) {
        if (this.extraIcon != null) {
            this.extraIcon.setOnClickListener(l);
        }
    }      

    public final void setCountListener(com.galmeto.game.room.FollowCardView.OnToggleListener l) {
        this.countListener = l;
    }

    /**
     * A null value is still stored but posts nothing, so the bar keeps the name it showed before.
     */
    public final void setRoomInfo(RoomDetail roomInfo) {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "setRoomInfo:" + roomInfo);
        this.roomInfo = roomInfo;
        if (this.roomInfo != null) {
            this.handler.sendMessage(this.handler.obtainMessage(TopBarHandler.MSG_SET_ROOM_INFO));
            return;
        }
    }

    /**
     * View.isShown is false if the panel or any ancestor is not visible.
     */
    public final boolean isShown() {
        return this.panelView.isShown();
    }

    public final void alwaysShow() {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "alwaysShow");
        // arg1 == 1 keeps the bar from hiding on its own
        Message message = this.handler.obtainMessage(TopBarHandler.MSG_TOGGLE);
        message.arg1 = 1;
        this.handler.sendMessage(message);
    }

    /**
     * Each call restarts the five-second auto-hide.
     */
    public final void show() {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "show");
        this.handler.sendMessage(this.handler.obtainMessage(TopBarHandler.MSG_TOGGLE));
    }
      
    /**
     * The handler also cancels any queued show before sliding out.
     */
    public final void hide() {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "hide");
        this.handler.sendMessage(this.handler.obtainMessage(TopBarHandler.MSG_HIDE));
    }

    public final void destroy() {
        com.galmeto.kkcommon.util.DebugLog.logVerbose(TAG, "destroy");
        // Clearing the queue first keeps posted updates from touching the views after teardown.
        this.handler.removeCallbacksAndMessages(null);
        this.host.getRoomActivity().unregisterReceiver(this.receiver);
    }
}
