/*
 * Defines a background HTTP task that fetches rooms for a list of game ids through
 * ApiUrlBuilder.getRoomListUrl and parses them with RoomListParser. equals and hashCode add the id
 * list to HttpTask's own identity, so two tasks that HttpTask already treats as equal, and that
 * hold equal id lists, compare equal.
 */
package com.galmeto.meshow.game.request;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.RoomListParser;

import java.util.List;

/**
 * 房间请求
 */
public final class GameRoomIdsRequest extends HttpTask {
    /**
     * Stored by reference, so changing the caller's list later changes this task's URL, equality
     * and hash.
     */
    private List<Long> gameIds;

    public GameRoomIdsRequest(List<Long> gameIds, ResultCallback<RoomListParser> callback) {
        super(callback);
        this.gameIds = gameIds;
    }

    @Override
    public int getTaskId() {
        return 80010002;
    }

    @Override
    public JsonParser createResult() {
        return new RoomListParser();
    }

    @Override
    public String getUrl() {
        return ApiUrlBuilder.getRoomListUrl(gameIds);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!super.equals(o)) {
                return false;
            }

            if (getClass() != o.getClass())
                return false;

            GameRoomIdsRequest task = (GameRoomIdsRequest) o;

            // Lists match when both are null or equal element by element in order, so [1, 2] and
            // [2, 1] differ.
            if (gameIds != null && !gameIds.equals(task.gameIds)) {
                return false;
            }

            if (gameIds == null && task.gameIds != null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int code = super.hashCode();
        // A null list adds 0, so a super hash h with a null list yields 31h.
        code = code * 31 + (gameIds == null ? 0 : gameIds.hashCode());
        return code;
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
