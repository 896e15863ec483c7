/*
 * Defines a background HTTP task that fetches GameUrls.getRecommendUrl and parses the reply with
 * LastLiveRoomListParser for the typed callback. The gameId given to the constructor is kept in a
 * field for the task's lifetime.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.LastLiveRoomListParser;
import com.galmeto.meshow.game.url.GameUrls;

public final class GameConfigRequest extends HttpTask {

    private int gameId;

    public GameConfigRequest(ResultCallback<LastLiveRoomListParser> callback, int gameId) {
        super(callback);
        this.gameId = gameId;
    }

    @Override
    public int getTaskId() {
        return 80010008;
    }

    @Override
    public JsonParser createResult() {
        // A new parser is made on each call, so separate runs never share parser state.
        return new LastLiveRoomListParser();
    }

    @Override
    public String getUrl() {
        int gameId = this.gameId;
        return GameUrls.getRecommendUrl();
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
