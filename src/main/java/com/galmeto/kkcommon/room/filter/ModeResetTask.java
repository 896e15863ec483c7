/*
 * Request object submitted when a 10010313 message names the current user. Its result is a
 * PlaceholderParser with code 6, under the same task id -65534 as ModeChangeTask and
 * ScreenTypeTask.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.net.request.BaseRequest;

final class ModeResetTask extends BaseRequest {
    final RoomModeFilter filter;

    ModeResetTask(RoomModeFilter roomModeFilter) {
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
        placeholderParser.setCode(6);
        return placeholderParser;
    }
}
