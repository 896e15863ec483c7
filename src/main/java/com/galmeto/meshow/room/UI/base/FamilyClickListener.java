/*
 * Opens the family info screen for the family id stored as the clicked view's tag. It looks up the
 * activity class by name and passes the id under the key familyId. Views without a tag are
 * ignored.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FamilyClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	FamilyClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() != null) {

			// The tag must be an Integer, and any other type throws ClassCastException here.
			final int familyId = (Integer) v.getTag();

			final FamilyIdHolder idHolder = new FamilyIdHolder(this, familyId);
			
			AbstractRoomFragment.isFalseFlag();
			try {
				Intent intent = new Intent(fragment.getRoomActivity(), Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
				Bundle bd = new Bundle();
				bd.putInt("familyId", idHolder.familyId);
				intent.putExtras(bd);
				fragment.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
