/*
 * Opens a one-item option menu for the group, chosen by the role stored in groupInfo's extra
 * field. The menu is passed on to the item's listener so that the listener can dismiss it.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class MoreMenuClickListener implements android.view.View.OnClickListener {

    MoreMenuClickListener(final GroupCard groupcard) {
        this.card = groupcard;
    }

    @Override
    public final void onClick(View view) {
        DebugLog.logVerbose(card.TAG, "onMoreClick");
        // Nothing happens until groupInfo has been loaded.
        if (card.groupInfo != null) {
            String role = card.groupInfo.getExtra();
            // Only the exact value "owner" offers dissolve. An empty, null or any other role
            // offers quit.
            if (TextUtils.isEmpty(role) || !role.equals("owner")) {
                OptionDialog optionDialog = new OptionDialog(card);
                optionDialog.addItem(R.string.kk_group_quit, 
                        R.color.kk_ff8400, new QuitConfirmClickListener(this,optionDialog)).show();
            } else {
                OptionDialog optionDialog = new OptionDialog(card);
                optionDialog.addItem(R.string.kk_group_destroy,  
                        R.color.kk_ff8400, new DestroyConfirmClickListener(this,optionDialog)).show();
            }
        }
    }

    final GroupCard card;
    
}
