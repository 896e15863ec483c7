package com.galmeto.meshow.room.struct;

/**
 * The first-recharge package offered to the user: which package, and how far the user got.
 */
public final class FirstRechargeInfo {

	private int packageType;
	private int packageState;

	public FirstRechargeInfo(int packageType, int packageState) {
		this.packageType = packageType;
		this.packageState = packageState;
	}

	public final int getPackageType() {
		return packageType;
	}

	public final int getPackageState() {
		return packageState;
	}
}
