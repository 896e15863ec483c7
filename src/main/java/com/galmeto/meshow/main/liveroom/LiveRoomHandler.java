/*
 * Runs the live list's UI steps on the handler's thread. LiveRoomListFragment and its listeners
 * post small integer codes here: show loading, end refresh, show error, auto refresh, and show the
 * guest login popup. It reads and changes the fragment's package-visible views and fields
 * directly.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.popup.OnClickPopup;
import com.galmeto.kkcommon.popup.PopupFactory;
import com.galmeto.kkcommon.util.DebugLog;

import java.text.SimpleDateFormat;

// 列表页的界面消息统一在此处理
final class LiveRoomHandler extends Handler {
    final LiveRoomListFragment owner;

    LiveRoomHandler(LiveRoomListFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so callers that call dispatchMessage
     * directly, such as showLoadError, run this switch at once instead of queuing it.
     */
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 4: { // 自动刷新
                // Auto refresh runs only while the fragment is resumed; a paused fragment drops
                // the tick and onResume reloads if the deadline has passed.
                if (owner.resumed) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime > owner.autoRefreshTime) {
                        DebugLog.logVerbose(owner.logTag,
                                "UI_AUTO_REFRESH  => refresh");
                        owner.loadRooms();
                    } else {
                        // The deadline may have moved because ScrollListener pushes it back on
                        // scroll, so the tick is re-posted for the remaining time. Example: a
                        // scroll 100 s after a load moves the deadline to 280 s, so the 180 s tick
                        // re-posts with a 100 s delay.
                        long lastMilles = owner.autoRefreshTime - nowTime;
                        sendMessageDelayed(
                                obtainMessage(4),
                                lastMilles);
                    }
                } else {
                    DebugLog.logDebug(owner.logTag,
                            "hall is paused and wait for onresume...");
                }
                break;
            }
            case 1: { // 显示加载中
                // Hides the list behind the loading view; onMsg shows the list again once both
                // list parts arrive.
                owner.listView.setVisibility(View.GONE);
                owner.loadingProgress.setVisibility(View.VISIBLE);
                owner.loadingProgress.showLoading();
                break;
            }
            case 2: { // 结束加载
                String time = new SimpleDateFormat("HH:mm")
                        .format(System.currentTimeMillis());
                owner.getString(R.string.last_update, time);
                // Ends the pull-to-refresh animation; this code is posted after each successful
                // list-part response.
                owner.refreshLayout.finishRefresh();
                break;
            }

            case 3: { // 显示加载错误
                // arg1 carries the string resource id of the error text, as set by showLoadError.
                owner.listView.setVisibility(View.GONE);
                owner.loadingProgress.setVisibility(View.VISIBLE);
                owner.loadingProgress
                        .showError(msg.arg1);
                break;
            }

            case 5: { // 显示登录弹窗
                // The popup opens only if the user is still a guest when the delayed message
                // fires.
                if (GameSettings.getInstance().isGuest()) {
                    OnClickPopup popup = PopupFactory.createPopup(owner.hostActivity);
                    popup.setPrimaryClickListener(new LoginClickListener(owner));
                    popup.setSecondaryClickListener(new RandomRoomClickListener(owner));
                    owner.floatViewHelper.showContent(popup);
                    owner.floatViewHelper.showAtGravity(Gravity.BOTTOM);
                }

                break;
            }

            default: {
                DebugLog.logError(owner.logTag, "undefine msg type->" + msg.what);
                break;
            }
        }
    }
}
