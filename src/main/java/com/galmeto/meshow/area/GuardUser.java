package com.galmeto.meshow.area;

import com.galmeto.kkcommon.model.UserProfile;

/**
 * A room's guard: the user, with the guard's details in a NewsInfo.
 */
public final class GuardUser extends UserProfile {
	private NewsInfo guardInfo;

	public final NewsInfo getGuardInfo() {
		return guardInfo;
	}

	public final void setGuardInfo(NewsInfo guardInfo) {
		this.guardInfo = guardInfo;
	}
}
