package com.galmeto.meshow.area;

import com.galmeto.meshow.room.model.RoomTaskInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One dynamic (news) of a user: who wrote it, its text, its picture, audio or video (the media type
 * tells which), when, and its comment and reward counts, with the users who rewarded it. The list
 * parser gives the author's avatar as the portrait url, the detail parser as the avatar url; both
 * are the same picture.
 */
public final class DynamicItem implements Serializable {
	private int newsId;
	private int newsType;
	private long userId;
	private String nickname;
	private int gender;
	private int actorLevel;
	private int richLevel;
	private String avatarUrl;
	private String content;
	private long publishedTime;
	private int commentCount;
	private int rewardCount;
	private int totalRewarders;
	private int mediaType;
	private String imageUrl128;
	private String imageUrl272;
	private String imageUrl720;
	private String imageUrl1280;
	private String mediaUrl;
	private long mediaDuration;
	// Not kept when the dynamic is passed between pages; the detail page loads the rewards itself.
	private transient ArrayList<RoomTaskInfo> rewardList;
	private boolean recNews;

	public final int getNewsId() {
		return newsId;
	}

	public final void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public final int getNewsType() {
		return newsType;
	}

	public final void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public final long getUserId() {
		return userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final int getActorLevel() {
		return actorLevel;
	}

	public final void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public final int getRichLevel() {
		return richLevel;
	}

	public final void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getPublishedTime() {
		return publishedTime;
	}

	public final void setPublishedTime(long publishedTime) {
		this.publishedTime = publishedTime;
	}

	public final int getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public final int getRewardCount() {
		return rewardCount;
	}

	public final void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	public final int getTotalRewarders() {
		return totalRewarders;
	}

	public final void setTotalRewarders(int totalRewarders) {
		this.totalRewarders = totalRewarders;
	}

	public final int getMediaType() {
		return mediaType;
	}

	public final void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public final String getImageUrl128() {
		return imageUrl128;
	}

	public final void setImageUrl128(String imageUrl128) {
		this.imageUrl128 = imageUrl128;
	}

	public final String getImageUrl272() {
		return imageUrl272;
	}

	public final void setImageUrl272(String imageUrl272) {
		this.imageUrl272 = imageUrl272;
	}

	public final String getImageUrl720() {
		return imageUrl720;
	}

	public final void setImageUrl720(String imageUrl720) {
		this.imageUrl720 = imageUrl720;
	}

	public final String getImageUrl1280() {
		return imageUrl1280;
	}

	public final void setImageUrl1280(String imageUrl1280) {
		this.imageUrl1280 = imageUrl1280;
	}

	public final String getMediaUrl() {
		return mediaUrl;
	}

	public final void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public final long getMediaDuration() {
		return mediaDuration;
	}

	public final void setMediaDuration(long mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public final ArrayList<RoomTaskInfo> getRewardList() {
		return rewardList;
	}

	public final void setRewardList(ArrayList<RoomTaskInfo> rewardList) {
		this.rewardList = rewardList;
	}

	public final boolean isRecNews() {
		return recNews;
	}

	public final void setRecNews(boolean recNews) {
		this.recNews = recNews;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.avatarUrl = portraitUrl;
	}
}
