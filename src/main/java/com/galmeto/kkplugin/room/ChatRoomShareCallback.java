/*
 * Retry and failure callback for the countdown notification. Each retry rewrites the title and
 * content from the attempt number, and failure tears the room down.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.util.notify.DelayedNotifier;
import com.galmeto.kkplugin.util.notify.NotificationInfo;

final class ChatRoomShareCallback implements DelayedNotifier.RetryCallback {
    final ChatRoomPromptCallback parent;

    ChatRoomShareCallback(ChatRoomPromptCallback parent) {
        this.parent = parent;
    }

    @Override
    public final NotificationInfo onRetry(int attempt, NotificationInfo info) {
        // Example: attempt 7 puts the countdown format filled with 7 into both title and content.
        // The same info object is changed and returned.
        info.title = String.format(parent.room.getString(StringIds.countdown_format), attempt);
        info.content = info.title;
        // The last remaining tick gets its own message
        if (attempt == 1) {
            info.title = parent.room.getString(StringIds.countdown_last);
            info.content = info.title;
        }
        return info;
    }

    @Override
    public final void onFail() {
        // Notifications are cancelled and the finish-from-notification flag is set before
        // finish(), so that state is already recorded when the room closes.
        parent.room.notifier.cancelAll();
        CommonSetting.getInstance().setLiveFinishFromNtf(true);
        parent.room.finish();
    }
}
