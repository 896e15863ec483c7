/*
 * Holds one user's profile as a mutable, serializable bean: identity, levels, counts, avatars,
 * room fields and a follow list. Many accessors are second names for one field. Nickname, alias
 * and name all read the nick name; the portrait setters and setAvatarUrl write the small avatar;
 * actor level maps to room level, vip id to vip level, follow count to following count and cover
 * URL to cover. Followed ids are kept as one comma-separated StringBuilder that isFollowed,
 * addFollowId and cancelFollow search and edit as text. clone and copyProfile give a shallow copy
 * with its own follow list.
 */
package com.galmeto.kkcommon.model;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户资料
 *
 * 
 */

public class UserProfile implements Serializable, Cloneable {

	/**
	 * These protected level fields can be reached from subclasses and the package without going
	 * through the setters, while the getters are final.
	 */
	protected int chatLevel;
	protected int roomLevel;
	protected int wealthLevel;
	protected int starLevel;
	protected int honorLevel;
	protected int guardLevel;
	protected int fansLevel;
	/**
	 * The four counts are public, so callers can change them without the setters; the getters just
	 * read them back.
	 */
	public int followingCount;
	public int fansCount;
	public int albumCount;
	public int giftCount;
	/**
	 * setTags stores the list it is given and getTags returns that same list, so edits made
	 * through either reach the profile and every copy of it.
	 */
	protected ArrayList<CategoryItem> tags;
	protected String cover;
	protected boolean online;
	protected long lastActive;
	protected String bio;
	protected long score;
	protected String birthday;
	protected String mobile;
	protected String avatar;
	protected String intro;

	private String location;

	public final int getChatLevel() {
		return chatLevel;
	}

	public final int getRoomLevel() {
		return roomLevel;
	}

	public final int getWealthLevel() {
		return wealthLevel;
	}

	public final int getStarLevel() {
		return starLevel;
	}

	public final int getHonorLevel() {
		return honorLevel;
	}

	public final String getCover() {
		return cover;
	}

	public final String getLocation() {
		return location;
	}

	public final int getFollowingCount() {
		return followingCount;
	}

	public final int getFansCount() {
		return fansCount;
	}

	public final int getAlbumCount() {
		return albumCount;
	}

	public final int getGiftCount() {
		return giftCount;
	}

	public final long getScore() {
		return score;
	}

	/**
	 * Reads the level field declared further down, which is separate from the chat, room, wealth
	 * and other level fields.
	 */
	public final int getLevel() {
		return level;
	}

	private long userId;
	/**
	 * Reads 0 until setFollowState is called; no other method here changes it.
	 */
	private int followState = 0;

	public final long getUserId() {
		return userId;
	}

	/**
	 * Followed ids, comma-separated with no spaces, e.g. 12,34,56. The constructor gives it an
	 * empty builder, and addFollowId and cancelFollow edit that builder in place.
	 */
	private StringBuilder followIds;
	private String nickName;
	private int richLevel;

	/**
	 * Returns the live builder, not a copy, so appending to it changes this profile's follow list.
	 */
	public final StringBuilder getFollowIds() {
		return followIds;
	}

	public final int getRichLevel() {
		return richLevel;
	}

	/**
	 * followNote, remark, pinyin, greeting, bgImage and userName start as empty strings rather
	 * than null.
	 */
	private String followNote = "";
	/** 头像原图地址 */
	private String avatarUrl;
	/**
	 * Boxed, so setCoins(null) makes getCoins return null; the field starts at 0.
	 */
	private Long coins = 0L;

	/** 备注 */
	private String remark = "";
	/** 拼音首字母 */
	private String pinyin = "";
	/** 粉丝数 */
	private int followerCount = 0;
	/** 好友数 */
	private int friendCount = 0;
	/** 最后一次登录时间 */
	private long lastOnline;
	/** 地址 */
	private String city;
	/** 国家 */
	private String country;
	/** 签名 */
	private String signature;
	/** 等级 */
	private int level;
	/** 打招呼语 */
	private String greeting = "";
	/** 背景图 */
	private String bgImage = "";

	/** 年龄 */
	private int age;
	/** 性别 */
	private int gender;
	/** 状态 */
	protected int status = 1;

	/** vip级别 */
	protected int vipLevel;

	/** 注册类型 */
	private int typeCode = 0;
	/** 粉丝总数 */
	private int fansTotal = 0;

	/** 加入时间 */
	private long joinTime;

	/**
	 * Each new profile starts with an empty, non-null follow list, so addFollowId can append to it
	 * at once.
	 */
	public UserProfile() {
		DebugLog.logDebug("mFollowIds", "new  UserProfile " + followIds);
		followIds = new StringBuilder();
	}

	public final boolean isOnline() {
		return online;
	}

	public final String getSignature() {
		return signature;
	}

	/**
	 * @param coins
	 *            the coins to set
	 */
	public final void setCoins(Long coins) {
		this.coins = coins;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final String getCountry() {
		return country;
	}

	public final String getIntro() {
		return intro;
	}

	public final long getJoinTime() {
		return joinTime;
	}

	/**
	 * 获得最后一次登录时间
	 *
	 * @return
	 */
	public final long getLastOnline() {
		return lastOnline;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * gender and sex are separate fields; setSex does not change what this returns.
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public final void setTags(ArrayList<CategoryItem> tags) {
		this.tags = tags;
	}

	/**
	 * @param online
	 *            the online to set
	 */
	public final void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Delegates to copyProfile, which makes a shallow copy. The copy shares tags with the original,
	 * but has its own followIds builder, so editing follows on one leaves the other as it was.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyProfile();
	}

	/**
	 * @param vipLevel
	 *            the vipLevel to set
	 */
	public final void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * city and cityName are separate fields with their own setters.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}

	public final void setFansLevel(int fansLevel) {
		this.fansLevel = fansLevel;
	}

	public final void setChatLevel(int chatLevel) {
		this.chatLevel = chatLevel;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final void setRoomLevel(int roomLevel) {
		this.roomLevel = roomLevel;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public final void setWealthLevel(int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}

	/**
	 * @param lastActive
	 *            the lastActive to set
	 */
	public final void setLastActive(long lastActive) {
		this.lastActive = lastActive;
	}

	/**
	 * @param bio
	 *            the bio to set
	 */
	public final void setBio(String bio) {
		this.bio = bio;
	}

	public final void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public final void setScore(long score) {
		this.score = score;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final void setHonorLevel(int honorLevel) {
		this.honorLevel = honorLevel;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	/** The nickname under another name: one value, which getNickName reads. */
	public final void setAlias(String alias) {
		setNickName(alias);
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	/**
	 * Wrapping both the list and the id in commas blocks partial matches. Example: with the list
	 * 12,345, the id 34 becomes ,34,, which is not in ,12,345,, so the result is false, while 345
	 * gives true.
	 */
	public final boolean isFollowed(long targetId) {
		DebugLog.logVerbose("mFollowIds", "hasInFollows " + targetId
				+ " , and mFollowIds = " + followIds);
		// A null list counts as following no one.
		if (followIds == null) {
			return false;
		}
		// Matches when targetId is one whole entry of the comma-separated list.
		if (("," + followIds + ",").indexOf("," + targetId + ",") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * An empty hook that subclasses may override; the base class does nothing.
	 */
	public void onReset() {
		// noop
	}

	public final void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * Appends the id, adding a comma only when the list already has text: an empty list plus 7
	 * gives 7, and adding 9 then gives 7,9. Duplicates are not checked, so adding 7 again gives
	 * 7,9,7.
	 */
	public final void addFollowId(long targetId) {
		DebugLog.logVerbose("mFollowIds", "add2FollowIds " + targetId);
		// A null or empty list is replaced by a new builder that holds only the id.
		if (followIds == null || "".equals(followIds.toString())) {
			followIds = null;
			followIds = new StringBuilder();
			followIds.append(targetId);
		} else {
			followIds.append("," + targetId);
		}
	}

	/**
	 * Writes the same cover field that setCover writes and getCover reads.
	 */
	public final void setCoverUrl(String coverUrl) {
		this.cover = coverUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	/** 取消关注 */
	public final void cancelFollow(long targetId) {

		DebugLog.logVerbose("mFollowIds", "cancelFollow " + targetId
				+ " , and mFollowIds = " + followIds);
		if (followIds == null || "".equals(followIds.toString())) {
			return;
		}
		String target = targetId + "";
		// Only the first whole-id occurrence is removed.
		int index = ("," + followIds + ",").indexOf("," + target + ",");

		// An id that is not found leaves the list unchanged.
		if (index == -1) {
			return;
		}
		// Index 0 means the id is the first entry, so the id and the comma after it are removed:
		// 12,7 becomes 7. For a lone 12 the end index runs past the length, StringBuilder.replace
		// clamps it, and the list becomes empty.
		if (index == 0) {
			followIds = followIds.replace(index, index + target.length() + 1,
					"");
		} else {
			// Because the padding comma shifts every position by one, index is the id's own
			// position in the builder, and starting from index - 1 also removes the comma before
			// it. Example: in 5,12,7 the id 12 is found at index 2, so replace(1, 4) removes ,12
			// and leaves 5,7.
			followIds = followIds.replace(index - 1, index + target.length(),
					"");
		}
	}

	/**
	 * super.clone copies fields shallowly; the follow list gets a builder of its own. If cloning
	 * fails, the trace is printed and null is returned.
	 */
	public UserProfile copyProfile() {
		UserProfile clone = null;
		try {
			clone = (UserProfile) super.clone();
			clone.followIds = followIds == null ? null : new StringBuilder(followIds);

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return clone;
	}

	public final void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public final void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	/**
	 * Throws away the old builder and copies the given text into a new one. The text must not be
	 * null, because the StringBuilder constructor throws NullPointerException for it. It should be
	 * comma-separated with no spaces, since isFollowed matches on ,id,.
	 */
	public final void setFollowIds(String followIds) {
		DebugLog.logVerbose("mFollowIds", "setFollowIds " + followIds);
		this.followIds = null;
		this.followIds = new StringBuilder(followIds);
		DebugLog.logInfo("mFollowIds", "mFollowIds " + this.followIds);
	}

	public final ArrayList<CategoryItem> getTags() {
		return tags;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setLastOnline(long lastOnline) {
		this.lastOnline = lastOnline;
	}

	public final void setFollowNote(String followNote) {
		this.followNote = followNote;
	}

	/**
	 * Returns the small avatar, the same field that getPortraitUrl reads and that setAvatar,
	 * setAvatarUrl and the portrait setters write.
	 */
	public final String getAvatar() {
		return avatar;
	}

	public final void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getAlias() {
		return getNickName();
	}

	public final void setFollowState(int followState) {
		this.followState = followState;
	}

	public final void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public final String getBirthday() {
		return birthday;
	}

	public final void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public final void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public final String getBio() {
		return bio;
	}

	public final void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final long getLastActive() {
		return lastActive;
	}

	public final void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public final void setIntro(String intro) {
		this.intro = intro;
	}

	public final int getVipLevel() {
		return vipLevel;
	}

	public final void setFansTotal(int fansTotal) {
		this.fansTotal = fansTotal;
	}

	public final int getStatus() {
		return status;
	}

	public final void setAge(int age) {
		this.age = age;
	}

	public final int getGuardLevel() {
		return guardLevel;
	}

	public final int getFansLevel() {
		return fansLevel;
	}

	public final int getFollowState() {
		return followState;
	}

	public final String getFollowNote() {
		return followNote;
	}

	/**
	 * Returns the original-size avatar, written only by setAvatarUrlOriginal; setAvatarUrl writes
	 * the small avatar instead.
	 */
	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final Long getCoins() {
		return coins;
	}

	public final String getRemark() {
		return remark;
	}

	public final int getFollowerCount() {
		return followerCount;
	}

	public final String getBgImage() {
		return bgImage;
	}

	public final int getAge() {
		return age;
	}

	/**
	 * Every field in this block has a plain getter and setter, though some accessor names differ
	 * from the field names.
	 */
	private long actorCurrent;
	/**
	 * id is a field of its own, apart from userId and uniqueId.
	 */
	private long id;
	private String userName = "";
	private long balance;
	private long uniqueId;
	private String avatar1280;
	private int sex;
	private int cityIdValue;
	private int ipCityIdValue;
	private int luckyId;
	private int luckyIdType;
	private int luckyNewIdType;
	private int luckyFlag;
	private int actorTag;
	private long actorStart;
	private long actorEnd;
	private long richCurrent;
	private long richStart;
	private long richEnd;
	private int spareId;
	private int roomFlag;

	/**
	 * The getter's name does not match its setter, setActorCurrent, but both use actorCurrent.
	 */
	public final long getProfileActorCurrent() {
		return actorCurrent;
	}

	public final void setActorCurrent(long actorCurrent) {
		this.actorCurrent = actorCurrent;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final long getBalance() {
		return balance;
	}

	public final void setBalance(long balance) {
		this.balance = balance;
	}

	public final long getUniqueId() {
		return uniqueId;
	}

	public final void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
	}

	public final String getAvatar1280() {
		return avatar1280;
	}

	/**
	 * Writes avatar1280, which getAvatar1280 returns; getAvatar and getAvatarUrl do not read it.
	 */
	public final void setAvatarUrl1280(String avatar1280) {
		this.avatar1280 = avatar1280;
	}

	public final int getSex() {
		return sex;
	}

	public final void setSex(int sex) {
		this.sex = sex;
	}

	public final int getCityIdValue() {
		return cityIdValue;
	}

	public final void setCityIdValue(int cityIdValue) {
		this.cityIdValue = cityIdValue;
	}

	public final int getIpCityIdValue() {
		return ipCityIdValue;
	}

	public final void setIpCityIdValue(int ipCityIdValue) {
		this.ipCityIdValue = ipCityIdValue;
	}

	public final int getLuckyId() {
		return luckyId;
	}

	public final void setLuckyId(int luckyId) {
		this.luckyId = luckyId;
	}

	public final int getLuckyIdType() {
		return luckyIdType;
	}

	public final void setLuckyIdType(int luckyIdType) {
		this.luckyIdType = luckyIdType;
	}

	public final int getLuckyNewIdType() {
		return luckyNewIdType;
	}

	public final void setLuckyNewIdType(int luckyNewIdType) {
		this.luckyNewIdType = luckyNewIdType;
	}

	public final int getLuckyFlag() {
		return luckyFlag;
	}

	public final void setLuckyFlag(int luckyFlag) {
		this.luckyFlag = luckyFlag;
	}

	public final int getActorTag() {
		return actorTag;
	}

	public final void setActorTag(int actorTag) {
		this.actorTag = actorTag;
	}

	public final long getActorStart() {
		return actorStart;
	}

	public final void setActorStart(long actorStart) {
		this.actorStart = actorStart;
	}

	public final long getActorEnd() {
		return actorEnd;
	}

	public final void setActorEnd(long actorEnd) {
		this.actorEnd = actorEnd;
	}

	public final long getRichCurrent() {
		return richCurrent;
	}

	public final void setRichCurrent(long richCurrent) {
		this.richCurrent = richCurrent;
	}

	public final long getRichStart() {
		return richStart;
	}

	public final void setRichStart(long richStart) {
		this.richStart = richStart;
	}

	public final long getRichEnd() {
		return richEnd;
	}

	public final void setRichEnd(long richEnd) {
		this.richEnd = richEnd;
	}

	public final int getSpareId() {
		return spareId;
	}

	public final void setSpareId(int spareId) {
		this.spareId = spareId;
	}

	public final int getRoomFlag() {
		return roomFlag;
	}

	public final void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

	/**
	 * The small avatar: the same value getAvatar returns.
	 */
	public final void setAvatarUrl(String avatarUrl) {
		this.avatar = avatarUrl;
	}

	/**
	 * The original-size avatar: the same value getAvatarUrl returns.
	 */
	public final void setAvatarUrlOriginal(String avatarUrlOriginal) {
		this.avatarUrl = avatarUrlOriginal;
	}


	/**
	 * The followed ids as text, or null when there is no list.
	 */
	public final String getFollowIdsText() {
		return followIds == null ? null : followIds.toString();
	}

	/**
	 * propList, roomTheme and roomSource are public, so they can be changed directly as well as
	 * through their setters.
	 */
	public int propList;
	public String roomTheme;
	public int roomSource;
	private String cityName;
	private long consumeTotal;
	private long earnTotal;
	private String avatar256;

	/**
	 * getNickname, getAlias and getName all return getNickName. setNickname and setAlias go
	 * through setNickName, so a subclass override of those two methods changes every alias.
	 */
	public final String getNickname() {
		return getNickName();
	}

	public final void setNickname(String nickname) {
		setNickName(nickname);
	}

	/**
	 * The portrait is the small avatar that getAvatar returns.
	 */
	public final String getPortraitUrl() {
		return avatar;
	}

	/**
	 * setPortrait, setPortraitPath, setPortraitUrl, setAvatarUrl and setAvatar all overwrite the
	 * same avatar field, so whichever is called last wins.
	 */
	public final void setPortrait(String portrait) {
		this.avatar = portrait;
	}

	public final int getPropList() {
		return propList;
	}

	public final void setPropList(int propList) {
		this.propList = propList;
	}

	public final void setRoomTheme(String roomTheme) {
		this.roomTheme = roomTheme;
	}

	/**
	 * The room's name is its theme (roomTheme).
	 */
	public final String getRoomName() {
		// Reads roomTheme, the public field that setRoomTheme writes.
		return roomTheme;
	}

	public final void setRoomSource(int roomSource) {
		this.roomSource = roomSource;
	}

	public final String getCityName() {
		return cityName;
	}

	public final void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public final long getConsumeTotal() {
		return consumeTotal;
	}

	public final void setConsumeTotal(long consumeTotal) {
		this.consumeTotal = consumeTotal;
	}

	public final long getEarnTotal() {
		return earnTotal;
	}

	public final void setEarnTotal(long earnTotal) {
		this.earnTotal = earnTotal;
	}

	public final void setAvatar256(String avatar256) {
		this.avatar256 = avatar256;
	}

	/** The actor level is the room level. */
	public final int getActorLevel() {
		return roomLevel;
	}

	/**
	 * Writes roomLevel, so getRoomLevel and getActorLevel both see the new value.
	 */
	public final void setActorLevel(int actorLevel) {
		this.roomLevel = actorLevel;
	}

	public final String getName() {
		return getNickName();
	}

	/**
	 * Another name for getFollowingCount; both read followingCount.
	 */
	public final int getFollowCount() {
		return followingCount;
	}

	/**
	 * Writes followingCount, the same field that setFollowingCount sets.
	 */
	public final void setFollowCount(int followCount) {
		this.followingCount = followCount;
	}

	public final void setPortraitPath(String portraitPath) {
		this.avatar = portraitPath;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.avatar = portraitUrl;
	}

	/** The vip id is the vip level. */
	public final int getVipId() {
		return vipLevel;
	}

	/**
	 * Writes vipLevel, so getVipLevel returns the same value.
	 */
	public final void setVipId(int vipId) {
		this.vipLevel = vipId;
	}
}
