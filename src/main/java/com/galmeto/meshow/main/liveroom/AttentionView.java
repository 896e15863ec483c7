/*
 * Header page that shows the followed room list and drives its reloads through AttentionHandler
 * messages. The list first loads 100 ms after construction and reloads again on refresh(). When
 * the page stays hidden for the full refresh delay, it is marked stale, and onShow() then reloads
 * it.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.TagChecker;
import com.galmeto.meshow.main.find.MainFollowedListView;

public class AttentionView extends BaseHeaderView implements TagChecker {

    final String tag = AttentionView.class.getSimpleName();
    MainFollowedListView followedList;
    boolean needRefresh;
    /**
     * 300000 ms, so the page must stay hidden for five minutes before it is marked stale.
     */
    private final int refreshDelay = 300000;

    private Handler handler = new AttentionHandler(this);

    public AttentionView(Context context) {
        super(context);
        View followView = LayoutInflater.from(getContext())
                .inflate(R.layout.kk_layout_attention_list, null, false);
        addView(followView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        followedList = new MainFollowedListView((PullToRefresh) followView
                .findViewById(R.id.pullToRefresh), getContext());

        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public final void refresh() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public final boolean canRecycleBitmap(String userId) {
        // With no list, every bitmap counts as recyclable.
        return followedList != null ? followedList.canRecycleBitmap(userId) : true;
    }

    @Override
    public final void onShow() {
        // Cancels a pending stale mark, so showing the page again within the delay keeps the data.
        // If the timer already fired, needRefresh stays set and the reload below runs.
        handler.removeMessages(8);

        if (needRefresh) {
            needRefresh = false;
            DebugLog.logInfo(tag, "==>go UI_REFRESH");
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public final void onHide() {
        // A later onShow() removes this message, so only an uninterrupted hide of the full delay
        // sets needRefresh.
        handler.sendEmptyMessageDelayed(8, (long) refreshDelay);
    }

    @Override
    public final void release() {
        if (followedList != null) {
            MainFollowedListView.reset();
        }
    }
}
