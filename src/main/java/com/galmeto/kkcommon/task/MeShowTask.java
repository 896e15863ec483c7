/*
 * HTTP task that NetTasks.requestMeShowUrl queues on TaskManager. It reports id 10001015, parses
 * the reply with a TagCodeParser that NicknameCallback then casts back, and builds its URL on
 * demand from the nickname stored at construction.
 */
package com.galmeto.kkcommon.task;

import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.TagCodeParser;

final class MeShowTask extends HttpTask {

    final String nickname;

    MeShowTask(final ResultCallback callback, final String nickname) {
        super(callback);
        this.nickname = nickname;
    }

    @Override
    public final int getTaskId() {
        // Same number that buildMeShowUrl writes as FuncTag in the request JSON.
        return 10001015;
    }

    @Override
    public final JsonParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public final String getUrl() {
        return NetTasks.buildMeShowUrl(nickname);
    }
}
