/*
 * Holds a room's data: names, live state, counts, images, level and a list of gift categories,
 * each exposed through a get/set pair. Accessors are named "get" or "set" plus the field name with
 * its first letter in upper case. RecommentRoomNode depends on that naming to copy fields by
 * reflection. The LiveType enum defines short codes, and the liveType field stores the raw code.
 */
package com.galmeto.game.sns.mode;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.struct.BaseStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间信息
 * */
public class GameRoomNode extends BaseStruct {

	private static final long serialVersionUID = 6297943668160461953L;

	/**
	 * The codes are 0 for no live, 1 for PC and 2 for mobile. There is no lookup from a code back
	 * to the enum.
	 */
	public static enum LiveType {
		LIVE_TYPE_NO_LIVE((short) 0), LIVE_TYPE_ON_PC((short) 1), LIVE_TYPE_ON_MOBILE((short) 2);

		private short value;

		private LiveType(short value) {
			this.value = value;
		}

		public short getValue() {
			return value;
		}
	}

	/**
	 * Starts as an empty list, so addRoomCataList can append without a set call first.
	 */
	private List<GiftCategory> roomCataList = new ArrayList<GiftCategory>();

	private String nickName;
	private int onlineCount;
	/**
	 * Holds a LiveType code such as LIVE_TYPE_ON_MOBILE.getValue() == 2. The setter stores any
	 * short without checking it.
	 */
	private short liveType;
	private String liveStream;
	private String roomTheme;
	private byte roomGender;
	private String roomTag;
	private int cityId;
	private String portrait;
	private String poster;
	private int level;
	private String authType;

	public List<GiftCategory> getRoomCataList() {
		// Returns the internal list itself, so a caller's changes to it affect this node.
		return roomCataList;
	}

	public void addRoomCataList(List<GiftCategory> roomCataList) {
		// If either list is null nothing happens, e.g. after setRoomCataList(null) every later add
		// is skipped.
		if (this.roomCataList != null && roomCataList != null) {
			this.roomCataList.addAll(roomCataList);
		}
	}

	public void setRoomCataList(List<GiftCategory> roomCataList) {
		// Stores the caller's list reference, so later adds also change the caller's list.
		this.roomCataList = roomCataList;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public short getLiveType() {
		return liveType;
	}

	public void setLiveType(short liveType) {
		this.liveType = liveType;
	}

	public String getLiveStream() {
		return liveStream;
	}

	public void setLiveStream(String liveStream) {
		this.liveStream = liveStream;
	}

	public String getRoomTheme() {
		return roomTheme;
	}

	public void setRoomTheme(String roomTheme) {
		this.roomTheme = roomTheme;
	}

	public byte getRoomGender() {
		return roomGender;
	}

	public void setRoomGender(byte roomGender) {
		this.roomGender = roomGender;
	}

	public String getRoomTag() {
		return roomTag;
	}

	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAuthType() {
		return this.authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints only the nickname and theme, e.g. "GameRoomNode:[nickName = A , roomTheme = B]".
		// A null field prints as "null".
		sb.append("GameRoomNode:[").append("nickName = ").append(nickName).append(" , ").append("roomTheme = ").append(roomTheme).append("]");
		return sb.toString();

	}
}
