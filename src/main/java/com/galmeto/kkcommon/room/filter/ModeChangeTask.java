/*
 * Request object submitted when a 10010312 message names the current user. Its result is a
 * PlaceholderParser with code 4, under task id -65534, which ModeResetTask and ScreenTypeTask
 * share.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.net.request.BaseRequest;

final class ModeChangeTask extends BaseRequest {
    final RoomModeFilter filter;

    ModeChangeTask(RoomModeFilter roomModeFilter) {
        super();
        this.filter = roomModeFilter;
    }

    @Override
    public final int getTaskId() {
        return -65534;
    }

    @Override
    public final PlaceholderParser createResult() {
        PlaceholderParser placeholderParser = new PlaceholderParser();
        placeholderParser.setCode(4);
        return placeholderParser;
    }
}
