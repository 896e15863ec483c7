package com.galmeto.meshow.room.socket.parser;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * An inspector's action on a user (10010223, 10010224): who acted (s...), on whom (d...), its
 * text and, for a mute, the interval. A member is built only with its id and nickname.
 */
public final class UserChatParser extends BaseParser {

    private RoomMember sender;
    private RoomMember receiver;
    private String text;
    private int interval;

    public UserChatParser(JSONObject json) {
        super(json);
    }

    public final void parse() {
        sender = member(getInt("sUserId"), getString("sNickname"));
        receiver = member(getInt("dUserId"), getString("dNickname"));
        text = getString("content");
        interval = getInt("interval");
    }

    private static RoomMember member(long userId, String nickname) {
        return userId != -1 && nickname != null ? new RoomMember(userId, nickname) : null;
    }

    public final RoomMember getSender() {
        return sender;
    }

    public final RoomMember getReceiver() {
        return receiver;
    }

    public final String getText() {
        return text;
    }

    public final int getInterval() {
        return interval;
    }
}
