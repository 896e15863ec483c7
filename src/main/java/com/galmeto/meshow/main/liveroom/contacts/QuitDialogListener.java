/*
 * Runs when the quit confirm is accepted. It shows the card's loading dialog and asks the group
 * manager to quit the group, passing the card.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.kkcommon.im.group.ImManager;

final class QuitDialogListener implements android.content.DialogInterface.OnClickListener {
    
    QuitDialogListener(final QuitConfirmClickListener confirmListener){
        parent=confirmListener;
        
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.parent.card.loadingDialog.setMessage(parent.parent.card.getString(R.string.kk_loading));
        parent.parent.card.loadingDialog.show();
        // The card is passed along with the group id. The loading dialog stays up until something
        // dismisses it, as GroupQuitTask does.
        ImManager.getInstance().getGroupManager().quitGroup(parent.parent.card.groupId, parent.parent.card);
  }
        final QuitConfirmClickListener parent;
    
}
