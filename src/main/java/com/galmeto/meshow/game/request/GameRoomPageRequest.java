/*
 * Defines a background HTTP task for a page of rooms of one type. ApiUrlBuilder.getGameListUrl
 * builds the address from roomType and pageSize, and RoomListWithExpireParser reads the reply. Its
 * identity combines the inherited equality with both fields, so a repeat of a matching request
 * compares equal.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.RoomListWithExpireParser;

public final class GameRoomPageRequest extends HttpTask {
    private int roomType;
    private int pageSize;

    public GameRoomPageRequest(int type, int pageSize, ResultCallback<RoomListWithExpireParser> callback) {
        super(callback);
        this.roomType = type;
        this.pageSize = pageSize;
    }

    @Override
    public int getTaskId() {
        return 80010001;
    }

    @Override
    public JsonParser createResult() {
        return new RoomListWithExpireParser();
    }

    @Override
    public String getUrl() {
        return ApiUrlBuilder.getGameListUrl(roomType, pageSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            // The inherited check runs first, so the fields are compared only for tasks HttpTask
            // already matches.
            if (!super.equals(o)) {
                return false;
            }

            if (getClass() != o.getClass())
                return false;

            GameRoomPageRequest task = (GameRoomPageRequest) o;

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
        // Mixes both fields into the inherited hash in the order equals checks them, wrapping on
        // int overflow. E.g. super hash h, pageSize 20 and roomType 3 give (31h + 20) * 31 + 3 =
        // 961h + 623.
        code = code * 31 + pageSize;
        code = code * 31 + roomType;
        return code;
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
