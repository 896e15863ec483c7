package com.galmeto.meshow.model;

import com.galmeto.kkcommon.model.Photo;
import com.galmeto.kkcommon.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's card: the profile, with the family medal the user wears (a JSON text with familyId and
 * medalTitle, or null), the levels' progress (the value and the bounds of the present level), the
 * room's state and times, the lucky id, the latest dynamic and the photos.
 */
public class CommentInfo extends UserProfile {
	private String familyMedal;
	private long actorValue;
	private long actorLevelMin;
	private long actorLevelMax;
	private long richValue;
	private long richLevelMin;
	private long richLevelMax;
	private int cityId;
	private int roomMode;
	private int roomAccess;
	private int playState;
	private long lastPlayTime;
	private long nextPlayTime;
	private int luckId;
	private int luckIdType;
	private int luckIdState;
	private int followsCount;
	private int dynamicCount;
	private int dynamicType;
	private String dynamicText;
	private String dynamicImageUrl;
	private long dynamicTime;
	private long mediaLength;
	private int commentCount;
	private int rewardCount;
	private final ArrayList<Photo> photos = new ArrayList<Photo>();

	public CommentInfo() {
	}

	/** A copy of a card, to keep while the one given is reused. */
	public CommentInfo(CommentInfo other) {
		setUserId(other.getUserId());
		setNickName(other.getNickName());
		setSex(other.getSex());
		setGender(other.getGender());
		setRichLevel(other.getRichLevel());
		setActorLevel(other.getActorLevel());
		setFansCount(other.getFansCount());
		setAvatarUrlOriginal(other.getAvatarUrl());
		familyMedal = other.familyMedal;
		actorValue = other.actorValue;
		actorLevelMin = other.actorLevelMin;
		actorLevelMax = other.actorLevelMax;
		richValue = other.richValue;
		richLevelMin = other.richLevelMin;
		richLevelMax = other.richLevelMax;
		cityId = other.cityId;
		roomMode = other.roomMode;
		roomAccess = other.roomAccess;
		playState = other.playState;
		lastPlayTime = other.lastPlayTime;
		nextPlayTime = other.nextPlayTime;
		luckId = other.luckId;
		luckIdType = other.luckIdType;
		luckIdState = other.luckIdState;
		followsCount = other.followsCount;
		dynamicCount = other.dynamicCount;
		dynamicType = other.dynamicType;
		dynamicText = other.dynamicText;
		dynamicImageUrl = other.dynamicImageUrl;
		dynamicTime = other.dynamicTime;
		mediaLength = other.mediaLength;
		commentCount = other.commentCount;
		rewardCount = other.rewardCount;
		photos.addAll(other.photos);
	}

	public String getFamilyMedal() {
		return familyMedal;
	}

	public void setFamilyMedal(String familyMedal) {
		this.familyMedal = familyMedal;
	}

	/** A card as the server sends it (10005001): userId, nickname and familyMedal, an object or absent. */
	public static CommentInfo parse(JSONObject card) {
		CommentInfo info = new CommentInfo();
		info.setUserId(card.optLong("userId"));
		info.setNickName(card.optString("nickname", null));
		JSONObject medal = card.optJSONObject("familyMedal");
		info.familyMedal = medal != null ? medal.toString() : null;
		return info;
	}

	/** The card as JSON: userId, nickname and familyMedal. */
	public String serialize() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", getUserId());
			json.put("nickname", getNickName());
			if (familyMedal != null) {
				json.put("familyMedal", new JSONObject(familyMedal));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public Long getActorValue() {
		return actorValue;
	}

	public void setActorValue(long actorValue) {
		this.actorValue = actorValue;
	}

	public Long getActorLevelMin() {
		return actorLevelMin;
	}

	public void setActorLevelMin(long actorLevelMin) {
		this.actorLevelMin = actorLevelMin;
	}

	public Long getActorLevelMax() {
		return actorLevelMax;
	}

	public void setActorLevelMax(long actorLevelMax) {
		this.actorLevelMax = actorLevelMax;
	}

	public Long getRichValue() {
		return richValue;
	}

	public void setRichValue(long richValue) {
		this.richValue = richValue;
	}

	public Long getRichLevelMin() {
		return richLevelMin;
	}

	public void setRichLevelMin(long richLevelMin) {
		this.richLevelMin = richLevelMin;
	}

	public Long getRichLevelMax() {
		return richLevelMax;
	}

	public void setRichLevelMax(long richLevelMax) {
		this.richLevelMax = richLevelMax;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getRoomMode() {
		return roomMode;
	}

	public void setRoomMode(int roomMode) {
		this.roomMode = roomMode;
	}

	public int getRoomAccess() {
		return roomAccess;
	}

	public void setRoomAccess(int roomAccess) {
		this.roomAccess = roomAccess;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public long getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public long getNextPlayTime() {
		return nextPlayTime;
	}

	public void setNextPlayTime(long nextPlayTime) {
		this.nextPlayTime = nextPlayTime;
	}

	public int getLuckId() {
		return luckId;
	}

	public void setLuckId(int luckId) {
		this.luckId = luckId;
	}

	public int getLuckIdType() {
		return luckIdType;
	}

	public void setLuckIdType(int luckIdType) {
		this.luckIdType = luckIdType;
	}

	public int getLuckIdState() {
		return luckIdState;
	}

	public void setLuckIdState(int luckIdState) {
		this.luckIdState = luckIdState;
	}

	public int getFollowsCount() {
		return followsCount;
	}

	public void setFollowsCount(int followsCount) {
		this.followsCount = followsCount;
	}

	public int getDynamicCount() {
		return dynamicCount;
	}

	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}

	public int getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}

	public String getDynamicText() {
		return dynamicText;
	}

	public void setDynamicText(String dynamicText) {
		this.dynamicText = dynamicText;
	}

	public String getDynamicImageUrl() {
		return dynamicImageUrl;
	}

	public void setDynamicImageUrl(String dynamicImageUrl) {
		this.dynamicImageUrl = dynamicImageUrl;
	}

	public long getDynamicTime() {
		return dynamicTime;
	}

	public void setDynamicTime(long dynamicTime) {
		this.dynamicTime = dynamicTime;
	}

	public long getMediaLength() {
		return mediaLength;
	}

	public void setMediaLength(long mediaLength) {
		this.mediaLength = mediaLength;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	/** The card's photos; the list is kept, its contents change. */
	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	/** The page closes: the photos go. */
	public void release() {
		photos.clear();
	}
}
