/*
 * Handles the delete option in a notification's long-press menu: it shows a confirmation dialog
 * whose delete button runs DeleteConfirmListener for this item.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class DeleteNewsClickListener implements View.OnClickListener {

    final NewsGroupItemLongClickListener owner;
    final MessageInfo item;
    final OptionDialog menu;

    DeleteNewsClickListener(NewsGroupItemLongClickListener o, MessageInfo msg, OptionDialog dialog) {
        owner = o;
        item = msg;
        menu = dialog;
    }

    @Override
    public final void onClick(View v) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(owner.owner);
        builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
        builder.setMessage(R.string.kk_remove_news_sure);
        // Passing this listener lets the confirm step reach both the item and its owner.
        builder.setPositiveButton(R.string.kk_delete, new DeleteConfirmListener(this));
        builder.setNegativeButton(R.string.kk_cancel, null);
        builder.create().show();
        // The option menu closes as soon as the dialog is shown, so only the confirm dialog stays
        // on screen.
        menu.dismiss();
    }
}
