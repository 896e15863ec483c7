/*
 * Applies load results and state changes to the group notification screen on the handler's thread.
 * Message 1 shows the loading state, 2 ends a refresh and hands the fetched page to the adapter, 3
 * inserts or replaces a single message, and 4 with arg1 7 shows the empty view. It reads and
 * writes the activity's fields directly, so the views, adapter and message list must be set before
 * any message arrives.
 */
package com.galmeto.meshow.news;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.MessageInfo;

import java.text.SimpleDateFormat;

final class NewsGroupHandler extends Handler {
    final NewsGroupNotify activity;

    NewsGroupHandler(NewsGroupNotify act) {
        this.activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // show the loading state
            case 1:
                activity.progressBar.show();
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.GONE);
                break;
            // refresh finished, show the loaded messages
            case 2:
                final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                long now = System.currentTimeMillis();
                String state = format.format(now);
                activity.getString(R.string.last_update, state);
                activity.pullToRefresh.finishRefresh();
                activity.progressBar.hide();
                // An empty result ends paging; the empty view shows only when the adapter has no
                // rows, so rows already loaded stay visible.
                if (activity.messages == null || activity.messages.size() == 0) {
                    activity.adapter.setNoMoreData(true);
                    if (activity.adapter.getCount() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Fewer than 20 rows, the page size the adapter asks for, marks the last page;
                // this is set before appendNews, which uses it to decide the footer row, so 12
                // rows give count 12.
                if (activity.messages.size() < 20) {
                    activity.adapter.setNoMoreData(true);
                }
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                activity.adapter.appendNews(activity.messages);

                // Only a non-empty page reaches this call; an empty result returns above without
                // marking anything read.
                activity.messageDatabase.markRead(
                        GameSettings.getInstance().getStartTime(),
                        13,
                        0L, true);
                break;
            // a newer message arrived
            case 3:
                activity.progressBar.hide();
                // msg.obj must be an Object array whose first element is the MessageInfo.
                Object[] objs = (Object[]) msg.obj;
                MessageInfo m = (MessageInfo) objs[0];
                activity.adapter.addOrReplaceNews(m);
                activity.emptyView.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (msg.arg1 == 8) {

                } else {
                    if (msg.arg1 == 7) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                        return;
                    }
                }
                break;
        }
    }
}
