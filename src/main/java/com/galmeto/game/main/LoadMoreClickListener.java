/*
 * Click handler for a load-more control that marks the fans adapter as loading and asks it to
 * redraw.
 */
package com.galmeto.game.main;

import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class LoadMoreClickListener implements View.OnClickListener {
    final FansOrFollows.FansAdapter adapter;

    LoadMoreClickListener(FansOrFollows.FansAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.logInfo("FansOrFollows", "load more click");
        // While loading is set, further taps are logged and ignored; nothing in this listener
        // clears the flag.
        if (adapter.loading) {
            DebugLog.logError("FansOrFollows", "has add task to load more");
            return;
        }
        adapter.loading = true;
        adapter.notifyDataSetChanged();
    }
}
