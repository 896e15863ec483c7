/*
 * When the room's delayed notifier completes, starts a new retryAfterDelay run with arguments 10
 * and 1000. Its notification has the countdown format filled with 10 as its first and third texts,
 * and ChatRoomShareCallback updates it on each retry and handles failure.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.util.notify.DelayedNotifier;
import com.galmeto.kkplugin.util.notify.NotificationInfo;

final class ChatRoomPromptCallback implements DelayedNotifier.CompletionListener {
    final ChatRoom room;

    ChatRoomPromptCallback(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onComplete() {
        room.notifier.retryAfterDelay(10, 1000,
                new NotificationInfo(
                        String.format(room.getString(StringIds.countdown_format), 10),
                        room.getString(StringIds.notification_text),
                        String.format(room.getString(StringIds.countdown_format), 10)),
                new ChatRoomShareCallback(this));
    }
}
