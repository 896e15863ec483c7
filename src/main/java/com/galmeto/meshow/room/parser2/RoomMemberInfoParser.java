/*
 * Fills one RoomMember, created with the parser, from the user id, nickname, rich level, state and
 * sort index in the JSON. Each parse call overwrites that same instance, which getMember returns.
 */
package com.galmeto.meshow.room.parser2;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * parser that prase room member information
 *
 */
public final class RoomMemberInfoParser extends BaseParser {

    private RoomMember member = new RoomMember();
    private final String userIdKey = "userId";
    private final String nicknameKey = "nickname";
    private final String richLevelKey = "richLevel";
    private final String stateKey = "state";
    private final String sortIndexKey = "sortIndex";

    public RoomMemberInfoParser(JSONObject json) {
        super(json);
    }

    public final void parse() {
        member.setUserId(getLong(userIdKey));
        member.setNickname(getString(nicknameKey));
        member.setRichLevel(getInt(richLevelKey));
        // state and sortIndex are public fields written directly, with no setter.
        member.state = getInt(stateKey);
        member.sortIndex = getInt(sortIndexKey);
    }
    
    public final RoomMember getMember() {
        return member;
    }

}
