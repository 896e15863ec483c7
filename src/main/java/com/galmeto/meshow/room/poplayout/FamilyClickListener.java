/*
 * Opens the family info screen for the family id stored as an Integer tag on the clicked view; a
 * view without a tag does nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FamilyClickListener implements View.OnClickListener {
    final ParkPopup owner;

    FamilyClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            try {
                // The activity class is resolved by name at click time. If it cannot be found, the
                // stack trace is printed and no screen opens.
                Intent intent = new Intent(owner.context,
                        Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
                Bundle bundle = new Bundle();
                bundle.putInt("familyId", (Integer) v.getTag());
                intent.putExtras(bundle);
                owner.context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
