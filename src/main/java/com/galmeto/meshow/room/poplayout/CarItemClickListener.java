/*
 * Opens a TipPopContent for the tapped guard user in ParkPopup's shared popup manager. The popup
 * is offset by the index stored in the view's tag.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.area.GuardUser;
import com.galmeto.meshow.room.ResourceIds;

final class CarItemClickListener implements View.OnClickListener {
    final ParkPopup owner;

    CarItemClickListener(ParkPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag(ResourceIds.StringIds.tag_index);

        GuardUser guardUser = (GuardUser) v.getTag(ResourceIds.StringIds.tag_guard_user);

        TipPopContent popCont;
        popCont = new TipPopContent(owner.context, guardUser);
        // Offset example with a short side of 1080 and density 3: 1080/4*2 = 540, minus 66, minus
        // 135, gives 339 for index 2.
        int x = (int) (StoragePaths.screenShortSide / 4 * index - 22 * StoragePaths.density - StoragePaths.screenShortSide / 8);
        popCont.setYOffset(x);
        // Height example with a long side of 1920 and density 3: 1920 - 579 - 132 = 1209.
        popCont.setAvailableHeight((int) (StoragePaths.screenLongSide - 193 * StoragePaths.density - 44 * StoragePaths.density));

        owner.popupManager.setContent(popCont);
        owner.popupManager.show();
        owner.popupManager.setOnDismissListener(new PopupDismissListener(this));

    }
}
