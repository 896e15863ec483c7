package com.galmeto.meshow.area;

/**
 * One comment on a dynamic, with the commenter.
 */
public final class CommentItem {
	private int commentId;
	private int newsId;
	private long userId;
	private String nickname;
	private int gender;
	private int richLevel;
	private String portraitUrl;
	private String content;
	private long commentTime;

	public final int getCommentId() {
		return commentId;
	}

	public final void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public final int getNewsId() {
		return newsId;
	}

	public final void setNewsId(int newsId) {
		this.newsId = newsId;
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

	public final int getRichLevel() {
		return richLevel;
	}

	public final void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public final String getPortraitUrl() {
		return portraitUrl;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getCommentTime() {
		return commentTime;
	}

	public final void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}
}
