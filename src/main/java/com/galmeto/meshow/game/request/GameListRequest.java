/*
 * Defines a background HTTP task with no parameters. It requests GameUrls.getEntranceUrl and
 * parses the response with FollowedRoomListParser before the result reaches the callback.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.FollowedRoomListParser;
import com.galmeto.meshow.game.url.GameUrls;

/**
 * 房间列表数据请求类
 */
public final class GameListRequest extends HttpTask {

    public GameListRequest(ResultCallback callback) {
        super(callback);
    }

    @Override
    public int getTaskId() {
        return 80010006;
    }

    @Override
    public JsonParser createResult() {
        // A new parser is returned on each call, so one run's parsed data cannot leak into the
        // next.
        return new FollowedRoomListParser();
    }

    @Override
    public String getUrl() {
        return GameUrls.getEntranceUrl();
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
