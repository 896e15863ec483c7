/*
 * Holds a user's id, nickname, avatar URL, city and signature, written only through final setters;
 * no method in this class reads the values back.
 */
package com.galmeto.meshow.profile;

public final class UserProfile {
	
	private Long userId;
	// 昵称
	private String nickname;
	// 头像
	private String avatarUrl;
	private String city;
	private String signature;
	
	public final void setUserId(Long userId) {
		this.userId = userId;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}
}
