/*
 * Defines an HTTP task for one page of a room's category data. roomId, gameType and pageSize go
 * into ApiUrls.getCategoryPageUrl, and CateTagParser reads the reply. Its isBackground returns
 * false, unlike the tasks here that override it to return true.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.game.room.http.ApiUrls;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.CateTagParser;

/**
 * 房间请求
 */
public final class RoomInfoRequest extends HttpTask {
    private long roomId;
    private int gameType;
    private int pageSize;

    public RoomInfoRequest(long roomId, int gameType, int pageSize, ResultCallback<CateTagParser> callback) {
        super(callback);
        this.roomId = roomId;
        this.gameType = gameType;
        this.pageSize = pageSize;
    }

    @Override
    public int getTaskId() {
        // A fixed task id, distinct from the ids returned by the other tasks in this package.
        return 20010302;
    }

    @Override
    public JsonParser createResult() {
        return new CateTagParser();
    }

    @Override
    public String getUrl() {
        return ApiUrls.getCategoryPageUrl(roomId, gameType, pageSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!super.equals(o)) {
                return false;
            }

            if (getClass() != o.getClass())
                return false;

            RoomInfoRequest task = (RoomInfoRequest) o;

            if (pageSize != task.pageSize) {
                return false;
            }

            // The long room id is compared whole, so ids that differ only in their upper 32 bits
            // stay distinct here, even though they can hash alike.
            if (roomId != task.roomId) {
                return false;
            }

            if (gameType != task.gameType) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int code = super.hashCode();
        code = code * 31 + pageSize;
        // Folds the 64-bit room id into an int the same way RoomItem does; e.g. roomId 5 adds 5,
        // while roomId 4294967296 adds 1. All three fields are mixed in the order equals checks
        // them, with multiplier 31.
        code = code * 31 + (int) (roomId ^ (roomId >>> 32));
        code = code * 31 + gameType;
        return code;
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
