/*
 * Holds the listener that created it and a family id, which is read when the intent is built.
 */
package com.galmeto.meshow.room.UI.base;

final class FamilyIdHolder {
	final FamilyClickListener listener;
	
	final int familyId;
	
	FamilyIdHolder(FamilyClickListener listener, int familyId) {
		this.listener = listener;
		this.familyId = familyId;
	}
}
