/*
 * Defines a background HTTP task whose address ApiUrlBuilder.getGameRecordUrl builds from roomType
 * and pageSize; RecommendRoomListParser reads the answer. It follows the same identity rules as
 * GameRoomPageRequest. Because equals demands the exact class, the two kinds never compare equal,
 * even with matching fields.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.RecommendRoomListParser;

/**
 * 类别and房间请求
 */
public final class GameRoomTypePageRequest extends HttpTask {
    private int roomType;
    private int pageSize;

    public GameRoomTypePageRequest(int type, int pageSize, ResultCallback<RecommendRoomListParser> callback) {
        super(callback);
        this.roomType = type;
        this.pageSize = pageSize;
    }

    @Override
    public int getTaskId() {
        return 80010003;
    }

    @Override
    public JsonParser createResult() {
        return new RecommendRoomListParser();
    }

    @Override
    public String getUrl() {
        return ApiUrlBuilder.getGameRecordUrl(roomType, pageSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!super.equals(o)) {
                return false;
            }

            if (getClass() != o.getClass())
                return false;

            GameRoomTypePageRequest task = (GameRoomTypePageRequest) o;

            // Page size is checked before room type, and both must match; e.g. type 2 with page
            // size 10 differs from type 2 with page size 20.
            if (pageSize != task.pageSize) {
                return false;
            }

            if (roomType != task.roomType) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int code = super.hashCode();
        code = code * 31 + pageSize;
        // Starting from the inherited hash h, pageSize 10 and roomType 2 give (31h + 10) * 31 + 2
        // = 961h + 312.
        code = code * 31 + roomType;
        return code;
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
