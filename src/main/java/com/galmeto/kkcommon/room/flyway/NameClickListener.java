/*
 * Callback for a tapped nickname, given the name, user id, live-room flag and member.
 */
package com.galmeto.kkcommon.room.flyway;

import com.galmeto.kkcommon.model.RoomMember;

public interface NameClickListener {
    /**
     * 昵称点击回调
     */
    void onNameClick(String name, long userId, boolean isOnLiveRoom, RoomMember member);
}
