/*
 * Extends the common room node with display data for one game room: streamer name, images, stream
 * address, audience count, gender, tag, theme and gift categories. Plain getters and setters carry
 * the values. The nested LiveType enum gives the short codes that liveType holds and that
 * LiveRoomItem tests against. RecommentRoomNode copies instances of this class field by field
 * through these getter/setter pairs, so a field added here needs both a getter and a setter to be
 * copied.
 */
package com.galmeto.meshow.game.mode;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;
import java.util.List;

public class GameRoomNode extends RoomNode {
    private static final long serialVersionUID = 6297943668160461953L;
    private int cityId;
    private String liveStream;
    private short liveType;
    private String nickName;
    private int onlineCount;
    private String portrait;
    private String poster;
    private byte roomGender;
    private String roomTag;
    private String roomTheme;
    /**
     * Starts as an empty list, but setRoomCataList can replace it with null or with a list held
     * elsewhere.
     */
    private List<GiftCategory> roomCataList = new ArrayList<>();

    /**
     * Appends to the current list. When the field was set to null, or list is null, the call does
     * nothing; it never recreates the list.
     */
    public void addRoomCataList(List<GiftCategory> list) {
        if (roomCataList != null && list != null) {
            roomCataList.addAll(list);
        }
    }

    public int getCityId() {
        return cityId;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public short getLiveType() {
        return liveType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPoster() {
        return poster;
    }

    public List<GiftCategory> getRoomCataList() {
        return roomCataList;
    }

    public byte getRoomGender() {
        return roomGender;
    }

    public String getRoomTag() {
        return roomTag;
    }

    @Override
    public String getRoomTheme() {
        return roomTheme;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setLiveStream(String liveStream) {
        this.liveStream = liveStream;
    }

    public void setLiveType(short liveType) {
        this.liveType = liveType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setRoomCataList(List<GiftCategory> roomCataList) {
        this.roomCataList = roomCataList;
    }

    public void setRoomGender(byte roomGender) {
        this.roomGender = roomGender;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    @Override
    public void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }

    /**
     * Shows only nickName and roomTheme; e.g. nickName "n1" with roomTheme "t1" gives
     * GameRoomNode:[nickName = n1 , roomTheme = t1].
     */
    @Override
    public String toString() {
        return "GameRoomNode:[nickName = " + nickName + " , roomTheme = " + roomTheme + "]";
    }

    /**
     * Codes for a room's live state: 0 for no live, 1 for PC, 2 for mobile. getValue yields the
     * short that liveType fields are compared against.
     */
    public enum LiveType {
        LIVE_TYPE_NO_LIVE((short) 0),
        LIVE_TYPE_ON_PC((short) 1),
        LIVE_TYPE_ON_MOBILE((short) 2);

        private short value;

        LiveType(short value) {
            this.value = value;
        }

        public final short getValue() {
            return value;
        }
    }
}
