package com.galmeto.kkplugin.stats;

import com.galmeto.kkplugin.http.HttpManager;
import com.galmeto.statistics.IdleChecker;

/**
 * Reports idle while the plugin's task queue is empty.
 */
public final class PluginStatusChecker implements IdleChecker {

    @Override
    public final boolean isIdle() {
        // A size of zero or less counts as idle; one queued task means busy.
        return HttpManager.getInstance().getTaskQueue().size() <= 0;
    }
}
