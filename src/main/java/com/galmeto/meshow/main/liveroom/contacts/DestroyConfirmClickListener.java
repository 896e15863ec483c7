/*
 * Asks for confirmation before dissolving the group, naming the group from the card's nameText.
 * The option dialog it came from is dismissed right after the confirm dialog opens. On confirm,
 * DissolveDialogListener takes over.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class DestroyConfirmClickListener implements android.view.View.OnClickListener {
    DestroyConfirmClickListener(final MoreMenuClickListener menuListener,final OptionDialog optionDialog){
        parent=menuListener;
        dialog=optionDialog;
    }
    @Override
    public final void onClick(View v) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(parent.card);
        builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
        builder.setMessage(parent.card.getString(R.string.kk_group_destroy_sure, parent.card.nameText.getText().toString()));
        // DissolveDialogListener reaches the card through this listener's parent chain, so the
        // card is not passed separately.
        builder.setPositiveButton(R.string.kk_dissolve, new DissolveDialogListener(this));
        builder.setNegativeButton(R.string.kk_cancel, null);
        builder.create().show();
        dialog.dismiss();
    }
    final MoreMenuClickListener parent;
    final OptionDialog dialog;
}
