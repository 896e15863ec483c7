/*
 * Defines a background HTTP task for one page of a game's ranking. The game id and page size fixed
 * at construction go into GameUrls.getPagedListUrl, and HotRankListParser reads the reply for the
 * typed callback.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.HotRankListParser;
import com.galmeto.meshow.game.url.GameUrls;

/**
 * 房间排行版请求类
 */
public final class GameRankRequest extends HttpTask {

    private int gameId;
    private int pageSize;

    public GameRankRequest(ResultCallback<HotRankListParser> callback, int gameId, int pageSize) {
        super(callback);
        this.gameId = gameId;
        this.pageSize = pageSize;
    }

    @Override
    public int getTaskId() {
        return 80010007;
    }

    @Override
    public JsonParser createResult() {
        return new HotRankListParser();
    }

    @Override
    public String getUrl() {
        // The URL is rebuilt from the stored fields on each call. Both values can only come from
        // the constructor, since the class has no setters.
        return GameUrls.getPagedListUrl(gameId, pageSize);
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
