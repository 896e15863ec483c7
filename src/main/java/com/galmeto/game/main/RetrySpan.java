/*
 * Clickable tail of the load-error text. Tapping it puts the screen back into its loading state
 * and requests the fans or follows list again through HttpManager and roomConnector.
 */
package com.galmeto.game.main;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;

final class RetrySpan extends ClickableSpan {
    final FansOrFollowsHandler handler;

    RetrySpan(FansOrFollowsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View widget) {
        DebugLog.logInfo("FansOrFollows", "txt onClick and retry");
        handler.follows.listView.setVisibility(8);
        handler.follows.progressBar.setVisibility(0);
        handler.follows.emptyView.setVisibility(0);
        handler.follows.emptyView.setText(ResourceIds.StringRes.loading);
        // Unlike the handler's first load, which always asks for page 1, a retry asks for the
        // adapter's page index plus one, so after page 2 it requests page 3; a null task or any
        // other functionTag leaves the loading state with no request.
        if (FansOrFollows.functionTag == 10003004) {
            ServerTask task = HttpManager.getInstance().enqueueMyFans(FansOrFollows.userId, handler.follows.adapter.getPageIndex() + 1);
            if (task != null) {
                FansOrFollows.roomConnector.enqueue(task);
            }
        } else if (FansOrFollows.functionTag == 10003003) {
            ServerTask task = HttpManager.getInstance().enqueueFollow(FansOrFollows.userId, handler.follows.adapter.getPageIndex() + 1, false);
            if (task != null) {
                FansOrFollows.roomConnector.enqueue(task);
            }
        }
    }
}
