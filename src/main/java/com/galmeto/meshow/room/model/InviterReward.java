package com.galmeto.meshow.room.model;

/**
 * The reward an invite code brings: what was given, by whom, and how it is shown.
 */
public final class InviterReward {

	private int rewardType;
	private int rewardAmount;
	private long inviterId;
	private String inviterName;
	private String rewardDesc;
	private String rewardIcon;

	public final void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public final void setRewardAmount(int rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public final void setInviterId(long inviterId) {
		this.inviterId = inviterId;
	}

	public final void setInviterName(String inviterName) {
		this.inviterName = inviterName;
	}

	public final void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public final void setRewardIcon(String rewardIcon) {
		this.rewardIcon = rewardIcon;
	}
}
