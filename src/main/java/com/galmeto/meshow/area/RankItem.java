package com.galmeto.meshow.area;

/**
 * One row of a match ranking: the anchor, the rank and the scores that make it.
 */
public final class RankItem {
	private long userId;
	private String nickname;
	private int rank;
	private int actorLevel;
	private int giftCount;
	private double giftScore;
	private int ticketCount;
	private double ticketScore;
	private double raterScore;
	private double totalScore;
	private String portrait128;
	private String portrait256;
	private int roomMode;
	private int roomSource;
	private int screenType;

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

	public final int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int getActorLevel() {
		return actorLevel;
	}

	public final void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public final int getGiftCount() {
		return giftCount;
	}

	public final void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public final double getGiftScore() {
		return giftScore;
	}

	public final void setGiftScore(double giftScore) {
		this.giftScore = giftScore;
	}

	public final int getTicketCount() {
		return ticketCount;
	}

	public final void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public final double getTicketScore() {
		return ticketScore;
	}

	public final void setTicketScore(double ticketScore) {
		this.ticketScore = ticketScore;
	}

	public final double getRaterScore() {
		return raterScore;
	}

	public final void setRaterScore(double raterScore) {
		this.raterScore = raterScore;
	}

	public final double getTotalScore() {
		return totalScore;
	}

	public final void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

	public final String getPortrait128() {
		return portrait128;
	}

	public final void setPortrait128(String portrait128) {
		this.portrait128 = portrait128;
	}

	public final String getPortrait256() {
		return portrait256;
	}

	public final void setPortrait256(String portrait256) {
		this.portrait256 = portrait256;
	}

	public final int getRoomMode() {
		return roomMode;
	}

	public final void setRoomMode(int roomMode) {
		this.roomMode = roomMode;
	}

	public final int getRoomSource() {
		return roomSource;
	}

	public final void setRoomSource(int roomSource) {
		this.roomSource = roomSource;
	}

	public final int getScreenType() {
		return screenType;
	}

	public final void setScreenType(int screenType) {
		this.screenType = screenType;
	}
}
