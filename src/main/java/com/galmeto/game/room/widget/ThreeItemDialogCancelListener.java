package com.galmeto.game.room.widget;

import android.view.View;

import com.galmeto.game.room.http.HttpManager;

/**
 * Listener for the button of ThreeItemDialog type 1.
 * Dismisses the dialog, then sends action 10000007.
 */
final class ThreeItemDialogCancelListener implements View.OnClickListener {

    final ThreeItemDialog dialog;

    ThreeItemDialogCancelListener(ThreeItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog closes and its DismissListener runs before the action is sent.
        dialog.dismiss();
        HttpManager.getInstance().enqueueTaskMoney(
                10000007,
                10000007
        );
    }
}
