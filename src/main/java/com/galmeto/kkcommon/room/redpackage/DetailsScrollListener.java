/*
 * Sends a header-style change to the details screen's static handler whenever list scrolling
 * changes state, chosen by whether the first row is still at the top. Each message uses what code
 * 1 and carries a resource id in arg1: a drawable while row 0 is the first visible row, a colour
 * otherwise. Only scroll-state changes are handled, since onScroll does nothing.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Message;
import android.widget.AbsListView;

import com.galmeto.kkcommon.ResourceIds;

final class DetailsScrollListener implements AbsListView.OnScrollListener {

    final RedPacketDetailsActivity activity;

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {

    }

    /**
     * The check runs only when the scroll state changes, such as a fling ending, not on every
     * scrolled pixel. The static handler may be null, in which case nothing is sent.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Position 0 means the list's first row is still at least partly on screen.
        if (activity.listView.getFirstVisiblePosition() == 0) {
            if (RedPacketDetailsActivity.handler != null) {
                Message msg = RedPacketDetailsActivity.handler.obtainMessage(1);
                msg.arg1 = ResourceIds.DrawableIds.detailsListTop;
                RedPacketDetailsActivity.handler.sendMessage(msg);
            }
        } else if (RedPacketDetailsActivity.handler != null) {
            Message msg = RedPacketDetailsActivity.handler.obtainMessage(1);
            msg.arg1 = ResourceIds.ColorIds.detailsListScrolled;
            RedPacketDetailsActivity.handler.sendMessage(msg);
        }
    }

    DetailsScrollListener(RedPacketDetailsActivity redPacketDetailsActivity) {
        activity = redPacketDetailsActivity;
    }
}
