/*
 * Hosts a pull-to-refresh room list whose rows come from any RoomAdapterBase, and ties loading to
 * visibility: the constructor only marks a load as pending, and onShow performs it. A full load
 * checks connectivity, hides the list behind a loading view and asks the adapter to refresh;
 * otherwise onShow only sends message 4 to the handler. onHide schedules message 8 after five
 * minutes, and the next onShow cancels it. The adapter is given this fragment's handler, so the
 * page callbacks report back through it. After release the list, adapter and handler fields are
 * null.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.image.TagChecker;

/**
 * Room list with pull-to-refresh and a loading view.
 */
public class FlexibleLiveRoomFragment extends BaseHeaderView
        implements MessageDispatcher.AppMessageListener, TagChecker {

    final String tag = FlexibleLiveRoomFragment.class.getSimpleName();

    PullToRefresh refreshLayout;

    ListView listView;

    RoomAdapterBase adapter;

    private View rootView;

    View loadingView;

    BangAnimProgress loadingProgress;

    /**
     * Set when a load is owed; onShow consumes it once and clears it before loading.
     */
    boolean pendingLoad;

    Handler handler;

    PullToRefresh.OnRefreshListener refreshListener;

    private View.OnClickListener adapterItemClick;

    View.OnClickListener clickListener;

    /**
     * Chooses what onShow does with a pending load: true runs loadLiveRooms, false only sends
     * message 4. It starts true, so the first show performs a full load.
     */
    boolean needsFullLoad;

    /**
     * 300000 ms is five minutes, the same delay onHide uses when it schedules message 8.
     */
    private final int idleRefreshDelay = 300000;
    /**
     * Set true by onShow and false by onHide.
     */
    boolean visible;
    /**
     * Guards detaching listView and adapter in release.
     */
    private final Object lock = new Object();

    public FlexibleLiveRoomFragment(Context context, RoomAdapterBase roomAdapterBase) {
        super(context);
        this.visible = true;
        this.needsFullLoad = true;
        // Handler and listeners are created before the adapter is wired, so setItemClickListener
        // and setHandler below receive non-null values.
        this.handler = new RefreshHandler(this);
        this.refreshListener = new PullDownListener(this);
        this.adapterItemClick = new RoomClickListener(this);
        this.clickListener = new RefreshClickListener(this);
        this.adapter = roomAdapterBase;
        // Inflated with a null parent, so the root's layout params come from the addView call
        // below.
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.kk_live_room, null);
        // Refresh container
        this.refreshLayout = (PullToRefresh) this.rootView.findViewById(R.id.refresh_root);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        // Room list
        this.listView = (ListView) this.rootView.findViewById(android.R.id.list);
        this.listView.setFocusable(false);
        // The list starts hidden; loadLiveRooms hides it again while the loading view shows.
        this.listView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops touches from being split across two rows at once; the API exists only from
            // Honeycomb, hence the version check.
            this.listView.setMotionEventSplittingEnabled(false);
        }
        // Adapter setup
        this.adapter.bindListView(this.listView);
        this.adapter.setItemClickListener(this.adapterItemClick);
        this.adapter.setHandler(this.handler);
        this.listView.setAdapter(this.adapter);
        // Loading view
        this.loadingView = this.rootView.findViewById(R.id.loading_view);
        this.loadingProgress = (BangAnimProgress) this.loadingView.findViewById(R.id.loading_progress);
        addView(this.rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Defers the first load to onShow instead of starting it here.
        this.pendingLoad = true;
    }

    /**
     * Runs message 3 synchronously on the calling thread with the string resource in arg1;
     * dispatchMessage bypasses the queue, unlike sendToTarget in loadLiveRooms.
     */
    final void showLoadError(int messageResId) {
        Message message = this.handler.obtainMessage(3);
        message.what = 3;
        message.arg1 = messageResId;
        this.handler.dispatchMessage(message);
    }

    @Override
    public final void refresh() {
        // The adapter is null only after release, and the call then does nothing; otherwise it
        // reloads and jumps back to the first row.
        if (this.adapter != null) {
            this.adapter.refresh();
            this.listView.setSelection(0);
        }
    }

    /**
     * Returns true only if no visible ListView item still references the given bitmap path.
     * Prevents recycling images that are currently on screen.
     */
    @Override
    public final boolean canRecycleBitmap(String imagePath) {
        // A null path or a released list has nothing on screen to protect, so recycling is
        // allowed.
        if (imagePath == null || this.listView == null) {
            return true;
        }
        int childCount = this.listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.listView.getChildAt(i);
            ImageView poster = (ImageView) childView.findViewById(R.id.main_poster);
            // Rows that lack a main_poster view are skipped.
            if (poster == null) {
                continue;
            }
            // Matching relies on the poster tag holding the file path as a String; any other tag
            // type throws ClassCastException here.
            String filePath = (String) poster.getTag();
            if (filePath != null && filePath.equals(imagePath)) {
                DebugLog.logDebug(this.tag, "willRecycleBitmap,filePath = " + imagePath);
                return false;
            }
        }
        return true;
    }

    /** Starts loading rooms with a progress indicator. */
    public final void loadLiveRooms() {
        // Connection type 0 is reported as no network through showLoadError, and neither the list
        // nor the adapter is touched.
        if (CommonUtil.getConnectionType(getContext()) == 0) {
            showLoadError(R.string.kk_error_no_network);
            return;
        }
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        DebugLog.logInfo(this.tag, "Flexible getLiveRoom");
        // Message 1 carries the getting_rooms string id in arg1 and is queued, not dispatched
        // directly.
        this.handler.obtainMessage(1, R.string.getting_rooms, 0).sendToTarget();
        DebugLog.logInfo(this.tag, "==>go mAdapter " + this.adapter);
        if (this.adapter != null) {
            this.adapter.refresh();
        }
    }

    /** Marks the list for loading on the next onShow: a full load, or only message 4. */
    final void loadRooms(boolean full) {
        // Nothing loads until onShow runs; calling this twice before then keeps only the last
        // flag.
        this.pendingLoad = true;
        this.needsFullLoad = full;
    }

    /**
     * Changes only the kind of load; unlike loadRooms, it does not make a load pending.
     */
    final void updateLoadState(boolean needsFullLoad) {
        this.needsFullLoad = needsFullLoad;
    }

    @Override
    public final void onShow() {
        DebugLog.logInfo(this.tag, "==>onResume");
        this.visible = true;
        // Cancels the message 8 that onHide scheduled, so it fires only after five minutes spent
        // continuously paused.
        this.handler.removeMessages(8);
        if (this.pendingLoad) {
            // Cleared before loading, so a repeated onShow does not load again.
            this.pendingLoad = false;
            if (this.needsFullLoad) {
                DebugLog.logInfo(this.tag, "==>go getLiveRoom");
                loadLiveRooms();
            } else {
                DebugLog.logInfo(this.tag, "==>go UI_REFRESH");
                if (this.handler != null) {
                    this.handler.sendEmptyMessage(4);
                }
            }
        }
        // The adapter gets onShow on every show, whether or not a load was pending.
        if (this.adapter != null) {
            this.adapter.onShow();
        }
    }

    @Override
    public final void onHide() {
        DebugLog.logInfo(this.tag, "==>onPause");
        this.visible = false;
        // Each onHide queues another message 8; removeMessages in onShow clears all of them at
        // once.
        this.handler.sendEmptyMessageDelayed(8, idleRefreshDelay);
        if (this.adapter != null) {
            this.adapter.onHide();
        }
    }

    @Override
    public final void release() {
        DebugLog.logDebug(this.tag, "FlexibleLiveRoomFragment onDestroy");
        // Only the list and adapter detach runs under the lock; loadingView and the handler are
        // cleared outside it.
        synchronized (this.lock) {
            if (this.listView != null) {
                // Detaching first stops the list from calling getView on an adapter that is about
                // to be released.
                this.listView.setAdapter(null);
            }
            this.listView = null;
            if (this.adapter != null) {
                this.adapter.release();
            }
            this.adapter = null;
        }
        this.loadingView = null;
        this.loadingProgress = null;
        if (this.handler != null) {
            // Passing null drops every pending message and callback, including a delayed message
            // 8, so none of them runs after release.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public void onMsg(AppMessage message) {
        DebugLog.logVerbose(this.tag, "onMsg->" + message.getMessageType());
        message.getResultCode();
        message.getMessageType();
    }
}
