/*
 * Defines an HTTP task that takes no parameters. Its address comes from GameUrls.getTokenUrl, and
 * its response goes to a new GetUserFollowedIdsParser. Unlike most sibling tasks, its callback is
 * left untyped.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.GetUserFollowedIdsParser;
import com.galmeto.meshow.game.url.GameUrls;

public final class GameCategoryRequest extends HttpTask {

    public GameCategoryRequest(ResultCallback callback) {
        super(callback);
    }

    @Override
    public int getTaskId() {
        return 10003005;
    }

    @Override
    public JsonParser createResult() {
        return new GetUserFollowedIdsParser();
    }

    @Override
    public String getUrl() {
        return GameUrls.getTokenUrl();
    }
}
