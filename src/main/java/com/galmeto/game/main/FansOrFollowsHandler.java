/*
 * Drives the fans-or-follows screen's list, progress bar and empty-state views from messages, with
 * one screen state per msg.what: loading plus a first-page request, load error with a tappable
 * retry, empty result, or the list shown. Requests are built by HttpManager for the static userId
 * and handed to the static roomConnector, and the static functionTag decides which request is
 * made. Any other what value is ignored.
 */
package com.galmeto.game.main;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;

final class FansOrFollowsHandler extends Handler {
    final FansOrFollows follows;

    FansOrFollowsHandler(FansOrFollows follows) {
        this.follows = follows;
    }

    /**
     * Overriding dispatchMessage instead of handleMessage means every message is handled here
     * directly, so a Runnable posted to this handler is never run.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Visibility 8 is View.GONE and 0 is View.VISIBLE; the empty view doubles as the
                // loading label while the list is hidden.
                follows.listView.setVisibility(8);
                follows.progressBar.setVisibility(0);
                follows.emptyView.setVisibility(0);
                follows.emptyView.setText(ResourceIds.StringRes.loading);
                // Only two functionTag values issue a request, each for page 1; for any other
                // value, or when HttpManager returns no task, the loading state stays with nothing
                // in flight.
                if (FansOrFollows.functionTag == 10003004) {
                    ServerTask task = HttpManager.getInstance().enqueueMyFans(FansOrFollows.userId, 1);
                    if (task != null) {
                        FansOrFollows.roomConnector.enqueue(task);
                        return;
                    }
                    return;
                } else if (FansOrFollows.functionTag == 10003003) {
                    ServerTask task = HttpManager.getInstance().enqueueFollow(FansOrFollows.userId, 1, false);
                    if (task != null) {
                        FansOrFollows.roomConnector.enqueue(task);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 2:
                follows.listView.setVisibility(8);
                follows.progressBar.setVisibility(8);
                follows.emptyView.setVisibility(0);
                String promt = follows.getString(ResourceIds.StringRes.clickToRetry);
                // arg1 carries a string resource id for the error text, and the retry prompt is
                // appended; the span from adjustIndexForLocale(length) to the end becomes the
                // clickable part.
                SpannableString str = new SpannableString(follows.getString(msg.arg1) + promt);
                str.setSpan(new RetrySpan(this), CommonUtil.adjustIndexForLocale(str.length()), str.length(), 33);
                follows.emptyView.setText(str);
                // LinkMovementMethod is what lets a TextView pass taps to a ClickableSpan; without
                // it the retry text would not react.
                follows.emptyView.setMovementMethod(LinkMovementMethod.getInstance());
                return;
            case 3:
                follows.listView.setVisibility(8);
                follows.progressBar.setVisibility(8);
                follows.emptyView.setVisibility(0);
                // Here arg1 is a string resource id shown as the empty message, alongside the
                // empty image.
                follows.emptyView.setText(msg.arg1);
                follows.emptyImage.setVisibility(0);
                return;
            case 4:
                follows.listView.setVisibility(0);
                follows.progressBar.setVisibility(8);
                follows.emptyView.setVisibility(8);
                // The empty image is hidden again because the empty-result state may have shown
                // it.
                follows.emptyImage.setVisibility(8);
                return;
            default:
                return;
        }
    }
}
