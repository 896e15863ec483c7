/*
 * Runnable that builds and shows a KkDialog on the given activity, its message
 * kk_group_approve_failed_full formatted with the activity's groupName, plus a kk_know positive
 * button without a listener.
 */
package com.galmeto.meshow.news;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;

final class ShowApproveFullDialog implements Runnable {
    final NewsGroupNotify activity;

    ShowApproveFullDialog(NewsGroupNotify activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KkDialog.KkDialogBuilder dialog = new KkDialog.KkDialogBuilder(activity);
        dialog.setMessage(activity.getString(R.string.kk_group_approve_failed_full, activity.groupName));
        dialog.setPositiveButton(R.string.kk_know, null);
        dialog.create().show();
    }
}
