/*
 * Serializable, cloneable record for one room entry in a listing. It holds the room's ids, name,
 * theme and thumbnails, the user's nickname, levels, sex, avatars and signature, viewer counts,
 * live start and end times, and the luck id fields. Each field is a plain getter and setter pair
 * with no checks. Identity rests on userId alone: equals and hashCode ignore every other field, so
 * two nodes for the same user but different rooms count as one in a HashSet or a contains check.
 */
package com.galmeto.kkcommon.model;

import java.io.Serializable;

public class RoomNode implements Serializable, Cloneable {
	/**
	 * Fixed so that a serialized node still loads after compatible changes to the class, instead
	 * of failing on a mismatch of the computed id.
	 */
	private static final long serialVersionUID = 6821590138907028070L;

	private int roomSource;
	/** 登录类型 */
	private int loginType;
	/** 播放状态 */
	private int playState;
	/**
	 * Kept as an int, as isWeekStar is, so callers compare it against numbers rather than true and
	 * false.
	 */
	private int isNewBeauty;
	/** 是否周星 */
	private int isWeekStar;
	/** 个人签名 */
	private String signature;
	/** 房间模式 */
	private int roomMode;
	private int roomIcon;
	/** 推流模式 */
	private int streamType;
	/** 贡献 */
	private long contribution;
	/** 靓号身份 */
	private int luckIdType;
	/** 新靓号身份 */
	private int luckNewIdType;
	/** 靓号是否点亮 */
	private int luckIdIsLight;
	/** 靓号 */
	private int luckId;
	/**
	 * Separate from avatar; each field has its own accessors, and both appear in toString.
	 */
	private String avator48;
	/** 房间主题 */
	private String roomTheme;
	/** 进房来源 */
	private String enterFrom = "";
	/**
	 * A long, so values beyond the int range still fit.
	 */
	private long amount;
	/** 房间id */
	private long roomId;
	/** 当前观看人数 */
	private int curMembers;
	/** 开播时间 */
	private long livestarttime;
	/** 关闭直播时间 */
	private long liveendtime;

	public int getActorLevel() {
		return actorLevel;
	}

	public void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	/**
	 * userId is the only field that equals and hashCode read.
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/** 昵称 */
	private String roomNick;
	/** 城市 */
	private String cityName;
	/** 名称 */
	private String roomName;
	/** 用户等级 */
	private int actorLevel;
	/** 用户财富等级 */
	private int richLevel;
	/** 用户ID */
	private long userId;
	private long playTime;
	/** 大图 */
	private String roomThumb_big;
	/** 中图 */
	private String roomThumb_small;
	/** 最大成员数 */
	private int maxMembers;
	/** 用户的性别 */
	private int sex;
	private String avatar;

	public int getCurMembers() {
		return curMembers;
	}

	public void setCurMembers(int curMembers) {
		this.curMembers = curMembers;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRoomNick() {
		return roomNick;
	}

	public void setRoomNick(String roomNick) {
		this.roomNick = roomNick;
	}

	public String getRoomName() {
		return roomName;
	}

	/**
	 * Returns "" rather than null until a setter stores something else; setEnterFrom(null) does
	 * make it null.
	 */
	public String getEnterFrom() {
		return enterFrom;
	}

	public void setEnterFrom(String enterFrom) {
		this.enterFrom = enterFrom;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	
	public String getAvator48() {
		return avator48;
	}

	public void setAvator48(String avator48) {
		this.avator48 = avator48;
	}

	public String getRoomTheme() {
		return roomTheme;
	}

	public void setRoomTheme(String roomTheme) {
		this.roomTheme = roomTheme;
	}

	/**
	 * The accessor names differ from the field: getRoomBigThumb and setRoomBigThumb reach
	 * roomThumb_big, and toString prints the field name.
	 */
	public String getRoomBigThumb() {
		return roomThumb_big;
	}

	public void setRoomBigThumb(String roomThumb_big) {
		this.roomThumb_big = roomThumb_big;
	}

	/**
	 * The "normal" thumbnail accessors read and write roomThumb_small.
	 */
	public String getRoomNormalThumb() {
		return roomThumb_small;
	}

	public void setRoomNormalThumb(String roomThumb_small) {
		this.roomThumb_small = roomThumb_small;
	}

	public int getMaxMembers() {
		return maxMembers;
	}

	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}

	public int getRoomSource() {
		return roomSource;
	}

	public void setRoomSource(int roomSource) {
		this.roomSource = roomSource;
	}

	public int getRoomMode() {
		return roomMode;
	}

	public void setRoomMode(int roomMode) {
		this.roomMode = roomMode;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public int getIsNewBeauty() {
		return isNewBeauty;
	}

	public void setIsNewBeauty(int isNewBeauty) {
		this.isNewBeauty = isNewBeauty;
	}

	public int getIsWeekStar() {
		return isWeekStar;
	}

	public void setIsWeekStar(int isWeekStar) {
		this.isWeekStar = isWeekStar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRoomIcon() {
		return roomIcon;
	}

	public void setRoomIcon(int roomIcon) {
		this.roomIcon = roomIcon;
	}

	public long getLivestarttime() {
		return livestarttime;
	}

	public void setLivestarttime(long livestarttime) {
		this.livestarttime = livestarttime;
	}

	public long getLiveendtime() {
		return liveendtime;
	}

	public void setLiveendtime(long liveendtime) {
		this.liveendtime = liveendtime;
	}

	public int getLuckId() {
		return luckId;
	}

	public void setLuckId(int luckId) {
		this.luckId = luckId;
	}

	public void setLuckIdType(int luckIdType) {
		this.luckIdType = luckIdType;
	}

	public int getLuckIdType() {
		return luckIdType;
	}

	public void setLuckNewIdType(int luckNewIdType) {
		this.luckNewIdType = luckNewIdType;
	}

	public int getLuckNewIdType() {
		return luckNewIdType;
	}

	public void setLuckIdIsLight(int luckIdIsLight) {
		this.luckIdIsLight = luckIdIsLight;
	}

	public int getLuckIdIsLight() {
		return luckIdIsLight;
	}

	public void setContribution(long contribution) {
		this.contribution = contribution;
	}

	public long getContribution() {
		return contribution;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getStreamType() {
		return streamType;
	}

	/**
	 * Fixed public int codes; the values 2, 4, 5, 7 and 8 have no name here.
	 */
	public static final int ICON_TYPE_NONE = 0;
	public static final int AIR_TICKET = 1;
	public static final int ICON_TYPE_BEAUTY = 3;
	public static final int ICON_TYPE_WEEKSTAR = 6;
	public static final int ICON_TYPE_HD = 9;

	/**
	 * Shallow copy through Object.clone. Primitives are copied and the String fields share their
	 * immutable values, so the copy can be changed freely. The catch cannot fire because the class
	 * is Cloneable, so null is not returned in practice. The covariant return type spares callers
	 * a cast.
	 */
	@Override
	public RoomNode clone() {
		RoomNode room = null;
		try {
			room = (RoomNode) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return room;
	}

	/**
	 * instanceof rejects null and accepts subclasses. For example, nodes with userId 42 and
	 * roomIds 1 and 2 are equal, while nodes with userIds 42 and 43 never are, whatever else
	 * matches.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof RoomNode) {
			RoomNode ru = (RoomNode) o;
			if (ru.getUserId() == this.getUserId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Consistent with equals: depends only on userId.
	 */
	@Override
	public int hashCode() {
		// Folds the upper 32 bits into the lower ones, as Long.hashCode does. userId 4294967298
		// (2^32 + 2) gives 1 XOR 2 = 3.
		return (int) (userId ^ (userId >>> 32));
	}

	/**
	 * Prints every instance field for logs, with the thumbnails under their field names.
	 */
	@Override
	public String toString() {
		return "RoomNode [avatar=" + avatar + ", roomName=" + roomName + ", maxMembers=" + maxMembers
				+ ", curMembers=" + curMembers + ", roomId=" + roomId + ", sex=" + sex + ", amount=" + amount
				+ ", roomNick=" + roomNick + ", cityName=" + cityName + ", roomTheme=" + roomTheme
				+ ", roomThumb_big=" + roomThumb_big + ", roomThumb_small=" + roomThumb_small + ", actorLevel="
				+ actorLevel + ", richLevel=" + richLevel + ", playTime=" + playTime + ", userId=" + userId
				+ ", luckId=" + luckId + ", luckIdType=" + luckIdType + ", luckNewIdType=" + luckNewIdType
				+ ", luckIdIsLight=" + luckIdIsLight + ", contribution=" + contribution + ", roomSource="
				+ roomSource + ", loginType=" + loginType + ", playState=" + playState + ", isNewBeauty="
				+ isNewBeauty + ", isWeekStar=" + isWeekStar + ", signature=" + signature + ", roomMode="
				+ roomMode + ", roomIcon=" + roomIcon + ", livestarttime=" + livestarttime + ", liveendtime="
				+ liveendtime + ", streamType=" + streamType + ", enterFrom=" + enterFrom + ", avator48="
				+ avator48 + "]";
	}

}
