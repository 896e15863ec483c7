package com.galmeto.meshow.model;

/**
 * The family the signed-in user belongs to or asked to join.
 */
public class FamilyBasic {
	private int familyId;

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}
}
