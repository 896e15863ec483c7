/*
 * Request object carrying a room mode, screen type and live time from a 10010250 message. Its
 * result is a PlaceholderParser with the mode as code, a flag that is true only when the screen
 * type is 1, and the live time as timestamp, under task id -65534.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.net.request.BaseRequest;

final class ScreenTypeTask extends BaseRequest {
    final RoomModeFilter filter;
    final int mode;
    final int screenType;
    final long liveTime;

    ScreenTypeTask(RoomModeFilter filter, int mode, int screenType, long liveTime) {
        super();
        this.filter = filter;
        this.mode = mode;
        this.screenType = screenType;
        this.liveTime = liveTime;
    }

    @Override
    public final int getTaskId() {
        return -65534;
    }

    @Override
    public final PlaceholderParser createResult() {
        PlaceholderParser placeholderParser = new PlaceholderParser();
        placeholderParser.setCode(this.mode);
        placeholderParser.setFlag(this.screenType == 1);
        placeholderParser.setTimestamp(this.liveTime);
        return placeholderParser;
    }
}
