/*
 * Task 20031006 passes six values to ApiUrlBuilder.getGiftSendUrl: user id, type, room id, level,
 * timestamp and flags. It parses the reply with a SendRedPacketParser and marks itself as
 * background. equals and hashCode cover exactly these six fields on top of HttpTask's own, so
 * equal instances keep equal hash codes.
 */
package com.galmeto.kkcommon.net.request;

import com.galmeto.kkcommon.request.ApiUrlBuilder;
import com.galmeto.kkcommon.request.HttpTask;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.SendRedPacketParser;

public final class MultiFieldRequest extends HttpTask {


    /**
     * The parameters type and rank are stored as type and flags. getUrl passes them in the order
     * userId, type, roomId, level, timestamp, flags.
     */
    public MultiFieldRequest(Long userId, int type, long roomId, int level, long time, int rank , ResultCallback<SendRedPacketParser> callback){
        super(callback);
        this.userId = userId;
        this.type = type;
        this.roomId = roomId;
        this.level = level;
        this.timestamp = time;
        this.flags = rank;
    }

    @Override
    public final int getTaskId() {
        return 20031006;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }

    @Override
    public final JsonParser createResult() {
        return new SendRedPacketParser();
    }

    @Override
    public final String getUrl() {
        return ApiUrlBuilder.getGiftSendUrl(userId, type, roomId, level, timestamp, flags);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;

        MultiFieldRequest that = (MultiFieldRequest) o;

        if (level != that.level) return false;
        if (timestamp != that.timestamp) return false;
        if (roomId != that.roomId) return false;
        // userId is the only nullable field and is compared null-safely; every other field is
        // primitive and compared with !=.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (type != that.type) return false;
        return flags == that.flags;

    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // Each step multiplies the running value by 31 before adding the next field, so field
        // order changes the result. The long fields are folded to int by XORing their high 32 bits
        // into their low 32.
        result = 31 * result + level;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + flags;
        return result;
    }



    private long roomId;
    private Long userId;
    /**
     * Unlike the other fields, type has package access and is not final, so code in this package
     * can change it after construction.
     */
    int type;
    private int level;
    private long timestamp;
    private int flags;

}
