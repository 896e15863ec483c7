/*
 * Adds a homepage link to the inherited third-party user fields, reports platform code 2, and
 * prints the inherited uid, name, gender and image URL.
 */
package com.galmeto.kkcommon.model;

/**
 * 新浪微博用户详细信息
 * 
 */
public final class WeiboUserInfo extends ThirdPartyUserInfo {

	private String homepage;// 我的主页

	public final String getHomepage() {
		return homepage;
	}

	public final void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	@Override
	public final int getPlatform() {
		return 2;
	}

	@Override
	public final String toString() {
		return "WeiboUserInfo[uid=" + uid + ",name=" + name + ",gender="
				+ gender + ",profileImageUrl=" + profileImageUrl + "]";
	}
}
