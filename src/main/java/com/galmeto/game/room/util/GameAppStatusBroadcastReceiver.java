/*
 * Reacts to the foreground flag that ForegroundPollThread broadcasts. In the foreground it runs
 * DynamicCountRefreshTask at once and then every 60 seconds, cancels any pending
 * XmppReconnectTask, and logs back into IM after a return from the background. In the background
 * it stops the refresh timer and schedules XmppReconnectTask once, after the configured delay.
 */
package com.galmeto.game.room.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.config.GameConfig;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.statistics.StatService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听应用在前台还是后台.
 * 
 * @see GameAppStatusService 由service发出广播.
 */
public class GameAppStatusBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = GameAppStatusBroadcastReceiver.class.getSimpleName();

    /**
     * Registers itself on construction, so each instance needs exactly one unregister call on the
     * same context.
     */
    public GameAppStatusBroadcastReceiver(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galmeto.game.room.util.Game.AppStatusBroadscast");
        this.context.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        this.context.unregisterReceiver(this);
        this.context = null;
        cancelTimers();
        if (xmppTimer != null) {
            xmppTimer.cancel();
            xmppTimer = null;
        }
        if (xmppTimerTask != null) {
            xmppTimerTask.cancel();
            xmppTimerTask = null;
        }
    }

    private Context context;
    private Timer timer;
    private Timer xmppTimer;
    private TimerTask timerTask;
    private TimerTask xmppTimerTask;
    /**
     * Starts true, so the first foreground broadcast after construction does not trigger an IM
     * login.
     */
    private boolean lastForeground = true;
    private Context lastContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastContext = context;
        boolean isForeground = intent.getBooleanExtra("isForeground", true);
        if (isForeground) {
            // Foreground broadcasts repeat every three seconds, so these null checks stop the
            // refresh timer from being rescheduled on each tick; a cancelled Timer or TimerTask
            // cannot be scheduled again, which is why each is nulled after cancel.
            if (timerTask == null) {
                timerTask = new DynamicCountRefreshTask(this);
            }
            if (timer == null) {
                timer = new Timer(true);
                timer.schedule(timerTask, 0, 60000);
            }
            if (xmppTimer != null) {
                DebugLog.logInfo(TAG, "cancel XMPPTimer.");
                xmppTimer.cancel();
                xmppTimer = null;
            }
            if (xmppTimerTask != null) {
                xmppTimerTask.cancel();
                xmppTimerTask = null;
            }

            // 重连xmpp.
            if (!lastForeground && GameSettings.getInstance().getLoginPassword() != null
                    && !ImManager.getInstance().isLogined()
                    && !ImManager.getInstance().isLogining()
                    && CommonUtil.getConnectionType(this.context) > 0) {
                // Login runs only on a background-to-foreground transition, with a stored
                // password, no IM session active or in progress, and a network connection;
                // disabled login suppresses it too.
                if (!GameSettings.getInstance().isLoginDisabled()){
                    ImManager.getInstance().login(String.valueOf(GameSettings.getInstance().getLoginUserId()),
                            GameSettings.getInstance().getLoginPassword());
                }
            }
        } else {
            cancelTimers();

            long disconnectTime;
            GameConfig gameConfig = ConfigManager.getInstance().getGameConfig();
            if(gameConfig != null){
                disconnectTime = gameConfig.getXmppDisconnectTime();
            }else{
                disconnectTime = -1;
            }
            // A missing game config or a delay of -1 leaves the IM connection alone in the
            // background. Example: a delay of 30000 schedules XmppReconnectTask 30 seconds after
            // the first background broadcast, and later background ticks find xmppTimer set and do
            // not restart the delay.
            if (disconnectTime != -1) {
                if (xmppTimerTask == null) {
                    xmppTimerTask = new XmppReconnectTask(this);
                }
                if (xmppTimer == null) {
                    xmppTimer = new Timer(true);
                    xmppTimer.schedule(xmppTimerTask, disconnectTime);
                }
            }
        }
        lastForeground = isForeground;
    }

    private void cancelTimers() {
        if (timer != null) {
            DebugLog.logInfo(TAG, "cancel timer.");
            timer.cancel();
            timer = null;
            // Statistics pause only on the first background transition, because timer is null
            // afterwards, and only when chatMode is not 2.
            if (ChatRoomConfig.chatMode != 2) {
                StatService.getInstance().onPause(StatsEvents.eventCode0, StatsEvents.eventCode3001);
                StatService.getInstance().resume(false);
            }
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
