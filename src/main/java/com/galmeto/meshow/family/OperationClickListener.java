package com.galmeto.meshow.family;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.UserSession;

/**
 * The my-family button: a visitor is asked to sign in, a member opens the own family, anyone else
 * is told what creating a family takes. Before the user's family state is known it is asked for.
 */
final class OperationClickListener implements View.OnClickListener {
	private final ActivityFamily family;

	OperationClickListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		if (UserSession.getInstance().isVisitor()) {
			ActivityFamily.showConfirmPop(family);
		} else if (UserSession.getInstance().getFamilyMemberState() == 3) {
			Intent intent = new Intent(family, FamilyInfoActivity.class);
			intent.putExtra("familyId", UserSession.getInstance().getFamilyId());
			family.startActivity(intent);
		} else if (family.familyState == null) {
			family.loadMyFamily();
		} else {
			ActivityFamily.showFamilyDialog(family);
		}
	}
}
